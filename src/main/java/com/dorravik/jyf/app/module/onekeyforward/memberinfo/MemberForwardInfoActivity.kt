/*
 * Lets a member edit the contact details attached to forwarded content: avatar, nickname, phone
 * and a WeChat QR code. Data comes from MemberForwardPresenter, which calls back showForwardInfo,
 * showAvatar and saveForwardInfoSuccess through IMemberForwardInfo. Picking an image runs chooser,
 * then crop, then onActivityResult. mUploadImgFlag, set by the click that started the pick,
 * decides whether the cropped image becomes the avatar or the QR code. New images collect in
 * mPhotos, and the avatar and QR code entries are tracked by their order. Saving hands these to
 * the presenter and, on success, returns the saved ForwardInfo to the caller.
 */
package com.dorravik.jyf.app.module.onekeyforward.memberinfo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.base.arch.BaseActivity
import com.dorravik.foundation.base.arch.CommonPageDelegate
import com.dorravik.foundation.base.arch.injectCommonLayout
import com.dorravik.foundation.component.oss.ImageInfoEntity
import com.dorravik.foundation.component.oss.upload.UploadUtil
import com.dorravik.foundation.coreutil.imagesave.ImageChooseHelper
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.rx.getDefaultPlaceHolderColor
import com.dorravik.foundation.coreutil.rx.loadUrl
import com.dorravik.foundation.coreutil.rx.loadUrlInCircleWithBorder
import com.dorravik.foundation.coreutil.rx.loadUrlInCircleWithError
import com.dorravik.foundation.coreutil.ui.EditTextUtils
import com.dorravik.foundation.coreutil.ui.ImageInfoUtil
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.ForwardInfo
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.jyf.app.utils.TextChecks
import com.dorravik.utils.Router
import io.github.rockerhieu.emojicon.EmojiconEditText
import unnamed.toResourceString

/**
 * 会员编辑转发信息的页面
 */

class MemberForwardInfoActivity : BaseActivity(), IMemberForwardInfo {
    companion object {
        /**
         * Intent extra key under which saveForwardInfoSuccess returns the saved ForwardInfo to the
         * calling screen.
         */
        const val DATA_FORWARD = "DATA_FORWARD"

        /**
         * Values of mUploadImgFlag that tell addOrUpdatePhotoList which slot a cropped image
         * fills.
         */
        const val UPLOAD_AVATAR = 0X01
        const val UPLOAD_QR_CODE = 0X02
        /**
         * Same value as UPLOAD_AVATAR, which doChoose passes as the chooser's maximum count.
         * onActivityResult tests for a successful crop first and hands everything else to the
         * chooser helper.
         */
        const val PIC_CROP = 0X01
    }

    private lateinit var mCommonPage: CommonPageDelegate
    private var mImageChooseHelper: ImageChooseHelper? = null
    /**
     * Stays 0 until the avatar or QR code area is clicked. It must be set before doChoose, because
     * the crop result is routed by it.
     */
    private var mUploadImgFlag: Int = 0

    private val mPresenter by lazy { MemberForwardPresenter(this) }
    /**
     * Images picked in this session, passed to the presenter on save. It holds at most one entry
     * per slot, because later picks overwrite the existing entry instead of appending.
     */
    private val mPhotos = mutableListOf<ImageInfoEntity>()
    /**
     * -1 means no image has been picked for the slot yet. Any other value, null included, is
     * treated as an existing entry in mPhotos to update.
     */
    private var mAvatarUrlOrder: Int? = -1
    private var mQrcodeUrlOrder: Int? = -1

    override fun getLayoutId() = R.layout.a_member_forward_info

    override fun getPageTitle() = R.string.title_edit_member_forward_info.toResourceString()

    override fun initPage(savedInstanceState: Bundle?) {
        // The lambda reloads the forward info and serves as the retry action of the common page
        // layout.
        mCommonPage = findViewById<ConstraintLayout>(R.id.cl_container).injectCommonLayout(false, null, null, { mPresenter.getMemberForwardInfo() })

        mImageChooseHelper = ImageChooseHelper(object : ImageChooseHelper.OnImgChooseListener {
            override fun onImageChoose(url: String) {
                // Each chosen image is cropped before use, and the crop reply arrives in
                // onActivityResult as PIC_CROP.
                performCrop(UploadUtil.getLocalUrl(url))
            }

            override fun onImageListChoose(urlList: List<String>) {
                // Only the first image of a list is used, passed without getLocalUrl conversion.
                // first() throws NoSuchElementException on an empty list.
                performCrop(urlList.first())
            }

        })

        findViewById<EmojiconEditText>(R.id.et_input_nickname).apply {
            // Caps the nickname at 20 characters.
            EditTextUtils.limitLength(this, 20)
        }

        initListener()

        mPresenter.getMemberForwardInfo()
    }

