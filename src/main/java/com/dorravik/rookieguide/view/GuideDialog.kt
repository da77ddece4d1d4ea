package com.dorravik.rookieguide.view

import android.content.Context
import android.view.View
import android.view.Window
import com.dorravik.rookieguide.R
import com.dorravik.rookieguide.model.GuideStepParams
import com.dorravik.rookieguide.util.BaseDialog

/**
 * 全屏显示引导步骤，点击进入下一步，每确认一步回调该步的key，最后一步确认后关闭
 */
class GuideDialog(context: Context, private val onStepChecked: (key: String) -> Unit) :
        BaseDialog(context, R.style.RookieGuideDialog) {

    private val mGuideView: GuideView

    init {
        setContentView(R.layout.rookie_guide_dialog)
        setUpDialog()
        mGuideView = findViewById(R.id.rookie_guide_view)
        mGuideView.setStepCallBack { step, isLast ->
            step?.let { onStepChecked(it.key) }
            if (isLast) {
                dismiss()
            }
        }
    }

    override fun initDialog() {
        window?.requestFeature(Window.FEATURE_NO_TITLE)
    }

    fun setData(guideData: List<Pair<View, GuideStepParams?>>) {
        mGuideView.setGuideData(guideData)
    }
}
