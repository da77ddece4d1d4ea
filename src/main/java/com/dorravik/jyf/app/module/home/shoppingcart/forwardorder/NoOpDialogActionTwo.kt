/*
 * A second dialog callback object that ignores the MaterialDialog it is invoked with.
 */
package com.dorravik.jyf.app.module.home.shoppingcart.forwardorder

import com.afollestad.materialdialogs.MaterialDialog

object NoOpDialogActionTwo: (MaterialDialog) -> Unit {
    override operator fun invoke(dialog: MaterialDialog) {
    }
}
