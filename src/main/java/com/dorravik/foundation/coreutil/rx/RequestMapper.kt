/*
 * Null-tolerant helpers that dismiss a dialog only while it is showing, reflect an object's
 * non-null fields into a map, and turn a file into a URL.
 */
package com.dorravik.foundation.coreutil.rx

import android.app.Dialog
import java.io.File
import java.net.URL

fun Dialog?.safeDismiss() {
    if (this == null || !this.isShowing) {
        return
    }
    this.dismiss()
}

fun Any?.toMap(): Map<String, Any?>? {
    if (this == null) {
        return null
    }
    val map = hashMapOf<String, Any>()
    var javaClass: Class<*>? = this.javaClass
    // Walks from the runtime class up through each superclass and reads private and static fields
    // too; a superclass field with the same name overwrites the subclass value.
    while (javaClass != Any::class.java) {
        javaClass?.declaredFields?.forEach { field ->
            field.isAccessible = true
            if (field.name != "serialVersionUID" && field.name != "\$change") {
                // A null field is left out, so it sends no parameter.
                field.get(this)?.let { map[field.name] = it }
            }
        }
        javaClass = javaClass?.superclass
    }
    return map
}

fun File?.toURLIgnoreException(): URL? {
    // A null file or any failure gives null instead of throwing.
    return try {
        this?.toURI()?.toURL()
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/**
 * The helpers above, called as RequestMapper.xxx(receiver).
 */
object RequestMapper {
    @JvmStatic
    fun toMap(request: Any?) = request.toMap()

    @JvmStatic
    fun toURLIgnoreException(file: File?) = file.toURLIgnoreException()
}
