/*
 * Loads the home tab set by combining the tab list and classification requests into one
 * HomeTabZipVo. On success it passes that value to view.showHomeTab; on failure it calls
 * showHomeTabFailed. The running subscription is kept in mTabSetDisposable, so each new getTabSet
 * call disposes the previous one before starting.
 */
package com.dorravik.jyf.app.module.home.index

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.safeDispose
import com.dorravik.foundation.coreutil.rx.subscribe2
import com.dorravik.jyf.app.entity.GetTabListResponse
import com.dorravik.jyf.app.entity.HomeTabZipVo
import com.dorravik.jyf.app.entity.ListMyClassificationResp
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

class IndexPresenter(private val view: IIndexView) : BasePresenter<IIndexView>(view) {

    private val indexModel: IndexModel by lazy {
        IndexModel()
    }

    private var mTabSetDisposable: Disposable? = null


    fun getTabSet() {
        safeDispose(mTabSetDisposable)
        // zip emits only after both requests have emitted, pairing their items in order. An error
        // from either request ends the combined stream.
        val zipFlowable = Flowable.zip(indexModel.listTab(), indexModel.getCategory(),
                BiFunction<GetTabListResponse, ListMyClassificationResp, HomeTabZipVo> { tabList, classification ->
                    HomeTabZipVo(tabList.tabInfoList, classification.myClassificationInfoList, classification.otherClassificationList)
                })
        // The subscription is registered with addDisposable and also stored in mTabSetDisposable,
        // so it can be cancelled by the next getTabSet call.
        addDisposable(zipFlowable.async().subscribe2({
            view.showHomeTab(it)
        }, { view.showHomeTabFailed() }).also {
            mTabSetDisposable = it
        })
    }
}
