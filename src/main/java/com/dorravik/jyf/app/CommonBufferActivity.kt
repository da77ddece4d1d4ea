package com.dorravik.jyf.app

import android.app.Activity
import android.os.Bundle
import com.dorravik.jyf.app.module.customerservice.CustomerServiceController

/**
 * 客服新消息通知的入口：打开客服会话后关闭自己
 */
class CommonBufferActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The service page is opened first and then this page closes, so only the service page
        // stays.
        CustomerServiceController.openCustomerService(this, null)
        finish()
    }
}
