/*
 * Gives a paged list load its list request, a reflection Type, and the URL to call.
 */
package com.dorravik.foundation.coreui.pageload

import com.dorravik.foundation.coreui.easylist.BaseListRequest
import java.lang.reflect.Type

interface RequestProvider {

    fun getRequest(): BaseListRequest

    fun getType(): Type

    fun getUrl(): String
}
