/*
 * Runs a shopping-cart screen. The fragment sets up click, scroll and touch handling and passes
 * user actions to ShoppingCartPresenter. The presenter reports back through the IShopingCartView
 * and IPreOrderView overrides, which replace cells and update the totals, the select-all checkbox,
 * the coupon banner and the empty or error states. Reloads from onResume and setUserVisibleHint go
 * through a PublishSubject that is debounced and filtered by visibility. Checkout first checks for
 * an address, then sends the selected serial numbers to a PreOrderPresenter, whose result opens
 * the place-order page.
 */
package com.dorravik.jyf.app.module.home.shoppingcart

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewTreeObserver
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.foundation.base.arch.IPageTitleHandler
import com.dorravik.foundation.coreui.easylist.BgScrollListFragment
import com.dorravik.foundation.coreui.widget.CommonPagerAdapter
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper as SharedPrefHelper
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.rx.throwableToStringForRetry
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.recycler.BaseRecyclerAdapter
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.base.LmAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.CommonTitleBgActivity
import com.dorravik.jyf.app.entity.AddressVo
import com.dorravik.jyf.app.entity.CartItemVo
import com.dorravik.jyf.app.entity.CouponEntity
import com.dorravik.jyf.app.entity.PickOrderItemEntity
import com.dorravik.jyf.app.entity.PreOrderRes
import com.dorravik.jyf.app.entity.SaveAddressReq
import com.dorravik.jyf.app.entity.SettleResp
import com.dorravik.jyf.app.module.config.CenterEntryState
import com.dorravik.jyf.app.module.home.HomeActivity
import com.dorravik.jyf.app.module.home.shoppingcart.preorder.IPreOrderView
import com.dorravik.jyf.app.module.home.shoppingcart.preorder.PreOrderPresenter
import com.dorravik.jyf.app.ui.LinearLayoutManagerWrapper
import com.dorravik.foundation.coreutil.os.BitmapUtils
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.jyf.app.utils.SystemUtil
import com.dorravik.jyf.app.utils.checkNotEmptyAppend
import com.dorravik.jyf.app.utils.format99Plus
import com.dorravik.utils.Router
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import kotlinx.android.synthetic.main.f_shopping_cart.*
import java.util.concurrent.TimeUnit
import unnamed.dpToPx
import unnamed.toColor
import unnamed.toResourceString

/**
 * 购物车
 */
