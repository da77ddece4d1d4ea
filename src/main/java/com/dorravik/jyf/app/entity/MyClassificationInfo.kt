package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 首页的类目
 */
open class MyClassificationInfo(
        val uuid: String? = null,
        val name: String? = null
) : Serializable
