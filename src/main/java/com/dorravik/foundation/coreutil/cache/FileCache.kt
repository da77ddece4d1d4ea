/*
 * Stores each value as one file per key, written and read with Java object serialization, under a
 * "FileCache" subfolder of either the app cache directory or the files directory. install must run
 * first to set both folder paths, and every call picks one of them through getFolderPath. put and
 * remove lock on the interned key, while get, hasCache and getCacheModifyTime run without that
 * lock. Failures are caught inside get, put and remove, and get returns defaultValue when it
 * cannot read a value.
 */
package com.dorravik.foundation.coreutil.cache

import android.content.Context
import com.dorravik.foundation.coreutil.log.L
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * 简单的文件key-value存储
 */

class FileCache : IFileCache {

    companion object {
        var cacheFolder: String? = null
        var dataFolder: String? = null

        val instance: FileCache by lazy {
            Holder.INSTANCE
        }

        val instanceDelegate: FileCache
            get() = instance

        @JvmName("getInstanceOf")
        fun getInstance() = instance

        fun instance() = instance

        @JvmName("getInstanceDelegateOf")
        fun getInstanceDelegate() = instance

        fun install(context: Context) {
            // Each root path ends with a separator before initFolder appends the subfolder name,
            // so a cache dir of /data/x/cache gives /data/x/cache/FileCache.
            val cacheRootPath = context.cacheDir.absolutePath + File.separator
            cacheFolder = initFolder(cacheRootPath)

            val dataRootPath = context.filesDir.absolutePath + File.separator
            dataFolder = initFolder(dataRootPath)
        }

        private fun initFolder(root: String): String {
            val cacheFolderPath = root + "FileCache"
            val folder = File(cacheFolderPath)
            // If the subfolder is missing and cannot be created, the root directory itself is used
            // instead.
            return if (!folder.exists() && !folder.mkdirs()) {
                root
            } else {
                cacheFolderPath
            }
        }
    }

    /**
     * 静态内部类的单例模式
     */
    private object Holder {
        /**
         * Created on first access to instance, which every accessor above returns, so all callers
         * share this one object.
         */
        val INSTANCE = FileCache()
    }

    /**
     * 读取文件
     */
    override fun <T> get(key: String, defaultValue: T?, cachePath: Boolean): T? {
        try {
            var result: Any? = null
            // This recreates the folder if it was deleted after install.
            if (checkFolderExist(cachePath)) {
                val folderPath = getFolderPath(cachePath)
                val file = File(folderPath + File.separator + key)
                FileInputStream(file).use { fileStream ->
                    ObjectInputStream(fileStream).use {
                        result = it.readObject()
                    }
                }
            }

            // A missing or unreadable file throws and returns defaultValue below; defaultValue also
            // applies when the stored object itself is null.
            return (result ?: defaultValue) as? T
        } catch (e: Exception) {
            L.i(e.message)
            return defaultValue
        }
    }

    /**
     * 缓存文件
     */
    override fun <T> put(key: String, value: T, cachePath: Boolean) {
        // Interning gives equal key strings one shared monitor, so concurrent put and remove on
        // the same key run one at a time, while different keys do not block each other.
        synchronized(key.intern()) {
            try {
                if (checkFolderExist(cachePath)) {
                    val folderPath = getFolderPath(cachePath)
                    val file = File(folderPath + File.separator + key)
                    // Opening the stream truncates any earlier file, so a failed writeObject can
                    // leave a partial file, which later makes get return defaultValue.
                    FileOutputStream(file).use { fileStream ->
                        ObjectOutputStream(fileStream).use { it.writeObject(value) }
                    }
                }
            } catch (e: Exception) {
                // do nothing
            }
        }
    }

    /**
     * 删除缓存文件
     */
    override fun remove(key: String, cachePath: Boolean) {
        synchronized(key.intern()) {
            try {
                if (checkFolderExist(cachePath)) {
                    val folderPath = getFolderPath(cachePath)
                    val file = File(folderPath + File.separator + key)
                    file.delete()
                }
            } catch (e: Exception) {
                // do nothing
            }
        }
    }


    /**
     * This neither creates the folder nor locks, and reports only whether the file exists at the
     * time of the check.
     */
    override fun hasCache(key: String, cachePath: Boolean) =
        File(getFolderPath(cachePath) + File.separator + key).exists()


    private fun checkFolderExist(cachePath: Boolean): Boolean {
        val folder = File(getFolderPath(cachePath))
        return if (!folder.exists()) {
            folder.mkdirs()
        } else {
            true
        }
    }

    /**
     * A true cachePath selects the cache folder and false the data folder; a null path, as before
     * install, becomes an empty string.
     */
    private fun getFolderPath(cachePath: Boolean) = (if (cachePath) cacheFolder else dataFolder) ?: ""

    fun getCacheModifyTime(key: String, cachePath: Boolean = true):Long {
        val folderPath = getFolderPath(cachePath)
        val file = File(folderPath + File.separator + key)
        // lastModified returns 0 when the file does not exist.
        return file.lastModified()
    }

}
