/*
 * Shows a transparent promotional dialog with a rounded image, which opens a redirect link, and a
 * close button. initDialog builds the view tree, and setData later fills in the image and binds
 * its click, so setData relies on the root view that initDialog set. Callers can register an
 * image-click listener and a close listener. The click listener is cleared every time the dialog
 * is dismissed, while the close listener is kept.
 */
package com.dorravik.jyf.app.module.appdialog

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreui.widget.dialog.BaseDialog
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.rx.loadUrlWithRound
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.DialogMessageVo
import com.dorravik.jyf.app.utils.PushUtil

class OperateDialog(context:Context) : BaseDialog(context,R.style.custom_dialog2) {

    override fun initDialog() {
        // The no-title feature must be requested before setContentView, or Android throws.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        setRootView(LayoutInflater.from(context).inflate(R.layout.d_operate, null, false))
        setContentView(getRootView())
        setBackgroundColorRes(R.color.transparent)
        getRootView()?.findViewById<View>(R.id.close_button)?.setOnClickListener {
            dismiss()
            mClickCloseListener?.onCloseClick()
        }

        setOnDismissListener {
            mClickListener = null
        }
    }

    private var mClickListener: OnClickListener? = null
    private var mClickCloseListener:OnClickCloseListener? = null

    fun setListener(listener: OnClickListener) {
        mClickListener = listener
    }

    fun setCloseListener(listener:OnClickCloseListener) {
        mClickCloseListener = listener
    }


    fun setData(vo: DialogMessageVo) {

        val root = getRootView()
        root?.findViewById<CardView>(R.id.card)?.setCardBackgroundColor(Color.WHITE)
        getRootView()?.findViewById<ImageView>(R.id.iv_operate)?.apply {
            loadUrlWithRound(this, vo.imageUrl, IMG_RADIUS)
        }?.setOnClickListener {
            PushUtil.goto(context, vo.redirectUrl ?: "")
            mClickListener?.onClick()
            it.postDelayed({
                dismiss()
            }, 500)
        }

    }

    interface OnClickListener {

        fun onClick()
    }

    interface OnClickCloseListener{
        fun onCloseClick()
    }

    companion object {
        /**
         * This is 8 dp in pixels, so at a density of 3 it is 24 px.
         */
        val IMG_RADIUS = DisplayUtil.dpToPx(Foundation.getAppContext(), 8F)
    }
}
