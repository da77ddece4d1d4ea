/*
 * Shows a dialog for editing the quantity of one cart item. The minus and plus buttons step the
 * number in the edit field, stopping at 1 and 9999, and grey out their icons at those bounds; a
 * text watcher keeps the icons in step with typed input. Confirm sends the count to the cart API
 * under the item's serial number, then dismisses and asks the hosting view to refresh its list;
 * stock or cart-limit business errors are shown inline instead. A keyboard watcher set up in the
 * constructor toggles the cursor and is released in onStop.
 */
package com.dorravik.jyf.app.module.home.shoppingcart

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dorravik.foundation.base.arch.BizFailedException
import com.dorravik.foundation.coreui.widget.dialog.BaseDialog
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.os.SoftKeyboardStateWatcher
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.netSubscribe
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.ui.EditTextUtils
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.R
import com.dorravik.jyf.app.api.IShoppingCartApi
import com.dorravik.jyf.app.entity.ModifyCartItemCountReq
import unnamed.toIntIgnoreException

class EditQtyDialog(ctx: Context, private val serialNo: String?, qty: String?, private val ui: IShopingCartView)
    : BaseDialog(ctx, R.style.Theme_Dialog) {

    /**
     * Used only by the confirm handler to send the new count.
     */
    private val mApi: IShoppingCartApi = RetrofitServiceManager.create(IShoppingCartApi::class.java)

    private var mSoftKeyboardStateWatcher: SoftKeyboardStateWatcher? = null

    init {
        L.d("$serialNo : $qty")
        // Icons are set by hand here because the initial setText below runs before the text
        // watcher is attached, so the watcher never sees the starting value.
        setMinusImage(qty.toIntIgnoreException())
        setPlusImage(qty.toIntIgnoreException())
        // Hidden until the keyboard watcher reports the keyboard as shown.
        findViewById<EditText>(R.id.edit_num).isCursorVisible = false
        EditTextUtils.setText(findViewById<EditText>(R.id.edit_num), qty)
        findViewById<EditText>(R.id.edit_num).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // Any edit clears a previously shown error message.
                findViewById<LinearLayout>(R.id.ll_error).visibility = View.INVISIBLE
                val num = p0.toString().toIntIgnoreException()
                setMinusImage(num)
                setPlusImage(num)
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        // The cursor is only shown while the soft keyboard is visible
        mSoftKeyboardStateWatcher = SoftKeyboardStateWatcher(context, ui.getRootView() ?: window!!.decorView, {
            // The first lambda runs when the keyboard shows and the second when it hides; the view
            // watched is the host's root view, or the dialog's decor view if the host gives none.
            L.d("show $it")
            findViewById<EditText>(R.id.edit_num).isCursorVisible = true
        }, {
            L.d("dismiss")
            findViewById<EditText>(R.id.edit_num).isCursorVisible = false

        })
    }

    override fun initDialog() {
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.d_edit_qty)

        initWindow()

        findViewById<FrameLayout>(R.id.fl_close).setOnClickListener {
            dismiss()
        }

        setMinusClick()
        setPlusClick()
        setConfirmClick()
    }

    override fun onStop() {
        super.onStop()
        // Releases the watcher so its keyboard tracking stops once the dialog leaves the screen.
        mSoftKeyboardStateWatcher?.release()
        L.d("onStop")
    }

    private fun setMinusClick() {
        findViewById<FrameLayout>(R.id.fl_minus).setOnClickListener {
            val num = getNum()
            // For example, 5 becomes 4, but 1 stays 1; setting the text fires the watcher, which
            // also refreshes both icons.
            if (num <= 1) {
                return@setOnClickListener
            }
            EditTextUtils.setText(findViewById<EditText>(R.id.edit_num), (num - 1).toString())
        }
    }

    private fun setPlusClick() {
        findViewById<FrameLayout>(R.id.fl_plus).setOnClickListener {
            val num = getNum()
            // For example, 9998 becomes 9999, and a further tap leaves 9999 unchanged.
            if (num >= 9999) return@setOnClickListener
            EditTextUtils.setText(findViewById<EditText>(R.id.edit_num), (num + 1).toString())
        }
    }

    private fun setMinusImage(num: Int) {
        // Grey means the minus button will not lower the count any further.
        if (num <= 1) findViewById<ImageView>(R.id.iv_minus).setImageResource(R.drawable.ic_minus_grey)
        else
            findViewById<ImageView>(R.id.iv_minus).setImageResource(R.drawable.ic_minus_black)
    }

    private fun setPlusImage(num: Int) {
        if (num >= 9999) findViewById<ImageView>(R.id.iv_plus).setImageResource(R.drawable.ic_plus_grey)
        else
            findViewById<ImageView>(R.id.iv_plus).setImageResource(R.drawable.ic_plus_black)
    }

    private fun setConfirmClick() {
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_error).visibility = View.INVISIBLE
            val num = getNum()
            // A count of 0 is not sent; an inline error is shown and the dialog stays open.
            if (num == 0) {
                setError(ResourceUtil.getString(R.string.the_minimun_of_one_goods_can_not_be_reduced))
                return@setOnClickListener
            }

            // With no serial number, nothing is sent and the dialog stays open without any
            // message.
            if (serialNo.isNullOrEmpty()) {
                return@setOnClickListener
            }

            // The serial number goes both as the call's first argument and inside the request
            // body, with the count sent as a string.
            val disposable = mApi.modifyCartItemCount(serialNo ?: "", ModifyCartItemCountReq(serialNo ?: "", num.toString()))
                .async()
                .autoLoading(ui.viewDisplay, "", null, false)
                .netSubscribe({
                    L.d(it.toString())
                    // Dismiss is posted 80 ms later on the edit field, while the list refresh
                    // below is requested at once.
                    findViewById<EditText>(R.id.edit_num).postDelayed({
                        dismiss()
                    },80)

                    ui.refreshList()


                }, {
                    // Stock-shortage and cart-limit codes keep the dialog open with an inline
                    // message so the user can lower the count. Other business errors show a toast,
                    // close the dialog and refresh the list. Non-business errors only show a toast
                    // and leave the dialog open.
                    if (it is BizFailedException) {
                        when (it.code) {
                            "SKU_SHORT_OF_STOCK", "USER_CART_EXCEEDED" -> {
                                setError(it.message)
                            }
                            else -> {
                                ToastHelper.showToast(it.message)
                                dismiss()
                                ui.refreshList()
                            }
                        }

                    } else {
                        ToastHelper.showToast(it.throwableToString())
                    }
                })

            // The subscription is registered with the host's disposable manager so the host can
            // dispose it.
            ui.disposableManager.addDisposable(disposable)


        }
    }

    /**
     * Reads the field's current text on every call; no count is cached.
     */
    private fun getNum(): Int {
        return findViewById<EditText>(R.id.edit_num).text.toString().toIntIgnoreException()
    }


    /**
     * The error stays visible until the next edit or confirm hides it.
     */
    private fun setError(text: String?) {
        findViewById<LinearLayout>(R.id.ll_error).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_error).text = text
    }

    companion object {

    }

}
