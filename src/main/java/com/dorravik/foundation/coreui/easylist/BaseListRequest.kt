package com.dorravik.foundation.coreui.easylist

import java.io.Serializable

/**
 * The paging fields every list request sends: the page ([current], from 1) and its size; a size
 * of 0 is replaced by the configured default before sending.
 */
open class BaseListRequest : Serializable {
    var current: Int = 1
    var pageSize: Int = 0
}
