/*
 * Draws a tiered rebate progress bar from a CampaignFullReturnResp. setData inflates the layout
 * again and calls setLadder(false), which places one coin label per ladder tier on an evenly
 * spaced vertical guideline and sets the bar at once. animProgress() runs setLadder(true), which
 * computes the same progress without adding coins and animates the bar up from 0. Each tier gets
 * an equal share of 100. A tier's share fills in proportion to how far the paid amount has gone
 * from the previous threshold toward this one. An Apollo binder is bound while the view is
 * attached to a window.
 */
package com.dorravik.jyf.app.module.home.index

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.dorravik.foundation.coreui.widget.recyclerpage.RecyclerPageUtils
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.CampaignFullReturnResp
import com.dorravik.jyf.app.entity.Ladder
import com.lorsalix.apollo.core.Apollo
import com.lorsalix.apollo.core.contract.ApolloBinder
import unnamed.dpToPx
import unnamed.toColor
import unnamed.toDoubleIgnoreException

class RebateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {
    private var binder: ApolloBinder? = null
    /**
     * Last data passed to setData. While it is null, setLadder and animProgress() do nothing.
     */
    private var campaignFullReturnResp: CampaignFullReturnResp? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        setPadding(0, 0, 40.dpToPx(), 0)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Bound on each attach and released on detach, so reattaching creates a new binder.
        binder = Apollo.bind(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binder?.unbind()
    }

    fun setData(campaignFullReturnResp: CampaignFullReturnResp) {
        this.campaignFullReturnResp = campaignFullReturnResp
        // Clears the earlier coins and guidelines so repeated setData calls do not stack views.
        removeAllViews()
        LayoutInflater.from(context).inflate(R.layout.v_rebate_view, this, true)
        setLadder(false)
    }

    private fun setLadder(anim: Boolean) {
        campaignFullReturnResp?.let { campaignFullReturnResp ->
            val campaignInfo = campaignFullReturnResp.campaignInfo
            val campaignUserInfo = campaignFullReturnResp.campaignUserInfo
            val ladders = campaignInfo?.ladders
            // A missing user info or paid field counts as 0.0.
            val amount = campaignUserInfo?.paid?.toDoubleIgnoreException() ?: 0.0
            val rebateProgressBar = this.findViewById<ProgressBar>(R.id.pb_rebate)
            if (!ladders.isNullOrEmpty()) {
                var progress = 0.0
                // Equal share per tier. For example, 4 ladders give 25.0 each.
                val percent = 1 / ladders.size.toDouble() * 100
                for ((index, ladder) in ladders.withIndex()) {
                    // setData placed the coins; the animation only moves the bar.
                    if (!anim) addCoin(index, ladders, ladder, amount)
                    val threshold = ladder.threshold.toDoubleIgnoreException()
                    // When amount equals the threshold, it falls to the else branch, where the
                    // fraction comes out to 1, so the tier still gets its full share.
                    if (amount > threshold) {
                        progress += percent
                    } else {
                        // Example with thresholds 100, 200, 300 and paid 150. Tier 0 adds 33.33.
                        // Tier 1 adds (150-100)/(200-100)*33.33 = 16.67. Tier 2 gets a negative
                        // preLevelAmount and adds nothing. The total is 50.
                        if (index > 0) {
                            val preLevelThreshold = ladders[index - 1].threshold.toDoubleIgnoreException()
                            val preLevelAmount = amount - preLevelThreshold
                            val levelAmount = threshold - preLevelThreshold
                            if (preLevelAmount > 0.0 && levelAmount > 0.0) {
                                progress += preLevelAmount / levelAmount * percent
                            }
                        } else {
                            if (amount > 0.0 && threshold > 0.0) {
                                progress += amount / threshold * percent
                            }
                        }
                    }
                }
                // Rounded to the nearest whole number because ProgressBar takes an Int, so 49.9999
                // becomes 50.
                val realProgress = Math.round(progress).toInt()
                if (anim) {
                    animProgress(rebateProgressBar, realProgress)
                } else {
                    rebateProgressBar.progress = realProgress
                }
            }
        }
    }

    private fun addCoin(index: Int, ladders: List<Ladder>, ladder: Ladder, paid: Double) {
        // 添加guidline辅助定位放置具体金额描述视图
        val guideline = Guideline(context).apply {
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
                orientation = ConstraintLayout.LayoutParams.VERTICAL
            }
            // Tier index i is placed at (i+1)/size of the width. With 4 tiers that is 0.25, 0.5,
            // 0.75 and 1.0.
            setGuidelinePercent((index + 1).toFloat() / ladders.size.toFloat())
            // A fresh id lets the label constraints below refer to this guideline.
            id = RecyclerPageUtils.nextSequenceId()
        }
        addView(guideline, guideline.layoutParams)

        val insideParams = LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            // Constraining both left and right to the same guideline centres the label on it.
            leftToLeft = guideline.id
            rightToRight = guideline.id
            setMargins(0, 0, 0, 4.dpToPx())
        }

        // The view is inflated without attaching so that addView can apply insideParams.
        val view = LayoutInflater.from(context).inflate(R.layout.v_rebate_ladder, this, false).apply {
            findViewById<TextView>(R.id.tv_rebate_item_amount).text = ladder.returnBalance
            findViewById<TextView>(R.id.tv_rebate_threshold).text = ladder.threshold
            // Uses >= while the bar uses >, but in both cases a paid amount equal to a threshold
            // counts as reaching that tier. Reached tiers get the mc1 colour, 14dp text and the
            // selected coin icon.
            if (paid >= ladder.threshold.toDoubleIgnoreException()) {
                findViewById<TextView>(R.id.tv_rebate_item_amount).setTextColor(R.color.mc1.toColor())
                findViewById<TextView>(R.id.tv_rebate_item_amount).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
                findViewById<ImageView>(R.id.iv_rebate_item_coin).setImageResource(R.drawable.ic_coin_select)
            } else {
                findViewById<TextView>(R.id.tv_rebate_item_amount).setTextColor(R.color.tc1.toColor())
                findViewById<TextView>(R.id.tv_rebate_item_amount).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F)
                findViewById<ImageView>(R.id.iv_rebate_item_coin).setImageResource(R.drawable.ic_coin_unselect)
            }
        }
        addView(view, insideParams)
    }

    /**
     * Only moves the bar. The coins placed by setData stay as they are.
     */
    fun animProgress() {
        setLadder(true)
    }

    fun animProgress(progressBar: ProgressBar, progress: Int) {
        val valueAnimator = ValueAnimator.ofInt(0, progress)
        // Duration scales with the target at 1500 ms per 100. For example, progress 50 runs for
        // 750 ms, and 0 runs instantly.
        valueAnimator.setDuration((progress * 1500.0F / 100F).toLong())
        valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                // The cast to Int holds because the animator was built with ofInt.
                progressBar.progress = valueAnimator.animatedValue as Int
            }
        })
        valueAnimator.start()
    }
}
