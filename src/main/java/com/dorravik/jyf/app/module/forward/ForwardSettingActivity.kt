/*
 * Runs an Android settings screen for forwarding: which pictures to share, how much price to add,
 * and whether customers may place orders, see contacts or fill in an address. Each choice starts
 * from ForwardDefaults or shared preferences, and a saved instance state overrides it in initPage.
 * The choice is then bound to one of three recycler lists, and cell callbacks write the user's
 * picks back into the activity's fields. The save action in the toolbar persists every field, logs
 * stat events, returns RESULT_OK and finishes. The contacts row is refreshed from the network on
 * each resume and from the contacts screen's result.
 */
package com.dorravik.jyf.app.module.forward

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper as SharedPrefHelper
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.ui.SystemUiHelper
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.recycler.ItemAdapter
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.R
import com.dorravik.jyf.app.api.IUserApi
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.entity.ForwardInfo
import com.dorravik.jyf.app.module.forward.cells.AddPriceCell
import com.dorravik.jyf.app.module.forward.cells.ForwardOrderSettingCell
import com.dorravik.jyf.app.module.forward.cells.ForwardSettingPhotoSettingCell
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.utils.Router
import kotlinx.android.synthetic.main.a_forward_setting_layout.*
import unnamed.toColor
import unnamed.toResourceString

class ForwardSettingActivity : BaseAppActivity(), (PictureShareStrategy) -> Unit {

    private var shareStrategy: PictureShareStrategy = ForwardDefaults.defaultPictureShareStrategy()
    /**
     * Reads the same preference key that the save action writes. A missing key falls back to the
     * ADD_PRICE_NONE name, and any stored text must match an AddPriceStrategy constant because
     * valueOf resolves it.
     */
    private var priceStategy: AddPriceStrategy = AddPriceStrategy.valueOf(SharedPrefHelper.getInstance().getStringValue("add_price_strategy", AddPriceStrategy.ADD_PRICE_NONE.name)!!)
    private var addAmount: Int = ForwardDefaults.defaultAddAmount()
    private var customerOrderActive: Boolean = ForwardDefaults.defaultCustomerOrderActive()
    private var showMyContacts : Boolean = ForwardDefaults.defaultShowMyContacts()
    private var enableFillAddress : Boolean = ForwardDefaults.defaultEnableFillAddress()

    /**
     * Photo setting cells receive the activity itself as their callback (see initPhotoSetting), so
     * choosing a cell only updates this field; nothing is persisted until save.
     */
    override fun invoke(strategy: PictureShareStrategy) {
        this.shareStrategy = strategy
    }

    override fun getPageTitle(): String {
        return ResourceUtil.getString(R.string.forward_setting2)
    }

    override fun getLayoutId(): Int {
        return R.layout.a_forward_setting_layout
    }

