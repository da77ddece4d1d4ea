/*
 * Shows the user's "mine" tab: a profile header, balances, order counters, sales figures and entry
 * points that open other pages and log stat events. initPage wires every click and scroll listener
 * once and asks the presenter for tool access. Data loads through minePresenter on
 * pull-to-refresh, on onResume while isVisibleToUser is true, and whenever the fragment is
 * un-hidden. The presenter reports back through the IMineView callbacks (updateUserAndOrderInfo,
 * setRefreshing, updateMsgNum, showTools). Those callbacks write straight into the layout's views,
 * so they depend on the view having been created.
 */
package com.dorravik.jyf.app.module.home.mine

import android.app.Activity
import android.app.ActivityManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.arch.BaseFragment
import com.dorravik.foundation.base.arch.IPageTitleHandler
import com.dorravik.foundation.coreui.widget.CommonPagerAdapter
import com.dorravik.foundation.coreui.widget.GuideTooltip
import com.dorravik.foundation.coreui.widget.ObservableScrollView
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.loadUrlInCircleWithBorder as loadUrlInCircleWithBorderAndError
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.skeleton.network.HostConfig
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.AccountInfoResp
import com.dorravik.jyf.app.entity.FundInfoResp
import com.dorravik.jyf.app.entity.OrderSumVo
import com.dorravik.jyf.app.entity.UserAndOrderInfo
import com.dorravik.jyf.app.entity.UserInfo
import com.dorravik.jyf.app.manager.ChannelManager
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.module.config.CenterEntryState
import com.dorravik.jyf.app.module.home.mine.order.OrderStatus
import com.dorravik.foundation.coreutil.os.BitmapUtils
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.jyf.app.utils.SystemUtil
import com.dorravik.utils.Router
import kotlinx.android.synthetic.main.f_mine.*
import unnamed.dpToOriginalPx
import unnamed.getFormatAmount
import unnamed.toColor
import unnamed.toDoubleIgnoreException
import unnamed.toIntIgnoreException

/**
 * Besides the IMineView callbacks the presenter drives, the class supplies a tab icon, title
 * resource and page title for its host.
 */
class MineFragment : BaseFragment(), IPageTitleHandler, CommonPagerAdapter.TabFragment, IMineView {
    override fun getIconId(): Int = R.drawable.tab_mine_home

    override fun getTitleResId(): Int = R.string.mine

    override fun getLayoutId(): Int = R.layout.f_mine

    override fun getPageTitle(): String = ResourceUtil.getString(R.string.mine)

    /**
     * These four responses are overwritten together on each updateUserAndOrderInfo call. Before
     * the first load they are null, so the settings page can be opened with a null userInfo.
     */
    private var userInfo: UserInfo? = null
    private var orderSumVo: OrderSumVo? = null
    private var accountInfo: AccountInfoResp? = null
    private var fundInfo: FundInfoResp? = null

    /**
     * This pixel height is the divisor for the small avatar's fade. For example, if it comes out
     * as 420, scrolling to y = 210 sets the alpha to 0.5.
     */
    private val userLayoutHeight = 140f.dpToOriginalPx()
    private val avatarBorderWidth = 1f.dpToOriginalPx().toInt()
    /**
     * The presenter is built on first use without any locking, so it should only be touched from
     * one thread.
     */
    private val minePresenter by lazy(LazyThreadSafetyMode.NONE) { MinePresenter(this) }
    /** 此时的Fragment是否可见 */
    private var isVisibleToUser: Boolean = true
    /**
     * The value is nullable and only an exact true shows the back button. It is read in initPage,
     * so it must be set before then.
     */
    var showBack: Boolean? = false

