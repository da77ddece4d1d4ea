/*
 * Shows an ICommonPager's error layout built from a throwable's error and retry text; showError is
 * a named alias of invoke.
 */
package com.dorravik.foundation.coreutil.rx

import com.dorravik.foundation.component.commonpager.ICommonPager

class PagerErrorHandler(val commonPage: ICommonPager) : (Throwable?) -> Unit {
    fun showError(t: Throwable?) = invoke(t)

    override fun invoke(p1: Throwable?) {
        commonPage.showErrorLayout(
                errorContent = p1.throwableToString(),
                retryContent = p1.throwableToStringForRetry()
        )
    }
}
