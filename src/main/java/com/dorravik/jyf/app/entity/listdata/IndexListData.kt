package com.dorravik.jyf.app.entity.listdata

import com.dorravik.foundation.coreui.easylist.ListData
import java.io.Serializable

/**
 * A list page that also reports a total count, which may be null.
 */
data class IndexListData<T>(
        val totalCount: Int? = null
) : ListData<T>(), Serializable
