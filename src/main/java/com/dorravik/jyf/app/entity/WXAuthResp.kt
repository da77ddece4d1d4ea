package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 微信登录授权的结果：授权码
 */
class WXAuthResp(val code: String? = null) : Serializable
