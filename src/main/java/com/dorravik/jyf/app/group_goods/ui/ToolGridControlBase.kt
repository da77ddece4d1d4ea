package com.dorravik.jyf.app.group_goods.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.base.Foundation
import com.dorravik.rookieguide.util.DisplayUtils
import java.util.Collections

/**
 * A grid of image and video tiles (three a row). [datas] holds the tiles; [refresh] shows them as
 * [sortDatasBeforeShow] arranges them (trimmed, with an adder tile...). A tile that [canMove] can
 * be dragged to another movable place; [moveFinished] gets the new order.
 */
abstract class ToolGridControlBase<D : Data> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var datas: MutableList<D> = mutableListOf()

    private val showDatas = mutableListOf<D>()

    private val mAdapter = Adapter()

    private val recyclerView = RecyclerView(context).apply {
        layoutManager = GridLayoutManager(context, SPAN_COUNT)
        isNestedScrollingEnabled = false
        adapter = mAdapter
    }

    init {
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        ItemTouchHelper(DragCallback()).attachToRecyclerView(recyclerView)
    }

    fun show() {
        visibility = VISIBLE
        refresh()
    }

    fun refresh() {
        showDatas.clear()
        showDatas.addAll(sortDatasBeforeShow(datas.toMutableList()))
        mAdapter.notifyDataSetChanged()
    }

    abstract fun sortDatasBeforeShow(datas: MutableList<D>): MutableList<D>

    abstract fun bindViewHolder(holder: Holder, data: D, adapter: Adapter)

    abstract fun canMove(data: D): Boolean

    abstract fun moveFinished(datas: MutableList<D>)

    abstract fun prepareChildAttrs(img: VideoShowImageView)

    inner class Holder(private val img: VideoShowImageView) : RecyclerView.ViewHolder(img) {
        fun getImageView() = img
    }

    inner class Adapter : RecyclerView.Adapter<Holder>() {

        /**
         * Told of each step of a drag: (from, to)
         */
        var onMoved: ((Int, Int) -> Unit)? = null

        fun getItems(): List<D> = showDatas

        override fun getItemCount() = showDatas.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val img = VideoShowImageView(parent.context)
            img.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(TILE_MARGIN, TILE_MARGIN, TILE_MARGIN, TILE_MARGIN)
            }
            prepareChildAttrs(img)
            return Holder(img)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            bindViewHolder(holder, showDatas[position], this)
        }
    }

    private inner class DragCallback : ItemTouchHelper.Callback() {
        private var moved = false

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            val data = showDatas.getOrNull(viewHolder.adapterPosition) ?: return 0
            if (!canMove(data)) return 0
            val dirs = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            return makeMovementFlags(dirs, 0)
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val from = viewHolder.adapterPosition
            val to = target.adapterPosition
            val targetData = showDatas.getOrNull(to) ?: return false
            if (!canMove(targetData)) return false
            showDatas.add(to, showDatas.removeAt(from))
            mAdapter.notifyItemMoved(from, to)
            mAdapter.onMoved?.invoke(from, to)
            moved = true
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            if (moved) {
                moved = false
                // Tiles trimmed from the grid keep their place after the shown ones.
                val shown = showDatas.filter { !it.isAdder() }
                datas = (shown + datas.filter { it !in shown }).toMutableList()
                moveFinished(datas)
            }
        }
    }

    companion object {
        const val SPAN_COUNT = 3
        val TILE_MARGIN = DisplayUtils.dp2px(Foundation.getAppContext(), 3f).toInt()
    }
}
