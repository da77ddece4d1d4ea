package com.dorravik.foundation.coreui.dataloader

/**
 * Where a paged load stands: a first page or a next page under way, or done.
 */
enum class LoadStatus {
    LOADING,
    LOADING_MORE,
    /**
     * A next page finished; only LOADING and LOADING_MORE block a further load.
     */
    LOADING_MORE_DONE,
    DONE
}
