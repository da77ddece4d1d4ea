/*
 * Builds one home-list cell that shows a row of entry icons and, below it, two ad panels with up
 * to two priced items each. The constructor works out the horizontal gap between entry icons once,
 * from the item count and the screen width. onBindViewHolder then picks one of two icon layouts by
 * LoginManager.isCUser(), and shows the ad area only when the ad data holds at least one hot or
 * recommended item. bindAdItems sizes the four image slots and fills them through bindSku.
 * AdViewHolder holds every view these methods touch, each looked up once when the holder is
 * created.
 */
package com.dorravik.jyf.app.module.home.index.live

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.google.android.flexbox.FlexboxLayout
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.rx.loadUrl
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.foundation.skeleton.network.HostConfig
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.AdGroupVo
import com.dorravik.jyf.app.entity.AdItem
import com.dorravik.jyf.app.entity.KingKongDistrict
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.module.home.index.IndexFragment
import com.dorravik.jyf.app.utils.PushUtil
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.jyf.app.utils.Web2AppUtils
import com.dorravik.rookieguide.util.DisplayUtils
import com.dorravik.utils.Router
import unnamed.dpToOriginalPx
import unnamed.dpToPx
import unnamed.toColor
import unnamed.toResourceString

/**
 * Wraps one AdGroupVo, which the bind methods read back through data and cast to AdGroupVo each
 * time.
 */
class AdGroupCell(context: Context, adGroupVo: AdGroupVo) : BaseRecyclerCell<AdGroupVo, AdGroupCell.AdViewHolder>(adGroupVo) {
    /**
     * Width reserved per entry in the gap formula, in dp, while the drawn icon is KK_ICON_SIZE_PX,
     * from 50dp.
     */
    private val KK_ITEM_WIDTH_DP = 52f
    /**
     * Fallback gap, used when the list is null or when the formula gives zero or less.
     */
    private val KK_DEFAULT_GAP_DP = 10f
    /**
     * Gap in pixels, set once in init and used as the divider size in bindBEndKingKong; a later
     * bind does not recompute it.
     */
    private var mItemGapPx = 0
    // Four ad images per row after the side paddings and the gaps between them
    private val AD_ITEM_WIDTH =
        ((DisplayUtils.getScreenWidth(Foundation.getAppContext()) - 12.dpToPx() * 2 - 16.dpToPx() * 4 - 8.dpToPx() * 2 - 1) / 4f + 0.5f).toInt()

    /**
     * Side of each square entry icon in the flexbox row, in pixels.
     */
    private val KK_ICON_SIZE_PX = 50f.dpToOriginalPx().toInt()
    /**
     * Space between an entry icon and the title below it.
     */
    private val KK_ICON_MARGIN = 5.dpToPx()

    init {
        // Up to five icons are spread evenly over the screen, more show five and a half icons per screen
        if (adGroupVo.kingKongList == null) {
            // With no list at all, the 10dp fallback is kept.
            mItemGapPx = KK_DEFAULT_GAP_DP.dpToOriginalPx().toInt()
        } else {
            val kingKongDistrictList: List<KingKongDistrict>? = adGroupVo.kingKongList
            // With n entries (n ≤ 5) there are n+1 gaps: one before the first entry, one between
            // each pair and one after the last. This matches the dividers in bindBEndKingKong.
            // Example: a 360dp screen with 4 entries gives 360 − 4×52 = 152dp, and 152 / 5 =
            // 30.4dp per gap. An empty list also lands here, but onBindViewHolder hides the icon
            // groups for it.
            if (kingKongDistrictList!!.size <= 5) {
                val screenWidth = DisplayUtil.getScreenWidthDP(context)
                val totalDpWidth = screenWidth - kingKongDistrictList.size * KK_ITEM_WIDTH_DP
                mItemGapPx =
                    ((totalDpWidth / (kingKongDistrictList.size + 1)).let { if (it <= 0) KK_DEFAULT_GAP_DP else it }).dpToOriginalPx().toInt()
            } else {
                val screenWidth = DisplayUtil.getScreenWidthDP(context)
                // Beyond five entries, the width of 5.5 entries is taken off and split into six
                // gaps, so five entries and half of a sixth fill the screen. Example: 360 − 286 =
                // 74dp, and 74 / 6 ≈ 12.3dp per gap.
                val totalDpWidth = screenWidth - KK_ITEM_WIDTH_DP * 5.5f
                mItemGapPx =
                    ((totalDpWidth / 6).let { if (it <= 0) KK_DEFAULT_GAP_DP else it }).dpToOriginalPx().toInt()
            }
        }
    }

