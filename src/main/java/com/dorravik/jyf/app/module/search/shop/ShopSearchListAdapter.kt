/*
 * Builds the network request and the list cells for shop search results. The request goes by POST
 * to the store search path and sends the current keyword. Responses are parsed as ListData of
 * ShopItemEntity, and each entity becomes a NewShopCell tagged with a category. The keyword and
 * source are set from outside, and they take effect on the next request or page.
 */
package com.dorravik.jyf.app.module.search.shop

import com.google.gson.reflect.TypeToken
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.jyf.app.entity.ShopItemEntity
import com.dorravik.jyf.app.entity.request.ActivitySearchStoreReq
import com.dorravik.jyf.app.module.search.big.DefaultCategory
import com.dorravik.jyf.app.module.shop.list.NewShopCell
import java.lang.reflect.Type

class ShopSearchListAdapter(private val ui: BaseUi) :
        RequestAdapter<ShopItemEntity>() {

    private var keyWord: String? = null
    private var source: String? = null


    /**
     * The anonymous TypeToken subclass keeps the generic ListData<ShopItemEntity> type for Gson to
     * read at runtime.
     */
    override fun getType(): Type {
        return object : TypeToken<ListData<ShopItemEntity>>() {

        }.type
    }

    override fun getUrl(): String {
        return "v2/api/store/search"
    }

    override fun getParam(): BaseListRequest {
        // A null keyword is sent as an empty string.
        return ActivitySearchStoreReq(keyWord ?: "")
    }

    override fun usePostMethod(): Boolean {
        return true
    }

    override fun createCells(listData: ListData<ShopItemEntity>): MutableList<BaseRecyclerCell<*, *>> {
        return createProductCells(listData)
    }

    /**
     * Appended pages are built the same way as the first page.
     */
    override fun appendCells(data: ListData<ShopItemEntity>): MutableList<BaseRecyclerCell<*, *>> {
        return createProductCells(data)
    }

    private fun createProductCells(data: ListData<ShopItemEntity>): MutableList<BaseRecyclerCell<*, *>> {
        val list = ArrayList<BaseRecyclerCell<*, *>>()
        // An explicit source takes priority over the default category and is resolved once for
        // each page.
        val category = source ?: DefaultCategory.getCategory()

        for (shopItemEntity in data.list) {
            list.add(
                    NewShopCell(shopItemEntity, category) {
                    }
            )
        }
        return list
    }

    /**
     * The list does not reload here, so the new source only tags cells built afterwards.
     */
    fun setSource(source: String) {
        this.source = source
    }


    fun updateParam(keyWord: String) {
        this.keyWord = keyWord
    }
}
