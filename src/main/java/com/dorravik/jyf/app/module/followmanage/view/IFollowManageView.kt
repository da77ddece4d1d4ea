package com.dorravik.jyf.app.module.followmanage.view

/**
 * 我的关注：品牌、店铺两个页签
 */
interface IFollowManageView