    override fun initPage() {
        SystemUtil.adaptMiui6StatusBar(activity, false)
        iv_back.visibility = if (showBack == true) View.VISIBLE else View.GONE

        iv_back.setOnClickListener { v ->
            ActivityUtils.finish(this)
        }
        setHeaderBackground()
        // Pulling to refresh reloads the user, order and account data and also asks again for tool
        // authorization.
        refresh_layout.setOnRefreshListener {
            minePresenter.getUserOrderAccountInfo(); minePresenter.askToolMemberAuthorize()
        }
        sv_container.setOnScollChangedListener(object : ObservableScrollView.OnScrollChangedListener {
            override fun onScrollChanged(scrollView: ObservableScrollView, x: Int, y: Int, oldx: Int, oldy: Int) {
                val scale = y / userLayoutHeight
                iv_small_avatar.alpha = scale
            }
        })

        iv_setting.setOnClickListener {
            Router.openAccountSetting(context, userInfo)
            StatController.onEvent("mine_setting_click")
        }

        // The message entry is only hidden on this channel. Its click listener below is still
        // attached.
        if (ChannelManager.IS_BZB)
            fl_message.visibility = View.GONE

        fl_message.setOnClickListener {
            Router.openMessageNotify(context)
            StatController.onEvent("mine_message_center_click")
        }

        nav_my_order.setOnClickListener {
            StatController.onEvent("mine_order_click_new")
            // Each order entry logs the shared "mine_order_click_new" event plus a keyed event
            // labelled with a localized string. It then opens the order page by OrderStatus
            // ordinal, so reordering that enum changes which tab opens.
            StatController.onEventWithKeyValue("mine_order_click", "status", viewDisplay.getResString(R.string.all))
            Router.openMineOrderPage(context, OrderStatus.ALL.ordinal)
        }
        nav_wait_pay.setOnClickListener {
            StatController.onEvent("mine_order_click_new")
            StatController.onEventWithKeyValue("mine_order_click", "status", viewDisplay.getResString(R.string.wait_pay))
            Router.openMineOrderPage(context, OrderStatus.ORDER_PENDING_PAY.ordinal)
        }
        nav_wait_ship.setOnClickListener {
            StatController.onEvent("mine_order_click_new")
            StatController.onEventWithKeyValue("mine_order_click", "status", viewDisplay.getResString(R.string.wait_ship))
            Router.openMineOrderPage(context, OrderStatus.ORDER_WAIT_SHIP.ordinal)
        }
        nav_waiting_receive.setOnClickListener {
            StatController.onEvent("mine_order_click_new")
            StatController.onEventWithKeyValue("mine_order_click", "status", viewDisplay.getResString(R.string.waiting_receive))
            Router.openMineOrderPage(context, OrderStatus.ORDER_WAIT_RECEIVE.ordinal)
        }
        nav_completed.setOnClickListener {
            StatController.onEvent("mine_order_click_new")
            StatController.onEventWithKeyValue("mine_order_click", "status", viewDisplay.getResString(R.string.shipped))
            Router.openMineOrderPage(context, OrderStatus.ORDER_COMPLETE.ordinal)
        }

        nav_after_sales.setOnClickListener {
            StatController.onEvent("mine_view_after_sales_click")
            StatController.onEvent("after_sale_entry_click")
            // The H5 path is appended straight to the host string, with no separator added here.
            Router.openWeb(context, "${HostConfig.getH5HostUrl()}rma/index.html")
        }

        // The debug entry is visible only in debug builds, and it gets no click listener when a
        // monkey test is driving the device.
        debug.visibility = if (!Foundation.getAppContext().isDebug()) View.GONE else View.VISIBLE
        //for monkey test
        if (Foundation.getAppContext().isDebug() && !ActivityManager.isUserAMonkey())
            debug.setOnClickListener { v -> Router.openDebug(context) }

        l_balance.setOnClickListener { v ->
            Router.openBalanceList(context)
            StatController.onEvent("mine_balance_enter_click")
        }

        l_red_envelop.setOnClickListener { v ->
            StatController.onEvent("mine_red_packet_portal_click")
            StatController.onEvent("red_envelop_entry_click")
            Router.openFund(context, 0)
        }

        l_coupon.setOnClickListener { v ->
            StatController.onEvent("mine_coupon_portal_click")
            Router.openMineCoupon(context)
        }

        // The edge shadows follow the horizontal scroll position. When both flags are true, the
        // first branch wins, leaving the left shadow invisible and the right one visible.
        hs_sale_data.setOnScrollSateListener { isScrolledToLeft, isScrolledToRight ->
            if (isScrolledToLeft) {
                iv_shadow_left.visibility = View.INVISIBLE
                iv_shadow_right.visibility = View.VISIBLE
            } else if (isScrolledToRight) {
                iv_shadow_left.visibility = View.VISIBLE
                iv_shadow_right.visibility = View.INVISIBLE
            } else {
                iv_shadow_left.visibility = View.VISIBLE
                iv_shadow_right.visibility = View.VISIBLE
            }
        }

        nav_my_performance.setOnClickListener { v ->
            StatController.onEvent("mine_performance_center_portal_click")
            StatController.onEvent("performance_center")
            Router.openWeb(context, "${HostConfig.getH5HostUrl()}performance/index.html", viewDisplay.getResString(R.string.performance_center))
        }

        // The !! on context throws if initPage runs while the fragment is detached.
        MineItemController(context!!, other_item_flex_layout).populateItems()

        minePresenter.askToolMemberAuthorize()
        showForClient(LoginManager.isCUser())

    }


