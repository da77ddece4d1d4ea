/*
 * Supplies a paged list of goods for one activity. It describes a POST request to the activity
 * item list endpoint, keyed by the activity uuid, and turns each returned page into BrandGoodsCell
 * rows. Callers set the uuid, source callback, AddInShopAnimView and member level through the
 * setters before data arrives. getParam reads the uuid, and every cell is built with the values
 * held at that moment. Both cell-building overrides share one builder, so they produce cells the
 * same way.
 */
package com.dorravik.jyf.app.module.brand

import com.google.gson.reflect.TypeToken
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.BrandGoodsVo
import com.dorravik.jyf.app.entity.BrandListData
import com.dorravik.jyf.app.entity.request.BrandActiveRequest
import com.dorravik.jyf.app.ui.AddInShopAnimView
import java.lang.reflect.Type
import unnamed.toResourceString

class BrandListAdapter(val ui: BaseUi): RequestAdapter<BrandGoodsVo>() {
    private var mUuid: String? = null
    private var mItemId: String? = null
    /**
     * Public so callers can replace it directly. Cells get the reference current when they are
     * built, so a later change does not reach cells already created.
     */
    var mSourceCallback: (() -> String)? = null
    private var mAddAnimView: AddInShopAnimView? = null
    private var mCustomerLink: String? = null
    private var mCustomerQRCode: String? = null
    private var mMemberLevel: String? = null
    private var mNextMemberLevel: String? = null

    /**
     * Only stores values and starts no request. getParam reads the uuid later, and the other
     * values are handed to each cell as it is built.
     */
    fun setRequestParams(uuid: String?, itemId: String?, sourceCallback: (() -> String)?, addAnimView: AddInShopAnimView?) {
        this.mUuid = uuid
        this.mItemId = itemId
        this.mSourceCallback = sourceCallback
        this.mAddAnimView = addAnimView
    }

    fun setCustomerData(customerLink: String?, customerQRCode: String?) {
        this.mCustomerLink = customerLink
        this.mCustomerQRCode = customerQRCode
    }

    fun setMemberLevel(memberLevel: String?, nextMemberLevel: String?) {
        this.mMemberLevel = memberLevel
        this.mNextMemberLevel = nextMemberLevel
    }

    override fun createCells(listData: ListData<BrandGoodsVo>): MutableList<BaseRecyclerCell<*, *>> {
        return createBrandListCardCells(listData)
    }

    override fun appendCells(data: ListData<BrandGoodsVo>): MutableList<BaseRecyclerCell<*, *>> {
        return createBrandListCardCells(data)
    }

    /**
     * A null uuid is sent as an empty string rather than left out.
     */
    override fun getParam(): BaseListRequest {
        return BrandActiveRequest().apply {
            activityUuid = mUuid ?: ""
            type = "ACTIVITY_DETAIL"
        }
    }

    override fun usePostMethod(): Boolean {
        return true
    }

    override fun getUrl(): String {
        return "v2/activity/es/item/list"
    }

    /**
     * Gson type for the whole response body. createBrandListCardCells casts the list data to this
     * same BrandListData type to read its freight.
     */
    override fun getType(): Type {
        return object : TypeToken<BrandListData<BrandGoodsVo>>() {}.type
    }

    /**
     * Builds one cell per item, in list order. An empty list gives an empty mutable list.
     */
    private fun createBrandListCardCells(listData: ListData<BrandGoodsVo>): MutableList<BaseRecyclerCell<*, *>> {
        return mutableListOf<BaseRecyclerCell<*, *>>().apply {
            listData.list.forEach {
                // Freight belongs to the whole response, so every cell on a page gets the same
                // typeName, or null when freight is absent. The cast throws if listData is not a
                // BrandListData.
                val nationalSubsidyFreightItem = (listData as BrandListData<BrandGoodsVo>).freight

                // The title is passed as a lambda, so the string resource is only resolved when
                // the cell calls it.
                add(
                    BrandGoodsCell(
                        listData.activity,
                        it,
                        ui,
                        mSourceCallback,
                        { R.string.activity_detail_page.toResourceString() },
                        mAddAnimView,
                        useFitHeight = false,
                        mMemberLevel,
                        nationalSubsidyFreightItem?.typeName
                    )
                )
            }
        }
    }

    fun getRequestUuid(): String? {
        return mUuid
    }

    fun getItemId(): String? {
        return mItemId
    }

    companion object {
        const val TYPE_ACTIVITY_DETAIL = "ACTIVITY_DETAIL"
    }
}
