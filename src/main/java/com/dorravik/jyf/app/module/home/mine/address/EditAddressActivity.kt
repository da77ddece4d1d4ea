/*
 * Provides the screen for creating or editing a shipping address. One SaveAddressReq is filled
 * from the passed-in AddressVo, from the region picker, from smart-fill parsing and from the input
 * fields at save time. Every field change re-runs one enablement check for the save button. The
 * presenter does the save and resolve calls and reports back through the IEditAddressView
 * callbacks. On a successful save, an event is broadcast and the screen closes.
 */
package com.dorravik.jyf.app.module.home.mine.address

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.base.arch.BizFailedException
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.rx.PhoneFormatter
import com.dorravik.foundation.coreutil.rx.getShowToast
import com.dorravik.foundation.coreutil.ui.EditTextUtils
import com.dorravik.foundation.coreutil.ui.SpecialCharFilter
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.skeleton.network.YesNo
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.constant.BizErrorCodes
import com.dorravik.jyf.app.entity.AddressVo
import com.dorravik.jyf.app.entity.ResolvedAddress
import com.dorravik.jyf.app.entity.SaveAddressReq
import com.dorravik.jyf.app.utils.AreaHelper
import com.dorravik.jyf.app.utils.StatController
import kotlinx.android.synthetic.main.a_edit_address.*
import unnamed.isNetTrue
import unnamed.toColor
import unnamed.toResourceString

class EditAddressActivity : BaseAppActivity(), IEditAddressView {

    private lateinit var receiverEt: EditText
    private lateinit var phoneEt: EditText
    private lateinit var idCardEt: EditText
    private lateinit var aliasEt: EditText

    private lateinit var presenter: EditAddressPresenter
    /**
     * Stays null until initPage runs; if findBlurAreaByName is reached while it is null, the
     * region fields are cleared.
     */
    private var areaHelper: AreaHelper?=null

    /**
     * This single request object holds the form state across picker, smart-fill and save, so
     * region ids persist between picks.
     */
    private var saveAddressReq = SaveAddressReq()

    var mAddressVo : AddressVo?=null
    /**
     * Defaults to -1 so that only an explicit 0 triggers the forced-default logic below.
     */
    var addressCount: Int? = -1

    override fun getLayoutId(): Int {
        return R.layout.a_edit_address
    }

    override fun getPageTitle(): String {
        return ResourceUtil.getString(R.string.edit_address)
    }