    /**
     * The header background is cut to the mine_header_height dimension, so it matches that header
     * height.
     */
    private fun setHeaderBackground() {
        val headerHeight = resources.getDimension(R.dimen.mine_header_height).toInt()
        val bitmapDrawable = BitmapDrawable(resources, getBgBitmap(headerHeight));
        rl_user.background = bitmapDrawable
    }

    private fun getBgBitmap(bodyHeight: Int): Bitmap {
        // The shared CenterEntryState bitmap is preferred. Otherwise bg_top is decoded again on
        // every call before it is cropped.
        var bgBitmap = CenterEntryState.bgBitmap
        if (null == bgBitmap) {
            bgBitmap = BitmapFactory.decodeResource(resources, R.drawable.bg_top)
        }
        return BitmapUtils.cropHomeBgBody(bgBitmap, bodyHeight)
    }

    override fun onResume() {
        super.onResume()
        // Resuming reloads the data and the message count only when the last visibility hint was
        // true.
        if (isVisibleToUser) {
            minePresenter.getUserOrderAccountInfo()
            minePresenter.refreshMsgNum()
        }
    }

    /**
     * Un-hiding triggers the same reload as onResume but does not check isVisibleToUser.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            minePresenter.getUserOrderAccountInfo()
            minePresenter.refreshMsgNum()
        }
    }

    /**
     * This only records the hint and reapplies the status bar style. The data reload waits for the
     * next onResume.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        if (this.isVisibleToUser) {
            SystemUtil.adaptMiui6StatusBar(activity, false)
        }
    }

    override fun setRefreshing(refreshing: Boolean) {
        // The ?. call means a late presenter callback does nothing once the view is gone.
        refresh_layout?.setRefreshing(refreshing)
    }

    /**
     * This is the presenter's main result. It caches the four responses and then refreshes every
     * header, balance, sales and order-count view from them.
     */
    override fun updateUserAndOrderInfo(userAndOrderInfo: UserAndOrderInfo) {
        this.userInfo = userAndOrderInfo.userInfo
        this.orderSumVo = userAndOrderInfo.orderSumVo
        this.accountInfo = userAndOrderInfo.accountInfo
        this.fundInfo = userAndOrderInfo.fundInfoResp
        if (ChannelManager.IS_BBC) {
            // The level view is populated only on the BBC channel, and showForClient likewise
            // reveals it only there.
            layout_level.setLevelInfo(userAndOrderInfo.userInfo?.levelInfo)
        }
        iv_avatar.loadUrlInCircleWithBorderAndError(userInfo?.member?.avatar, R.color.white.toColor(), avatarBorderWidth, R.drawable.ic_default_avatar)
        iv_small_avatar.loadUrlInCircleWithBorderAndError(userInfo?.member?.avatar, R.color.white.toColor(), avatarBorderWidth, R.drawable.ic_default_avatar)

        tv_user_name.text = userInfo?.member?.memberName
        // A missing member number is formatted as an empty string rather than "null".
        tv_buyer_no.text = getString(R.string.buyer_no_with_number, userInfo?.member?.memberNo ?: "")


        tv_balance.text = accountInfo?.balance.toDoubleIgnoreException().getFormatAmount()

        // The red-envelope figure is the availableBalance of the fund item whose type is "1100",
        // formatted like the balance.
        tv_red_envelop.text = fundInfo?.getItemByType("1100")?.availableBalance.toDoubleIgnoreException().getFormatAmount()
        tv_coupon_count.text = "${userAndOrderInfo.couponCountResp?.couponNotUsedNum.toIntIgnoreException()}"

        sl_today_sales.setAmount(orderSumVo?.todaySalesAmount.toDoubleIgnoreException())
        // Listeners are re-registered on every update, and each registration replaces the view's
        // previous click listener.
        registerSaleTipsEvent(sl_today_sales, activity, viewDisplay.getResString(R.string.sales_tips))

        sl_today_income.setAmount(orderSumVo?.todayAgentFee.toDoubleIgnoreException())
        registerSaleTipsEvent(sl_today_income, activity, viewDisplay.getResString(R.string.income_tips))

        sl_month_sales.setAmount(orderSumVo?.monthSalesAmount.toDoubleIgnoreException())
        sl_month_income.setAmount(orderSumVo?.monthAgentFee.toDoubleIgnoreException())

        sl_week_sales.setAmount(orderSumVo?.weekSalesAmount.toDoubleIgnoreException())
        sl_week_income.setAmount(orderSumVo?.weekAgentFee.toDoubleIgnoreException())


        nav_wait_pay.setNum(orderSumVo?.sumWaitPay)
        nav_wait_ship.setNum(orderSumVo?.sumPaidSO)
        // The awaiting-receipt badge is the sum of picking and shipped orders. For example, 2 and
        // 3 give "5".
        nav_waiting_receive.setNum((orderSumVo?.sumPickingSO.toIntIgnoreException() + orderSumVo?.sumShippedSO.toIntIgnoreException()).toString())
        nav_after_sales.setNum(orderSumVo?.sumRmaSO)

    }


