/*
 * Declares an empty interface that extends BaseUi without adding any members.
 */
package com.dorravik.jyf.app.module.home

import com.dorravik.foundation.base.arch.BaseUi

interface IHomeView : BaseUi {
}
