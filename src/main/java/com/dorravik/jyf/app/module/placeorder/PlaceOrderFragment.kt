/*
 * Order-confirmation screen that shows a pre-order as a list and sends the user's choices to
 * PreOrderPresenter for re-pricing. The presenter answers through onPreOrderPage, and setup then
 * rebuilds the whole list from the response: the address cell first, then one StoreBrandItem per
 * brand item of each store, then a summary cell. Every request carries the same state:
 * red-envelope amount, checked coupon insIds, shipping type per activity id, address and noItems.
 * onSettled closes the page and opens payment. Three of these values are written to the
 * saved-instance Bundle and read back in initPage before the first setup.
 */
package com.dorravik.jyf.app.module.placeorder

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper as SharedPrefHelper
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.recycler.base.BaseAbsListFragment
import com.dorravik.foundation.skeleton.network.NetBoolean
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.AddressVo
import com.dorravik.jyf.app.entity.CouponEntity
import com.dorravik.jyf.app.entity.PreOrderRes
import com.dorravik.jyf.app.entity.SaveAddressReq
import com.dorravik.jyf.app.entity.SettleResp
import com.dorravik.jyf.app.module.home.shoppingcart.preorder.PreOrderPresenter
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.jyf.app.utils.toRealBoolean
import com.dorravik.utils.Router
import kotlinx.android.synthetic.main.f_place_order.*
import unnamed.orEmpty

