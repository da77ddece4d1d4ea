/*
 * Drives the member forward-info screen: it loads the stored info into mForwardInfo and the view,
 * compares edits against it, and saves by first uploading any picked images, writing their URLs
 * into mForwardInfo, then posting it. mForwardInfo is shared by every method, so a load should
 * come before isChanged or a save; otherwise a save builds a new ForwardInfo. Upload progress goes
 * to ImageUploadController, and each request is registered with addDisposable.
 */
package com.dorravik.jyf.app.module.onekeyforward.memberinfo

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.component.oss.ImageInfoEntity
import com.dorravik.foundation.component.oss.upload.RxImageUploadInfoBean
import com.dorravik.foundation.component.oss.upload.RxImageUploadModel
import com.dorravik.foundation.coreutil.imagesave.ImageUploadController
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.getShowToast
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.ForwardInfo
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

class MemberForwardPresenter(view: IMemberForwardInfo) : BasePresenter<IMemberForwardInfo>(view) {

  private val mModel = MemberForwardInfoModel()
  private val mUploadModel = RxImageUploadModel()
  /**
   * Null until a load succeeds or a save creates one; delete and save edit it in place.
   */
  private var mForwardInfo: ForwardInfo? = null

  /**
   * Lazy, so the controller is created only when upload progress is first reported.
   */
  private val mUploadController by lazy { ImageUploadController(ui) }

  fun getMemberForwardInfo() {
    addDisposable(mModel.getMemberForwardInfo()
        .async()
        .autoLoading(ui.viewDisplay)
        .netSubscribe({
        mForwardInfo = it.forwardInfo
        ui.showForwardInfo(it.forwardInfo)
      }, getShowToast()))
  }

  /**
   * Unchanged only if both texts equal the stored values (a null one counts as ""), both orders
   * are -1 and the QR code wasn't deleted; e.g. a null avatarUrlOrder is not -1, so it counts as
   * changed.
   */
  fun isChanged(nickname: String, phone: String, avatarUrlOrder: Int?, qrcodeUrlOrder: Int?): Boolean {
    return !(nickname == mForwardInfo?.nick ?: ""
        && phone == mForwardInfo?.phone ?: ""
        && avatarUrlOrder == -1
        && qrcodeUrlOrder == -1
        && mForwardInfo?.qrCodeChanged != true)
  }

  /**
   * Only marks the deletion locally; nothing is sent until save, and with no loaded info the call
   * does nothing.
   */
  fun performDeleteQrCodeClick() {
    mForwardInfo?.qrCodeChanged = true;
    mForwardInfo?.wechatQrcode = null
  }

  /**
   * With no picked images, emits one result with progress 1f and an empty result so the save chain
   * still receives an item.
   */
  private fun uploadIfNotEmpty(list: List<ImageInfoEntity>): Flowable<RxImageUploadInfoBean> {
    return if (list.isNotEmpty()) mUploadModel.uploadImages(list)
    else Flowable.just(RxImageUploadInfoBean(1f, mutableListOf()))
  }

  fun performSaveForwardInfo(nickname: String, phone: String, imageInfoEntityList: List<ImageInfoEntity>, avatarOrder: Int, qrCodeOrder: Int) {
    // Saving needs an avatar: either one already stored or a picked image whose order equals
    // avatarOrder. It is checked before the edits are stored, so a refused save still counts as
    // changed.
    if (mForwardInfo?.avatar.isNullOrBlank() && (avatarOrder == -1 || imageInfoEntityList.all { it.order != avatarOrder })) {
      ToastHelper.showToast(R.string.error_avatar_empty)
      return
    }
    // Text edits are written before uploading, so they stay in mForwardInfo even if the upload or
    // save fails.
    if (mForwardInfo == null) {
      mForwardInfo = ForwardInfo(nick = nickname, phone = phone)
    } else {
      mForwardInfo?.nick = nickname
      mForwardInfo?.phone = phone
    }
    val flow = uploadIfNotEmpty(imageInfoEntityList).doOnNext {
      if (it.isSuccess) {
        // Orders index the upload result; -1 means no image of that kind was picked, and a null
        // entry keeps the previous URL.
        if (avatarOrder != -1 && it.result[avatarOrder] != null)
          mForwardInfo?.avatar = it.result[avatarOrder]!!.url
        if (qrCodeOrder != -1 && it.result[qrCodeOrder] != null) {
          mForwardInfo?.wechatQrcode = it.result[qrCodeOrder]!!.url
        }
      } else {
        // Unfinished emissions only report progress.
        mUploadController.handleImageUploadProgress(it.progress)
      }
    }.flatMap {
      // Only a finished upload leads to the save request; progress items map to empty, so the
      // subscriber sees just the save response.
      if(it.isSuccess)
        mModel.saveMemberForwardInfo(mForwardInfo!!).subscribeOn(Schedulers.io())
      else Flowable.empty()
    }
    addDisposable(flow
        .async()
        .autoLoading(ui.viewDisplay, null, {})
        .netSubscribe({
          // The view is told only when the response reports success; errors go to the toast
          // handler.
          if (it.isSuccess) ui.saveForwardInfoSuccess(mForwardInfo!!)
        }, getShowToast()))
  }

}
