package com.dorravik.foundation.coreui.pageload

import com.dorravik.foundation.coreui.easylist.ListData

/**
 * One page of a paged list, and whether it is a next page (load more) or a first one.
 */
class PageData<T>(val isLoadMore: Boolean, val listData: ListData<T>)
