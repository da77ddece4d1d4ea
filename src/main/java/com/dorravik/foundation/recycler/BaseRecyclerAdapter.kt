package com.dorravik.foundation.recycler

/**
 * The name Kotlin pages use for [ItemAdapter].
 */
typealias BaseRecyclerAdapter<C, VH> = ItemAdapter<C, VH>
