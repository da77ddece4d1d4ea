/*
 * Contract the group list screen implements: refresh lifecycle, access to the classification tab
 * adapter, tab clicks and scrolling, total count updates and showing decoration.
 */
package com.dorravik.jyf.app.module.group.list

import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.recycler.BaseRecyclerAdapter
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.app.entity.HomeTabInfoVo

interface IGroupListView : BaseUi {

    fun refreshStart()

    fun refreshComplete()

    fun getClassificationTabAdapter(): BaseRecyclerAdapter<GroupTabCell, BaseRecyclerViewHolder>

    /**
     * 点击了某个分类 tab
     */
    fun onTabChange(info: HomeTabInfoVo, pos: Int)

    /**
     * 滚动分类 tab tab 到某个位置
     */
    fun scrollGroupTabToPos(pos: Int)

    /**
     * 更新总条目数
     * @param count
     */
    fun onTotalCountUpdate(count: Int)

    fun showDecration()

}
