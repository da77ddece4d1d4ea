package com.dorravik.rookieguide.model

import android.view.View

/**
 * 一个引导序列中，每个key注入的view
 */
class KeyViewModel {
    val dataMap = HashMap<String, MutableList<View>>()
}
