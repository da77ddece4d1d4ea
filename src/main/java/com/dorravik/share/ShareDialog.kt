/*
 * Dialog that shares an entity through a strategy that ShareStrategyFactory picks from the given
 * type. The init block shows or hides share buttons for that type and obtains the strategy. It
 * then wires each button to one strategy method followed by dismiss.
 */
package com.dorravik.share

import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import com.dorravik.foundation.coreui.widget.dialog.BaseDialog
import com.dorravik.jyf.app.utils.media.ShareEntity
import com.dorravik.jyf.app.utils.media.ShareStrategyFactory
import com.dorravik.jyf.app.utils.media.ShareStrategyType
import com.dorravik.share.factory.strategy.IShareStrategy

/**
 * Description   分享弹窗，支持链接，图片、文本
 */
class ShareDialog(context: Context, strategyType: ShareStrategyType, shareEntity: ShareEntity):BaseDialog(context,R.style.Theme_Dialog) {
    private val mStrategy:IShareStrategy
    init {
        // The no-title feature is requested before setContentView, because Android rejects feature
        // requests once content is set.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.d_share)
        initWindow()

        // Buttons that a branch does not touch keep their layout visibility; tv_more is made
        // visible only for TEXT.
        when(strategyType){
            ShareStrategyType.URL->{
                findViewById<TextView>(R.id.tv_wechat).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_circle).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_copy_url).visibility=View.VISIBLE
            }
            ShareStrategyType.FILE->{
                //图片链接只支持微信
                findViewById<TextView>(R.id.tv_wechat).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_circle).visibility=View.GONE
                findViewById<TextView>(R.id.tv_copy_url).visibility=View.GONE
            }
            ShareStrategyType.TEXT->{
                findViewById<TextView>(R.id.tv_wechat).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_copy_url).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_more).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_circle).visibility=View.GONE
            }
            else ->{
                findViewById<TextView>(R.id.tv_wechat).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_circle).visibility=View.VISIBLE
                findViewById<TextView>(R.id.tv_copy_url).visibility=View.GONE
            }
        }

        // Assigned after the visibility setup and before setup(), so every listener calls the
        // strategy for this dialog's type.
        mStrategy=ShareStrategyFactory.getStrategy(strategyType,shareEntity)

        setup()
    }


    private fun setup(){
        // Each share button calls its strategy method and then closes the dialog, so one tap
        // performs a single share.
        findViewById<TextView>(R.id.tv_wechat).setOnClickListener{
            mStrategy.shareWechat()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_circle).setOnClickListener{
            mStrategy.shareCircle()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_copy_url).setOnClickListener{
            mStrategy.copyUrl()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_more).setOnClickListener{
            mStrategy.shareMore()
            dismiss()
        }
        // Cancel closes the dialog without touching the strategy.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener{
            dismiss()
        }

    }

    /**
     * Left empty; all setup happens in the init block.
     */
    override fun initDialog() {
    }


}
