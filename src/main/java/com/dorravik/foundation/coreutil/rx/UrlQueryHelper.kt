/*
 * Appends one query parameter to a URL string.
 */
package com.dorravik.foundation.coreutil.rx

import java.net.URI

object UrlQueryHelper {

    //add query param to url ignore exception
    fun addQuery(url: String, key: String, value: String): String? {
        try {
            val src = URI(url)
            val query = src.query
            val addString = "$key=$value"
            val dest = if (query.isNullOrBlank()) addString else query + "&" + addString
            return URI(src.scheme, src.authority, src.path, dest, src.fragment).toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }
}
