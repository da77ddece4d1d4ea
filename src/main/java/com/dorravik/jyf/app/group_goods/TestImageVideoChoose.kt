/*
 * Activity that returns one file path to its caller. chooseVideo starts it for result with request
 * code 2 and two limits, and onCreate builds a vertical layout with a video button and an image
 * button. Each button, if its limit is above zero, returns RESULT_OK with a fixed path under the
 * public DCIM camera folder in the "video" or "image" extra and finishes. Otherwise it shows a
 * toast and the activity stays open.
 */
package com.dorravik.jyf.app.group_goods

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.dorravik.foundation.coreutil.ui.ToastHelper

class TestImageVideoChoose: Activity() {
    private var maxVideoNum = 0
    private var maxImgNum = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras default to 0, so the matching button then only shows a toast.
        maxVideoNum = intent.getIntExtra("maxVideoNum", 0)
        maxImgNum = intent.getIntExtra("maxImgNum", 0)
        val videoBtn =  Button(this).apply {
            text = "video"
            setOnClickListener {
                if (maxVideoNum <= 0) {
                    ToastHelper.showToast("视频已经选够了")
                    return@setOnClickListener
                }
                val intent = Intent().apply {
                    // The path joins the public DCIM directory with a fixed camera subfolder and
                    // file name.
                    putExtra("video", "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath}/camera/vertical.mp4")
                }
                // Setting the result before finish() is what delivers it to the caller's
                // onActivityResult.
                setResult(RESULT_OK, intent)
                finish()
            }
        }

        val imageBtn =  Button(this).apply {
            text = "image"
            setOnClickListener {
                if (maxImgNum <= 0) {
                    ToastHelper.showToast("图片已经选够了")
                    return@setOnClickListener
                }
                val intent = Intent().apply {
                    putExtra("image", "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).absolutePath}/camera/IMG_20190902_172551.jpg")
                }
                setResult(RESULT_OK, intent)
                finish()
            }
        }

        // Both buttons sit in a full-screen vertical LinearLayout, video first.
        setContentView(LinearLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            orientation = LinearLayout.VERTICAL
            addView(videoBtn)
            addView(imageBtn)
        })
    }

    companion object {
        fun chooseVideo(activity: Activity, maxVideoNum: Int, maxImgNum: Int) {
            val intent = Intent(activity, TestImageVideoChoose::class.java)
            intent.putExtra("maxVideoNum", maxVideoNum)
            intent.putExtra("maxImgNum", maxImgNum)
            // The caller must match request code 2 in onActivityResult; the two limits travel as
            // extras read back in onCreate.
            activity.startActivityForResult(intent, 2)
        }
    }
}
