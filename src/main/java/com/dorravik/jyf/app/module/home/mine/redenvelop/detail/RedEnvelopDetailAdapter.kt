/*
 * Supplies a paged list of red envelope account details. It sends a POST with a
 * RedEnvelopDetailReq built from the account number to a fixed path, and Gson parses the reply as
 * a ListData of RedEnvelopDetailResp through getType. Each item becomes a RedEnvelopDetailCell,
 * for the first page and for every appended page.
 */
package com.dorravik.jyf.app.module.home.mine.redenvelop.detail

import com.google.gson.reflect.TypeToken
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.jyf.app.entity.RedEnvelopDetailReq
import com.dorravik.jyf.app.entity.RedEnvelopDetailResp
import java.lang.reflect.Type

class RedEnvelopDetailAdapter(private val accountNo: String, val ui: BaseUi) :
    RequestAdapter<RedEnvelopDetailResp>() {

    override fun createCells(listData: ListData<RedEnvelopDetailResp>): MutableList<BaseRecyclerCell<*, *>> {
        return createDetailCells(listData)
    }

    override fun appendCells(data: ListData<RedEnvelopDetailResp>): MutableList<BaseRecyclerCell<*, *>> {
        return createDetailCells(data)
    }

    override fun getParam(): BaseListRequest {
        return RedEnvelopDetailReq(accountNo)
    }

    override fun getType(): Type {
        // The anonymous TypeToken subclass keeps the full generic type, element type included,
        // which a plain class reference would lose to erasure.
        return object : TypeToken<ListData<RedEnvelopDetailResp>>() {}.type
    }

    override fun getUrl(): String {
        return "ecommerce/account/app/detail/page"
    }

    private fun createDetailCells(data: ListData<RedEnvelopDetailResp>): MutableList<BaseRecyclerCell<*, *>> {
        val cells = mutableListOf<BaseRecyclerCell<*, *>>()
        // One cell per response item, in response order; an empty page yields an empty list.
        data.list.forEach { accountDetail ->
            cells.add(RedEnvelopDetailCell(accountDetail, ui))
        }
        return cells
    }

    override fun usePostMethod(): Boolean = true

}
