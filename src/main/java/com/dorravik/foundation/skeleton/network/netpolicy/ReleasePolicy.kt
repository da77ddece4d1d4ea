/*
 * Release policy, also the factory's fallback. With the default empty argument, getAPIURL returns
 * the default release API URL.
 */
package com.dorravik.foundation.skeleton.network.netpolicy

class ReleasePolicy(currentAPI: String = "") : BaseNetPolicy(currentAPI) {

	override fun getDefaultAPIURL(): String {
		return "https://gw.shop.example/"
	}

	override fun getPolicyName(): String {
		return "Release环境"
	}

	override fun getDefaultWebHostUrl(): String {
		return "https://page.shop.example/"
	}
}
