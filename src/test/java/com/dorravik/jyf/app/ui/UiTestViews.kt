package com.dorravik.jyf.app.ui

import android.util.AttributeSet
import android.view.View
import org.robolectric.Robolectric

/**
 * Runs onFinishInflate as LayoutInflater does after a widget's XML children, for widgets built in
 * a test (no layout of the app holds them yet).
 */
fun <T : View> T.finishInflate(): T = apply {
    // onFinishInflate is protected, so it is reached by reflection. The call still dispatches to
    // the widget's own override.
    View::class.java.getDeclaredMethod("onFinishInflate").apply { isAccessible = true }.invoke(this)
}

/**
 * The XML attributes of a widget's tag, as (attr id, value) pairs.
 */
fun attrs(vararg values: Pair<Int, String>): AttributeSet =
    Robolectric.buildAttributeSet().apply { values.forEach { addAttribute(it.first, it.second) } }.build()