    /**
     * mAddressVo and addressCount must be assigned before this runs, since the title, prefill and
     * default-switch visibility are all read from them here.
     */
    override fun initPage(savedInstanceState: Bundle?) {
        if (mAddressVo!=null){
            title = ResourceUtil.getString(R.string.edit_address)
        }else{
            title = ResourceUtil.getString(R.string.create_address)
        }
        // Prefill runs before the text watchers are attached below, so the prefilled text does not
        // trigger changeSaveBtnState against lateinit fields that are not yet set.
        initOriginalAddress()

        presenter = EditAddressPresenter(this)
        // The region row gets its click listener only inside the block given to AreaHelper, so
        // region choosing depends on AreaHelper running that block.
        areaHelper = AreaHelper(true){
            ia_region.setOnClickListener {
        areaHelper?.showAreaChoose(this@EditAddressActivity, { province: String?, provinceId: String?, city: String?, cityId: String?, area: String?, areaId: String? ->
            L.d(province + city + area)
            saveAddressReq.province = province
            saveAddressReq.provinceId = provinceId
            saveAddressReq.city = city
            saveAddressReq.cityId = cityId
            saveAddressReq.region = area
            saveAddressReq.regionId = areaId
            changeSaveBtnState(receiverEt, phoneEt, et_detail_address, saveAddressReq)
            ia_region.setContent(saveAddressReq.area)
        },saveAddressReq.provinceId,saveAddressReq.cityId,saveAddressReq.regionId)
            }
        }

        receiverEt = ia_receiver.getEditText()
        phoneEt = ia_phone.getEditText()
        idCardEt = ia_id_card_num.getEditText()
        aliasEt = ia_address_alias.getEditText()

        receiverEt.filters = arrayOf(InputFilter.LengthFilter(10), SpecialCharFilter())

        EditTextUtils.setMaxLength(phoneEt, 11)
        EditTextUtils.setPhoneFormat(phoneEt)

        EditTextUtils.setMaxLength(idCardEt, 18)
        EditTextUtils.setIdCardFormat(idCardEt)

        aliasEt.filters = arrayOf(InputFilter.LengthFilter(10), SpecialCharFilter())

        val spann = SpannableString(R.string.detail_address.toResourceString())
        // Colors only the character at index 4 of the label string, using the mc1 color.
        spann.setSpan(ForegroundColorSpan(R.color.mc1.toColor()), 4, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        tv_detail_address.setText(spann)
        et_detail_address.filters = arrayOf(InputFilter.LengthFilter(140), SpecialCharFilter())

        receiverEt.addTextChangedListener(changeSaveBtnStateWatcher)
        phoneEt.addTextChangedListener(changeSaveBtnStateWatcher)
        idCardEt.addTextChangedListener(changeSaveBtnStateWatcher)
        et_detail_address.addTextChangedListener(changeSaveBtnStateWatcher)
        aliasEt.addTextChangedListener(changeSaveBtnStateWatcher)

        btn_save_address.setOnClickListener {
                // Phone must be exactly 11 characters: 10 is rejected with a toast, and empty is
                // rejected here as well.
                if (!isValidPhoneInput(phoneEt)){
                    ToastHelper.showToast(R.string.input_11_phone_num)
                    return@setOnClickListener
                }
                // The id card is optional, so empty passes, but any non-empty value must be
                // exactly 18 characters.
                if (!isNullOrValidIdCard(idCardEt)){
                    ToastHelper.showToast(R.string.input_18_id_card)
                    return@setOnClickListener
                }
                saveAddressReq.receiver = ia_receiver.getInput()
                // A "*" means the field still shows the masked value loaded from the existing
                // address, so the unmasked original is sent instead of the asterisks.
                if (ia_phone.getInput().contains("*")){
                    saveAddressReq.contactPhone = mAddressVo?.contactPhone
                }else{
                    saveAddressReq.contactPhone = ia_phone.getInput()
                }
                if (ia_id_card_num.getInput().contains("*")){
                    saveAddressReq.identityCard = mAddressVo?.identityCard
                }else{
                    saveAddressReq.identityCard = ia_id_card_num.getInput()
                }
                saveAddressReq.detailAddress = et_detail_address.text.toString()
                // When the switch row is hidden, defaultAddress keeps the value copied from the
                // existing address in initOriginalAddress.
                if (set_default_layout.visibility==View.VISIBLE){
                    saveAddressReq.defaultAddress = if (default_address_switch.isChecked) YesNo.YES.name else YesNo.NO.name
                }
                saveAddressReq.alias = ia_address_alias.getInput()
                // A count of 0 forces the default flag to YES regardless of the switch. In that
                // case the switch row is hidden anyway.
                if (addressCount!=null && addressCount==0){
                    saveAddressReq.defaultAddress = YesNo.YES.name //若是没有默认地址且地址数量为0，强制设置为默认地址
                }
                presenter.saveUserAddress(saveAddressReq)
        }

        // Focusing a masked field clears it, so the user retypes the full number instead of
        // editing the asterisks. Id card works the same way.
        phoneEt.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus && phoneEt.text.toString().contains("*")){
                phoneEt.setText("")
            }
        }
        idCardEt.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus && idCardEt.text.toString().contains("*")){
                idCardEt.setText("")
            }
        }
        // The switch is hidden when the edited address is already the default or when there are no
        // addresses, since the flag is fixed in both cases.
        set_default_layout.visibility = if (mAddressVo?.defaultAddress.isNetTrue() || addressCount==0) View.GONE else View.VISIBLE
        last_divider.visibility = if (mAddressVo?.defaultAddress.isNetTrue() || addressCount==0) View.GONE else View.VISIBLE
        default_address_switch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked){
                StatController.onEvent("address_list_set_default_address_click")
            }
            // Toggling the switch re-runs the save-button check.
            changeSaveBtnState(receiverEt, phoneEt, et_detail_address, saveAddressReq)
        }


        tv_address_resolve.setOnClickListener {
            StatController.onEvent("address_list_smart_fill_address_click")
            val address = et_address_resolve.text.toString()
            // Drops surrogate and other-symbol characters before parsing. For example, an emoji
            // stored as two surrogate chars loses both, while letters, digits and punctuation are
            // kept.
            val addr = address.filter {
                when(Character.getType(it).toByte()){
                    Character.SURROGATE ,Character.OTHER_SYMBOL-> false
                    else-> true
                }
            }
            presenter.resolveAddress(addr)
        }
        tv_clear.setOnClickListener {
            EditTextUtils.setText(et_address_resolve, "")
        }
        tv_address_resolve_help.setOnClickListener {
            AddressResolveHelpDialog(this).show()
        }
        et_address_resolve.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                s.toString().let {
                    // The resolve and clear actions are shown only while the paste box holds
                    // non-blank text. Whitespace alone hides them.
                    tv_address_resolve.visibility = if (it.isNotBlank()) View.VISIBLE else View.GONE
                    tv_clear.visibility = if (it.isNotBlank()) View.VISIBLE else View.GONE
                }
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })
    }

    /**
     * Copies region ids, names, the default flag, uuid and alias into the request. When mAddressVo
     * is null, all of these become null and the fields are left empty for a new address.
     */
    private fun initOriginalAddress() {
        saveAddressReq.provinceId = mAddressVo?.provinceId
        saveAddressReq.province = mAddressVo?.province
        saveAddressReq.cityId = mAddressVo?.cityId
        saveAddressReq.city = mAddressVo?.city
        saveAddressReq.regionId = mAddressVo?.regionId
        saveAddressReq.region = mAddressVo?.region
        saveAddressReq.defaultAddress = mAddressVo?.defaultAddress
        saveAddressReq.uuid = mAddressVo?.uuid
        saveAddressReq.alias = mAddressVo?.alias


        EditTextUtils.setText(ia_receiver.getEditText(), mAddressVo?.receiver ?: "")
        // The phone is shown with its middle hidden, which is why later code checks for "*".
        ia_phone.setInputContent(mAddressVo?.contactPhone?.let { PhoneFormatter.hidePhoneMiddle(it) } ?: "")
        ia_id_card_num.setInputContent(mAddressVo?.identityCard ?: "")
        ia_region.setContent(mAddressVo?.area ?: "")
        et_detail_address.setText(mAddressVo?.detailAddress)
        ia_address_alias.setInputContent(mAddressVo?.alias ?: "")
    }

    /**
     * Id card and alias are not part of this check even though their watchers call it. Save is
     * enabled only when receiver, phone and detail are non-blank and province, city and region are
     * all non-empty.
     */
    private fun changeSaveBtnState(receiverEt: EditText, phoneEt: EditText, detailEt: EditText,saveAddressReq: SaveAddressReq) {
        btn_save_address.isEnabled =
                !receiverEt.text.isNullOrBlank()
                        && !isPhoneEmpty(phoneEt)
                        && !detailEt.text.isNullOrBlank()
                        && !saveAddressReq.province.isNullOrEmpty()
                        && !saveAddressReq.city.isNullOrEmpty()
                        && !saveAddressReq.region.isNullOrEmpty()
    }

    private fun isPhoneEmpty(phoneEt: EditText): Boolean {
        return phoneEt.text.isNullOrBlank()
    }

    private fun isValidPhoneInput(phoneEt: EditText):Boolean{
        // A blank field fails the isNullOrBlank check before the length is even tested.
        return !phoneEt.text.isNullOrBlank() && phoneEt.text.length == 11
    }

    private fun isNullOrValidIdCard(idCardEt: EditText)=idCardEt.text.isNullOrBlank() || idCardEt.text.length == 18

    /**
     * This watcher is created at construction but reads the lateinit fields only when text
     * changes, which happens after initPage has assigned them.
     */
    private val changeSaveBtnStateWatcher =  object  : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                changeSaveBtnState(receiverEt, phoneEt, et_detail_address, saveAddressReq)
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        }

    /**
     * Broadcasts the saved request under SAVE_ADDRESS_SUCCESS before closing.
     */
    override fun saveAddressSuccess(saveAddressReq: SaveAddressReq) {
        ToastHelper.showToast(R.string.save_address_success)
        com.lorsalix.apollo.core.Apollo.emit("SAVE_ADDRESS_SUCCESS",saveAddressReq)
        ActivityUtils.finishActivity(this)
    }

    override fun saveAddressFail(t: Throwable?) {
        // Only the specific save-address business error gets a blocking dialog. Confirming it
        // closes the screen and emits SAVE_ADDRESS_FAIL. Any other failure goes to the shared
        // toast handler.
        if (t is BizFailedException && t.code == BizErrorCodes.saveAddressErrorCode()){
            GxmDialog(this, this)
                    .message(text = t.message ?: "")
                    .positiveButton(R.string.i_know) {
                        ActivityUtils.finishActivity(this@EditAddressActivity)
                        com.lorsalix.apollo.core.Apollo.emit("SAVE_ADDRESS_FAIL")
                    }
                    .showWithCheck()
        }else{
            getShowToast().invoke(t)
        }
    }

    override fun showResolvedAddress(resolvedAddress: ResolvedAddress) {
        resolvedAddress.name?.let {
            // The name is cut to match the receiver field's 10-character limit. A 12-character
            // parsed name keeps its first 10.
            val name = if (it.length>10){
                it.substring(0,10)
            }else{
                it
            }
            EditTextUtils.setText(receiverEt, name)
        }
        // Setting these texts fires the watchers, so the save-button state updates from them. A
        // mobile of other than 11 characters will still be rejected at save.
        EditTextUtils.setText(phoneEt, resolvedAddress.mobile)
        EditTextUtils.setText(et_detail_address, resolvedAddress.detail)
        // When no area matches, or areaHelper is null, every region field becomes null, which
        // leaves the save button disabled until a region is picked manually.
        val areaBean = areaHelper?.findBlurAreaByName(resolvedAddress.province_shortname,resolvedAddress.city_shortname,resolvedAddress.county_shortname)
        saveAddressReq.provinceId = areaBean?.provinceId
        saveAddressReq.province = areaBean?.province
        saveAddressReq.cityId = areaBean?.cityId
        saveAddressReq.city = areaBean?.city
        saveAddressReq.regionId = areaBean?.regionId
        saveAddressReq.region = areaBean?.region
        ia_region.setContent(saveAddressReq.area)
        // Called explicitly because region changes do not pass through any text watcher.
        changeSaveBtnState(receiverEt, phoneEt, et_detail_address, saveAddressReq)
    }

    override fun handleResolveError(msg: String?){
        ToastHelper.showToast(msg)
    }
}
