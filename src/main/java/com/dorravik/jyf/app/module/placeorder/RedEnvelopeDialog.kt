package com.dorravik.jyf.app.module.placeorder

import android.content.Context
import android.text.InputType
import androidx.lifecycle.LifecycleOwner
import com.dorravik.dialogs.GxmDialogInput
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.PreOrderRes
import com.lorsalix.apollo.core.Apollo
import unnamed.toResourceString

/**
 * Asks how much of the red envelope balance the order uses; the amount goes to the place order
 * page under RED_ENVELOP_VALUE_CHANGE.
 */
class RedEnvelopeDialog(private val context: Context, private val ui: BaseUi, private val preOrderRes: PreOrderRes) {

    fun show() {
        // The current discount is prefilled, and a missing balance shows "0". The entered text is
        // emitted unchecked, as a string. The lifecycle owner is passed only when ui is one.
        GxmDialogInput(context, ui as? LifecycleOwner,
                hintRes = R.string.red_envelop_amount_hint,
                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
                prefill = preOrderRes.discountAmount,
                bottomTvStr = R.string.red_envelop_balance.toResourceString(preOrderRes.redEnvelopBalance ?: "0"),
                callback = { text -> Apollo.emit("RED_ENVELOP_VALUE_CHANGE", text.toString()) })
                .title(R.string.use_red_envelop)
                .negativeButton(R.string.cancel)
                .positiveButton(R.string.sure)
                .showWithCheck()
    }
}
