package com.dorravik.foundation.skeleton.network.progress

/**
 * Progress of one download, identified by [id] (its start time).
 */
class ProgressInfo(val id: Long) {
    /**
     * All fields start at zero or false; only id is fixed at creation.
     */
    var contentLength = 0L
    var currentBytes = 0L
    var eachBytes = 0L
    var intervalTime = 0L
    var finish = false
}
