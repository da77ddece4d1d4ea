/*
 * Helpers that convert between nullable values and the "Y"/"N" strings and display text.
 */
package com.dorravik.jyf.app.utils

fun Boolean?.toNetBoolean(): String {
    return if (this == true) {
        "Y"
    } else {
        "N"
    }
}

/**
 * Only the exact text "Y" is true; null, "y" and "N" are all false.
 */
fun String?.toRealBoolean(): Boolean {
    return this == "Y"
}

fun String?.checkNotEmptyAppend(needAppend: Boolean, append: String): String {
    return if (this.isNullOrEmpty()) {
        ""
    } else {
        if (needAppend) this + append else this
    }
}

/**
 * 99 gives "99", 100 gives "99+", and null gives "0".
 */
fun Int?.format99Plus(): String {
    return when {
        this == null -> "0"
        this < 100 -> toString()
        else -> "99+"
    }
}
