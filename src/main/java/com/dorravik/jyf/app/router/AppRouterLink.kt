package com.dorravik.jyf.app.router

import com.dorravik.jyf.app.base.RouterLink

/**
 * App 的 deep link 跳转，scheme 和 host 在启动时由 manifest 的 meta-data 设置
 */
object AppRouterLink : RouterLink()
