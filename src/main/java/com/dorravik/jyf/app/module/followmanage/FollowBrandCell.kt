/*
 * Renders one followed brand in a recycler list: a circular logo, the brand name and a status
 * label, plus a delete/cancel cover. A tap opens the brand's activity and logs a stat event, but
 * only when activityStatus is non-empty. A long-press fades the cl_cover view in. Delete fades it
 * out and passes the adapter position and entity to IFollowBrandCallback, while cancel only fades
 * it out. showCover and hideCover share the isAnim flag, so a fade requested while another runs is
 * dropped, and both reach views only through boundViewHolder.
 */
package com.dorravik.jyf.app.module.followmanage

import android.animation.Animator
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.getDefaultPlaceHolderColor
import com.dorravik.foundation.coreutil.rx.loadUrlInCircleWithBorder
import com.dorravik.foundation.coreutil.ui.SimpleAnimatorListener
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.SupplierFollowedBrandDetailEntity
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.utils.Router
import unnamed.toResourceString

class FollowBrandCell(
        private var entity: SupplierFollowedBrandDetailEntity,
        var callback: IFollowBrandCallback?)
    : BaseRecyclerCell<SupplierFollowedBrandDetailEntity, BaseRecyclerViewHolder>(entity){

    /**
     * True from a cover fade's start until its end or cancel; while set, showCover and hideCover
     * return at once.
     */
    private var isAnim = false

    override fun getType(): Int {
        return 0
    }

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_follow_brand, parent, false))
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        // The 3f border is in dp and is turned into pixels with the item view's context.
        viewHolder.getView<ImageView>(R.id.iv_brand_icon).loadUrlInCircleWithBorder(data.brandLogo, getDefaultPlaceHolderColor(), DisplayUtil.dpToPx(viewHolder.itemView.context, 3f))
        viewHolder.getView<TextView>(R.id.tv_brand_name)?.text = data.brandName
        chooseStatus(viewHolder.getView<TextView>(R.id.tv_status_text), data.activityStatus)
        viewHolder.itemView.setOnClickListener {
            // A null or empty status gives no click action at all, though chooseStatus still shows
            // the no-activity text for it.
            if (!TextUtils.isEmpty(data.activityStatus)) {
                Router.openBrandActivity(viewHolder.itemView.context, data.activityId, data.brandLogo, R.string.mine_follow.toResourceString())
                StatController.onEventWithParams("mine_follow_brand_item_click", mapOf("brand_name" to data.brandName))
                L.d("FollowBrandCell click")
            }
        }
        // Returns true (consumed) only when it opens the cover; with the cover already visible it
        // returns false and the long-press is left unhandled.
        viewHolder.itemView.setOnLongClickListener {
            if (!isCoverVisible()) {
                showCover()
                true
            } else false
        }
        // The cover is closed before the callback, and adapterPosition is read when the button is
        // clicked, not when the cell is bound.
        viewHolder.getView<TextView>(R.id.tv_delete).setOnClickListener {
            hideCover()
            callback?.onRemoveItem(viewHolder.adapterPosition, data)
        }
        // This id comes from a different module's R class than the other views.
        viewHolder.getView<TextView>(com.dorravik.robot.R.id.tv_cancel).setOnClickListener {
            hideCover()
        }
    }

    /**
     * Every branch sets typeface, color, text, padding and drawables, so a reused TextView never
     * keeps another row's style. For example, "LIVE" gives bold accent text with a right arrow 8dp
     * away, while null or an unknown value gives plain grey text with no arrow.
     */
    private fun chooseStatus(tv: TextView?, status: String?) {
        if (tv == null) return
        when(status) {
            "LIVE" ->  {
                tv.setTypeface(Typeface.DEFAULT_BOLD) // 设置为加粗
                tv.setTextColor(ACCENT_COLOR)
                tv.text = IN_LIVE_TEXT
                tv.compoundDrawablePadding = DRAWABLE_PADDING
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right_gray_final, 0)
            }
            "WARM_UP" -> {
                tv.setTypeface(Typeface.DEFAULT_BOLD)
                tv.setTextColor(YELLOW_COLOR)
                tv.text = IN_PREVIEW_TEXT
                tv.compoundDrawablePadding = DRAWABLE_PADDING
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right_gray_final, 0)
            }
            else -> {
                tv.setTypeface(Typeface.DEFAULT)
                tv.setTextColor(GREY_COLOR)
                tv.text = NO_ACTIVITY_TEXT
                tv.compoundDrawablePadding = 0
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }

    private fun showCover() {
        if (isAnim) return
        boundViewHolder?.getView<View>(R.id.cl_cover)?.visibility = View.VISIBLE
        // Alpha is reset to 0 so the 100 ms fade always starts from fully transparent.
        boundViewHolder?.getView<View>(R.id.cl_cover)?.alpha = 0f
        boundViewHolder?.getView<View>(R.id.cl_cover)?.animate()?.alpha(1f)?.setDuration(100L)
                ?.setListener(object: SimpleAnimatorListener() {
                    override fun onAnimationStart(animation: Animator?) {
                        super.onAnimationStart(animation)
                        isAnim = true
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                        super.onAnimationCancel(animation)
                        isAnim = false
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        // view.animate() returns the same animator each time, so the listener is
                        // cleared to keep it from firing on the view's next animation.
                        boundViewHolder?.getView<View>(R.id.cl_cover)?.animate()?.setListener(null)
                        boundViewHolder?.getView<View>(R.id.cl_cover)?.visibility = View.VISIBLE
                        isAnim = false
                    }
                })?.start()
    }

    /**
     * Public so the owner can close the cover. It forces the cover visible at alpha 1, fades it to
     * 0 over 100 ms, and sets it GONE only when the fade ends.
     */
    fun hideCover() {
        if (isAnim) return
        boundViewHolder?.getView<View>(R.id.cl_cover)?.alpha = 1f
        boundViewHolder?.getView<View>(R.id.cl_cover)?.visibility = View.VISIBLE
        boundViewHolder?.getView<View>(R.id.cl_cover)?.animate()?.alpha(0f)?.setDuration(100L)
                ?.setListener(object: SimpleAnimatorListener() {
                    override fun onAnimationStart(animation: Animator?) {
                        super.onAnimationStart(animation)
                        isAnim = true
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                        super.onAnimationCancel(animation)
                        isAnim = false
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        boundViewHolder?.getView<View>(R.id.cl_cover)?.animate()?.setListener(null)
                        // Setting GONE here is what makes isCoverVisible false, so the next
                        // long-press can open the cover again.
                        boundViewHolder?.getView<View>(R.id.cl_cover)?.visibility = View.GONE
                        isAnim = false
                    }
                })?.start()

    }

    /**
     * False when no holder is bound. During a hide fade it still reads true, since the cover stays
     * VISIBLE until the end.
     */
    fun isCoverVisible(): Boolean {
        return boundViewHolder?.getView<View>(R.id.cl_cover)?.visibility == View.VISIBLE
    }

    /**
     * Resolved once, when the companion is first used, and shared by every cell.
     */
    companion object {
        private val BRAND_LIST_TEXT = ResourceUtil.getString(R.string.brand_list)
        private val IN_LIVE_TEXT = ResourceUtil.getString(R.string.in_live)
        private val IN_PREVIEW_TEXT = ResourceUtil.getString(R.string.in_preview)
        private val NO_ACTIVITY_TEXT = ResourceUtil.getString(R.string.no_activity)
        /**
         * 8dp converted to pixels with the application context.
         */
        private val DRAWABLE_PADDING = com.dorravik.foundation.coreutil.os.DisplayUtil.dpToPx(Foundation.getAppContext(), 8f)
        private val ACCENT_COLOR = ResourceUtil.getColor(R.color.colorAccent)
        private val YELLOW_COLOR = ResourceUtil.getColor(R.color.sjj_yellow_1)
        private val GREY_COLOR = ResourceUtil.getColor(R.color.tc4)
    }

    /**
     * Implemented by the list's owner, which receives the clicked row's adapter position and its
     * entity when delete is tapped.
     */
    interface IFollowBrandCallback {
        fun onRemoveItem(adapterPos: Int, item: SupplierFollowedBrandDetailEntity)
    }
}
