package com.dorravik.foundation.coreutil.ui

import android.animation.AnimatorListenerAdapter

/**
 * Animator listener whose callbacks do nothing until overridden.
 */
open class SimpleAnimatorListener : AnimatorListenerAdapter()
