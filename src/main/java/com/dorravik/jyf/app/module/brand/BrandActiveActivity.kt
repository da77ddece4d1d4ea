/*
 * Shows a brand's product list under a title bar that fades in as the list scrolls. The list is a
 * BrandActiveListFragment found by id. This activity gives it request parameters and a scroll
 * callback, and the scroll distance drives updateTitleAlpha, which crossfades a white and a gray
 * set of title icons and flips the status bar mode. The fragment reports back through
 * IBrandListView: onBrandLoaded stores the brand card, name, category and living state, then
 * refreshes the forward entries and icons, and onBrandLoadError hides the forward entries.
 * initPage reads activityId and itemId, so their setters must run before it to affect the first
 * request.
 */
package com.dorravik.jyf.app.module.brand

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.View
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.arch.ApolloBinderManager
import com.dorravik.foundation.base.impl.ApolloBinderManagerOnPauseImpl
import com.dorravik.foundation.coreui.widget.ITitleBgDrawer
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.ui.SystemUiHelper
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.base.CommonTitleBgActivity
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.BrandEntryVo
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.manager.RedNumManager
import com.dorravik.jyf.app.module.forward.ForwardActivityDialog
import com.dorravik.jyf.app.module.home.index.brandentry.BrandEntryView
import com.dorravik.jyf.app.utils.CutOffNotifyUtil
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.rookieguide.GxmRookieGuide
import com.dorravik.rookieguide.model.GuideDirection
import com.dorravik.rookieguide.model.GuideStepParams
import com.dorravik.utils.Router
import com.dorravik.jyf.R
import kotlinx.android.synthetic.main.a_brandlist.*
import unnamed.getCurrentColor
import unnamed.toResourceString

class BrandActiveActivity : BaseAppActivity() , IBrandListView{

    companion object {

        /**
         * Offsets passed to setRedNumTranslation for the cart badges: a negative X of 6dp and a
         * positive Y of 3dp. The gray cart uses only half of the X offset.
         */
        private val RED_NUM_TRANSLATION_X = -1f * DisplayUtil.dpToPx(Foundation.getAppContext(), 6f)
        private val RED_NUM_TRANSLATION_Y = DisplayUtil.dpToPx(Foundation.getAppContext(), 3f).toFloat()

        /**
         * Scroll distance in pixels at which the title is fully shown; updateTitleAlpha divides
         * the offset by it.
         */
        private val FULL_DISPLAY_NAME_Y = DisplayUtil.dpToPx(Foundation.getAppContext(), 70f).toInt()
    }

    /**
     * Sent with statistics and search, and given to BrandEntryView as its initial id. It stays ""
     * unless setActivityId is called.
     */
    private var activityId: String = ""

    /**
     * The background picture the opener names for this brand; the title background is drawn without it.
     */
    var brandBgUrl: String? = null

    private var itemId: String? = ""

    private var source: String? = ""

    /**
     * Only the value true makes switchTitleIcons touch the cart icons. onBrandLoaded sets it to
     * !notFound.
     */
    private var isLiving: Boolean? = true

    /**
     * When true, initPage records the activity_finish_notify_click event once.
     */
    private var isLocalNotify: Boolean? = false

    private var pageSource: String? = ""

    private var brandName: String? = ""

    var categoryName: String? = null

    private var storeId: String? = null

    private var brandCard: BrandCardVo? = null

    /**
     * The lambda reads source each time it is called, so after bindBrandEntry changes source, the
     * fragment and the forward dialog see the new value. A null source reads as "".
     */
    private val sourceSupplier = {
        source ?: ""
    }

    /**
     * Remembers the last status bar mode applied, so SystemUiHelper is only called when the mode
     * changes. BrandEntryView also reads it through setLightModeCallBack.
     */
    private var isLightStatusBar: Boolean = true

    /**
     * Uuid of the last brand reported as product_list_enter, so a reload of the same brand is not
     * counted twice.
     */
    private var lastStatisticId: String = ""

