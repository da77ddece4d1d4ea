package com.dorravik.foundation.recycler

/**
 * The name Kotlin cells use for [BaseViewHolder].
 */
typealias BaseRecyclerViewHolder = BaseViewHolder
