package com.dorravik.rookieguide.provider.impl

import android.content.Context
import com.dorravik.rookieguide.provider.ICheckProvider

/**
 * 用SharedPreferences记录看过的引导，看过的不再显示
 *
 * @param alwaysShow 为true时忽略记录，引导每次都显示（调试用）
 */
class DefaultCheckProvider(context: Context, private val alwaysShow: Boolean) : ICheckProvider {

    private val mPrefs = context.applicationContext.getSharedPreferences("gxm_rookie_guide", Context.MODE_PRIVATE)

    override fun shouldCheck(key: String): Boolean = alwaysShow || !mPrefs.getBoolean(key, false)

    override fun performCheck(key: String, checked: Boolean) {
        mPrefs.edit().putBoolean(key, checked).apply()
    }
}
