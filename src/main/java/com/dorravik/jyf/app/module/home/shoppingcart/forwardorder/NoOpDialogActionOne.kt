/*
 * Dialog callback that takes a MaterialDialog and does nothing when invoked.
 */
package com.dorravik.jyf.app.module.home.shoppingcart.forwardorder

import com.afollestad.materialdialogs.MaterialDialog

object NoOpDialogActionOne: (MaterialDialog) -> Unit {
    override operator fun invoke(dialog: MaterialDialog) {
    }
}
