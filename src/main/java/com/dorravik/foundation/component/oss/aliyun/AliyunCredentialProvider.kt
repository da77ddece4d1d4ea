/*
 * Supplies the Aliyun OSS client with temporary STS credentials, fetched synchronously through
 * Retrofit from the URL the app context gives and wrapped in an OSSFederationToken.
 */
package com.dorravik.foundation.component.oss.aliyun

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager

class AliyunCredentialProvider : OSSFederationCredentialProvider() {

    private val mAliyunTokenApi by lazy { RetrofitServiceManager.create(IAliyunTokenApi::class.java)}

    override fun getFederationToken(): OSSFederationToken? {

        try {
            // Blocking execute() call, so any network or parsing exception falls into the catch
            // below.
            val body = mAliyunTokenApi.getSTSToken(Foundation.getAppContext().getAliyunTokenUrl()).execute().body()
            if (body != null && body.code == "SUCCESS") {
                return OSSFederationToken(
                    body.stsData?.accessKeyId,
                    body.stsData?.accessKeySecret,
                    body.stsData?.securityToken,
                    body.stsData?.expiration
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reached on a null body, a code other than SUCCESS, or an exception.
        return null
    }
}
