/*
 * Wraps a dialog cancel listener so that the wrapped listener runs at most once and can be
 * released. onCancel forwards to the delegate and then drops it. On API 18 and later,
 * clearOnDetach also drops the delegate after the dialog's window detaches. Whichever comes first
 * wins, and later cancels do nothing.
 */
package com.dorravik.foundation.coreui.widget.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.ViewTreeObserver
import com.dorravik.foundation.coreutil.log.L

internal class DetachableCancelListener private constructor(private var delegate: DialogInterface.OnCancelListener?):DialogInterface.OnCancelListener{
    override fun onCancel(di: DialogInterface?) {
        L.d("cancelListener,onCancel,listener:$delegate")
        // The delegate is nulled after its first call, so a second cancel finds null and is
        // ignored.
        delegate?.run {
            onCancel(di)
            delegate=null
        }

    }



    // Drops the delegate once the dialog's window is detached, so it is not kept alive
    fun clearOnDetach(dialog:Dialog){
        // Below API 18 no attach listener is registered, so only a cancel clears the delegate.
        if (Build.VERSION.SDK_INT >= 18) {
            val window = dialog.window
            // The window!! throws if the dialog has no window.
            val decorView = window!!.decorView
            decorView.viewTreeObserver.addOnWindowAttachListener(object : ViewTreeObserver.OnWindowAttachListener {
                override fun onWindowAttached() {

                }

                override fun onWindowDetached() {
                    // The clear is posted to the main looper, so it runs on a later main-thread
                    // turn rather than inside the detach callback.
                    Handler(Looper.getMainLooper()).post {
                        L.d("cancelListener,onDetached,listener:$delegate")
                        delegate=null
                    }
                }
            })
        }
    }


    companion object{
        /**
         * The constructor is private, so this is the only way to build one.
         */
        fun wrap(delegate:DialogInterface.OnCancelListener):DetachableCancelListener{
            return DetachableCancelListener(delegate)
        }
    }
}
