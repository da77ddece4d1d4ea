/*
 * Builds the balance bill list: the base RequestAdapter posts a BalanceReq to the account-bills
 * path, parses the reply as ListData<BalanceBillEntity>, then calls createCells for the first page
 * and appendCells for later pages. Both passes mark the first bill of each month as a header and
 * add every bill's amount into that header's in or out total. Two fields carry state across pages:
 * the month of the last loaded bill and the current header. This lets a month that spans a page
 * break keep adding to the header from the earlier page.
 */
package com.dorravik.jyf.app.module.home.mine.balance

import com.google.gson.reflect.TypeToken
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.coreutil.rx.changeFormatToMonth
import com.dorravik.jyf.app.entity.BalanceBillEntity
import com.dorravik.jyf.app.entity.BalanceReq
import java.lang.reflect.Type
import java.math.BigDecimal
import unnamed.toBigDecimalIgnoreException

/**
 * 余额加载适配器
 */
class BalanceAdapter(private val filterType: String, val ui: BaseUi) : RequestAdapter<BalanceBillEntity>() {

    /**
     * Month key of the last bill of the previous page, which appendBalanceCells compares against
     * its first bill.
     */
    private var mLastCellCreateDate: String? = ""

    /**
     * Current month header that receives the totals. It stays set across pages and is null until
     * the first header is chosen.
     */
    private var mCurrentFirstItem: BalanceBillEntity? = null

    /**
     * Called for a fresh load. Month grouping restarts at index 0.
     */
    override fun createCells(listData: ListData<BalanceBillEntity>): List<BaseRecyclerCell<*, *>> = createBalanceCells(listData)

    override fun appendCells(data: ListData<BalanceBillEntity>): List<BaseRecyclerCell<*, *>> = appendBalanceCells(data)

    /**
     * Each request asks for up to 1000 bills with the type filter given to this adapter.
     */
    override fun getParam(): BaseListRequest = BalanceReq(pageSize = "1000", filterType = filterType)

    override fun getType(): Type {
        return object : TypeToken<ListData<BalanceBillEntity>>() {}.type
    }

    /**
     * Example: bills dated March, March, February give two headers. Bill 0 heads March and holds
     * both March amounts, and bill 2 heads February.
     */
    private fun createBalanceCells(listData: ListData<BalanceBillEntity>): List<BaseRecyclerCell<*, *>> {
        val list = mutableListOf<BaseRecyclerCell<*, *>>()
        listData.list.forEachIndexed { index, entity ->
            if (index != 0) {
                // Months are compared through changeFormatToMonth. Two null timestamps compare
                // equal and stay in one group.
                if (listData.list[index - 1].timestamp?.changeFormatToMonth() !=
                        entity.timestamp?.changeFormatToMonth()) {
                    entity.showTimeCategory = true
                    mCurrentFirstItem = entity
                }
                // Runs after any header switch, so a header's own amount counts toward its total.
                groupAmount(entity)
            } else {
                entity.showTimeCategory = true
                mCurrentFirstItem = entity
                groupAmount(entity)
            }
        }
        // Saved for the next append. An empty page leaves the previous month key unchanged.
        if (listData.list.isNotEmpty()) {
            mLastCellCreateDate = listData.list[listData.list.size - 1].timestamp?.changeFormatToMonth()
        }
        listData.list.forEach {
            list.add(BalanceCell(it, filterType, ui))
        }
        return list
    }

    private fun appendBalanceCells(data: ListData<BalanceBillEntity>): List<BaseRecyclerCell<*, *>> {
        val list = mutableListOf<BaseRecyclerCell<*, *>>()
        data.list.forEachIndexed { index, entity ->
            if (index == 0) {
                if (entity.timestamp?.changeFormatToMonth() !=
                        mLastCellCreateDate
                ) {
                    entity.showTimeCategory = true
                    mCurrentFirstItem = entity
                }
                groupAmount(entity)
            } else {
                if (index in 1 until data.list.size) {
                    if (data.list[index - 1].timestamp?.changeFormatToMonth() !=
                            entity.timestamp?.changeFormatToMonth()
                    ) {
                        entity.showTimeCategory = true
                        mCurrentFirstItem = entity
                    }
                    groupAmount(entity)
                }
            }
        }
        if (data.list.isNotEmpty()) {
            mLastCellCreateDate = data.list[data.list.size - 1].timestamp?.changeFormatToMonth()
        }
        data.list.forEach {
            list.add(BalanceCell(it, filterType, ui))
        }
        return list
    }

    /**
     * A bill marked "+" adds to the header's inAmount, and any other mark adds to outAmount. A
     * null running total becomes zero rather than taking the amount.
     */
    private fun groupAmount(entity: BalanceBillEntity) {
        val amount = entity.amount.toBigDecimalIgnoreException()
        if (entity.mark == "+" ) {
            mCurrentFirstItem?.apply {
                inAmount = (inAmount?.plus(amount)) ?: BigDecimal.ZERO
            }
        } else {
            mCurrentFirstItem?.apply {
                outAmount = (outAmount?.plus(amount)) ?: BigDecimal.ZERO
            }
        }
    }

    override fun usePostMethod(): Boolean {
        return true
    }

    override fun getUrl(): String {
        return "ecommerce/account/queryAccountBills"
    }
}
