/*
 * Shows one tool-activity good as a list row. The cell writes the good's number, item id and full
 * name into the holder's text views. It sends row clicks, manage-label clicks and media-item
 * clicks to the goods detail page, along with the activity uuid. On each bind it replaces the
 * listeners and media data on the holder's ToolGoodsController, then refreshes the control view.
 * When the row has media, tapping a preview opens a MediaGallery at the tapped index.
 */
package com.dorravik.jyf.app.group_goods.goods.page

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.MediaInfo
import com.dorravik.jyf.app.entity.tool_entity.ToolActivityGoodInfo
import com.dorravik.jyf.app.group_goods.GroupToolControlView
import com.dorravik.jyf.app.group_goods.goods.ToolGoodsController
import com.dorravik.jyf.app.group_goods.GroupToolData
import com.dorravik.jyf.app.module.photoview.video.MediaGallery
import com.dorravik.utils.Router

/**
 * Binds one ToolActivityGoodInfo to a c_tool_good row. getType always returns 0, so every cell of
 * this class shares one view type.
 */
class ToolGoodCell(private val data: ToolActivityGoodInfo, private val activityUuid: String?) : BaseRecyclerCell<ToolActivityGoodInfo, ToolGoodCell.Holder>(data) {
    override fun getType(): Int {
        return 0
    }

    override fun createViewHolder(parent: ViewGroup): Holder {
        // attachToRoot is false so the RecyclerView, not the inflater, attaches the row to the
        // parent.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.c_tool_good, parent, false)
        return Holder(view)
    }

    override fun onBindViewHolder(viewHolder: Holder) {
        viewHolder.serialNumView.text = data.activityItemNo
        viewHolder.styleNumView.text = data.itemId
        viewHolder.nameView.text = data.fullName
        viewHolder.itemView.setOnClickListener { jumpToDetail(data.itemId) }

        // With no media, the manage label is hidden and only the item click is wired. The control
        // view still gets a refresh.
        if (data.medias == null || data.medias!!.isEmpty()) {
            viewHolder.manageView.visibility = View.GONE
            viewHolder.controlView.run {
                (this.getController() as? ToolGoodsController)?.run {
                    // The as? cast means a controller of another type gets no listeners, while
                    // datas and refresh below still run.
                    setOnItemClick { _, _ -> jumpToDetail(data.itemId) }
                }
                // Replacing datas on every bind keeps a recycled holder from showing media left
                // over from the row it showed before.
                datas = GroupToolData.convert(MediaInfo.convertStringList(data.medias), false)
                refresh()
            }
        } else {
            viewHolder.manageView.visibility = View.VISIBLE
            // This listener is set only when media exists. In the other branch the label is gone,
            // so a listener left over from an earlier row cannot be clicked.
            viewHolder.manageView.setOnClickListener { jumpToDetail(data.itemId) }
            viewHolder.controlView.run {
                (this.getController() as? ToolGoodsController)?.run {
                    setOnItemClick { _, _ -> jumpToDetail(data.itemId) }
                    // The gallery is built from what the control view shows, not from data.medias.
                    // The local data below shadows the cell's field.
                    setOnShowPreview { idx ->
                        val data = MediaInfo.convertForShow(viewHolder.controlView.getShowDatas())?.toList()
                        // If convertForShow returns null, the tap opens nothing.
                        data?.run {
                            MediaGallery(this, idx).show(context)
                        }
                    }
                }
                // datas is assigned before refresh so the refresh draws this row's media.
                datas = GroupToolData.convert(MediaInfo.convertStringList(data.medias), false)
                refresh()
            }
        }
    }

    private fun jumpToDetail(goodId: String?) {
        // viewHolder is read at click time through safe calls, so if it is null, Router receives a
        // null context.
        Router.openToolGoodsDetail(viewHolder?.itemView?.context, activityUuid, goodId)
    }


    /**
     * Each view is looked up once, when the holder is built, and reused on every rebind.
     */
    class Holder(itemView: View) : BaseRecyclerViewHolder(itemView) {
        val serialNumView: TextView = itemView.findViewById(R.id.tv_order_no)
        val styleNumView: TextView = itemView.findViewById(R.id.tv_serial_no)
        val controlView: GroupToolControlView = itemView.findViewById(R.id.control_view)
        val nameView: TextView = itemView.findViewById(R.id.tv_name)
        val manageView: TextView = itemView.findViewById(R.id.tv_manage)

        init {
            // Each holder gets its controller once. Every rebind reuses it and replaces its
            // listeners.
            controlView.setController(ToolGoodsController(false))
        }
    }
}