    override fun createViewHolder(viewGroup: ViewGroup): AdViewHolder? {
        val inflater = LayoutInflater.from(viewGroup.context)
        // attachToRoot is false because the list adds the view itself; the holder resolves all its
        // child views from this root.
        val root = inflater.inflate(R.layout.c_index_ad_group, viewGroup, false)
        return AdViewHolder(root)
    }

    override fun getType(): Int {
        // Shared constant from IndexFragment that marks this cell's view type.
        return IndexFragment.AD_CELL_TYPE
    }

    override fun onBindViewHolder(viewHolder: AdViewHolder) {
        // A null or empty list hides both icon groups. Otherwise only the group picked by
        // LoginManager.isCUser() is set visible here, and the other keeps the visibility the
        // layout or an earlier bind gave it.
        if ((data as AdGroupVo).kingKongList == null || (data as AdGroupVo).kingKongList!!.isEmpty()) {
            viewHolder.kingKongGroupC.visibility = View.GONE
            viewHolder.kingKongGroupB.visibility = View.GONE
        } else {
            if (LoginManager.isCUser()) {
                viewHolder.kingKongGroupC.visibility = View.VISIBLE
                bindCEndKingKong(viewHolder)
            } else {
                viewHolder.kingKongGroupB.visibility = View.VISIBLE
                bindBEndKingKong(viewHolder)
            }
        }

        val adGroupAdVo = (data as AdGroupVo).adVo
        // hasAd is true only when adVo exists and at least one of its two lists has an item; an
        // empty hot list with one recommended item still shows the ad area.
        val hasAd =
            ((adGroupAdVo != null) && ((adGroupAdVo.hotItemList != null && !adGroupAdVo.hotItemList!!.isEmpty())
                    || (adGroupAdVo.recommendItemList != null && !adGroupAdVo.recommendItemList!!.isEmpty())))
        if (hasAd) {
            viewHolder.adRoot.visibility = View.VISIBLE
            bindAdItems(viewHolder)
        } else {
            viewHolder.adRoot.visibility = View.GONE
        }
    }

    private fun bindCEndKingKong(viewHolder: AdViewHolder) {
        val kingKongDistrictList: List<KingKongDistrict>? = (data as AdGroupVo).kingKongList
        // Only the first two entries are used, one per fixed icon; entries past the second are not
        // shown.
        if (kingKongDistrictList == null || kingKongDistrictList.isEmpty()) {
            viewHolder.kingKongGroupC.visibility = View.GONE
        } else {
            viewHolder.kingKongGroupC.visibility = View.VISIBLE

            if (!kingKongDistrictList.isEmpty()) {
                viewHolder.kingKongLeftIcon.loadUrl(kingKongDistrictList[0].icon)
                viewHolder.kingKongLeftIcon.setOnClickListener {
                    val deepLink = kingKongDistrictList[0].url
                    // A null url is passed on as an empty string.
                    PushUtil.goto(viewHolder.itemView.context, deepLink ?: "")
                }
            }
            if (1 < kingKongDistrictList.size) {
                viewHolder.kingKongRightIcon.loadUrl(kingKongDistrictList[1].icon)
                viewHolder.kingKongRightIcon.setOnClickListener {
                    val deepLink = kingKongDistrictList[1].url
                    PushUtil.goto(viewHolder.itemView.context, deepLink ?: "")
                }
            } else {
                // With a single entry, the right icon is cleared and made unclickable, so a
                // recycled holder does not keep the image and link from an earlier bind.
                viewHolder.kingKongRightIcon.setImageDrawable(null)
                viewHolder.kingKongRightIcon.setOnClickListener(null)
            }
        }
    }

