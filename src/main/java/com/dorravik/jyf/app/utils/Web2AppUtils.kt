package com.dorravik.jyf.app.utils

import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.ActivityUtils

/**
 * App 打开自己的 H5 页面时附在地址后的参数
 */
object Web2AppUtils {

    /**
     * 平台和 App 版本号；prefix 是连接符，地址已带参数时为 "&"，否则为 "?"
     */
    fun addHttpParams(prefix: String): String =
        "${prefix}platform=android&version=${ActivityUtils.getPackageInfo()?.versionName.orEmpty()}"

    /**
     * 调试包打开 H5 页面的调试面板
     */
    fun appendShowConsole(): String = if (Foundation.getAppContext().isDebug()) "&showConsole=true" else ""
}
