package com.dorravik.jyf.app.module.home.mine.order.aftersales

import com.dorravik.foundation.base.arch.BaseUi

/**
 * The after-sales request page, told by ApplyAfterSalesPresenter when its pictures are uploaded
 * and when the request is filed.
 */
interface IApplyAfterSalesView : BaseUi {
    /**
     * The page keeps only as many as fit under MAX_IMAGE_NUM.
     */
    fun showUploadedImages(imageUrls: List<String>)
    /**
     * rmaNo may be null.
     */
    fun onRmaSubmitted(rmaNo: String?)
}
