/*
 * Shows a tip bar that slides up and fades in with either the current batch counts or an update
 * count, and can slide down and out again. mDisplayState records which tip is showing. The
 * setVisibility override resets it whenever the view is not VISIBLE, so code that changes
 * visibility has to set the state afterwards. The entry animation is deferred until the calling
 * thread's message queue goes idle.
 */
package com.dorravik.jyf.app.ui

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.utils.StatController

class BatchTipsLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    // 0: not displayed, 1: current batch tips, 2: update tips
    private var mDisplayState = 0

    /**
     * These are lateinit, so showData throws unless onFinishInflate has already run.
     */
    private lateinit var mTipsText: TextView
    private lateinit var mRightArrow: View

    companion object {
        const val ANIM_DURATION = 300L
        const val NOT_DISPLAY = 0
        const val CURRENT = 1
        const val UPDATE = 2
        /**
         * The slide distance is 45 dp converted to pixels, computed once from the app context when
         * the companion is first used.
         */
        val TRANSLATION_Y = DisplayUtil.dpToOriginalPx(Foundation.getAppContext(), 45f)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mTipsText = findViewById(R.id.tv_tips)
        mRightArrow = findViewById(R.id.iv_right_refresh)
    }

    fun getDisplayState(): Int = mDisplayState

    fun showData(batchCount: Int, totalCount: Int, updateCount: Int, notifyType: Int) {
        // A notifyType of 2 shows the update tip with the arrow; any other value shows the
        // current-batch tip.
        if (notifyType == 2) {
            mRightArrow.visibility = View.VISIBLE
            // Visibility is set before the state because the setVisibility override resets the
            // state to 0. The bar stays invisible until the animation sees a non-zero height.
            visibility = View.INVISIBLE
            mTipsText.text = ResourceUtil.getString(R.string.batch_tips_update, updateCount)
            mDisplayState = 2
        } else {
            visibility = View.INVISIBLE
            mRightArrow.visibility = View.GONE
            mTipsText.text = ResourceUtil.getString(R.string.batch_tips_current, batchCount, totalCount)
            mDisplayState = 1
        }
        showDisplayAnim()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Every non-VISIBLE value, including INVISIBLE and GONE, counts as not displayed.
        if (visibility != VISIBLE) {
            mDisplayState = 0
        }
    }

    fun showDisplayAnim() {
        // Returning false removes the handler, so it runs only once, after the pending messages in
        // the queue have been handled.
        Looper.myQueue().addIdleHandler {
            if (mDisplayState == 2) {
                StatController.onEvent("product_tips_show")
            }
            val anim = ObjectAnimator.ofFloat(0f, 1f)
            translationY = TRANSLATION_Y
            alpha = 0f
            anim.addUpdateListener { animation ->
                if (height > 0 && visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                }
                // For example, at fraction 0.5 the bar sits half of TRANSLATION_Y below its
                // resting place with alpha 0.5; at fraction 1 it is in place and fully opaque.
                translationY = (1 - animation.animatedFraction) * TRANSLATION_Y
                alpha = animation.animatedFraction
            }
            anim.interpolator = DecelerateInterpolator()
            anim.duration = 300L
            anim.start()
            false
        }
    }

    fun showHideAnim() {
        // Mirrors the entry animation: over 300 ms the bar moves down by up to TRANSLATION_Y and
        // fades to alpha 0.
        ObjectAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { animation ->
                translationY = animation.animatedFraction * TRANSLATION_Y
                alpha = 1 - animation.animatedFraction
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    // The bar is set to GONE whether the animation ends or is cancelled, which
                    // also clears the state through the setVisibility override.
                    visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                    visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            interpolator = AccelerateInterpolator()
            duration = 300L
        }.start()
        // The state is cleared at once, so getDisplayState reports 0 while the bar is still
        // animating out.
        mDisplayState = 0
    }

}
