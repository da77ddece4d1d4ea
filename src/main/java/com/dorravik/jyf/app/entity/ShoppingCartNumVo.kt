/*
 * Serializable BaseResponse whose nullable itemCount defaults to 0 when the constructor omits it.
 */
package com.dorravik.jyf.app.entity

import com.dorravik.foundation.coreui.easylist.BaseResponse
import java.io.Serializable

data class ShoppingCartNumVo (
        val itemCount: Int? = 0
) : BaseResponse(), Serializable
