package com.dorravik.foundation.skeleton.network

import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper
import com.dorravik.foundation.skeleton.network.netpolicy.INetPolicy
import com.dorravik.foundation.skeleton.network.netpolicy.INetPolicyFactory

/**
 * The hosts the app talks to. They follow the saved environment setting: the environment name (one
 * of [INetPolicyFactory]'s) and an API URL that, when set, replaces the environment's default.
 */
object HostConfig {
    const val KEY_NET_POLICY = "net_policy"
    const val KEY_API_URL = "api_url"

    /**
     * The settings are read on every call, so a changed environment applies at the next getter
     * call.
     */
    private fun policy(): INetPolicy {
        val sp = SharedPreHelper.instance
        return Foundation.getAppContext().getPolicy(
            sp.getStringValue(KEY_NET_POLICY, INetPolicyFactory.RELEASE_ENV) ?: INetPolicyFactory.RELEASE_ENV,
            sp.getStringValue(KEY_API_URL, "") ?: "")
    }

    @JvmStatic
    fun getBaseUrl(): String = policy().getAPIURL()

    /** Downloads name their full URL; Retrofit still needs a base. */
    @JvmStatic
    fun getDownloadBaseUrl(): String = policy().getAPIURL()

    @JvmStatic
    fun getH5HostUrl(): String = policy().getDefaultWebHostUrl()
}
