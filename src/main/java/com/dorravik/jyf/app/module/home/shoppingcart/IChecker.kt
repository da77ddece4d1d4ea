/*
 * A single callback asking the implementer to update its check status.
 */
package com.dorravik.jyf.app.module.home.shoppingcart

interface IChecker {
    fun updateCheckStatus()
}
