package com.dorravik.jyf.app.module.home.mine.myinvitation

/**
 * 邀请码列表的行：未激活、已激活两组，各有标题行和码行
 */
enum class InvitationCodeStatus {
    /**
     * InvitationCodeAdapter uses the ordinals as view types, so the order here matters.
     */
    INACTIVE_HEADER,
    INACTIVE_ITEM,
    ACTIVATED_HEADER,
    ACTIVATED_ITEM
}
