/*
 * Shows up to two WeChat contact blocks, one official and one service, each with a QR image, a
 * copy button and a save-to-album action. Every handler reads the wechatBean captured at bind
 * time. Each action logs one plain event plus one keyed by the member id.
 */
package com.dorravik.jyf.app.module.customerservice.cell

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dorravik.foundation.base.arch.BaseActivity
import com.dorravik.foundation.coreutil.imagesave.ImageSaveUtil
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.rx.loadUrl
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.CustomServiceRes
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.utils.StatController

class WechatCell(data: CustomServiceRes) : BaseRecyclerCell<CustomServiceRes, BaseRecyclerViewHolder>(data) {
    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return createHolderByLayout(R.layout.c_cs_wechat, parent)
    }

    override fun getType(): Int {
        // The WECHAT ordinal gives this layout its own view type within the shared adapter.
        return ServiceType.WECHAT.ordinal
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        data.wechatCS?.officialQrCode
        val wechatBean = data.wechatCS
        // Each block is visible only when its QR URL is non-blank, so a response without wechatCS
        // hides both. The images are still loaded from the possibly null URLs.
        viewHolder.getView<View>(R.id.ll_wechat_1).visibility = if (!wechatBean?.officialQrCode.isNullOrBlank()) View.VISIBLE else View.GONE
        viewHolder.getView<View>(R.id.ll_wechat_2).visibility = if (!wechatBean?.serviceQrCode.isNullOrBlank()) View.VISIBLE else View.GONE
        viewHolder.getView<ImageView>(R.id.iv_wechat1).loadUrl(wechatBean?.officialQrCode)
        viewHolder.getView<ImageView>(R.id.iv_wechat2).loadUrl(wechatBean?.serviceQrCode)
        viewHolder.getView<View?>(R.id.btn_wechat1).setOnClickListener {
            // A missing id copies an empty string, and the success toast appears either way.
            ActivityUtils.copyToClipboard(wechatBean?.officialId ?: "")
            ToastHelper.showToast(R.string.copy_success)
            StatController.onEvent(
                "customer_services_copy_wechat_click")
            StatController.onEventWithKeyValue(
                "official_wechat_copy_click", "user_id",
                LoginManager.getLoggedInMemberId()
            )
        }
        // Works like the first copy button, but copies serviceId and logs the service events.
        viewHolder.getView<View?>(R.id.btn_wechat2).setOnClickListener {
            ActivityUtils.copyToClipboard(wechatBean?.serviceId ?: "")
            ToastHelper.showToast(R.string.copy_success)
            StatController.onEvent(
                "customer_services_copy_wechat_num_click")
            StatController.onEventWithKeyValue(
                "service_wechat_copy_click", "user_id",
                LoginManager.getLoggedInMemberId()
            )
        }
        // Saving needs a BaseActivity for its disposableManager. If the context does not resolve
        // to one, the tap does nothing and no event is logged.
        viewHolder.getView<View?>(R.id.tv_save_wechat1).setOnClickListener {
            (ActivityUtils.getActivity(viewHolder.itemView.context) as? BaseActivity)?.let {
                ImageSaveUtil.saveImage(
                    it, wechatBean?.officialQrCode ?: "",
                    it.disposableManager
                )
                StatController.onEvent(
                    "customer_services_save_qr_code_to_album_for_wechat_click")
                StatController.onEventWithKeyValue(
                    "official_wechat_download_click", "user_id",
                    LoginManager.getLoggedInMemberId()
                )
            }
        }
        viewHolder.getView<View?>(R.id.tv_save_wechat2).setOnClickListener {
            (ActivityUtils.getActivity(viewHolder.itemView.context) as? BaseActivity)?.let {
                // Mirrors the first save action for the service QR code, and passes a null URL on
                // as an empty string.
                ImageSaveUtil.saveImage(
                    it, wechatBean?.serviceQrCode ?: "",
                    it.disposableManager
                )
                StatController.onEvent(
                    "customer_services_save_qr_code_to_album_for_wechat_num_click")
                StatController.onEventWithKeyValue(
                    "service_wechat_download_click", "user_id",
                    LoginManager.getLoggedInMemberId()
                )
            }
        }
    }
}
