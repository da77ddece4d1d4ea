/*
 * Builds a dialog listing notification channels as checkable rows and reports the checked ones
 * back through onSelectedCb. On construction it refreshes the config-driven channel flags in
 * FollowNotifyType, reads the saved defaults, fills the header and logo, then installs an adapter
 * and fills it with rows. Tapping the confirm view closes the dialog, logs a stat event and passes
 * the checked channel types to the callback.
 */
package com.dorravik.jyf.app.module.follownotify

import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Window

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreui.widget.dialog.BaseDialog
import com.dorravik.foundation.coreutil.rx.loadUrlWithRound
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.foundation.recycler.ItemAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.app.utils.StatController

import kotlinx.android.synthetic.main.d_follow_notify.*
import unnamed.dpToPx
import unnamed.toColor
import unnamed.toResourceString

class FollowNotifyDialog(
        private val ui: BaseUi,
        private val type: Type,
        private val name: String,
        private val iconUrl: String,
        val onSelectedCb: (List<FollowNotifyType>) -> Unit
) : BaseDialog(ui.viewDisplay.context, R.style.Theme_Dialog) {
    /**
     * Channels that start checked; filled in init before createCells reads it, so each row's
     * initial state depends on it.
     */
    private var defaultTypes = listOf<FollowNotifyType>()

    enum class Type {
        BRAND, SHOP
    }
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.d_follow_notify)

        // Must run before reading the saved defaults, because the active flags of FLASH_SMS and
        // IVR come from config, and the active filter on the saved list depends on them.
        FollowNotifyType.updateResource()
        defaultTypes = FollowNotifyType.getSavedActiveTypesOrApppush()
        tv_dialog_title.text = R.string.follow_sth.toResourceString()
        val str = SpannableString(R.string.receive_notify_first_time.toResourceString())
        // highlights a fixed character range of the description text
        str.setSpan(ForegroundColorSpan(R.color.mc1.toColor()), 26, 39, 18)
        tv_dialog_des_small.text = str
        loadUrlWithRound(imv_logo, iconUrl, cornerRadius = 3.dpToPx())
        // The adapter has to exist before the next statement, whose safe cast would otherwise
        // yield null and leave the list empty without any error.
        initRecyclerView()

        (rv_notify_types.adapter as? ItemAdapter<FollowNotifyCell, BaseRecyclerViewHolder>)?.items = createCells()

        // The dialog is dismissed first; if the adapter cast fails, no event is logged and the
        // callback is not called.
        tv_sure.setOnClickListener {
            dismiss()
            val selectedTypes = (rv_notify_types.adapter as? ItemAdapter<FollowNotifyCell, BaseRecyclerViewHolder>)
                    ?.items
                    ?.filter{
                        it.data.checked
                    }
            selectedTypes?.let {
                // Only the first checked row's title is logged; with nothing checked the event
                // gets an empty string while the callback still gets an empty list.
                val type = it.firstOrNull()?.data?.type
                StatController.onEventWithParam("follow_dialog_item_click", type?.title ?: "")
                onSelectedCb(it.map { cell -> cell.data.type })
            }
        }
    }

    private fun initRecyclerView() {
        rv_notify_types.adapter = ItemAdapter<FollowNotifyCell, BaseRecyclerViewHolder>()
        rv_notify_types.layoutManager = LinearLayoutManager(ui.viewDisplay.context, RecyclerView.VERTICAL, false)
    }

    /**
     * Rows appear in the order IVR, FLASH_SMS, APP_PUSH, NONE. The first two appear only when
     * config marked them active, and each row starts checked when its type is in defaultTypes. For
     * example, with only IVR active and defaults [APP_PUSH], the rows are IVR unchecked, APP_PUSH
     * checked and NONE unchecked.
     */
    private fun createCells(): List<FollowNotifyCell> {
        val result = mutableListOf<FollowNotifyCell>()
        if (FollowNotifyType.IVR.active) {
            result.add(FollowNotifyCell(FollowNotifyCellData(defaultTypes.contains(FollowNotifyType.IVR), FollowNotifyType.IVR)))
        }
        if (FollowNotifyType.FLASH_SMS.active) {
            result.add(FollowNotifyCell(FollowNotifyCellData(defaultTypes.contains(FollowNotifyType.FLASH_SMS), FollowNotifyType.FLASH_SMS)))
        }
        result.add(FollowNotifyCell(FollowNotifyCellData(defaultTypes.contains(FollowNotifyType.APP_PUSH), FollowNotifyType.APP_PUSH)))
        result.add(FollowNotifyCell(FollowNotifyCellData(defaultTypes.contains(FollowNotifyType.NONE), FollowNotifyType.NONE)))
        return result
    }

    override fun initDialog() {

    }

}