    /**
     * With a null forwardInfo every field receives null, so the avatar falls back to
     * ic_default_avatar and the empty QR code area is shown.
     */
    override fun showForwardInfo(forwardInfo: ForwardInfo?) {
        loadUrlInCircleWithError(findViewById(R.id.iv_avatar), forwardInfo?.avatar,
            R.drawable.ic_default_avatar
        )

        EditTextUtils.setTextSafely(findViewById(R.id.et_input_nickname), forwardInfo?.nick)
        EditTextUtils.setTextSafely(findViewById(R.id.et_input_phone), forwardInfo?.phone)

        if (forwardInfo?.wechatQrcode.isNullOrBlank()) {
            showAddQrCode()
        } else {
            showHasQrCode(forwardInfo?.wechatQrcode)
        }

        // Switches the common page from its loading state to the filled-in form.
        mCommonPage.showDataLayout()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled crop, or one without data, falls through to the chooser helper like any
        // other request code.
        if (requestCode == PIC_CROP && resultCode == Activity.RESULT_OK && data != null) {
            // The cropped image's URI string fills the slot, and the save button is refreshed
            // because the form may now differ from the loaded info.
            addOrUpdatePhotoList(data.data?.toString())
            refreshSaveBtnState()
            return
        }

        mImageChooseHelper?.onActivityResult(requestCode, resultCode, data)
    }

    private fun initListener() {
        findViewById<RelativeLayout>(R.id.rl_avatar_wrap).setOnClickListener {
            mUploadImgFlag = UPLOAD_AVATAR
            doChoose()
        }

        //重新上传二维码
        val reUploadQrCategoryListener = View.OnClickListener {
            // Both the empty QR area and the reselect button start the same pick for the QR code
            // slot.
            mUploadImgFlag = UPLOAD_QR_CODE
            doChoose()
        }

        val onTextChange: TextWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every nickname or phone edit re-checks whether the save button should be
                // enabled.
                refreshSaveBtnState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }

        findViewById<EmojiconEditText>(R.id.et_input_nickname).apply {
            addTextChangedListener(onTextChange)
        }

        findViewById<EditText>(R.id.et_input_phone).apply {
            addTextChangedListener(onTextChange)
        }

        //添加二维码及重新上传二维码
        findViewById<RelativeLayout>(R.id.rl_qr_code).setOnClickListener(reUploadQrCategoryListener)
        findViewById<LinearLayout>(R.id.ll_reselect_wrap).setOnClickListener(reUploadQrCategoryListener)

        findViewById<LinearLayout>(R.id.ll_delete_wrap).setOnClickListener {
            performDeleteQrCodeClick()
        }

        findViewById<Button>(R.id.save_contact_info).setOnClickListener {
            performSaveInfoClick()
        }

