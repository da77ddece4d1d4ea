/*
 * Returns the API URL passed in when it is non-empty; otherwise it returns the subclass's default.
 */
package com.dorravik.foundation.skeleton.network.netpolicy

abstract class BaseNetPolicy(currentAPI: String) : INetPolicy {
	private var currentAPI: String = currentAPI
	override fun getAPIURL(): String {
		return if (currentAPI.isNullOrEmpty()) {
			getDefaultAPIURL()
		} else {
			currentAPI
		}
	}

}
