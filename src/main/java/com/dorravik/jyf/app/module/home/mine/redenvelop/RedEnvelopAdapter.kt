/*
 * Supplies a paged list of account fund items to the list framework it extends, with one adapter
 * for each status value. Each request is posted with type "1100" plus that status. Every returned
 * page, whether the first or an appended one, becomes one RedEnvelopCell per item, and all of
 * those cells share the same status and ui.
 */
package com.dorravik.jyf.app.module.home.mine.redenvelop

import com.google.gson.reflect.TypeToken
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.jyf.app.entity.AccountInfoItem
import com.dorravik.jyf.app.entity.RedEnvelopReq
import java.lang.reflect.Type

class RedEnvelopAdapter(
        private val status: String,
        val ui : BaseUi
) : RequestAdapter<AccountInfoItem>() {

    override fun createCells(listData: ListData<AccountInfoItem>): MutableList<BaseRecyclerCell<*, *>> {
        return createRedEnvelopCells(listData)
    }

    override fun appendCells(data: ListData<AccountInfoItem>): MutableList<BaseRecyclerCell<*, *>> {
        return createRedEnvelopCells(data)
    }

    /**
     * The status comes from the constructor, so listing a different status needs a separate
     * adapter.
     */
    override fun getParam(): BaseListRequest = RedEnvelopReq("1100", status)

    /**
     * TypeToken keeps the full generic ListData<AccountInfoItem> type, which erasure would
     * otherwise drop, so Gson can parse the list items.
     */
    override fun getType(): Type = object : TypeToken<ListData<AccountInfoItem>>() {}.type

    override fun getUrl(): String  = "ecommerce/account/app/funds/page"

    override fun usePostMethod() = true

    private fun createRedEnvelopCells(data: ListData<AccountInfoItem>): MutableList<BaseRecyclerCell<*, *>> {
        val cells = mutableListOf<BaseRecyclerCell<*, *>>()

        data.list.forEach {
            cells.add(RedEnvelopCell(it, status, ui))
        }

        return cells
    }

}