        //返回按钮
        addBackPressHandler {
            // Returning true consumes the back press and asks whether to save. With no changes,
            // false lets the page close normally.
            if (isChanged()) {
                performBackPressClick()
                return@addBackPressHandler true
            }

            return@addBackPressHandler false
        }
    }

    /**
     * 添加或者修改图片到集合中
     */
    private fun addOrUpdatePhotoList(uriString: String?) {
        // A crop result without a URI changes nothing.
        if (uriString == null) return

        var entity: ImageInfoEntity?
        val url = UploadUtil.getLocalUrl(uriString)

        when (mUploadImgFlag) {
            UPLOAD_AVATAR -> {//头像
                showAvatar(uriString)

                // Example: the first avatar pick sees -1, so the image is appended below and its
                // order stored. A second pick finds that order and only swaps the url, so mPhotos
                // keeps one avatar entry.
                if (mAvatarUrlOrder == null || mAvatarUrlOrder != -1) {
                    entity = mPhotos.firstOrNull { it.order == mAvatarUrlOrder }
                    entity?.url = url
                    return
                }

                // The list returned by addUrlToEntityList is searched by url to learn which order
                // the new entry received.
                entity = ImageInfoUtil.addUrlToEntityList(mPhotos, url).firstOrNull { it.url == url }
                mAvatarUrlOrder = entity?.order
            }

            UPLOAD_QR_CODE -> {//二维码

                showHasQrCode(uriString)

                // Same update-or-append rule as the avatar, tracked separately in mQrcodeUrlOrder.
                if (mQrcodeUrlOrder == null || mQrcodeUrlOrder != -1) {
                    entity = mPhotos.firstOrNull { it.order == mQrcodeUrlOrder }
                    entity?.url = url
                    return
                }

                entity = ImageInfoUtil.addUrlToEntityList(mPhotos, url).firstOrNull { it.url == url }
                mQrcodeUrlOrder = entity?.order
            }
        }
    }

    override fun saveForwardInfoSuccess(forwardInfo: ForwardInfo) {
        val intent = Intent()
        // The caller reads the saved info from the result under DATA_FORWARD.
        intent.putExtra(DATA_FORWARD, forwardInfo)
        setResult(Activity.RESULT_OK, intent)
        ActivityUtils.finishActivity(this)
    }

    /**
     * 返回按钮点击事件
     */
    private fun performBackPressClick() {
        // Cancel discards the edits and closes the page. Save runs the same validation as the save
        // button, so invalid input keeps the page open with a toast.
        GxmDialog(this, this)
            .title(R.string.make_sure_your_modify)
            .negativeButton(R.string.cancel)
            { ActivityUtils.finishActivity(this@MemberForwardInfoActivity) }
            .positiveButton(R.string.save)
            { performSaveInfoClick() }
            .showWithCheck()
    }

    /**
     * 保存按钮点击事件
     */
    private fun performSaveInfoClick() {
        val mName = findViewById<EmojiconEditText>(R.id.et_input_nickname).text.toString().trim()
        // The nickname is required after trimming. The phone may stay empty but, if given, must
        // pass TextChecks.isPhoneNumber.
        if (mName.isBlank()) {
            ToastHelper.showToast(R.string.error_nickname_empty)
            return
        }

        val mPhone = findViewById<EditText>(R.id.et_input_phone).text.toString().trim()
        if (!TextUtils.isEmpty(mPhone) && !TextChecks.isPhoneNumber(mPhone)) {
            ToastHelper.showToast(R.string.input_11_phone_num)
            return
        }

        doSaveInfo()
    }

    /**
     * 保存上传的信息
     */
    private fun doSaveInfo() {
        val mName = findViewById<EmojiconEditText>(R.id.et_input_nickname).text.toString().trim()
        val mPhone = findViewById<EditText>(R.id.et_input_phone).text.toString().trim()

        // Null orders are sent as -1, the value meaning no image was picked for that slot.
        mPresenter.performSaveForwardInfo(mName, mPhone, mPhotos, mAvatarUrlOrder ?: -1, mQrcodeUrlOrder ?: -1)

        // Statistics record whether a phone was entered and whether a QR code was picked in this
        // session. For example, a QR order of 0 gives is_add_qrcode "true".
        val params = mapOf(
            "user_id" to LoginManager.getLoggedInMemberId(),
            "is_add_phone" to (mPhone.isNotEmpty()).toString(),
            "is_add_qrcode" to (mQrcodeUrlOrder == null || mQrcodeUrlOrder != -1).toString()
        )

        StatController.onEventWithParams("save_forward_contact", params)
    }

    /**
     * 删除二维码点击事件
     */
    private fun performDeleteQrCodeClick() {
        // The view switches to the empty QR area at once, and the presenter is told of the
        // deletion.
        showAddQrCode()

        mPresenter.performDeleteQrCodeClick()

        // If a QR code was picked in this session, its stored order, when not null, is used as the
        // index into mPhotos for removal. The slot then returns to -1, so the next pick appends
        // again.
        if (mQrcodeUrlOrder == null || mQrcodeUrlOrder != -1) {
            if (mQrcodeUrlOrder != null)
                mPhotos.removeAt(mQrcodeUrlOrder!!)

            mQrcodeUrlOrder = -1
        }

        refreshSaveBtnState()
    }

    private fun doChoose() {
        // mUploadImgFlag must already name the slot. The crop storage-permission message and the
        // page's disposableManager are handed to the helper.
        mImageChooseHelper?.doChoose(
            this,
            UPLOAD_AVATAR,
            R.string.crop_need_storage_perimission,
            disposableManager
        )
    }

    private fun performCrop(picUri: String) {
        // The crop screen answers with request code PIC_CROP, handled in onActivityResult.
        Router.openImageCrop(this, picUri, true, PIC_CROP)
    }

    override fun showAvatar(result: String?) {
        loadUrl(findViewById(R.id.iv_avatar), result)
    }

    private fun showHasQrCode(url: String?) {
        // Loads the QR image and swaps the empty QR area for the filled one. showAddQrCode does
        // the reverse.
        loadUrlInCircleWithBorder(
            findViewById(R.id.iv_qr_code),
            url, getDefaultPlaceHolderColor(), DisplayUtil.dpToPx(this, 6f)
        )

        findViewById<RelativeLayout>(R.id.rl_qr_code).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_has_qrcode).visibility = View.VISIBLE
    }

    private fun showAddQrCode() {
        findViewById<RelativeLayout>(R.id.rl_qr_code).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rl_has_qrcode).visibility = View.GONE
    }

    private fun refreshSaveBtnState() {
        // Save is enabled only while the presenter reports a difference from the loaded info.
        findViewById<Button>(R.id.save_contact_info).isEnabled = isChanged()
    }

    private fun isChanged(): Boolean {
        val mName = findViewById<EmojiconEditText>(R.id.et_input_nickname).text.toString().trim()
        val mPhone = findViewById<EditText>(R.id.et_input_phone).text.toString().trim()

        // Passes the trimmed field text and both slot orders, and the presenter decides what
        // counts as a change.
        return mPresenter.isChanged(mName, mPhone, mAvatarUrlOrder, mQrcodeUrlOrder)
    }
}
