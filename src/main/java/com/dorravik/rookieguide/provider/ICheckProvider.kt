package com.dorravik.rookieguide.provider

/**
 * 记录哪些引导已经看过
 */
interface ICheckProvider {

    /**
     * 该key的引导是否还需要显示
     */
    fun shouldCheck(key: String): Boolean

    /**
     * 标记该key的引导已看过（checked = true）
     */
    fun performCheck(key: String, checked: Boolean)
}
