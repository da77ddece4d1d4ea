package com.dorravik.jyf.app.module.home.index.category

import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.base.arch.BizFailedException
import com.dorravik.foundation.coreutil.rx.Ignore
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.autoLoading
import com.dorravik.foundation.coreutil.rx.showCommonPage
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.jyf.app.entity.MyClassificationInfo
import com.dorravik.jyf.app.module.home.index.IndexModel

/**
 * Loads the subscribed and the other categories, and saves the subscribed ones in their new order.
 */
class CategoryPresenter(view: ICategoryView) : BasePresenter<ICategoryView>(view) {

    private val mIndexModel by lazy { IndexModel() }

    fun loadCategory() {
        // The loading layout shows before the request starts.
        ui.commonPager?.showLoadingLayout()
        addDisposable(mIndexModel.getCategory().async()
                .showCommonPage(ui.commonPager!!, { false })
                .subscribe({
                    ui.commonPager?.showDataLayout()
                    ui.showCategory(it.myClassificationInfoList, it.otherClassificationList)
                }, Ignore))
    }

    fun modifyCategory(myList: List<MyClassificationInfo>) {
        addDisposable(mIndexModel.modifyCategory(myList).async()
                .autoLoading(ui.viewDisplay)
                .subscribe({
                    ui.categoryModified(it)
                }, {
                    // A business failure takes the path that loads the lists again; any other
                    // error only reports the message.
                    if (it is BizFailedException) {
                        ui.categoryModifyFailedVisibleChange(it.throwableToString())
                    } else {
                        ui.categoryModifyFailed(it.throwableToString())
                    }
                }))
    }
}