    private fun bindAdItems(viewHolder: AdViewHolder) {
        // All four image slots are forced square at AD_ITEM_WIDTH before any item is bound. Adding
        // 0.5 before toInt rounds to the nearest pixel, so a share of 191.75px becomes 192.
        viewHolder.hotFirst.findViewById<ImageView>(R.id.iv_ad_item).layoutParams.width = AD_ITEM_WIDTH
        viewHolder.hotFirst.findViewById<ImageView>(R.id.iv_ad_item).layoutParams.height = AD_ITEM_WIDTH
        viewHolder.hotSecond.findViewById<ImageView>(R.id.iv_ad_item).layoutParams.width = AD_ITEM_WIDTH
        viewHolder.hotSecond.findViewById<ImageView>(R.id.iv_ad_item).layoutParams.height = AD_ITEM_WIDTH
        viewHolder.bestFirst.findViewById<ImageView>(R.id.iv_ad_item).layoutParams.width = AD_ITEM_WIDTH
        viewHolder.bestFirst.findViewById<ImageView>(R.id.iv_ad_item).layoutParams.height = AD_ITEM_WIDTH
        viewHolder.bestSecond.findViewById<ImageView>(R.id.iv_ad_item).layoutParams.width = AD_ITEM_WIDTH
        viewHolder.bestSecond.findViewById<ImageView>(R.id.iv_ad_item).layoutParams.height = AD_ITEM_WIDTH

        val adGroupAdVo = (data as AdGroupVo).adVo
        if (adGroupAdVo != null) {

            val hotItemList = adGroupAdVo.hotItemList
            val bestItemList = adGroupAdVo.recommendItemList
            // Both slots start INVISIBLE, which keeps their space. A one-item list therefore
            // leaves an empty slot where the second would be, and a second item from an earlier
            // bind is hidden.
            viewHolder.hotFirst.visibility = View.INVISIBLE
            viewHolder.hotSecond.visibility = View.INVISIBLE
            if (hotItemList != null && !hotItemList.isEmpty()) {
                viewHolder.hotLayout.visibility = View.VISIBLE
                viewHolder.hotFirst.visibility = View.VISIBLE
                bindSku(hotItemList[0], viewHolder.hotFirst)
                if (1 < hotItemList.size) {
                    viewHolder.hotSecond.visibility = View.VISIBLE
                    bindSku(hotItemList[1], viewHolder.hotSecond)
                }
                // The whole panel is the click target, not the single items. A tap logs an event
                // with the member id, then opens the web page with the user type, falling back to
                // "B" when there is no login result.
                viewHolder.hotLayout.setOnClickListener {
                    StatController.onEventWithKeyValue("ad_hot_entry_click", "user_id", LoginManager.getLoggedInMemberId())
                    Router.openWeb(it.context, HostConfig.getH5HostUrl() + String.format("top/index.html?userType=%s", LoginManager.getLoginResult()?.memberInfo?.userType ?: "B") + Web2AppUtils.addHttpParams("&") + Web2AppUtils.appendShowConsole(), null, true)
                }
            } else {
                viewHolder.hotLayout.visibility = View.GONE
            }
            // The recommended panel repeats the hot panel's steps with its own list, event name
            // and page path.
            viewHolder.bestFirst.visibility = View.INVISIBLE
            viewHolder.bestSecond.visibility = View.INVISIBLE
            if (bestItemList != null && !bestItemList.isEmpty()) {
                viewHolder.bestLayout.visibility = View.VISIBLE
                viewHolder.bestFirst.visibility = View.VISIBLE
                bindSku(bestItemList[0], viewHolder.bestFirst)
                if (1 < bestItemList.size) {
                    viewHolder.bestSecond.visibility = View.VISIBLE
                    bindSku(bestItemList[1], viewHolder.bestSecond)
                }
                viewHolder.bestLayout.setOnClickListener {
                    StatController.onEventWithKeyValue("ad_top_entry_click", "user_id", LoginManager.getLoggedInMemberId())
                    Router.openWeb(it.context, HostConfig.getH5HostUrl() + String.format("pointCargoXiaoPang/index.html?userType=%s", LoginManager.getLoginResult()?.memberInfo?.userType ?: "B") + Web2AppUtils.addHttpParams("&") + Web2AppUtils.appendShowConsole(), null, true)
                }
            } else {
                viewHolder.bestLayout.visibility = View.GONE
            }
        }
    }