    override fun initPage(savedInstanceState: Bundle?) {
        initToolBar()
        // Restored values override the preference and default values set at construction, so a
        // recreated screen keeps unsaved edits; the lists built below read these fields
        // afterwards.
        savedInstanceState?.getString(KEY_ADD_PRICE_STRATEGY, null)?.let {
            priceStategy = AddPriceStrategy.valueOf(it)
        }
        savedInstanceState?.getString(KEY_PIC_STRATEGY, null)?.let {
            shareStrategy = PictureShareStrategy.valueOf(it)
        }
        // -1 marks an absent key, so a stored amount of -1 is ignored and the default amount
        // stays.
        savedInstanceState?.getInt(KEY_ADD_AMOUNT, -1)?.let {
            if (it != -1) {
                addAmount = it
            }
        }
        // The current field is passed as the default, so a missing key leaves the field unchanged.
        savedInstanceState?.getBoolean(KEY_OPEN_CUSTOER_ORDER, customerOrderActive)?.let {
            customerOrderActive = it
        }
        savedInstanceState?.getBoolean(KEY_SHOW_MY_CONTACTS, showMyContacts)?.let {
            showMyContacts = it
        }
        savedInstanceState?.getBoolean(KEY_ENABLE_FILL_ADDRESS, enableFillAddress)?.let {
            enableFillAddress = it
        }
        // The contacts row starts with no red dot and no text until requestMemberInfo or
        // onActivityResult fills it.
        contacts_layout.showRedDot(false)
        contacts_layout.setContentText("")
        initOrderSetting()
        initPhotoSetting()
        initAddPrice()
        SystemUiHelper.setSoftInputMode(this, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        contacts_layout.setOnClickListener {
            // REQUEST_CODE lets onActivityResult pick out this screen's result.
            Router.openShareContact(this, REQUEST_CODE)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the contacts screen. The subscription is
        // tracked by disposableManager, and the empty error handler leaves the row as it was.
        requestMemberInfo()
    }

    private fun requestMemberInfo() {
        disposableManager.addDisposable(
                RetrofitServiceManager
                        .create(IUserApi::class.java)
                        .getMemberForwardInfo()
                        .async()
                        .netSubscribe({ onMemberInfoUpdate(it.forwardInfo) }, {})
        )
    }

    private fun onMemberInfoUpdate(info: ForwardInfo?) {
        // Only an info that reports itself incomplete shows the red dot; a null info takes the
        // "edit" branch just like a complete one.
        if (info?.isNotComplete() == true) {
            contacts_layout.showRedDot(true)
            contacts_layout.setContentText(R.string.contacts_incomplete.toResourceString())
        } else {
            contacts_layout.showRedDot(false)
            contacts_layout.setContentText(R.string.edit.toResourceString())
        }
    }

    private fun initOrderSetting() {
        open_order_switch.setChecked(customerOrderActive)
        // Turning the switch enables or disables each ForwardOrderSettingCell in the adapter.
        // showMyContacts and enableFillAddress keep their values while the cells are disabled.
        open_order_switch.setOnCheckedChangeListener { buttonView, isChecked ->
            customerOrderActive = isChecked
            (order_setting_recycler_list.adapter as? ItemAdapter<*, *>)?.getItems()?.forEach { cell ->
                if (cell is ForwardOrderSettingCell) {
                    cell.changeEnable(customerOrderActive)
                }
            }
        }

        // Builds exactly two cells, each given the current order switch state and its own checked
        // value. The callback sends SHOW_CONTACTS to showMyContacts and any other item to
        // enableFillAddress.
        val orderCells = listOf(ForwardOrderSettingItem.SHOW_CONTACTS, ForwardOrderSettingItem.ENABLE_FILL_ADDRESS).map {
            ForwardOrderSettingCell(it, customerOrderActive, if (it == ForwardOrderSettingItem.SHOW_CONTACTS) showMyContacts else enableFillAddress) { item, isChecked ->
                if (item == ForwardOrderSettingItem.SHOW_CONTACTS) {
                    showMyContacts = isChecked
                } else {
                    enableFillAddress = isChecked
                }
            }
        }
        order_setting_recycler_list.setDatas(orderCells)
        order_setting_recycler_list.isNestedScrollingEnabled = false
        order_setting_recycler_list.setHasFixedSize(true)
    }

    private fun initToolBar() {
        // The toast appears before the writes. Each field goes under its own preference key, and
        // "add_price_strategy" is the key the priceStategy initializer reads.
        setRightTitle(R.string.save) {
            ToastHelper.showToast(R.string.save_success)
            SharedPrefHelper.getInstance().setStringValue("picture_share_strategy", shareStrategy.name)
            SharedPrefHelper.getInstance().setStringValue("add_price_strategy", priceStategy.name)
            SharedPrefHelper.getInstance().setIntValue("add_price_amount", addAmount)
            SharedPrefHelper.getInstance().setBooleanValue("forward_show_my_contacts", showMyContacts)
            SharedPrefHelper.getInstance().setBooleanValue("forward_enable_fill_address", enableFillAddress)
            SharedPrefHelper.getInstance().setBooleanValue("forward_open_customer_order", customerOrderActive)
            setResult(Activity.RESULT_OK)
            // Runs after persisting but before finishing, reading the same field values that were
            // just saved.
            addDataEvent()
            ActivityUtils.finishActivity(this)
        }
        setRightTitleColor(R.color.mc1.toColor())
        setRightTitleVisibility(View.VISIBLE)
    }

    private fun addDataEvent() {
        // Contact and address events fire only while the order switch is on; for example, order
        // off with showMyContacts true logs nothing here.
        if (customerOrderActive) {
            StatController.onEvent("mine_turn_on_the_acquiring_switch_click")
            if (showMyContacts) {
                StatController.onEvent("mine_share_page_to_display_contact_information_click")
            }
            if (enableFillAddress) {
                StatController.onEvent("mine_share_page_allows_customers_to_fill_in_their_shipping_address_click")
            }
        }
        // PictureShareStrategy constants not listed fall to the else branch and log no event.
        when(shareStrategy) {
            PictureShareStrategy.ALL_PICTURE -> {
                StatController.onEvent("mine_image_default_settings_set_all_imgage_click")
            }
            PictureShareStrategy.ALL_PICTURE_WITH_INFO -> {
                StatController.onEvent("mine_image_default_settings_set_goods_click")

            }
            PictureShareStrategy.ONE_PICTURE_WITH_INFO -> {
                StatController.onEvent("mine_image_default_settings_set_four_imgage_click")

            }
            PictureShareStrategy.MAIN_PICTURE_WITH_INFO -> {
                StatController.onEvent("mine_image_default_settings_set_main_imgage_click")
            }
            else -> {}
        }
        when(priceStategy) {
            AddPriceStrategy.ADD_PRICE_NONE -> {
                StatController.onEvent("mine_forwarding_plus_selete_none_click")
            }
            AddPriceStrategy.ADD_PRICE_5 -> {
                StatController.onEvent("mine_forwarding_plus_selete_5_click")

            }
            AddPriceStrategy.ADD_PRICE_10 -> {
                StatController.onEvent("mine_forwarding_plus_selete_10_click")

            }
            AddPriceStrategy.ADD_PRICE_20 -> {
                StatController.onEvent("mine_forwarding_plus_selete_20_click")

            }
            AddPriceStrategy.ADD_PRICE_CUSTOM -> {
                StatController.onEvent("mine_forwarding_plus_enter_money_click")
            }
        }
    }

    /**
     * A cell is marked selected when its item's strategy equals shareStrategy, so exactly the
     * current choice (restored or default) appears checked.
     */
    private fun initPhotoSetting() = photo_setting_layout.run {
        var data = ForwardPhotoSettingDataProvider.provideBatchForwardData()
        val cells = data.map {
            ForwardSettingPhotoSettingCell(it.strategy == shareStrategy, this@ForwardSettingActivity, it)
        }
        setDatas(cells)
        isNestedScrollingEnabled = false
        setHasFixedSize(true)
    }

    /**
     * Writes the same keys that initPage reads back, covering all six editable fields.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_ADD_PRICE_STRATEGY, priceStategy.name)
        outState.putString(KEY_PIC_STRATEGY, shareStrategy.name)
        outState.putInt(KEY_ADD_AMOUNT, addAmount)
        outState.putBoolean(KEY_OPEN_CUSTOER_ORDER, customerOrderActive)
        outState.putBoolean(KEY_SHOW_MY_CONTACTS, showMyContacts)
        outState.putBoolean(KEY_ENABLE_FILL_ADDRESS, enableFillAddress)
    }

    private fun initAddPrice() = add_price_list_layout.run {
        // Offers five fixed options in this order. The callback sets both strategy and amount
        // together, so addAmount always comes from the cell that set the current strategy.
        val cells = listOf(AddPriceStrategy.ADD_PRICE_NONE, AddPriceStrategy.ADD_PRICE_5, AddPriceStrategy.ADD_PRICE_10, AddPriceStrategy.ADD_PRICE_20, AddPriceStrategy.ADD_PRICE_CUSTOM).map {
            AddPriceCell(it, priceStategy == it) { strategy, amount ->
                priceStategy = strategy
                addAmount = amount
            }
        }
        setDatas(cells)
        isNestedScrollingEnabled = false
        setHasFixedSize(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // The safe cast turns a missing extra or a wrong type into null, which
            // onMemberInfoUpdate shows as the complete "edit" state.
            val info = data?.getSerializableExtra("DATA_FORWARD") as? ForwardInfo
            onMemberInfoUpdate(info)
        }

    }

    companion object {
        const val KEY_ADD_PRICE_STRATEGY = "key_add_price_strategy"
        const val KEY_PIC_STRATEGY = "key_pic_strategy"
        const val KEY_ADD_AMOUNT = "key_add_amount"
        const val KEY_OPEN_CUSTOER_ORDER = "key_open_customer_order"
        const val KEY_SHOW_MY_CONTACTS = "key_show_my_contacts"
        const val KEY_ENABLE_FILL_ADDRESS = "key_enable_fill_address"
        /**
         * Request code matched in onActivityResult for the contacts screen opened from
         * contacts_layout.
         */
        const val REQUEST_CODE = 9999
    }
}
