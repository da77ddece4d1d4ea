package com.dorravik.foundation.coreutil.file.check

/**
 * The scheme is matched ignoring case, and null is never a net address.
 */
object UriTypeChecker {

    /**
     * True for an http or https address.
     */
    fun isNetUrl(path: String?): Boolean =
        path != null && (path.startsWith("http://", true) || path.startsWith("https://", true))
}
