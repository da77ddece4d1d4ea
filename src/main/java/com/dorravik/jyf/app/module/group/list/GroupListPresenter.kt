/*
 * Loads one page of brand cards together with the classification list and pairs each page with the
 * newest classification response. The first page builds or reselects the classification tab strip.
 * Every emission checks that the current tab still exists and pushes the total count to the view.
 * currentTabInfo is the shared state: tab cell clicks set it, and the tab building and the
 * existence check both read it.
 */
package com.dorravik.jyf.app.module.group.list

import com.dorravik.foundation.base.Config
import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreui.easylist.ListData
import com.dorravik.foundation.coreui.pageload.PageLoader
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.checkException
import com.dorravik.foundation.coreutil.rx.showCommonPage
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.jyf.app.entity.BrandCardVo
import com.dorravik.jyf.app.entity.ClassificationInfo
import com.dorravik.jyf.app.entity.HomeTabInfoVo
import com.dorravik.jyf.app.entity.HomeTabZipVo
import com.dorravik.jyf.app.entity.ListMyClassificationResp
import com.dorravik.jyf.app.entity.listdata.IndexListData
import com.dorravik.jyf.app.manager.HomeTabCacheManager
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction

class GroupListPresenter(ui: IGroupListView) : BasePresenter<IGroupListView>(ui) {
    var currentTabInfo: HomeTabInfoVo? = null

    class DataCombine(val pageData: ListData<BrandCardVo>, val classificationResp: ListMyClassificationResp)

    fun loadData(pageLoader: PageLoader<BrandCardVo>) {
        val loadDataFlowable = pageLoader.createFlowable().map {
            it.listData
        }.checkException()


                /**
                 * A failed classification request becomes an empty response, so the page still
                 * loads, with null classification lists.
                 */
                val cacheRefreshFlowable = ClassificationModel.getClassificationFlowable().checkException().onErrorReturnItem(ListMyClassificationResp(null, null, null))

        /**
         * combineLatest emits once both sources have emitted, then again whenever either one
         * emits, each time with the latest value of each.
         */
        val zip = Flowable.combineLatest(loadDataFlowable, cacheRefreshFlowable, BiFunction { t1: ListData<BrandCardVo>, t2: ListMyClassificationResp ->

            DataCombine(t1, t2)
        })
        /**
         * The empty-page predicate is true only when the list is non-null and empty; a null list
         * counts as not empty.
         */
        val disposable = zip.async().doOnSubscribe { ui.refreshStart() }.doOnNext { ui.refreshComplete() }.doOnError { ui.refreshComplete() }.showCommonPage(ui.commonPager!!, { dataCombine ->
            dataCombine.pageData.list?.isEmpty() == true

        }).subscribe({ dataCombine ->
            val pagination = dataCombine.pageData.pagination
            // Tabs are set up only for the first page, so loading more pages neither rebuilds nor
            // reselects them.
            if (pagination.current == Config.INIT_PAGE) {
                setClassificationData(dataCombine.classificationResp)
            }
            checkIfCurrentClassificationExist(dataCombine.classificationResp.classificationInfoList)

            // Only IndexListData carries a total; any other ListData reports 0.
            val totalCount = (dataCombine.pageData as? IndexListData)?.totalCount ?: 0
            ui.onTotalCountUpdate(totalCount)

        }, { throwable ->
            ToastHelper.showToast(throwable.throwableToString())
        })
        addDisposable(disposable)
    }

    private fun checkIfCurrentClassificationExist(list: List<ClassificationInfo>?) {
        // ALL and FOLLOW tabs skip the check, so they are never swapped for the suggestion tab.
        if (currentTabInfo?.type == "ALL" || currentTabInfo?.type == "FOLLOW") {
            return
        }
        val find = list?.find {
            it.uuid == currentTabInfo?.uuid
        }
        // A null list, such as the error fallback, also finds no match and switches the view to
        // the suggestion tab at position 0.
        if (find == null) {
            //刷新时这个分类不在了, 就改成推荐分组
            currentTabInfo = HomeTabCacheManager.createSuggestionTab()
            ui.onTabChange(currentTabInfo!!, 0)
        }

    }

    private fun setClassificationData(resp: ListMyClassificationResp) {
        val old = ui.getClassificationTabAdapter().items.size
        // With more than one item the strip is already built and only the matching cell is
        // reselected; with zero or one item it is rebuilt.
        if (old > 1) {
            //刷新
            ui.getClassificationTabAdapter().items.find {
                (it.data.uuid ?: "") == (currentTabInfo?.uuid ?: "")
            }?.select()
        } else {
            //首次加载
            val newTabList = HomeTabCacheManager.wrapWholeTab(HomeTabZipVo(null, resp.myClassificationInfoList, resp.otherClassificationList))
            val map = newTabList.mapIndexed { position: Int, homeTabInfoVo: HomeTabInfoVo ->
                val selected = (homeTabInfoVo.uuid ?: "") == (currentTabInfo?.uuid ?: "")
                val cell = GroupTabCell(homeTabInfoVo, selected) { info ->
                    run {
                        currentTabInfo = info
                        // The position passed to onTabChange is the cell's index when this list
                        // was built.
                        ui.onTabChange(info, position)
                    }

                }
                cell
            }

            val selectedCells = map.filter {
                it.selected
            }
            ui.getClassificationTabAdapter().replaceItems(map)
            val index = newTabList.indexOfFirst {
                (it.uuid ?: "") == (currentTabInfo?.uuid ?: "")
            }
            // When no tab matches, the index is -1 and the strip scrolls to 0.
            val anInt = if (index == -1) {
                0
            } else {
                index
            }
            ui.scrollGroupTabToPos(anInt)
        }
    }

    fun onDestroy() {
        ClassificationModel.clear()
    }
}
