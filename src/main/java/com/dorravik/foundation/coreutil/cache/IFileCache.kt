/*
 * Declares the key-value cache operations; each takes a cachePath flag that defaults to true,
 * which FileCache uses to choose between its two folders.
 */
package com.dorravik.foundation.coreutil.cache

interface IFileCache {

    /**
     *   获取缓存
     */
    fun <T> get(key: String, defaultValue: T? = null ,cachePath: Boolean = true): T?


    /**
     *   保存缓存
     */
    fun <T> put(key: String, value: T, cachePath: Boolean = true)


    /**
     *  删除缓存
     */
    fun remove(key: String, cachePath: Boolean = true)


    /**
     *  是否有缓存
     */
    fun hasCache(key : String, cachePath: Boolean = true) : Boolean


}
