/*
 * Builds a policy from an environment name. Each constant equals the getPolicyName value of its
 * matching policy.
 */
package com.dorravik.foundation.skeleton.network.netpolicy

interface INetPolicyFactory {
      fun getPolicy(policy: String, currentAPI: String): INetPolicy
      companion object {
          const val QA_ENV = "QA环境"
			  const val RELEASE_ENV = "Release环境"
          const val DEV_ENV = "DEV环境"
      }
}
