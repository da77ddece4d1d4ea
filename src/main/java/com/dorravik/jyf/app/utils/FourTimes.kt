package com.dorravik.jyf.app.utils

/**
 * 四元组
 */
data class FourTimes<out A, out B, out C, out D>(val first: A, val second: B, val third: C, val fourth: D)
