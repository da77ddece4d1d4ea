/*
 * Shows a rating dialog where the user picks stars and types a description. Each star change
 * updates the description label and enables the commit button only for a nonzero count. Commit
 * passes the current star count and text to saveCallback, then dismisses. The close area dismisses
 * without calling back.
 */
package com.dorravik.jyf.app.module.home.mine.order

import android.content.Context
import android.view.Window
import android.widget.EditText
import com.dorravik.foundation.coreui.widget.dialog.BaseDialog
import com.dorravik.foundation.coreutil.os.DrawableUtil
import com.dorravik.jyf.R
import com.dorravik.rookieguide.util.safeDismiss
import kotlinx.android.synthetic.main.d_order_evaluate.*
import unnamed.toResourceString

class OrderEvaluateDialog(ctx: Context, val saveCallback: (score: Int, desc: String) -> Unit) : BaseDialog(ctx, R.style.Theme_Dialog) {
    init {
        // The title feature has to be requested before setContentView, because requesting it after
        // content is added throws.
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.d_order_evaluate)
        initWindow()
        initView()
    }

    private fun initView() {

        close_layout.setOnClickListener { safeDismiss() }
        et_evaluate_desc.background = DrawableUtil.getRectDrawable(
                0f, R.color.white, R.color.ac4, 0.6f)
        // A star count of 0, or any count outside 1..5, maps to null, so the label text is set to
        // null and cleared.
        view_star_layout.setStarChangeCallback { star ->

            tv_evaluate_star_desc.text = getEvaluateDesc(star)?.toResourceString()

            // committing requires at least one star
            btn_commit.isEnabled = star != 0
        }

        btn_commit.setOnClickListener {
            // The star count is read from the star view at click time, and the description may be
            // an empty string.
            saveCallback.invoke(view_star_layout.star, findViewById<EditText>(R.id.et_evaluate_desc).text.toString())
            safeDismiss()
        }
    }

    /**
     * Maps 1 to 5 stars to their description string resources; any other value gives null.
     */
    private fun getEvaluateDesc(star: Int): Int? {
        return when (star) {
            1 -> R.string.evaluate_one_star
            2 -> R.string.evaluate_two_star
            3 -> R.string.evaluate_three_star
            4 -> R.string.evaluate_four_star
            5 -> R.string.evaluate_five_star
            else -> null
        }
    }

    override fun initDialog() {
    }


}
