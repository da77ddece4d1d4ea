package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * Ad tabs, the user's categories and the other categories, in one value.
 */
data class HomeTabZipVo(
        val adTabList: List<TabInfo>? = null,
        val myClassificationList: List<MyClassificationInfo>? = null,
        val otherClassificationList: List<ClassificationInfo>? = null
) : Serializable
