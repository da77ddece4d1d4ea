package com.dorravik.foundation.base

/**
 * Holds the application for the foundation library; BaseApp sets it in attachBaseContext, before
 * anything else reads it.
 */
object Foundation {

    /**
     * Reading this before setContext throws UninitializedPropertyAccessException.
     */
    private lateinit var app: BaseApp

    @JvmStatic
    fun setContext(app: BaseApp) {
        this.app = app
    }

    @JvmStatic
    fun getAppContext(): BaseApp = app
}
