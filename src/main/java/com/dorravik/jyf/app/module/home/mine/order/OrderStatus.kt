/*
 * Translates between the order-list tabs and the status names the server uses. Entries from ALL
 * through ORDER_PICKING are display categories, and their ordinals double as tab positions.
 * PENDING_PAY through COMPLETED are raw status names. getOrderStatus folds a raw name into a
 * display category. The text, color and background lookups all go through getOrderStatus, so each
 * raw name takes the styling of its category.
 */
package com.dorravik.jyf.app.module.home.mine.order

import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R

enum class OrderStatus {
    ALL,
    ORDER_PENDING_PAY,  //待付款
    ORDER_WAIT_SHIP,    //待发货
    ORDER_WAIT_RECEIVE, //待收货
    ORDER_COMPLETE,     //已完成
    ORDER_SHIPPED,      //已发货
    ORDER_CLOSED,       //取消/关闭
    ORDER_PICKING,      //配货中
    PENDING_PAY,          //待付款
    PAID,                 //待发货
    SHIPPED,              //待收货
    CLOSED,               //取消/关闭
    PENDING_PICK,         // 待配货
    PICKING,              // 配货中
    COMPLETED,            //已完成
    ERROR;


    companion object {
        // Maps a tab position to the status names sent as the request filter
        fun getRequestParams(position: Int): List<String> {
            // Positions are compared with ordinals, so reordering the leading entries changes the
            // filter each tab sends. For example, position 3 equals ORDER_WAIT_RECEIVE.ordinal and
            // yields PENDING_PICK, PICKING and SHIPPED.
            if (position == ORDER_PENDING_PAY.ordinal) {
                return mutableListOf(PENDING_PAY.name)
            } else if (position == ORDER_WAIT_SHIP.ordinal) {
                return mutableListOf(PAID.name)
            } else if (position == ORDER_WAIT_RECEIVE.ordinal) {
                return mutableListOf(PENDING_PICK.name, PICKING.name, SHIPPED.name)
            } else if (position == ORDER_COMPLETE.ordinal) {
                return mutableListOf(COMPLETED.name)
            } else if (position == ORDER_CLOSED.ordinal) {
                return mutableListOf(CLOSED.name)
            }
            // Positions with no branch get an empty filter list, such as 0 for ALL or 5 for
            // ORDER_SHIPPED.
            return ArrayList()
        }

        fun getOrderStatusText(orderStatusName: String): String {
            // An ERROR result gives an empty string, and so does any name that is already a
            // display category.
            return when (getOrderStatus(orderStatusName)) {
                ORDER_PENDING_PAY -> ResourceUtil.getString(R.string.wait_pay)
                ORDER_WAIT_SHIP -> ResourceUtil.getString(R.string.wait_ship)
                ORDER_PICKING -> ResourceUtil.getString(R.string.picking)
                ORDER_SHIPPED -> ResourceUtil.getString(R.string.shipped)
                ORDER_COMPLETE -> ResourceUtil.getString(R.string.completed)
                ORDER_CLOSED -> ResourceUtil.getString(R.string.cancelled)
                else -> ""
            }
        }

        fun getOrderStatusTextColor(orderStatusName: String): Int {
            // SHIPPED and COMPLETED share one color, and unmapped names return 0 instead of a
            // resolved color.
            return when (getOrderStatus(orderStatusName)) {
                ORDER_PENDING_PAY -> ResourceUtil.getColor(R.color.mc1)
                ORDER_WAIT_SHIP -> ResourceUtil.getColor(R.color.ac3)
                ORDER_PICKING -> ResourceUtil.getColor(R.color.tc7)
                ORDER_SHIPPED, ORDER_COMPLETE -> ResourceUtil.getColor(R.color.tc2)
                ORDER_CLOSED -> ResourceUtil.getColor(R.color.tc4)
                else -> 0
            }
        }

        fun getOrderStatusBg(orderStatusName: String): Int {
            // Unmapped names return 0 instead of a drawable id.
            return when (getOrderStatus(orderStatusName)) {
                ORDER_PENDING_PAY -> R.drawable.bg_order_unpay_status
                ORDER_WAIT_SHIP -> R.drawable.bg_order_unshipped_status
                ORDER_PICKING -> R.drawable.bg_order_picking_status
                ORDER_SHIPPED, ORDER_COMPLETE -> R.drawable.bg_order_shippeded_status
                ORDER_CLOSED -> R.drawable.bg_order_cancelled_status
                else -> 0
            }
        }

        fun getOrderStatus(orderStatusName: String): OrderStatus {
            // valueOf needs an exact, case-sensitive entry name and throws
            // IllegalArgumentException otherwise. A name such as ORDER_CLOSED parses but is not a
            // raw status, so it falls to ERROR.
            return when (OrderStatus.valueOf(orderStatusName)) {
                OrderStatus.PENDING_PAY -> OrderStatus.ORDER_PENDING_PAY
                OrderStatus.PAID -> OrderStatus.ORDER_WAIT_SHIP
                // Both picking stages show as one category, while getRequestParams puts them with
                // SHIPPED under the receive tab.
                OrderStatus.PENDING_PICK, OrderStatus.PICKING -> OrderStatus.ORDER_PICKING
                OrderStatus.SHIPPED -> OrderStatus.ORDER_SHIPPED
                OrderStatus.COMPLETED -> OrderStatus.ORDER_COMPLETE
                OrderStatus.CLOSED -> OrderStatus.ORDER_CLOSED
                else -> OrderStatus.ERROR
            }
        }
    }
}
