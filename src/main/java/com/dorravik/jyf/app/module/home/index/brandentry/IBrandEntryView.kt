/*
 * View contract for the brand entry list. The presenter calls onListReturn with the page after it
 * has filled in the follow flags.
 */
package com.dorravik.jyf.app.module.home.index.brandentry

import com.dorravik.foundation.base.Optional
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.jyf.app.entity.BrandEntryVo

interface IBrandEntryView : BaseUi {

    fun onListReturn(brandEntryList: Optional<ListData<BrandEntryVo>>)
}