    fun setActivityId(activityId: String) {
        this.activityId = activityId
    }

    fun setItemId(itemId: String?) {
        this.itemId = itemId
    }

    fun getSource(): String? {
        return source
    }

    fun setSource(source: String?) {
        this.source = source
    }

    fun setIsLiving(living: Boolean?) {
        isLiving = living
    }

    fun setLocalNotify(localNotify: Boolean?) {
        isLocalNotify = localNotify
    }

    fun setPageSource(pageSource: String?) {
        this.pageSource = pageSource
    }

    override val apolloManager: ApolloBinderManager = ApolloBinderManagerOnPauseImpl()

    override fun getPageTitle(): String {
        return ResourceUtil.getString(R.string.brand_active_page)
    }

    /**
     * Passing "" makes both forward entries invisible and gives them empty click handlers.
     */
    override fun onBrandLoadError(error: Throwable?, activityUuid: String) {
        updateFastForward("")
        updateOnekeyForward("")
    }

    override fun getLayoutId(): Int {
        return R.layout.a_brandlist
    }

    override fun beforeSetLayout() {
        // The layout is drawn under the status bar, and layout_bg_drawer later paints the status
        // bar area with the title color.
        if (Build.VERSION.SDK_INT >= 19) {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    override fun initPage(savedInstanceState : Bundle?) {
        iv_back.setOnClickListener(View.OnClickListener { onBackPressed() })
        iv_back_gray.setOnClickListener(View.OnClickListener { onBackPressed() })
        layout_bg_drawer.setDraw(null)
        // Puts the title in its scrolled-to-top state: white icons fully opaque, gray icons
        // hidden, and status bar light mode switched off, because isLightStatusBar starts as true.
        updateTitleAlpha(0.0f)
        val listFragment = supportFragmentManager.findFragmentById(R.id.fg_brand_list) as BrandActiveListFragment
        listFragment.setBrandView(this)
        // Hides the carts until onBrandLoaded knows whether the brand is living.
        updateFuncIcons(false)
        // The callback value is cast to Float, so any other type throws. The drawer moves up by
        // the same distance that is used for the title alpha.
        listFragment.injectScrollDistanceCB({
            (layout_bg_drawer as ITitleBgDrawer).setDrawTranslationY(-(it as Float))
            updateTitleAlpha(it)
        })

        // First request uses activityId and itemId with the flag false. bindBrandEntry reissues it
        // with the entry's uuid and true.
        listFragment.setRequestParams(activityId, itemId, false, sourceSupplier, add_anim_view)

        (layout_brand_entry as BrandEntryView).doInit(supportFragmentManager)
        (layout_brand_entry as BrandEntryView).setSource(ResourceUtil.getString(R.string.activity_detail_page))

        ic_shopping_cart_white.setRedNumTranslation(RED_NUM_TRANSLATION_X, RED_NUM_TRANSLATION_Y)
        ic_shopping_cart_white.setBorderWidth(0f)
        ic_shopping_cart_white.setRedNumTextSize(DisplayUtil.dpToPx(this, 10f))
        ic_shopping_cart_white.setOnClickListener {
            openProductCart()
        }
        ic_shopping_cart_gray.setRedNumTranslation(RED_NUM_TRANSLATION_X * 0.5f, RED_NUM_TRANSLATION_Y)
        ic_shopping_cart_gray.setBorderWidth(0f)
        ic_shopping_cart_gray.setRedNumTextSize(DisplayUtil.dpToPx(this, 10f))
        ic_shopping_cart_gray.setOnClickListener {
            openProductCart()
        }
        // The lambda reports whether the gray cart currently has non-zero alpha. That is true only
        // once the scroll is past half of FULL_DISPLAY_NAME_Y.
        add_anim_view.setAnimTargets(ic_shopping_cart_gray.numView, ic_shopping_cart_white.numView) {
            ic_shopping_cart_gray.alpha != 0f
        }

        // The listener is bound to this lifecycle and only acts on shopping_cart_num. It updates
        // both carts, so whichever one is showing has the right count. onResume asks for a fresh
        // count.
        RedNumManager.addRedNumChangeListener(object : RedNumManager.RedNumChangeListener(arrayOf("shopping_cart_num"), lifecycle) {
            override fun onRedNumChange(redType: String, redNum: Int) {
                if ("shopping_cart_num" == redType) {
                    ic_shopping_cart_white.setRedNum(redNum)
                    ic_shopping_cart_gray.setRedNum(redNum)
                }
            }
        })
        (layout_brand_entry as BrandEntryView).setNeedOpenNewPage(false)
        (layout_brand_entry as BrandEntryView).setLightModeCallBack({ isLightStatusBar })
        ic_search_gray.setOnClickListener { openSearch() }
        ic_search_white.setOnClickListener { openSearch() }
        iv_share.setOnClickListener {
            showForwardDialog()
        }
        iv_share_white.setOnClickListener {
            showForwardDialog()
        }
        (layout_brand_entry as BrandEntryView).setInitActivityId(activityId)
        (layout_brand_entry as BrandEntryView).setNeedOpenNewPage(true)
        (layout_brand_entry as BrandEntryView).doClose()
        if(isLocalNotify == true){
            trackActivityFinish()
        }
        // Registers a one-step guide sequence, with its direction set to LEFT.
        GxmRookieGuide.registerGuideSequence(this, "brand_active_sequence",
                GuideStepParams("brand_active_shipping_notes", R.drawable.bg_rookie_guide_shipping_notes, 0f, 0f, 0f, 0f, GuideDirection.LEFT, true))
    }

    private fun showForwardDialog() {
        //统计
        StatController.onEvent("product_list_badge_share_button_click")
        // The dialog opens only after onBrandLoaded has stored a non-null card; before that, a tap
        // just records the click event.
        CutOffNotifyUtil.intercept(this) {
            brandCard?.let {
                ForwardActivityDialog(this, it, this,sourceSupplier = sourceSupplier).show()
            }
        }
    }

    private fun openSearch() {
        Router.openSearch(this, activityId = activityId)
        overridePendingTransition(R.anim.alpha_in, R.anim.holder)
        StatController.onEventWithParams("product_list_search_entry_click",
                mapOf("brand_name" to brandName, "activity_id" to activityId))
    }

    private fun trackActivityFinish() {
        StatController.onEventWithParams("activity_finish_notify_click",
                mapOf("user_id" to LoginManager.getLoggedInMemberId(), "activity_id" to activityId))
    }

    private fun openProductCart() {
        Router.openShoppingCart(this, ResourceUtil.getString(R.string.activity_detail_page),
                parentActivityClz = CommonTitleBgActivity::class.java)
        trackStatistic("brand_product_cart_click")
    }

    /**
     * Switches the page to the brand picked in BrandEntryView. Setting source changes what
     * sourceSupplier returns. A null activityUuid sends an empty id and hides both forward
     * entries.
     */
    fun bindBrandEntry(entry: BrandEntryVo) {
        source = BrandEntryView.PAGE_NAME
        tv_brand_name.setText(entry.name)
        brandName = entry.name

        val listFragment = supportFragmentManager.findFragmentById(R.id.fg_brand_list) as BrandActiveListFragment
        listFragment.setRequestParams(entry.activityUuid ?: "", pageSource, true, sourceSupplier, add_anim_view)
        (layout_brand_entry as BrandEntryView).brandEntryTimeOut()
        updateFastForward(entry.activityUuid)
        updateOnekeyForward(entry.activityUuid)
    }

    override fun onResume() {
        super.onResume()
        RedNumManager.refreshShoppingCartNum()
    }

    override fun onBackPressed() {
        // BrandEntryView gets the back press first. The activity only goes back when the view does
        // not consume it.
        val intercept = (layout_brand_entry as BrandEntryView).handleBackPress()
        if (intercept) {
            return
        }
        super.onBackPressed()
    }

    private fun trackProductListEnter(source: String, activityId: String, categoryName: String) {
        val paramMap = HashMap<String, String>()
        paramMap["source"] = source
        paramMap["activity_id"] = activityId
        paramMap["category_name"] = categoryName
        StatController.onEventWithParams("product_list_enter", paramMap)
    }

    /**
     * Share icons are hidden for C users and search icons are always shown. The carts show when
     * isLiving is null or true, and are GONE only for false.
     */
    override fun updateFuncIcons(isLiving: Boolean?) {
        if (LoginManager.isCUser()) {
            iv_share.visibility = View.GONE
            iv_share_white.visibility = View.GONE
        } else {
            iv_share.visibility = View.VISIBLE
            iv_share_white.visibility = View.VISIBLE
        }
        ic_search_white.visibility = View.VISIBLE
        ic_search_gray.visibility = View.VISIBLE
        if (isLiving == null || isLiving) {
            ic_shopping_cart_white.visibility = View.VISIBLE
            ic_shopping_cart_gray.visibility = View.VISIBLE
        } else {
            ic_shopping_cart_white.visibility = View.GONE
            ic_shopping_cart_gray.visibility = View.GONE
        }
    }

    /**
     * With null data, every field becomes "" and brandCard becomes null, so the forward entries
     * hide and share does nothing. The brandId and brandName parameters are not read; the values
     * come from data.
     */
    override fun onBrandLoaded(notFound: Boolean, brandId: String?, brandName: String?, data: BrandCardVo?) {
        val brandId2 = data?.uuid ?: ""
        val categoryName2 = data?.categoryName ?: ""
        val brandName2 = data?.brandName ?: ""
        var storeId2 = data?.storeId
        if (storeId2 == null) {
            storeId2 = ""
        }
        this.isLiving = !notFound
        this.storeId = storeId2
        this.categoryName = categoryName2
        this.brandName = brandName2
        this.brandCard = data
        // Example: loading uuid A twice records one product_list_enter; loading B afterwards
        // records another. A null source falls back to the other string resource.
        if (this.lastStatisticId != brandId2) {
            trackProductListEnter(this.source ?: R.string.other.toResourceString(), brandId2, categoryName2 ?: "")
            this.lastStatisticId = brandId2
        }
        updateFastForward(brandId2)
        updateOnekeyForward(brandId2)
        updateFuncIcons(isLiving)
        tv_brand_name.text = this.brandName
        // Hides f_black_bg once a load result arrives.
        f_black_bg.visibility = View.GONE
    }

    private fun updateFastForward(value: String?) {
        // Shown only for a non-empty id and a user who is not a C user.
        if (!value.isNullOrEmpty() && !LoginManager.isCUser()) {
            v_fast_forward.visibility = View.VISIBLE
            v_fast_forward.setOnClickListener {
                trackStatistic("brand_shortcut_forward_click")
                Router.openShareQuick(this, R.string.activity_detail_page.toResourceString())
            }
        } else {
            v_fast_forward.visibility = View.INVISIBLE
            // keep the view clickable but do nothing
            v_fast_forward.setOnClickListener { }
        }
    }

    private fun updateOnekeyForward(value: String?) {
        if (!value.isNullOrEmpty() && !LoginManager.isCUser()) {
            v_onekey_forward.visibility = View.VISIBLE
            v_onekey_forward.setOnClickListener {
                trackStatistic("one_key_forward_entry_click")
                // value is captured when the handler is set. brandName and categoryName are read
                // from the properties when the user taps.
                Router.openShareOnekey(this, value, brandName,
                        R.string.activity_detail_page.toResourceString(),
                        categoryName)
            }
        } else {
            v_onekey_forward.visibility = View.INVISIBLE
            // keep the view clickable but do nothing
            v_onekey_forward.setOnClickListener { }
        }
    }

    private fun trackStatistic(event: String) {
        val paramMap = HashMap<String, String>()
        paramMap["source"] = ResourceUtil.getString(R.string.activity_detail_page)
        paramMap["user_id"] = Foundation.getAppContext().getMemberId()
        // Sends "" when categoryName is null or empty, and the name otherwise.
        paramMap["category_name"] = if ((this.categoryName ?: "").isEmpty()) "" else this.categoryName ?: ""
        paramMap["activity_id"] = this.activityId
        StatController.onEventWithParams(event, paramMap)
    }

    /**
     * Uses INVISIBLE so the title keeps its layout. Carts are left alone unless isLiving is true,
     * and share icons are left alone for C users, so icons that updateFuncIcons set to GONE stay
     * GONE.
     */
    private fun switchTitleIcons(switchToLight: Boolean) {
        if (switchToLight) {
            ic_search_white.visibility = View.VISIBLE
            ic_search_gray.visibility = View.INVISIBLE
            if (isLiving == true) {
                ic_shopping_cart_white.visibility = View.VISIBLE
                ic_shopping_cart_gray.visibility = View.INVISIBLE
            }
            if (!LoginManager.isCUser()) {
                iv_share_white.visibility = View.VISIBLE
                iv_share.visibility = View.INVISIBLE
            }
        } else {
            ic_search_gray.visibility = View.VISIBLE
            ic_search_white.visibility = View.INVISIBLE
            if (isLiving == true){
                ic_shopping_cart_gray.visibility = View.VISIBLE
                ic_shopping_cart_white.visibility = View.INVISIBLE
            }
            if (!LoginManager.isCUser()) {
                iv_share.visibility = View.VISIBLE
                iv_share_white.visibility = View.INVISIBLE
            }
        }
    }

    @SuppressLint("Range")
    private fun updateTitleAlpha(offsetY: Float) {
        // Example: if 70dp is 140px, an offset of 35 gives 0.25, so white icons are at 0.5 alpha.
        // An offset of 105 gives 0.75, so gray icons are at 0.5 and the back arrow at 0.25.
        // Offsets above 140 or below 0 are clamped to 1 or 0.
        var scale: Float = offsetY / FULL_DISPLAY_NAME_Y.toFloat()
        if (scale > 1) {
            scale = 1.0f
        } else if (scale < 0) {
            scale = 0.0f
        }

        // Below half, the white icons fade from 1 to 0. From half upward, the gray icons rise from
        // 0 to 1, so at exactly 0.5 both sets are transparent.
        if (scale < 0.5) {
            if (isLightStatusBar) {
                isLightStatusBar = false
                SystemUiHelper.setStatusBarLightMode(this, false)
            }
            switchTitleIcons(true)
            iv_share_white.alpha = 1 - scale * 2
            iv_share.alpha = 0.0f
            ic_shopping_cart_white.alpha = 1 - scale * 2
            ic_shopping_cart_gray.alpha = 0.0f
            ic_search_white.alpha = 1 - scale * 2
            ic_search_gray.alpha = 0.0f
        } else {
            if (!isLightStatusBar) {
                isLightStatusBar = true
                SystemUiHelper.setStatusBarLightMode(this, true)
            }
            switchTitleIcons(false)
            iv_share.alpha = (scale - 0.5f) * 2
            iv_share_white.alpha = 0.0f
            ic_shopping_cart_gray.alpha = (scale - 0.5f) * 2
            ic_shopping_cart_white.alpha = 0.0f
            ic_search_gray.alpha = (scale - 0.5f) * 2
            ic_search_white.alpha = 0.0f
        }
        iv_back.alpha = 1 - scale
        iv_back_gray.alpha = scale
        tv_brand_name.alpha = scale
        // The same color from getCurrentColor at 1 - scale is given to the title bar and the
        // status bar background, so the two always match.
        val mAlpha = (1 - scale).getCurrentColor(-1, 0)
        layout_brand_title.setBackgroundColor(mAlpha)
        layout_bg_drawer.setStatusBarBgColor(mAlpha)
    }
}
