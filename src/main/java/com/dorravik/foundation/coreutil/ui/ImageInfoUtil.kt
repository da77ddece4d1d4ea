/*
 * Builds and reads ImageInfoEntity lists from URLs, numbering each new entity with the list's size
 * at insertion. Each method wraps its input in a synchronized view and holds that view's lock
 * throughout.
 */
package com.dorravik.foundation.coreutil.ui

import com.dorravik.foundation.component.oss.ImageInfoEntity
import java.util.Collections

object ImageInfoUtil {
    @JvmStatic
    fun addUrlToEntityList(
            entityList: MutableList<ImageInfoEntity>,
            url: String
    ): List<ImageInfoEntity>{
        val syncList: MutableList<ImageInfoEntity> = Collections.synchronizedList(entityList)
        synchronized(syncList) {
            // The view writes through, so entityList itself gains the entity; with three existing
            // entries the new one gets 3.
            syncList.add(ImageInfoEntity(syncList.size, url))
        }
        return syncList
    }

    @JvmStatic
    fun addUrlListToEntityList(
            entityList: MutableList<ImageInfoEntity>,
            urlList: List<String>
    ): List<ImageInfoEntity>{
        val syncList: MutableList<ImageInfoEntity> = Collections.synchronizedList(entityList)
        synchronized(syncList) {
            for(i in 0 until urlList.size){
                // Size grows with each add, so after two existing entries the URLs get 2, 3, 4.
                syncList.add(ImageInfoEntity(syncList.size, urlList[i]))
            }
        }
        return syncList
    }

    @JvmStatic
    fun convertUrlToEntityList(urlList: List<String>): List<ImageInfoEntity>{
        val syncList: MutableList<String> = Collections.synchronizedList(urlList)
        synchronized(syncList) {
            val entityList = mutableListOf<ImageInfoEntity>()
            for(i in 0 until syncList.size){
                // Numbering starts at 0, matching each URL's position in urlList.
                entityList.add(ImageInfoEntity(entityList.size, syncList[i]))
            }
            return entityList
        }
    }

    @JvmStatic
    fun getUrlListViaEntityList(entityList: List<ImageInfoEntity>): List<String>{
        val syncList: MutableList<ImageInfoEntity> = Collections.synchronizedList(entityList)
        synchronized(syncList) {
            val urlList = mutableListOf<String>()
            for(i in 0 until syncList.size){
                val item = syncList[i]
                // A null url becomes an empty string, keeping one output entry per entity.
                urlList.add(item.url ?: "")
            }
            return urlList
        }
    }
}
