package com.dorravik.jyf.app.database.dao

import com.dorravik.jyf.app.database.entity.Activity

interface ActivityDao {
    fun insert(activity: Activity)
    /**
     * Null when no settings are stored for the activity.
     */
    fun getByActivityId(activityId: String?): Activity?
}
