package com.dorravik.foundation.component.oss.aliyun

/**
 * Temporary OSS credentials from the token url, with the bucket and endpoint they are for.
 */
data class AliyunSTSToken(
    val accessKeyId: String? = null,
    val accessKeySecret: String? = null,
    val securityToken: String? = null,
    val expiration: String? = null,
    val bucket: String? = null,
    val endpoint: String? = null
)