    private fun registerSaleTipsEvent(view: View?, activity: Activity?, content: String?) {
        // An absent activity or empty text leaves the view without a tooltip listener. For a
        // non-empty content the attach step only runs if the view itself is non-null.
        if (activity == null || TextUtils.isEmpty(content)) {
            return
        }
        // The activity's finishing state is checked at click time. The tooltip always anchors to
        // nav_my_performance, not to the view that was clicked.
        view?.setOnClickListener { v ->
            if (!activity.isFinishing) {
                GuideTooltip.create(activity)
                        .setOffset(0, DisplayUtil.dpToPx(activity, 8f))
                        .setDirection(GuideTooltip.TooltipDirection.DOWN)
                        .setWidth(DisplayUtil.dpToPx(activity, 280f))
                        .setMinHeight(DisplayUtil.dpToPx(activity, 96f))
                        .setBackgroundColor(ResourceUtil.getColor(R.color.black_40))
                        .setTextBackgroundRes(R.drawable.bg_sale_tips)
                        .setGravity(Gravity.CENTER_VERTICAL)
                        .setLineSpacingExtra(DisplayUtil.dpToPx(activity, 8f))
                        .setTextSize(14f)
                        .setTextColor(ResourceUtil.getColor(R.color.zy_gray20))
                        .setPadding(DisplayUtil.dpToPx(activity, 25f),
                                DisplayUtil.dpToPx(activity, 27f),
                                DisplayUtil.dpToPx(activity, 22f),
                                DisplayUtil.dpToPx(activity, 29f))
                        .setText(content)
                        .show(nav_my_performance)
            }
        }
    }

    override fun updateMsgNum(msgCount: Int) {
        // Any non-zero count shows the red dot, including a negative one.
        iv_message_red_circle?.visibility = if (msgCount != 0) View.VISIBLE else View.GONE
    }

    /**
     * Click listeners are attached only when the tools are shown. Hiding them leaves any earlier
     * listeners in place.
     */
    override fun showTools(show: Boolean) {
        if (show) {
            nl_tool.visibility = View.VISIBLE
            fl_tool_content.visibility = View.VISIBLE
            nav_upload_video.setOnClickListener {
                // Below Lollipop the video upload shows a hint toast and returns without opening
                // the scanner.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    ToastHelper.showToast(R.string.version_lollipop_hint)
                    return@setOnClickListener
                }
                Router.openQrcodeForUploadVideo(activity)
            }
            nav_group_tool.setOnClickListener {
                Router.openGroupToolActivities(activity)
            }
        } else {
            nl_tool.visibility = View.GONE
            fl_tool_content.visibility = View.GONE
        }
    }

    // Views are revealed here (the level view also by setLevelInfo), for non-client users only. For
    // clients, the performance, sales and level views stay as the layout inflated them.
    private fun showForClient(isClient: Boolean) {
        if (!isClient) {
            nav_my_performance.visibility = View.VISIBLE
            fl_sale_data.visibility = View.VISIBLE
            if (ChannelManager.IS_BBC) {
                layout_level.visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
