/*
 * Turns an activity item search into list cells. The keyword and the store and activity ids set
 * through updateParam are posted as the request, and the response is parsed as SearchItemRes of
 * BrandGoodsVo. First pages and appended pages go through one cell builder, which pairs each
 * product with its activity from the response map. The setters must run before a request, because
 * getParam and the builder read the fields only when they are called.
 */
package com.dorravik.jyf.app.module.search.product

import com.google.gson.reflect.TypeToken
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.jyf.app.entity.BrandGoodsVo
import com.dorravik.jyf.app.entity.SearchItemRes
import com.dorravik.jyf.app.entity.request.ActivitySearchItemReq
import com.dorravik.jyf.app.manager.ChannelManager
import com.dorravik.jyf.app.module.brand.BrandGoodsCell
import com.dorravik.jyf.app.module.search.big.DefaultCategory

import java.lang.reflect.Type

class ProductSearchListAdapter(val ui :BaseUi) : RequestAdapter<BrandGoodsVo>() {

    /**
     * The named subclass keeps the generic arguments, so getType can give the parser the full
     * SearchItemRes<BrandGoodsVo> type.
     */
    internal class SearchItemTypeToken : TypeToken<SearchItemRes<BrandGoodsVo>>()


    private var keyWord: String? = null
    private var storeId: String? = null
    private var activityId: String? = null

    private var source: String? = null
    private var showActivityEntry: Boolean = false

    /**
     * The fragment sets this from each response before cells are built, and every BrandGoodsCell
     * made afterwards receives it.
     */
    private var mMemberLevel: String? = null


    private var mNextMemberLevel: String? = null


    override fun getType(): Type {
        return SearchItemTypeToken().type
    }

    override fun getUrl(): String {
        return "v2/activity/es/search-item"
    }

    override fun usePostMethod(): Boolean {
        return true
    }

    override fun getParam(): BaseListRequest {
        // A missing id or keyword is sent as an empty string rather than null, so the request
        // always carries all three values.
        return ActivitySearchItemReq(storeId ?: "", activityId ?: "", keyWord ?: "")
    }

    override fun createCells(listData: ListData<BrandGoodsVo>): MutableList<BaseRecyclerCell<*, *>> {
        return createProductCells(listData)
    }

    /**
     * Paging reuses the same builder, so appended pages get the same filtering and settings as the
     * first page.
     */
    override fun appendCells(data: ListData<BrandGoodsVo>): MutableList<BaseRecyclerCell<*, *>> {
        return createProductCells(data)
    }

    private fun createProductCells(data: ListData<BrandGoodsVo>): MutableList<BaseRecyclerCell<*, *>> {
        val newCells: MutableList<BaseRecyclerCell<*, *>> = ArrayList()
        // This is resolved once per page, so without a set source every cell in that page shares
        // DefaultCategory's value.
        val src = source ?: DefaultCategory.getCategory()
        data.list.forEach {
            // This looks up the product's activity by its activityUuid in the response's
            // activityMap; no map or no entry leaves card null.
            val card = (data as SearchItemRes<BrandGoodsVo>).activityMap?.get(it.activityUuid)

            // A product is left out when its card category makes
            // ChannelManager.hideRedEnvelopForBzb return true, so a page can yield fewer cells
            // than items.
            if (!ChannelManager.hideRedEnvelopForBzb(card?.categoryUuid)) {
                newCells.add(
                    BrandGoodsCell(
                        card,
                        it,
                        ui,
                        { src },
                        { src },
                        null,
                        showActivityEntry = showActivityEntry,
                        memberLevel = mMemberLevel
                    )
                )
            }
        }
        return newCells
    }

    fun setMemberLevel(memberLevel: String?, nextMemberLevel: String?) {
        this.mMemberLevel = memberLevel
        this.mNextMemberLevel = nextMemberLevel
    }

    fun setSource(source: String) {
        this.source = source
    }

    fun setShowActivityEntry(show: Boolean) {
        this.showActivityEntry = show
    }

    /**
     * This only stores the values; the caller must trigger a refresh for them to reach getParam.
     */
    fun updateParam(keyWord: String, activityId: String?, storeId: String?) {
        this.keyWord = keyWord
        this.activityId = activityId
        this.storeId = storeId
    }

}
