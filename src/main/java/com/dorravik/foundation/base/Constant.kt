/*
 * Holds the platform label string shared across the foundation module.
 */
package com.dorravik.foundation.base

object Constant {
    val PLATFORM = "android"
}
