/*
 * Maps an environment name to its policy and passes the API URL override through unchanged.
 */
package com.dorravik.foundation.skeleton.network.netpolicy

class NetPolicyFactory : INetPolicyFactory{
	override fun getPolicy(policy: String, currentAPI: String): INetPolicy {
		return when(policy){
			INetPolicyFactory.QA_ENV ->{
                QAPolicy(currentAPI)
            }
			INetPolicyFactory.RELEASE_ENV ->{
                ReleasePolicy(currentAPI)
            }
			INetPolicyFactory.DEV_ENV ->{
                DevPolicy(currentAPI)
            }
			else -> {
                ReleasePolicy(currentAPI)
            }
		}
	}
}
