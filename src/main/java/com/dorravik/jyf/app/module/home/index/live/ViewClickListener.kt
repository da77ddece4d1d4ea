/*
 * Adapts a Kotlin lambda to View.OnClickListener, passing each clicked view on to it.
 */
package com.dorravik.jyf.app.module.home.index.live

import android.view.View

class ViewClickListener(private val handler: (view: View) -> Unit) : View.OnClickListener {

    override fun onClick(view: View) {
        handler(view)
    }

}
