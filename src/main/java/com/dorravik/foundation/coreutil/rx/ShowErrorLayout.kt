/*
 * A function that shows a CommonPageDelegate's error layout, passing in the throwable's error and
 * retry text.
 */
package com.dorravik.foundation.coreutil.rx

import com.dorravik.foundation.base.arch.CommonPageDelegate

class ShowErrorLayout(val commonPage: CommonPageDelegate) : (Throwable?) -> Unit {
    override fun invoke(p1: Throwable?) {
        commonPage.showErrorLayout(p1.throwableToString(), p1.throwableToStringForRetry())
    }
}
