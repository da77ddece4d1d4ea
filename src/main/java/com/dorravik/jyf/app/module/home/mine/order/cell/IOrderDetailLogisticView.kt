package com.dorravik.jyf.app.module.home.mine.order.cell

/**
 * What the logistic footer cell asks for when tapped.
 */
interface IOrderDetailLogisticView {
    /**
     * The footer asks for more packages or fewer. The view decides what is shown.
     */
    fun expandLogisticList()
    fun collapseLogisticList()
}