class PlaceOrderFragment : BaseAbsListFragment(),
    IPlaceOrderView {

    /**
     * Created on first use, with this fragment as its view.
     */
    private val mPresenter by lazy { PreOrderPresenter(this) }

    var mPreOrderRes: PreOrderRes? = null

    var mAddress: AddressVo? = null
    var noItems: List<String>? = null

    private var mSavedInstanceState: Bundle? = null

    /**
     * Filled by setup from each brand item's shipping options and changed by onSelectShippingType;
     * it is sent with every request.
     */
    private var mShippingTypeMap = mutableMapOf<String, String>()   // Map<ActivityId, ShippingType>

    /**
     * Reset from the response's discountAmount on each setup, so the next request repeats the
     * amount the server applied.
     */
    private var mRedEnvelopValue: String? = null     // 选用的红包金额

    /**
     * Cleared and refilled in place by updateUserCouponList; only the restore in initPage replaces
     * the list object.
     */
    private var mUserCouponIds = ArrayList<String>()     // 使用的优惠券insIds
    /**
     * setup only ever switches this and the next flag on; onSelectShippingType recomputes this one
     * from the whole map.
     */
    private var mShowCutOffShipping = false              // 是否选中了 ACTIVITY_END_SHIPPING 发货方式
    private var mShowSevenDayNoReason = false            // 是否有不支持7天无理由退货的商品

    override fun getLayoutId(): Int {
        return R.layout.f_place_order
    }

    /**
     * The first content comes from mPreOrderRes, set from outside or restored, not from an
     * automatic request.
     */
    override fun needFirstAutoRefresh(): Boolean = false

    /**
     * Keys match the reads in initPage; mAddress, mShippingTypeMap and noItems are not written
     * here.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(SAVE_RED_ENVELOP_VALUE, mRedEnvelopValue)
        outState.putSerializable(SAVE_USER_COUPON_IDS, mUserCouponIds)
        outState.putSerializable(SAVE_PRE_ORDER, mPreOrderRes)
    }

    override fun getRefreshLayout(root: View): SwipeRefreshLayout = l_place_order

    /**
     * Each re-price reads the shared-preference default shipping type, falling back to
     * "FAST_SHIPPING"; a null noItems is sent as an empty list.
     */
    override fun onDataRefresh() {
        val shippingType = SharedPrefHelper.getInstance().getStringValue("default_shipping_type", "FAST_SHIPPING")
        mPresenter.requestPreOrder(mRedEnvelopValue, mUserCouponIds,
            noItems ?: emptyList(),
            mAddress, false, mShippingTypeMap, shippingType)
    }

    override fun getRecyclerView(root: View): RecyclerView = rv_place_order

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept so initPage can restore state from it.
        this.mSavedInstanceState = savedInstanceState
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initPage() {
        super.initPage()
        // Restoring runs before setup so the restored pre-order is what gets drawn; the cast on
        // the coupon list expects that key to be present.
        mSavedInstanceState?.run {
            mRedEnvelopValue = getString(SAVE_RED_ENVELOP_VALUE)
            mUserCouponIds = getSerializable(SAVE_USER_COUPON_IDS) as ArrayList<String>
            mPreOrderRes = getSerializable(SAVE_PRE_ORDER) as PreOrderRes?
        }
        StatController.onEvent("place_order_show")
        toolbar_title.text = viewDisplay.getResString(R.string.place_order)
        ic_back.setOnClickListener {
            ActivityUtils.finishFragment(this)
        }
        // Refreshes come only from explicit onDataRefresh calls, never from a pull gesture.
        setPullToRefreshEnabled(false)
        setup(mPreOrderRes, mAddress)
        // The floating address bar stays hidden while position 0, the address cell, is the first
        // visible item, and appears once it scrolls away.
        rv_place_order
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = rv_place_order.layoutManager as LinearLayoutManager
                    if (layoutManager.findFirstVisibleItemPosition() == 0) {
                        l_float_address.visibility = View.GONE
                    } else {
                        l_float_address.visibility = View.VISIBLE
                    }
                }
            })
    }

    override fun onPreOrderPage(
        preOrderRes: PreOrderRes,
        noItem: List<String>
    ) {
        // The noItem argument is not used; the current address is kept.
        setup(preOrderRes, mAddress)
    }

    /**
     * Rebuilds every cell from scratch. With a null res the list holds only the address cell and
     * the amount fields show empty values.
     */
    private fun setup(res: PreOrderRes?, address: AddressVo?) {
        this.mPreOrderRes = res
        this.mRedEnvelopValue = res?.discountAmount
        // update user checked coupon list
        updateUserCouponList(res)
        mAdapter?.clearItems()
        mAdapter?.addItem(PlaceOrderAddressCell(address))
        res?.storeItems?.forEach {
            it.brandItems?.let { brandItems ->
                brandItems.forEachIndexed { ind, item ->
                    val isFirstBrandItem = ind == 0
                    val isLastBrandItem = ind == brandItems.size - 1
                    // Without a fragmentManager no brand cells are added, and their shipping types
                    // and flags are not recorded either.
                    fragmentManager?.let { fm ->
                        item.availableShippingTypes?.takeIf { shippingTypes -> shippingTypes.isNotEmpty() }?.let { shippingTypes ->
                            val activityId = shippingTypes[0].activityId ?: ""
                            val shippingType = shippingTypes.find { shippingType -> shippingType.isChecked }?.shippingType ?: ""
                            mShippingTypeMap[activityId] = shippingType
                            if (!mShowCutOffShipping) {
                                mShowCutOffShipping = shippingType == "ACTIVITY_END_SHIPPING"
                            }
                        }
                        // Turns true at the first item whose serviceTags lack
                        // RETURN_WITHOUT_REASONS_7D; a null serviceTags leaves it false.
                        if (!mShowSevenDayNoReason) {
                            mShowSevenDayNoReason = item.serviceTags?.contains(RETURN_WITHOUT_REASONS_7D)
                                ?.not()
                                ?: false
                        }
                        mAdapter?.addItem(
                            StoreBrandItem(
                                fm,
                                item,
                                it,
                                isFirstBrandItem,
                                isLastBrandItem
                            )
                        )
                    }
                }
            }
        }
        // The summary cell is always the last cell and is only added when there is a response.
        if (res != null) {
            fragmentManager?.let { fm ->
                mAdapter?.addItem(
                    PlaceOrderSummaryCell(
                        fm,
                        this,
                        res
                    )
                )
            }
        }

        // A null payAmount still formats the currency string, with an empty amount.
        tv_pay_amount.text =
            res?.payAmount?.let {
                ResourceUtil.formatString(R.string.cny_str, it)
            } ?: ResourceUtil.formatString(R.string.cny_str, "")

        tv_float_address.text =
            address?.contactAddress?.let {
                ResourceUtil.formatString(R.string.address_with_colon, it)
            } ?: ResourceUtil.formatString(R.string.address_with_colon, "")


        // The listener is replaced on every setup; it reads the fields at click time, not the
        // values from this call.
        tv_place_order
            .setOnClickListener {
                if (mAddress == null) {
                    ToastHelper.showToast(R.string.fill_address_then_order)
                    return@setOnClickListener
                }
                val shippingType = SharedPrefHelper.getInstance().getStringValue("default_shipping_type", "FAST_SHIPPING")
                // A hint is due only when its flag is set and the matching shared-preference
                // "already shown" marker is still false.
                val needShowSevenDayNoReason = !SharedPrefHelper.getInstance().getBooleanValue("showed_seven_days_no_reason_hint", false) && mShowSevenDayNoReason
                val needShowCutOffShipping = !SharedPrefHelper.getInstance().getBooleanValue("showed_cut_off_shipping_hint", false) && mShowCutOffShipping
                // When a hint is due, this tap only shows the dialog and its callback stores the
                // markers; a later tap then finds no hint due and places the order.
                if (!needShowSevenDayNoReason && !needShowCutOffShipping) {
                    mPresenter.placeOrder(mRedEnvelopValue, mUserCouponIds, noItems ?: emptyList(),
                        mAddress, mShippingTypeMap, shippingType)
                } else {
                    // If both hints are due, a single merged message is shown instead of two
                    // dialogs.
                    val hintRes = when {
                        needShowSevenDayNoReason && needShowCutOffShipping -> R.string.cut_off_merge_seven_day_hint
                        needShowSevenDayNoReason -> R.string.seven_day_no_reason_hint
                        else -> R.string.cut_off_shipping_hint
                    }
                    context?.let {
                        HintDialogHelper.show(it, hintRes) {
                            // remember which hints have been shown
                            if (needShowCutOffShipping) {
                                SharedPrefHelper.getInstance().setBooleanValue("showed_cut_off_shipping_hint", true)
                            }
                            if (needShowSevenDayNoReason) {
                                SharedPrefHelper.getInstance().setBooleanValue("showed_seven_days_no_reason_hint", true)
                            }
                        }
                    }
                }
            }
    }

    /**
     * Collects insIds of checked coupons, platform coupons first and then store coupons in store
     * order. Null or blank ids are skipped. Platform [a:Y, b:N] with store [c:Y] gives [a, c].
     */
    private fun updateUserCouponList(res: PreOrderRes?) {
        val platformCouponIds = res?.availablePlatformCoupons?.asSequence()
            ?.filter { it.checkedFlag.toRealBoolean() && !it.insId.isNullOrBlank() }
            ?.map { it.insId ?: "" }
            ?.toList()
        val storeCouponIds = res?.storeItems?.flatMap { it.availableCoupons ?: emptyList() }
            ?.asSequence()
            ?.filter { it.checkedFlag.toRealBoolean() && !it.insId.isNullOrBlank() }
            ?.map { it.insId ?: "" }
            ?.toList()
        mUserCouponIds.clear()
        mUserCouponIds.addAll(platformCouponIds.orEmpty())
        mUserCouponIds.addAll(storeCouponIds.orEmpty())
    }

    /**
     * The page is closed before payment opens, so going back from payment does not return here.
     */
    override fun onSettled(settle: SettleResp) {
        ActivityUtils.finishFragment(this)
        Router.openPay(context, settle,
            ResourceUtil.getString(R.string.place_order)
        )
    }

    /**
     * Null or empty messages are ignored; the dialog's only button also closes this page.
     */
    override fun cartItemNotFound(message: String?) {
        message?.let {
            if (it.isNotEmpty() && context != null) {
                GxmDialog(context!!, this)
                    .message(text = it)
                    .positiveButton(R.string.i_know, click = { ActivityUtils.finishFragment(this) })
                    .showWithCheck()
            }
        }
    }

    /**
     * The same request is simply sent again with the current state.
     */
    override fun invalidDiscountAmount() {
        onDataRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for this fragment's request code is used; the address comes
        // from the "key_address" extra, and a missing or wrong-typed extra becomes null.
        if (REQUEST_CODE == requestCode
            && Activity.RESULT_OK == resultCode
        ) {
            updateAddress(data?.getSerializableExtra("key_address") as? AddressVo)
        }
    }

    /**
     * A null address updates the cell but sends no request and leaves the floating text as it was.
     * Here the floating text is set without the address_with_colon format used in setup.
     */
    override fun updateAddress(address: AddressVo?) {
        mAddress = address
        updateAddressCell()
        mAddress?.let { vo ->
            vo.contactAddress?.takeIf { it.isNotEmpty() }?.let {
                tv_float_address.text = mAddress?.contactAddress ?: ""
            }
            onDataRefresh()
        }
    }

    override fun refreshComplete() {
        onRefreshComplete()
    }

    /**
     * Relies on setup always placing the address cell at position 0.
     */
    private fun updateAddressCell() {
        (mAdapter?.items?.firstOrNull() as? PlaceOrderAddressCell)?.run {
            refreshData(mAddress)
            mAdapter?.notifyItemChanged(0)
        }
    }

    override fun closePage() {
        ActivityUtils.finishFragment(this)
    }

    /**
     * 选择大红包
     */
    fun onRedEnvelopValueChange(redEnvelopValue: String?) {
        // Sends the new amount at once; setup later overwrites it with the server's
        // discountAmount.
        mRedEnvelopValue = redEnvelopValue
        onDataRefresh()
    }

    /**
     * 选择优惠券
     */
    fun onSelectCoupon(result: Pair<String, CouponEntity?>) {
        // A blank storeId means a platform coupon. Exactly the coupons whose insId equals the
        // chosen one are marked Y and all others N; a null item marks Y only coupons with a null
        // insId.
        val (storeId, item) = result
        if (storeId.isBlank()) {
            mPreOrderRes?.availablePlatformCoupons?.forEach {
                it.checkedFlag = if (it.insId == item?.insId) {
                    NetBoolean.Y.toString()
                } else {
                    NetBoolean.N.toString()
                }
            }
        } else {
            // Finds the last store whose first coupon has the given storeId, and changes flags
            // only in that store.
            mPreOrderRes?.storeItems?.findLast {
                it.availableCoupons?.takeIf { coupons ->
                    coupons.isNotEmpty() && coupons[0].storeId == storeId
                } != null
            }?.apply {
                availableCoupons?.forEach {
                    it.checkedFlag = if (it.insId == item?.insId) {
                        NetBoolean.Y.toString()
                    } else {
                        NetBoolean.N.toString()
                    }
                }
            }
        }
        // Flags are edited in the cached response, then the id list is rebuilt from them before
        // the request goes out.
        updateUserCouponList(mPreOrderRes)
        onDataRefresh()
    }

    /**
     * 更新地址
     */
    fun updateAddress(saveAddressReq: SaveAddressReq) {
        (mAdapter?.items?.firstOrNull() as? PlaceOrderAddressCell)?.apply {
            mAddress?.run {
                // This return leaves updateAddress entirely when the edited address is not the
                // current one; with no current address it goes on.
                if (saveAddressReq.uuid != mAddress?.uuid)  return
            }
            mPresenter.refreshAddressUuid(saveAddressReq.uuid)
        }
    }

    /**
     * 删除地址
     */
    fun onAddressDelete(addressVo: AddressVo) {
        // Matched with ==; deleting any other address changes nothing.
        if (mAddress == addressVo) {
            mAddress = null
            updateAddress(null)
            mPresenter.refreshAddressUuid(null)
        }
    }

    /**
     * 修改物流方式
     */
    fun onSelectShippingType(result: Pair<String, String>) {
        val (activityId, shippingType) = result
        mShippingTypeMap[activityId] = shippingType
        // Recomputed across all activities, so it turns off again once no activity uses
        // ACTIVITY_END_SHIPPING.
        mShowCutOffShipping = mShippingTypeMap.values.any {
            it == "ACTIVITY_END_SHIPPING"
        }
        onDataRefresh()
    }

    /**
     * The SAVE_ constants are Bundle keys shared by onSaveInstanceState and initPage.
     */
    companion object {
        /**
         * Compared against requestCode in onActivityResult.
         */
        const val REQUEST_CODE = 8193
        const val RETURN_WITHOUT_REASONS_7D = "RETURN_WITHOUT_REASONS_7D"
        const val SAVE_RED_ENVELOP_VALUE = "SAVE_RED_ENVELOP_VALUE"
        const val SAVE_USER_COUPON_IDS = "SAVE_USER_COUPON_IDS"
        const val SAVE_PRE_ORDER = "SAVE_PRE_ORDER"
    }
}
