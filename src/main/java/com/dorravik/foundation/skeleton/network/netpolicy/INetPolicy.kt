package com.dorravik.foundation.skeleton.network.netpolicy

/**
 * One server environment: its API host and its web page host.
 */
interface INetPolicy {
	/**
	 * Differs from getDefaultAPIURL when a saved API URL replaces it.
	 */
	fun getAPIURL(): String
	fun getDefaultAPIURL(): String
	fun getPolicyName(): String
	fun getDefaultWebHostUrl(): String
}
