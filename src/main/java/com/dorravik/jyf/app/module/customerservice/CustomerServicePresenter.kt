package com.dorravik.jyf.app.module.customerservice

import com.google.gson.Gson
import com.dorravik.foundation.base.arch.BasePresenter
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.coreutil.rx.checkException
import com.dorravik.foundation.coreutil.rx.throwableToString
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.app.api.IServiceCenterApi
import com.dorravik.jyf.app.entity.CustomServiceRes
import com.dorravik.jyf.app.module.customerservice.cell.CustomerServiceCell
import com.dorravik.jyf.app.module.customerservice.cell.QaCell
import com.dorravik.jyf.app.module.customerservice.cell.QaTitleCell
import com.dorravik.jyf.app.module.customerservice.cell.WechatCell
import com.qiyukf.unicorn.api.Unicorn
import io.reactivex.functions.Consumer

/**
 * 客服中心
 */
class CustomerServicePresenter(private val customerView: ICustomerServiceView) : BasePresenter<ICustomerServiceView>(customerView) {

    private val serviceApi by lazy { RetrofitServiceManager.create(IServiceCenterApi::class.java) }

    /**
     * The refresh indicator turns on at subscribe and turns off in doFinally, so it clears after
     * success, after error and on dispose.
     */
    fun refreshData() {
        addDisposable(serviceApi.requestCustomerServiceConfig().async()
                .doOnSubscribe { ui.updateRefreshUi(true) }
                .doFinally { ui.updateRefreshUi(false)}
                .checkException()
                .map { Gson().fromJson(it.configJsonStr, CustomServiceRes::class.java) }
                .subscribe(Consumer {
                    val list = assembleCells(it)
                    ui.getAdapter()?.smartSetItems(0, list) {}
                    ui.getAdapter()?.hideLoading()
                }, Consumer {
                    // Errors from the request, from checkException and from JSON parsing in map
                    // all end here and show the error layout with the message.
                    ui.commonPager?.showErrorLayout(errorContent = throwableToString(it))
                }))
    }

    /**
     * 打包所有cell
     */
    private fun assembleCells(res: CustomServiceRes): List<BaseRecyclerCell<*, *>> {
        val list = mutableListOf<BaseRecyclerCell<*, *>>()

        // The service cell is always added first, whatever the response holds, and updateUnReadNum
        // looks it up among the adapter items.
        list.add(CustomerServiceCell(Unicorn.getUnreadCount(), res))

        if (res.wechatCS != null) {
            list.add(WechatCell(res))
        }

        // A null or empty qa list adds neither the title cell nor any QaCell.
        if (res.qa?.isNotEmpty() == true) {
            list.add(QaTitleCell(res.qaRedirectUrl))
            res.qa?.forEach {
                list.add(QaCell(it))
            }
        }

        return list
    }

    fun updateUnReadNum(unReadNum: Int) {
        // Does nothing when the adapter is null or no CustomerServiceCell has been loaded yet.
        val cell: CustomerServiceCell? = ui.getAdapter()?.items?.firstOrNull { it is CustomerServiceCell } as? CustomerServiceCell
        cell?.setUnReadCount(unReadNum)
    }
}
