/*
 * Contract for the home index view, reporting loaded home tabs or failure.
 */
package com.dorravik.jyf.app.module.home.index

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.app.entity.HomeTabZipVo

interface IIndexView : BaseUi {

    fun showHomeTab(list: HomeTabZipVo)

    fun showHomeTabFailed()

}
