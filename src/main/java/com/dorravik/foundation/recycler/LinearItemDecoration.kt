package com.dorravik.foundation.recycler

/**
 * The name Kotlin pages use for [SpacingItemDecoration], the vertical list spacing.
 */
typealias LinearItemDecoration = SpacingItemDecoration
