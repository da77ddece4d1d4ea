/*
 * QA policy, named to match INetPolicyFactory.QA_ENV. It supplies the QA defaults used when the
 * API URL passed in is empty.
 */
package com.dorravik.foundation.skeleton.network.netpolicy

class QAPolicy(currentAPI: String) : BaseNetPolicy(currentAPI) {

	override fun getDefaultAPIURL(): String {
		return "https://sitgw.shop.example/"
	}

	override fun getPolicyName(): String {
		return "QA环境"
	}

	override fun getDefaultWebHostUrl(): String {
		return "https://sitpage.shop.example/"
	}
}
