package com.dorravik.jyf.app.group_goods.ui

/**
 * What a tool grid asks of its controller: which tiles to show, how to bind them and whether they
 * may be dragged.
 */
interface Controller<D : Data> {

    /**
     * @return the tiles to show, in order
     */
    fun sortDatas(datas: MutableList<D>): MutableList<D>

    /**
     * The adapter is passed in so the controller can reach the shown items.
     */
    fun bindViewHolder(holder: ToolGridControlBase<D>.Holder, data: D, adapter: ToolGridControlBase<D>.Adapter)

    /**
     * False keeps a tile both from being dragged and from being dropped onto.
     */
    fun canMove(data: D): Boolean

    /**
     * Called once a drag ends, with the tiles in their new order (adder left out).
     */
    fun moveFinished(datas: MutableList<D>)

    /**
     * Sets up the look of a newly made tile.
     */
    fun prepareChildAttrs(img: VideoShowImageView)
}
