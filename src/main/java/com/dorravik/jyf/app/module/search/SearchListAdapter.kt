/*
 * Paged list adapter that POSTs a search request to v2/activity/search/item, parses each reply as
 * SearchItemRes of BrandGoodsVo, and turns every returned goods item into a BrandGoodsCell. The
 * base RequestAdapter drives the flow: it reads getUrl, getParam, getType and usePostMethod to
 * load a page, then calls createCells for the first page and appendCells for later ones, and both
 * share one builder. setRequestParams and setMemberLevel should be called before a load, because
 * getParam and the cell builder read those fields only when they run.
 */
package com.dorravik.jyf.app.module.search

import com.google.gson.reflect.TypeToken
import com.dorravik.foundation.base.arch.BaseUi
import com.dorravik.foundation.coreui.easylist.BaseListRequest
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.easylist.RequestAdapter
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.BrandGoodsVo
import com.dorravik.jyf.app.entity.SearchItemRequest
import com.dorravik.jyf.app.entity.SearchItemRes
import com.dorravik.jyf.app.manager.ChannelManager
import com.dorravik.jyf.app.module.brand.BrandGoodsCell
import java.lang.reflect.Type

class SearchListAdapter(val ui: BaseUi) : RequestAdapter<BrandGoodsVo>() {

    private var activityUuid: String? = null
    private var keyWord: String? = null

    fun setRequestParams(activityUuid: String?, keyWord: String) {
        this.activityUuid = activityUuid
        this.keyWord = keyWord
    }

    private var mMemberLevel:String?=null
    private var mNextMemberLevel:String?=null

    fun setMemberLevel(memberLevel: String?, nextMemberLevel: String?){
        mMemberLevel = memberLevel
        mNextMemberLevel = nextMemberLevel
    }

    override fun createCells(listData: ListData<BrandGoodsVo>): List<BaseRecyclerCell<*, *>> {
        return createBrandListCardCells(listData)
    }

    override fun appendCells(data: ListData<BrandGoodsVo>): List<BaseRecyclerCell<*, *>> {
        return createBrandListCardCells(data)
    }


    override fun getParam(): BaseListRequest {
        // A null keyword is sent as an empty string, while a null activity id is passed through
        // unchanged.
        return SearchItemRequest(activityUuid, keyWord?:"")
    }

    override fun getUrl(): String {
        return "v2/activity/search/item"
    }

    override fun getType(): Type {
        // The anonymous TypeToken subclass keeps the generic argument, so the parser yields
        // SearchItemRes<BrandGoodsVo> instead of a raw type.
        return object : TypeToken<SearchItemRes<BrandGoodsVo>>() {}.type
    }

    override fun usePostMethod(): Boolean {
        return true
    }


    private fun createBrandListCardCells(data: ListData<BrandGoodsVo>): List<BaseRecyclerCell<*, *>> {
        val cells = ArrayList<BaseRecyclerCell<*, *>>()
        data.list.forEach { vo: BrandGoodsVo ->
            val vo1 = (data as SearchItemRes<BrandGoodsVo>).activityMap?.get(vo.activityUuid)
            val cid = vo1?.categoryUuid
            // Items whose activity category is flagged by ChannelManager.hideRedEnvelopForBzb are
            // dropped, so a page can yield fewer cells than it has items.
            if(!ChannelManager.hideRedEnvelopForBzb(cid)){
                cells.add(BrandGoodsCell(vo1, vo, ui, null, { ResourceUtil.getString(R.string.search) }, null, false, mMemberLevel, null))
            }
        }
        return cells
    }


}
