/*
 * Grid view base that reads its maximum show size from an XML attribute, defaulting to 9. It
 * delegates sorting, binding, move checks, move completion and child setup to an optional
 * Controller. Without a controller, data is shown as given, binding does nothing and no item can
 * move. Subclasses supply the raw lists for display and upload.
 */
package com.dorravik.jyf.app.group_goods.ui

import android.content.Context
import android.util.AttributeSet
import com.dorravik.jyf.R

abstract class ToolGridControlDataBase<D : Data, RawData> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ToolGridControlBase<D>(context, attrs, defStyleAttr) {

    companion object {
        //最多显示多少张
        const val DEFAULT_MAX_SHOW_SIZE: Int = 9
    }

    private var controller: Controller<D>? = null

    private var maxShowSize = 9

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.ToolGridControlDataBase)
        // The typed array is recycled in finally, so it is released even if reading the attribute
        // throws.
        try {
            maxShowSize = array.getInteger(R.styleable.ToolGridControlDataBase_toolgrid_max_show_size, DEFAULT_MAX_SHOW_SIZE)
        } finally {
            array.recycle()
        }
    }

    fun setController(controller: Controller<D>) {
        this.controller = controller
    }

    fun getRealDatas(): MutableList<D> {
        // Drops the adder item a controller may append, leaving only the user's items.
        return datas.filter { it.isAdder() == false }.toMutableList()
    }

    override fun sortDatasBeforeShow(datas: MutableList<D>): MutableList<D> {
        // With no controller set, the list is returned unchanged.
        return controller?.sortDatas(datas) ?: datas
    }

    override fun bindViewHolder(holder: Holder, data: D, adapter: Adapter) {
        controller?.bindViewHolder(holder, data, adapter)
    }

    abstract fun getShowDatas(): List<RawData>

    abstract fun getUploadDatas(): List<RawData>

    override fun canMove(data: D): Boolean {
        return controller?.canMove(data) ?: false
    }

    override fun moveFinished(datas: MutableList<D>) {
        controller?.moveFinished(datas)
    }

    override fun prepareChildAttrs(img: VideoShowImageView) {
        controller?.prepareChildAttrs(img)
    }

    fun getController() = controller


}