class ShoppingCartFragment : BgScrollListFragment(), IPageTitleHandler, CommonPagerAdapter.TabFragment,
    IPreOrderView,
    IShopingCartView {

    /**
     * Holds the cart state the fragment queries synchronously: selection, address, totals, coupon
     * discounts and the customer order count.
     */
    private val presenter = ShoppingCartPresenter(this)

    /**
     * Carries reload requests, and each value becomes the refreshAddr argument of refreshAll. Both
     * emitters in this class, onResume and setUserVisibleHint, send true.
     */
    private val publishSubject = PublishSubject.create<Boolean>()
    /**
     * Returns the adapter's items as the cell list through an unchecked cast, and yields null
     * while there is no adapter.
     */
    override val cells: List<BaseRecyclerCell<*, *>>?
        get() = mAdapter?.items as MutableList<BaseRecyclerCell<*, *>>?

    override fun initPage() {
        super.initPage()
        SystemUtil.adaptMiui6StatusBar(activity, false)
        // Subscribing before anything emits means every later onNext goes through the debounce and
        // filter into refreshAll.
        subscribeCartChanges()
        // Shows a zero price and count until data arrives. This call also runs updateSettleButton,
        // which sets the button state from the presenter's current selection count.
        onPriceAndItemCountChange("0.00", 0)

        checkbox.setOnCheckedChangeListener(checkBoxListener)
        // The whole row toggles selection, but only while the checkbox is enabled. showEmpty and
        // showError disable it. The tracking event fires even when the checkbox is disabled.
        select_all_layout.setOnClickListener {
            if (checkbox.isEnabled) {
                if (checkbox.isChecked) {
                    presenter.unSelectAll()
                } else {
                    presenter.selectAll()
                }
            }
            StatController.onEvent("shopping_cart_all_selete_click")
        }
        settlement_tv.setOnClickListener {
            if (presenter.hasAddress()) {
                sourceName.let {
                    StatController.onEventWithParam("cart_settle_click", sourceName)
                }
                StatController.onEvent("shopping_cart_pay_click")
                // The stored shipping type, or "FAST_SHIPPING" when none is saved, is passed to
                // the pre-order call as couponSource.
                val shipType = SharedPrefHelper.getInstance().getStringValue(
                    "default_shipping_type",
                    "FAST_SHIPPING"
                )
                // Each tap creates a new PreOrderPresenter with this fragment as its view, and a
                // successful result arrives at onPreOrderPage.
                PreOrderPresenter(this).startPreOrder(
                    selectedSerialNos = presenter.getSelectNoList(),
                    selectedAddress = presenter.getAddress(),
                    checkDate = true,
                    noAddressNotice = null,
                    couponSource = shipType
                )
            } else {
                // Without an address no pre-order request is made, and only the toast appears.
                ToastHelper.showToast(R.string.fill_address_then_order)
            }
        }

        back_imv.setOnClickListener {
            ActivityUtils.finish(this)
        }

        // Crops the header background to 130 dp. If the crop returns null, the image view keeps
        // whatever the layout gave it.
        var bitmap = loadBackgroundBitmap(130.dpToPx())
        if (null != bitmap) {
            iv_scroll_bg.setImageBitmap(bitmap)
        }

        setupTouchIntercept()

        // Nested scrolling is turned off so that the outer NestedScrollView does all the
        // scrolling. Its listener then shifts the background up by the scroll offset: scrolling to
        // 200 px sets translationY to -200.
        recycler_view.setNestedScrollingEnabled(false)
        recycler_view.setHasFixedSize(false)
        n_scroll_view.setOnScrollChangeListener {
                _: NestedScrollView, _: Int, top: Int, _: Int, _: Int ->
            iv_scroll_bg.translationY = -top.toFloat()
        }

        adjustRecyclerMinHeight()

        // The bottom bar's vertical bias depends on the host. It is 0.5 with a visible back button
        // in CommonTitleBgActivity, and 0.3 with the back button hidden in HomeActivity. Any other
        // host keeps the layout defaults.
        if (activity is CommonTitleBgActivity) {
            back_imv.visibility = View.VISIBLE
            (bottom_content_layout.layoutParams as? ConstraintLayout.LayoutParams)?.verticalBias = 0.5f
            ((select_all_layout.layoutParams as? ConstraintLayout.LayoutParams))?.verticalBias = 0.5f
        } else if (activity is HomeActivity) {
            (bottom_content_layout.layoutParams as? ConstraintLayout.LayoutParams)?.verticalBias = 0.3f
            ((select_all_layout.layoutParams as? ConstraintLayout.LayoutParams))?.verticalBias = 0.3f
            back_imv.visibility = View.GONE
        }
        bindVisibilityCheck()

        // An empty listener makes the banner clickable, so taps on it are consumed instead of
        // reaching the views beneath.
        cl_platform_coupon.setOnClickListener { }
        // Entry is logged here only for the activity-detail source. setUserVisibleHint logs entry
        // with the index string instead.
        if (sourceName == ResourceUtil.getString(R.string.activity_detail_page)) {
            StatController.onEventWithParam("cart_enter", sourceName)
        }
    }

    /**
     * The custom error and empty cells are set before super runs, and only when the adapter is an
     * LmAdapter.
     */
    override fun initRecycleView(recyclerView: RecyclerView, adapter: BaseRecyclerAdapter<*, *>) {
        if (adapter is LmAdapter) {
            adapter.setErrorCell(CartErrorCell())
            adapter.setEmptyTipCell(ShoppCartEmptyCell())
        }
        super.initRecycleView(recyclerView, adapter)
    }

    /**
     * Sizes the list once so that it fills the space between the title bar and the bottom bar. For
     * example, with a decor height of 2000 and the bottom bar's top at 1850, bottom is 150. With a
     * 120 px title and a 60 px status bar, the min height is 2000-120-60-150 = 1670. The listener
     * removes itself after its first run.
     */
    private fun adjustRecyclerMinHeight() {
        recycler_view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val pos = intArrayOf(0, 0)
                bottom_layout.getLocationOnScreen(pos)
                val bottom = activity!!.window.decorView.height - pos[1]
                val visibleHeight = (activity!!.window.decorView.height - resources.getDimensionPixelOffset(R.dimen.home_title_height)
                        - DisplayUtil.getStatusBarHeight(context!!) - bottom)
                recycler_view.setMinHeight(visibleHeight)
                recycler_view.requestLayout()
                L.d("minHeight is:$visibleHeight,bottom:$bottom")
                recycler_view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Lets one debounced reload pass the visibility filter after a pause. The subscriber clears
     * the flag again.
     */
    private var paused = false
    override fun onPause() {
        super.onPause()
        paused = true
    }

    private fun subscribeCartChanges() {
        // The 200 ms debounce merges bursts, such as a resume arriving together with a visibility
        // change, into a single refreshAll. The filter runs on the main thread after observeOn.
        val disposable = publishSubject.debounce(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .filter { isVisibleToUser || paused }
            .subscribe {
                paused = false
                refreshAll(it)
            }
        // The subscription is registered with the base class's disposableManager rather than being
        // held in a field here.
        disposableManager.addDisposable(disposable)
    }

    // Lets a back press first close an open cell cover
    private fun bindVisibilityCheck() {
        // The listener returns the result of dismissEditingCell, which is true only when a cover
        // was actually hidden.
        ActivityUtils.setOnBackPressedListener(this) {
            dismissEditingCell()
        }
    }


    override fun getLayoutId(): Int = R.layout.f_shopping_cart

    override fun setLayoutManager(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManagerWrapper(context!!)
    }
    override fun getPageTitle(): String = ResourceUtil.getString(R.string.shopping_cart)

    /**
     * Defaults to true, and setUserVisibleHint keeps it current. The reload filter reads it.
     */
    private var isVisibleToUser = true
    /**
     * Public, so a host can set the entry source. It is sent with the statistics events and
     * defaults to the index string.
     */
    var sourceName: String? = ResourceUtil.getString(R.string.index)

    /**
     * Kept in a field so that updateSelectAll can reattach the same instance after a silent state
     * change.
     */
    private val checkBoxListener = CompoundButton.OnCheckedChangeListener { _, check ->
        if (check) {
            presenter.selectAll()
        } else {
            presenter.unSelectAll()
        }
    }

    /**
     * Any touch on the scroll view that lands outside the cell being edited hides that cell's
     * cover, while touches inside it are left alone. Both the rect and rawX/rawY are screen
     * coordinates.
     */
    private fun setupTouchIntercept() {
        n_scroll_view.setInterceptListener {
            findEditingCellRect()?.let { rect ->
                if (!rect.contains(it.rawX.toInt(), it.rawY.toInt())) {
                    dismissEditingCell()
                }
            }
        }
    }

    /**
     * 隐藏批量编辑的工具
     * @return 是否有正在编辑的字段
     */
    private fun dismissEditingCell(): Boolean {
        // Scans the items in adapter order and stops at the first cell whose cover is visible, so
        // each call hides at most one cover.
        mAdapter?.let { adapter ->
            (0 until adapter.itemCount).forEach { index ->
                (mAdapter?.getItem(index) as? CartItemCell)?.let {
                    if (it.isCoverVisible()) {
                        it.hideCover()
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * 寻找处于编辑状态的布局的位置
     * @return 找到的布局四周的位置
     */
    private fun findEditingCellRect(): Rect? {
        // Builds the rect from the on-screen position plus the view size. A position of (0, 400)
        // with a 1080x300 view gives left 0, top 400, right 1080, bottom 700.
        val editingCellRect = Rect()
        (0 until mAdapter!!.itemCount).forEach { index ->
            (mAdapter?.getItem(index) as? CartItemCell)?.let {
                if (it.isCoverVisible()) {
                    val pos = intArrayOf(0, 0)
                    it.mViewHolder.itemView.getLocationOnScreen(pos)
                    editingCellRect.left = pos[0]
                    editingCellRect.right = pos[0] + it.mViewHolder.itemView.width
                    editingCellRect.top = pos[1]
                    editingCellRect.bottom = pos[1] + it.mViewHolder.itemView.height
                    return editingCellRect
                }
            }
        }
        return null
    }

    private fun loadBackgroundBitmap(cropHeight: Int): Bitmap? {
        // Prefers the shared CenterEntryState bitmap and decodes the bundled drawable only when
        // that is null.
        val bitmap = CenterEntryState.bgBitmap ?: BitmapFactory.decodeResource(resources, R.drawable.bg_top)
        return BitmapUtils.cropHomeBgBody(bitmap, cropHeight)
    }


    override fun getRefreshLayout(root: View): SwipeRefreshLayout = root.findViewById(R.id.swipe_layout)

    override fun triggerRefresh() {
        // A manual refresh reloads the address as well as the items.
        refreshAll(true)
    }

    override fun getRecyclerView(root: View): RecyclerView = root.findViewById(R.id.recycler_view)

    override fun onDataRefresh() {
        // Calls the presenter directly without checking or setting mIsDataRefreshing, and does not
        // reload the address.
        presenter.refreshAll(false);
    }

    override fun onCellsChange(cells: List<BaseRecyclerCell<*, *>>) {
        // Replaces the items starting at index 0 with the cells the presenter built.
        mAdapter?.smartSetItems(0, cells, null)
    }

    /**
     * Updates both the item's data and its bound view, so the new comment appears without a
     * rebind. updateVo.position must be the adapter index of that item.
     */
    fun updateCellComment(updateVo: CartUpdate) {
        (mAdapter?.getItem(updateVo.position)?.data as? CartItemVo)
            ?.comment = updateVo.comment
        (mAdapter?.getItem(updateVo.position)?.mViewHolder)
            ?.setText(R.id.comment_tv, ResourceUtil.getString(R.string.comment_with_dot) + updateVo.comment)
    }

    override fun onPriceAndItemCountChange(price: String, count: Int) {
        // The count passes through format99Plus, and both discount amounts are read from the
        // presenter at the same moment as the price.
        settlement_tv.text = String.format(resources.getString(R.string.settlement), count.format99Plus())
        price_tv.text = R.string.rmb.toResourceString(price)
        tv_platform_discount_amount.text = R.string.rmb.toResourceString(presenter.platformCouponDiscount())
        tv_store_discount_amount.text = R.string.rmb.toResourceString(presenter.storeCouponDiscount())
        updateSettleButton()
    }

    private fun updateSettleButton() {
        // Checkout is enabled only when at least one item is selected. With zero selected, the
        // button is grey and disabled.
        if (presenter.getTotalSelectItemcount() > 0) {
            settlement_tv.setBackgroundResource(R.drawable.shape_red_gradient)
            settlement_tv.setTextColor(resources.getColor(R.color.white))
            settlement_tv.isEnabled = true
        } else {
            settlement_tv.setBackgroundColor(resources.getColor(R.color.gray13_xk))
            settlement_tv.setTextColor(resources.getColor(R.color.black1))
            settlement_tv.isEnabled = false
        }
    }

    override fun onRefreshComplete() {
        super.onRefreshComplete()
        // Also clears the spinner that refreshList and refreshAll switched on.
        mRefreshLayout?.isRefreshing = false
    }

    override fun updateSelectAll(check: Boolean) {
        // Changes the state without calling the listener, so selectAll or unSelectAll is not
        // triggered again by the presenter's own update. The listener is then set once more.
        checkbox.setCheckedNotCallListener(check)
        checkbox.setOnCheckedChangeListener(checkBoxListener)
    }

    override fun onResume() {
        super.onResume()
        // Every resume requests a reload that includes the address, subject to the debounce and
        // the visibility filter.
        publishSubject.onNext(true)
    }

    fun updateAddress(saveAddressReq: SaveAddressReq) {
        presenter.onAddressEdit(saveAddressReq)
    }

    fun openPay(settleResp: SettleResp) {
        Router.openPay(context, settleResp, ResourceUtil.getString(R.string.shopping_cart))
    }

    override fun getRootView(): View? {
        // Takes the root view from whichever known host holds this fragment, and returns null for
        // any other host.
        return (activity as? CommonTitleBgActivity)?.rootView
            ?: (activity as? HomeActivity)?.get_bgDrawerLayout()
    }

    override fun invalidDiscountAmount() {
    }

    override fun showEmpty(keepHeaderCount: Int, userDataEmpty: Boolean) {
        // Select-all is disabled when the user has no cart data. The empty cell is filled with the
        // customer order count and then shown on an animation-delayed post 100 ms later.
        checkbox.isEnabled = !userDataEmpty
        if (userDataEmpty) {
            recycler_view.postOnAnimationDelayed({
                (mAdapter?.emptyCell as? ShoppCartEmptyCell)?.setCustomerOrderCount(presenter.customerOrderCount)
                mAdapter?.showEmptyWithIconAndTextRes(
                    keepHeaderCount,
                    R.drawable.ic_empty_shopping_cart,
                    R.string.shopping_cart_no_goods
                )
            }, 100)
        }
    }

    override fun showError(keepHeaderCount: Int, e: Throwable?) {
        // An error disables select-all, shows the error while keeping header cells, and hides the
        // coupon banner by passing null.
        checkbox.isEnabled = false
        mAdapter?.showErrorKeepingHeaders(keepHeaderCount, throwableToString(e), throwableToStringForRetry(e))
        updatePlatformCoupon(null)
    }

    override fun onSettled(it: SettleResp) {
        // Reloads the list before opening the payment page.
        refreshList()
        openPay(it)
    }

    override fun cartItemNotFound(serialNo: String?) {
        refreshList()
    }

    fun onAddressDelete(addressVo: AddressVo) {
        presenter.onAddressDelete(addressVo)
    }

    fun onCustomerAddress(it: PickOrderItemEntity) {
        // Missing address or user ids are passed to the presenter as empty strings.
        presenter.onCustomerAddressChange(it.shippingAddressId ?: "",it.userId?:"")
    }

    override fun getAdapter(): LmAdapter? = mAdapter

    override fun onPreOrderPage(preOrderRes: PreOrderRes, noStockItems: List<String>) {

        // The current address from the presenter travels with the pre-order result and the
        // out-of-stock list.
        Router.openPlaceOrder(context, preOrderRes, noStockItems, presenter.getAddress())
    }

    override fun updatePlatformCoupon(platformCoupon: CouponEntity?) {
        // The banner is shown only for a non-null coupon with at least one non-blank id among
        // insId and nextStepInsId. Otherwise the also branch hides it and sets the list's bottom
        // padding to 0.
        platformCoupon?.takeIf {
            !(it.insId.isNullOrBlank() && it.nextStepInsId.isNullOrBlank())
        }?.apply {
            val spanText = if (nextStepAddOnMsg.isNullOrBlank()) {
                SpannableString(recommendMsg ?: "")
            } else {
                SpannableString(
                    "${
                        recommendMsg.checkNotEmptyAppend(!nextStepAddOnMsg.isNullOrBlank(), "")
                    }${nextStepAddOnMsg ?: ""}"
                ).apply {
                    // The colored span starts after recommendMsg plus one character and runs to
                    // the end of the text. A 6-character recommendMsg starts the color at index 7,
                    // and a blank recommendMsg colors the whole text.
                    val startIndex = if (recommendMsg.isNullOrBlank()) 0 else (recommendMsg ?: "").length + 1
                    setSpan(
                        ForegroundColorSpan(R.color.mc1.toColor()),
                        startIndex,
                        length,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                }
            }
            tv_coupon_des.setText(spanText)
            // The add-on link appears only when a next-step coupon id exists, and it opens the
            // coupon page with that coupon's campaign and instance ids.
            if (nextStepCouponId != null) {
                tv_go_add_on_platform.visibility = View.VISIBLE
                tv_go_add_on_platform.setOnClickListener {
                    StatController.onEvent("cart_platform_addon_entry_click")
                    Router.openCouponActivity(
                        context,
                        nextStepCouponId,
                        nextStepCampaignId,
                        nextStepInsId,
                        R.string.shopping_cart_coupon.toResourceString()
                    )
                }
            } else {
                tv_go_add_on_platform.visibility = View.GONE
            }
            cl_platform_coupon.visibility = View.VISIBLE
            // While the banner is visible, the list gets 30 dp of bottom padding.
            recycler_view.setPadding(
                recycler_view.paddingLeft,
                recycler_view.paddingTop,
                recycler_view.paddingRight,
                30.dpToPx()
            )

        } ?: also {
            recycler_view.setPadding(
                recycler_view.paddingLeft,
                recycler_view.paddingTop,
                recycler_view.paddingRight,
                0
            )
            cl_platform_coupon.visibility = View.GONE
        }
    }

    override fun onRefreshStart() {
        swipe_layout.isRefreshing = true
    }

    override fun notifyAllChange() {
        updateSettleButton()
    }

    override fun refreshList() {
        // While a load is pending, further requests are dropped. The flag is set before the
        // presenter call.
        if (!mIsDataRefreshing) {
            mIsDataRefreshing = true
            swipe_layout.isRefreshing = true
            presenter.refreshList()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        // Hiding the page closes any open cover. Any visibility change while not every item is
        // selected then queues a reload.
        if (!isVisibleToUser) {
            dismissEditingCell()
        }
        if (!presenter.isAllItemSelected()) {
            publishSubject.onNext(true);
        }
        if (isVisibleToUser) {
            SystemUtil.adaptMiui6StatusBar(activity, false)
        }
        if (isVisibleToUser) {
            // Logs entry with the index string, not with sourceName.
            StatController.onEventWithParam("cart_enter", ResourceUtil.getString(R.string.index))
        }
    }

    override fun getTitleResId(): Int = R.string.shopping_cart
    override fun getIconId() = 0

    private fun refreshAll(refreshAddr: Boolean) {
        // Uses the same guard as refreshList, but also passes refreshAddr through to the
        // presenter.
        if (!mIsDataRefreshing) {
            mIsDataRefreshing = true
            swipe_layout.isRefreshing = true
            presenter.refreshAll(refreshAddr)
        }
    }

    /**
     * With no automatic first refresh, the first load comes from the subject emissions in onResume
     * and setUserVisibleHint.
     */
    override fun needFirstAutoRefresh() = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 9999 with RESULT_OK is handled. A missing extra, or one of the wrong
        // type, reaches the presenter as null.
        if (requestCode == 9999 && resultCode == Activity.RESULT_OK) {
            presenter.onAddressChange(data?.getSerializableExtra("key_address") as? AddressVo)
        }
    }

    companion object
}
