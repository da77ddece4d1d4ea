package com.dorravik.jyf.app.module.followmanage.view

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.jyf.app.entity.SupplierFollowedBrandDetailEntity

/**
 * 我关注的品牌
 */
interface IFollowBrandManageView : BaseUi {

    fun showList(list: MutableList<SupplierFollowedBrandDetailEntity>)

    fun showEmpty()

    fun showError(t: Throwable)

    fun loadComplete()
}
