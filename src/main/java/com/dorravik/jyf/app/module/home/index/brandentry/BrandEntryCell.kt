/*
 * Renders one brand entry in a recycler list: logo, name, first standard tag, goods count, a
 * divider and a follow button whose style follows the nullable follow flag. A row click logs a
 * stat event, then either shows an "activity finished" dialog and emits a timeout event, or opens
 * the brand page if asked, emits OPEN_BRAND_ENTRY and, in select mode, pushes the chosen activity
 * id to every BrandEntryCell in the adapter. Each cell keeps its own currentActivityId, and
 * updateSelectStatus recolors the name by comparing it with the cell's activityUuid.
 */
package com.dorravik.jyf.app.module.home.index.brandentry

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreui.widget.RoundTextView
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.loadUrlWithRound
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.BrandEntryVo
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.module.home.index.FollowManager
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.utils.Router
import com.lorsalix.apollo.core.Apollo
import unnamed.dpToOriginalPx
import unnamed.dpToPx
import unnamed.orEmpty
import unnamed.toColor
import unnamed.toResourceString

class BrandEntryCell(
        vo: BrandEntryVo,
        private val needOpenNewPage: Boolean,
        private val ui: BaseUi,
        private val source: String,
        var currentActivityId: String?,
        private val showSelect: Boolean,
        val setChooseCallback: (chooseId: String) -> Unit
) : BaseRecyclerCell<BrandEntryVo, BrandEntryCell.BrandEntryViewHolder>(vo) {

    /**
     * Read only during binding to hide the divider, so it must be set before the cell is bound.
     */
    var isLastItem = false

    override fun getType(): Int {
        // Every instance returns 0, so all brand entry cells share one view type.
        return 0
    }

    override fun createViewHolder(parent: ViewGroup): BrandEntryViewHolder {
        return BrandEntryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_brand_entry_item, parent, false))
    }

    override fun onBindViewHolder(viewHolder: BrandEntryViewHolder) {
        viewHolder.brandLogo.loadUrlWithRound(data.logoUrl, LOGO_ROUND, 1)
        viewHolder.brandName.text = data.name
        // updateSelectStatus colors through the cell's own viewHolder property, not the holder
        // passed to this method.
        if (showSelect) {
            updateSelectStatus()
        }
        // Only the first standard tag is used; a null list or empty first entry falls back through
        // orEmpty, and a blank tag name hides the label.
        BrandCardVo.getTagName(data.standardTags?.firstOrNull().orEmpty()).let {
            if (it.isNotBlank()) {
                viewHolder.standardTag.visibility = View.VISIBLE
                viewHolder.standardTag.text = it
            } else {
                viewHolder.standardTag.visibility = View.GONE
            }
        }
        // The count shows only when positive, e.g. 12 is formatted with type_num; zero or less
        // hides the label.
        data.totalItemCount.orEmpty().also {
            if (it > 0) {
                viewHolder.goodNum.visibility = View.VISIBLE
                viewHolder.goodNum.text = ResourceUtil.getString(R.string.type_num, it)
            } else {
                viewHolder.goodNum.visibility = View.GONE
            }
        }
        if (isLastItem) {
            viewHolder.line.visibility = View.GONE
        } else {
            viewHolder.line.visibility = View.VISIBLE
        }

        bindFollow(viewHolder)

        viewHolder.itemView.setOnClickListener {
            StatController.onEventWithParams("brand_list_enter", mapOf(
                    "source" to source,
                    "activity_id" to data.activityUuid.orEmpty()
            ))

            // The activity has already ended: tell the user and broadcast the timeout
            if (System.currentTimeMillis() > data.endTimeInMillisecond.orEmpty()) {
                // The cast needs the ui object to also be a LifecycleOwner, or it throws
                // ClassCastException.
                GxmDialog(ui.viewDisplay.context, ui as LifecycleOwner)
                        .message(R.string.activity_is_finish)
                        .positiveButton(R.string.confirm)
                        .showWithCheck()
                Apollo.emit("BRAND_ENTRY_TIMEOUT")
                // Returning here skips navigation, the open event and selection for an ended
                // activity.
                return@setOnClickListener
            }
            // Opening the new page does not stop the steps after it, so the event and the
            // selection still follow.
            if (needOpenNewPage) {
                jumpToBrandActivity(viewHolder.itemView.context)
            }
            if (data != null) {
                Apollo.emit("OPEN_BRAND_ENTRY", data!!)
            }
            if (showSelect) {
                select(data.activityUuid.orEmpty())
            }
        }
    }

    private fun bindFollow(viewHolder: BrandEntryViewHolder) {
        // The flag is captured at bind time, so the click listener keeps acting on this value
        // until the cell is bound again.
        val followed = data.isFollow
        // A null flag hides the button, though the click listener below is still attached.
        if (followed == null) {
            viewHolder.followTv.visibility = View.GONE
        } else if (followed) {
            viewHolder.followTv.visibility = View.VISIBLE
            viewHolder.followTv.setBgColor(R.color.pink_white.toColor())
            viewHolder.followTv.setBgMode(0)
            viewHolder.followTv.setBgStrokeWidth(1f.dpToOriginalPx())
            viewHolder.followTv.setPadding(6.dpToPx(), 0, 6.dpToPx(), 0)
            viewHolder.followTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_heart_red, 0, 0, 0)
            viewHolder.followTv.text = R.string.followed.toResourceString()
        } else {
            viewHolder.followTv.visibility = View.VISIBLE
            viewHolder.followTv.setBgColor(R.color.mc1.toColor())
            viewHolder.followTv.setBgMode(1)
            viewHolder.followTv.setBgStrokeWidth(0.5f.dpToOriginalPx())
            viewHolder.followTv.setPadding(11.dpToPx(), 0, 11.dpToPx(), 0)
            viewHolder.followTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_heart_red_border, 0, 0, 0)
            viewHolder.followTv.text = R.string.follow.toResourceString()
        }
        viewHolder.followTv.setOnClickListener {
            // Only true unfollows; both false and null go to the follow branch.
            if (followed == true) {
                StatController.onEventWithParams("brand_list_unfollow_click", mapOf(
                        "brand_name" to data.name,
                        "user_id" to LoginManager.getLoggedInMemberId()
                ))
                // A new FollowManager is built for each click.
                FollowManager(ui).unFollowBrand(it.context, null, data.uuid)
            } else {
                StatController.onEventWithParams("brand_list_follow_click", mapOf(
                        "brand_name" to data.name,
                        "user_id" to LoginManager.getLoggedInMemberId()
                ))
                FollowManager(ui).followBrand(data.uuid, data.name, data.logoUrl)
            }
        }
    }

    /**
     * Looks up the child views once when the holder is created, so binding reuses them.
     */
    inner class BrandEntryViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
        val line: View = itemView.findViewById(R.id.line)
        val brandLogo: ImageView = itemView.findViewById(R.id.iv_brand_logo)
        val brandName: TextView = itemView.findViewById(R.id.tv_brand_name)
        val standardTag: TextView = itemView.findViewById(R.id.iv_standard_tag)
        val goodNum: TextView = itemView.findViewById(R.id.tv_goods_num)
        val followTv: RoundTextView = itemView.findViewById(R.id.v_follow_brand)
    }

    private fun jumpToBrandActivity(context: Context) {
        // Passes the fixed SOURCE string, not the constructor's source.
        Router.openBrandActivity(context, data.activityUuid, data.name, SOURCE)
    }

    fun updateSelectStatus() {
        if (isCurrentCellSelected()) {
            viewHolder?.brandName?.setTextColor(SELECT_NAME_COLOR)
        } else {
            viewHolder?.brandName?.setTextColor(UNSELECT_NAME_COLOR)
        }
    }

    /**
     * The callback runs first, then every BrandEntryCell in the adapter gets the new id and
     * recolors. With cells A, B and C, selecting B sets all three to B and highlights only the
     * cell whose activityUuid is B.
     */
    fun select(activityId: String) {
        setChooseCallback.invoke(activityId)
        mAdapter.items?.filterIsInstance<BrandEntryCell>()?.forEach {
            it.currentActivityId = activityId
            it.updateSelectStatus()
        }
    }

    /**
     * Two null ids also compare equal, so a cell with no activityUuid counts as selected when
     * currentActivityId is null.
     */
    fun isCurrentCellSelected(): Boolean = currentActivityId == data.activityUuid

    companion object {
        /**
         * These values are read from resources once, on first use of the companion, through the
         * application context.
         */
        val SOURCE: String = ResourceUtil.getString(R.string.brand_list)
        val LOGO_ROUND = DisplayUtil.dp2px(Foundation.getAppContext(), 3f)

        val UNSELECT_NAME_COLOR = ResourceUtil.getResourceColor(R.color.tc2)
        val SELECT_NAME_COLOR = ResourceUtil.getResourceColor(R.color.mc1)

        val HOT_GIF_WIDTH = DisplayUtil.dp2px(Foundation.getAppContext(), 16.2f)
        val HOT_GIF_HEIGHT = DisplayUtil.dp2px(Foundation.getAppContext(), 20f)
    }
}
