/*
 * Development policy, named to match INetPolicyFactory.DEV_ENV. It supplies the default API and
 * web host URLs used when no API URL is passed.
 */
package com.dorravik.foundation.skeleton.network.netpolicy

class DevPolicy(currentAPI: String) : BaseNetPolicy(currentAPI) {

	override fun getDefaultAPIURL(): String {
		return "https://devgw.shop.example/"
	}

	override fun getPolicyName(): String {
		return "DEV环境"
	}

	override fun getDefaultWebHostUrl(): String {
		return "https://devpage.shop.example/"
	}
}