    private fun bindBEndKingKong(viewHolder: AdViewHolder) {
        val flexboxLayout = viewHolder.itemView.findViewById<FlexboxLayout>(R.id.fl_king_kong)
        // Clears entries from an earlier bind; without this, a recycled holder would gain a second
        // set of entries.
        flexboxLayout.removeAllViews()
        // A transparent rectangle of mItemGapPx by mItemGapPx serves only as spacing. With
        // beginning, middle and end dividers all shown, n entries get n+1 gaps, the count the
        // constructor's formula divides by.
        val drawable = ShapeDrawable(RectShape())
        drawable.paint.color = Color.TRANSPARENT
        drawable.intrinsicWidth = mItemGapPx
        drawable.intrinsicHeight = mItemGapPx
        flexboxLayout.dividerDrawableVertical = drawable
        flexboxLayout.showDividerVertical = FlexboxLayout.SHOW_DIVIDER_END or FlexboxLayout.SHOW_DIVIDER_BEGINNING or FlexboxLayout.SHOW_DIVIDER_MIDDLE
        val kingKongDistrictList: List<KingKongDistrict>? = (data as AdGroupVo).kingKongList
        kingKongDistrictList?.forEach {kingKongDistrict ->
            val flexItem = LinearLayout(viewHolder.itemView.context)
            flexItem.orientation = LinearLayout.VERTICAL
            val imageView = ImageView(viewHolder.itemView.context)
            val layoutParams = LinearLayout.LayoutParams(KK_ICON_SIZE_PX, KK_ICON_SIZE_PX)
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL
            imageView.loadUrl(kingKongDistrict.icon)
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL
            flexItem.addView(imageView, layoutParams)
            val desc = TextView(viewHolder.itemView.context)
            desc.text = kingKongDistrict.title
            desc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            desc.includeFontPadding = false
            desc.setTextColor(R.color.sjj_gray_15.toColor())
            val descLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            descLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
            descLayoutParams.topMargin = KK_ICON_MARGIN
            flexItem.addView(desc, descLayoutParams)
            // A tap logs the entry title and member id, then opens the entry url, with a null url
            // sent as an empty string.
            flexItem.setOnClickListener {
                StatController.onEventWithParams(
                    "home_king_kong_click",
                    mapOf(
                        Pair("name", kingKongDistrict.title),
                        Pair("user_id", LoginManager.getLoggedInMemberId())))
                PushUtil.goto(viewHolder.itemView.context, kingKongDistrict.url ?: "")
            }
            // Entries wrap their content, so each is as wide as its icon or its title, whichever
            // is wider; all spacing between entries comes from the dividers.
            flexboxLayout.addView(flexItem, FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * When view is null, nothing is bound. A null minPrice puts an empty string into the
     * R.string.rmb_sign_with_space format.
     */
    private fun bindSku(adItem: AdItem, view: View?) {
        val imageView = view?.findViewById<ImageView>(R.id.iv_ad_item)
        val textView = view?.findViewById<TextView>(R.id.tv_ad_item_prices)
        imageView?.loadUrl(adItem.imageUrl)
        textView?.text = R.string.rmb_sign_with_space.toResourceString(adItem.minPrice ?: "")
    }

    /**
     * Each field is looked up once from the inflated c_index_ad_group layout. bindSku looks inside
     * each of the four ad slots for an iv_ad_item image and a tv_ad_item_prices text.
     */
    inner class AdViewHolder(itemView: View) : BaseRecyclerViewHolder(itemView) {
        val bestLayout = itemView.findViewById<ConstraintLayout>(R.id.l_best_layout)
        val hotLayout = itemView.findViewById<ConstraintLayout>(R.id.l_hot_layout)
        val hotFirst = itemView.findViewById<View>(R.id.l_hot_first)
        val hotSecond = itemView.findViewById<View>(R.id.l_hot_sec)
        val bestFirst = itemView.findViewById<View>(R.id.l_best_first)

        val kingKongLeftIcon = itemView.findViewById<ImageView>(R.id.iv_c_king_kong_left)
        val kingKongRightIcon = itemView.findViewById<ImageView>(R.id.iv_c_king_kong_right)
        /**
         * Each Group sets the visibility of every view it references in one call; onBindViewHolder
         * shows one of the two by LoginManager.isCUser().
         */
        val kingKongGroupC = itemView.findViewById<Group>(R.id.group_c_king_kong)
        val bestSecond = itemView.findViewById<View>(R.id.l_best_sec)
        val kingKongGroupB = itemView.findViewById<Group>(R.id.group_b_kingkong)
        val adRoot = itemView.findViewById<View>(R.id.c_index_ad)
    }
}
