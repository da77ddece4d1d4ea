package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * isSelectAll 用 Y/N
 */
data class CartListRequest(
        val isSelectAll: String,
        val checkedSerialNos: List<String>
) : Serializable
