/*
 * Formats epoch milliseconds with the given SimpleDateFormat pattern in the default locale and
 * time zone.
 */
package com.dorravik.jyf.app.module.home.index.brandentry

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Long.toDate(pattern: String): String {
    val date = Date()
    date.time = this
    return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
}
