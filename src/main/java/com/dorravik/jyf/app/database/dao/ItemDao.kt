package com.dorravik.jyf.app.database.dao

import com.dorravik.jyf.app.database.entity.Item
import io.reactivex.Flowable

interface ItemDao {
    fun insertItems(items: List<Item>)
    fun insertItem(item: Item)
    fun getSharedBatchItems(activityUuid: String?): List<Item>
    fun getItemsByActivity(activityUuid: String?): List<Item>
    fun observeItem(activityUuid: String?, id: String?): Flowable<Item>
    /**
     * Null when the activity has no stored item with this id.
     */
    fun getItem(activityUuid: String?, id: String?): Item?
}
