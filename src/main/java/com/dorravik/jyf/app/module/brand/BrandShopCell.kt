/*
 * Shows one shop as a row in a brand list, with its icon, its name, a count of ongoing activities,
 * a follow button and a tap target that opens the shop. The cell keeps a nullable follow flag:
 * null hides the button, and true or false picks the "followed" or "follow" style.
 * onShopFollowStatusReturn and onShopFollowStatusFailed only change that flag, so the row shows
 * the new state the next time onBindViewHolder runs. Each button tap logs an event and starts a
 * follow or unfollow through a new FollowManager built on the cell's ui.
 */
package com.dorravik.jyf.app.module.brand

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreui.drawable.RoundedDrawable
import com.dorravik.foundation.coreui.widget.RoundTextView
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.getDefaultPlaceHolderColor
import com.dorravik.foundation.coreutil.rx.loadUrlWithRound
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.ShopItemEntity
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.module.home.index.FollowManager
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.utils.Router
import unnamed.dpToOriginalPx
import unnamed.dpToPx
import unnamed.toColor
import unnamed.toResourceString

class BrandShopCell(private val ui: BaseUi, private var isFollow: Boolean?, private val shopItem: ShopItemEntity) :
    BaseRecyclerCell<ShopItemEntity, BaseRecyclerViewHolder>(shopItem) {

    /**
     * Corner radius of 3dp, turned into pixels once per cell; the icon load and the placeholder
     * drawable use the same value, so both have matching corners.
     */
    val radius = DisplayUtil.dpToPx(Foundation.getAppContext(), 3f)
    private val roundedDrawable = RoundedDrawable(radius, getDefaultPlaceHolderColor())

    override fun getType(): Int {
        return BrandActiveListFragment.SHOP_TYPE
    }

    /**
     * A null holder leaves the cell unbound.
     */
    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder?) {
        if (viewHolder != null) {
            val pic = viewHolder.getView<ImageView>(R.id.iv_shop_icon)
            if (pic != null) {
                loadUrlWithRound(pic, shopItem.icon, radius, 0, roundedDrawable)
            }
            // A null store name still gives a string, made of just the two trailing spaces.
            val title = (shopItem.storeName ?: "") + "  "

            viewHolder.getView<TextView>(R.id.tv_shop_name)?.text = title

            // A missing activity count is shown as "0" rather than left out of the text.
            val tmpStr = R.string.ongoing_activity_count.toResourceString(shopItem.activityCount ?: "0")
            // The span bounds need the formatted text to be at least seven characters long.
            val spanStr = SpannableString(tmpStr)
            // colour the count part of the text, leaving out the fixed prefix and the last character
            spanStr.setSpan(
                ForegroundColorSpan(ResourceUtil.getColor(R.color.mc1)),
                6, spanStr.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            viewHolder.getView<TextView>(R.id.tv_activity_count)?.text = spanStr

            // The divider and assurance entry belong to the shared item layout, and this cell
            // always hides them.
            val divider = viewHolder.getView<View>(com.dorravik.robot.R.id.v_divider)
            divider?.visibility = View.GONE

            val entryL = viewHolder.getView<View>(R.id.l_assurance_entry)
            entryL?.visibility = View.GONE

            val followTv = viewHolder.getView<RoundTextView>(R.id.v_follow_shop)
            bindFollow(followTv)

            viewHolder.getView<View>(R.id.l_shop_entry)?.setOnClickListener {
                StatController.onEvent("brand_activity_enter_shop_click")
                Router.openShop(it.context, shopItem.storeUuid, R.string.activity_detail_page.toResourceString())
            }
        }
    }

    private fun bindFollow(followTv: RoundTextView) {
        // Copies the mutable property into a local so Kotlin can smart-cast it. The click listener
        // also captures this value as it stood at bind time.
        val isFollow = isFollow
        // Unknown status uses INVISIBLE rather than GONE, so the button's space stays in the
        // layout.
        if (isFollow == null) {
            followTv.visibility = View.INVISIBLE
            return
        }
        followTv.visibility = View.VISIBLE
        // The two branches set the same properties (background colour, mode, stroke, icon,
        // padding, text), so rebinding fully replaces the previous style.
        if (isFollow) {
            followTv.setBgColor(R.color.pink_white.toColor())
            followTv.setBgMode(0)
            followTv.setBgStrokeWidth(1f.dpToOriginalPx())
            followTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_heart_red, 0, 0, 0)
            followTv.setPadding(8.dpToPx(), 0, 8.dpToPx(), 0)
            followTv.text = R.string.followed.toResourceString()
        } else {
            followTv.setBgColor(R.color.mc1.toColor())
            followTv.setBgMode(1)
            followTv.setBgStrokeWidth(0.5f.dpToOriginalPx())
            followTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_heart_red_border, 0, 0, 0)
            followTv.setPadding(4.dpToPx(), 0, 4.dpToPx(), 0)
            followTv.text = R.string.follow_shop.toResourceString()
        }
        followTv.setOnClickListener {
            // Followed taps unfollow, and unfollowed taps follow. Only followShop is given the
            // shop icon.
            if (isFollow) {
                StatController.onEventWithParams(
                    "product_list_unfollow_shop_click",
                    mapOf("shop_name" to shopItem.storeName, "user_id" to LoginManager.getLoggedInMemberId())
                )
                FollowManager(ui).unFollowShop(shopItem.storeUuid, shopItem.storeName)
            } else {
                StatController.onEventWithParams(
                    "product_list_follow_shop_click",
                    mapOf("shop_name" to shopItem.storeName, "user_id" to LoginManager.getLoggedInMemberId())
                )
                FollowManager(ui).followShop(shopItem.storeUuid, shopItem.storeName, shopItem.icon)
            }
        }
    }

    /**
     * The row is inflated against the parent for its layout params without being attached, so the
     * recycler view can add it itself.
     */
    override fun createViewHolder(parent: ViewGroup?): BaseRecyclerViewHolder {
        return BaseRecyclerViewHolder(
            LayoutInflater.from(parent?.context)
                .inflate(R.layout.c_brand_shop_item, parent, false)
        )
    }

    /**
     * Stores the result only. Nothing here redraws the row.
     */
    fun onShopFollowStatusReturn(isFollow: Boolean) {
        this.isFollow = isFollow
    }

    /**
     * A failed status check resets the flag to null, which hides the button on the next bind.
     */
    fun onShopFollowStatusFailed() {
        this.isFollow = null
    }

}
