package com.dorravik.jyf.app.module.follownotify

/**
 * 关注通知弹窗的一行：通知方式及是否勾选
 */
class FollowNotifyCellData(var checked: Boolean, val type: FollowNotifyType)
