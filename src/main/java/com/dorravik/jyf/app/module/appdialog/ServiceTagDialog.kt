/*
 * Shows a dialog that lists service tags from an order assurance response as rows in a
 * RecyclerView capped in height. The init block sets the window, layout, adapter and close button.
 * It then calls initCells, which turns the response into ServiceTagTipsCell rows and passes them
 * to the adapter through setCells. Last, it logs a show event carrying the source. initCells must
 * run after the adapter is set, because setCells casts rv_tips.adapter.
 */
package com.dorravik.jyf.app.module.appdialog

import android.content.Context
import android.view.Window
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreui.widget.dialog.BaseDialog
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.recycler.BaseRecyclerAdapter
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.AssuranceEntity
import com.dorravik.jyf.app.entity.OrderAssuranceResp
import com.dorravik.jyf.app.entity.ServiceTag
import com.dorravik.jyf.app.manager.ChannelManager
import com.dorravik.jyf.app.ui.RecyclerViewMaxHeight
import com.dorravik.jyf.app.utils.StatController
import kotlinx.android.synthetic.main.d_service_tag.*
import unnamed.toResourceString

class ServiceTagDialog(ctx: Context, data: OrderAssuranceResp, source: String) :
    BaseDialog(ctx, R.style.Theme_Dialog) {

    companion object {

        /**
         * Computed once, when the companion object is first loaded, as 60% of the screen height.
         * For example, a 2000 px screen gives 1200.
         */
        private val MAX_HEIGHT = (DisplayUtil.getScreenHeight(Foundation.getAppContext()) * 0.6f).toInt()
    }

    init {
        // Android requires requestFeature to be called before setContentView, or it throws.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.d_service_tag)
        initWindow()
        rv_tips.setMaxHeight(MAX_HEIGHT)

        rv_tips.adapter = BaseRecyclerAdapter<BaseRecyclerCell<*, *>, BaseRecyclerViewHolder>()
        iv_close.setOnClickListener { dismiss() }

        initCells(data)

        StatController.onEventWithKeyValue("service_tag_dialog_show", "source", source)
    }

    /**
     * Replaces all rows at once. The cast holds only because init installed this adapter type.
     */
    private fun setCells(cells: List<BaseRecyclerCell<*, *>>) {
        (rv_tips.adapter as BaseRecyclerAdapter<BaseRecyclerCell<*, *>, BaseRecyclerViewHolder>).replaceItems(cells)
    }

    override fun initDialog() {}

    private fun initCells(resp: OrderAssuranceResp ) {
        val cells = mutableListOf<BaseRecyclerCell<*, *>>()
        val assuranceEntityList = mutableListOf<AssuranceEntity>()
        val serviceTagList = mutableListOf<ServiceTag>()

        //part1 保证计划
        if (ChannelManager.IS_BBC) {
            // Assurance entries are collected only when ChannelManager.IS_BBC is set; otherwise no
            // assurance row is added.
            assuranceEntityList.addAll(resp.assuranceInfo ?: emptyList())
        }
        serviceTagList.addAll(resp.serviceTagInfo ?: emptyList())
        if (assuranceEntityList.isNotEmpty()) {
            // Type names are joined with no separator, and null names count as empty. For example,
            // "A" and "B" give "AB".
            val assuranceEntity = assuranceEntityList.joinToString(separator = "", transform = { it.assuranceTypeName ?: "" }).trim(*charArrayOf())
            val title = R.string.assurance_plan.toResourceString()
            // Inserted at index 0 so the assurance row comes first, using the plan title as its
            // name and the joined names as its description.
            serviceTagList.add(0, ServiceTag("", "", title, assuranceEntity))
        }

        for (tag in serviceTagList) {
            // A null name or description is shown as empty text.
            cells.add(ServiceTagTipsCell(tag.name ?: "", tag.description ?: ""))
        }
        setCells(cells)
    }

}
