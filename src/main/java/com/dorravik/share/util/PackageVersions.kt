/*
 * Reads another package's version code, returning 13800 when the context is null, the package is
 * missing or the lookup throws.
 */
package com.dorravik.share.util

import android.content.Context
import android.content.pm.PackageInfo
import androidx.core.content.pm.PackageInfoCompat

fun getVersionCode(context: Context?, packageName: String?): Long {
    var packageInfo: PackageInfo? = null
    try {
        packageInfo = context?.packageManager?.getPackageInfo(packageName, 0)
        // PackageInfoCompat gives the long version code on every API level.
        return if (packageInfo != null) PackageInfoCompat.getLongVersionCode(packageInfo) else 13800
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return 13800
}
