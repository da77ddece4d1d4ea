package com.dorravik.jyf.app.entity

import java.io.Serializable

/**
 * 资金账户统计；queryWillExpire 为 YES/NO，是否统计即将过期的金额
 */
data class FundReq(val queryWillExpire: String? = null) : Serializable
