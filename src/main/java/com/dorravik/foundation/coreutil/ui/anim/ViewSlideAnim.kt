package com.dorravik.foundation.coreutil.ui.anim

import android.animation.ObjectAnimator
import android.view.View

/**
 * show up
 * @param view 执行动画的视图
 * @param duration 动画时长
 * @return the show up animator
 */
fun showUp(view: View, duration: Int): ObjectAnimator = ObjectAnimator
    .ofFloat(view, "translationY", view.height.toFloat(), 0F)
    .apply { this.duration = duration.toLong() }

/**
 * show down
 * @param view 执行动画的视图
 * @param duration 动画时长
 * @return the show down animator
 */
fun showDown(view: View, duration: Int): ObjectAnimator = ObjectAnimator
    .ofFloat(view, "translationY", 0F, view.height.toFloat())
    .apply { this.duration = duration.toLong() }
