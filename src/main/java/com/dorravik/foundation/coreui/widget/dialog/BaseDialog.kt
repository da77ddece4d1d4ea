package com.dorravik.foundation.coreui.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager

/**
 * Base of the app's dialogs: [initDialog] runs in the constructor, before a subclass's own init
 * blocks, so it may request window features and set the content.
 */
abstract class BaseDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    private var rootView: View? = null

    init {
        // Runs before a subclass's property initialisers, so initDialog must not rely on the
        // subclass's own fields, which are still null or zero here.
        initDialog()
    }

    abstract fun initDialog()

    fun setRootView(view: View) {
        rootView = view
    }

    fun getRootView(): View? = rootView

    fun setBackgroundColorRes(colorRes: Int) {
        window?.setBackgroundDrawableResource(colorRes)
    }

    /**
     * Lays the dialog along the bottom of the screen, full width.
     */
    fun initWindow() {
        val window = window ?: return
        // The decor view's padding would otherwise keep the window off the screen edges.
        window.decorView.setPadding(0, 0, 0, 0)
        // Assigning attributes back is what makes the window apply the changed params.
        window.attributes = window.attributes.apply {
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }
    }
}
