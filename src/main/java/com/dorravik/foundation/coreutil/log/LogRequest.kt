package com.dorravik.foundation.coreutil.log

/**
 * One log call on its way through the decorators to the printers. [level] is an android.util.Log
 * priority; [group] is free for printers that sort entries.
 */
data class LogRequest(
    val tag: String? = null,
    val msg: String? = null,
    val level: Int? = null,
    val group: String? = null
)
