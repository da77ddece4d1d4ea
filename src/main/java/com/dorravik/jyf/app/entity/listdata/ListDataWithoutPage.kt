/*
 * Response type that extends BaseResponse with one nullable list of items and no paging fields.
 */
package com.dorravik.jyf.app.entity.listdata

import com.dorravik.foundation.coreui.easylist.BaseResponse

import java.io.Serializable

data class ListDataWithoutPage<T>(val list: List<T>?) : BaseResponse(), Serializable
