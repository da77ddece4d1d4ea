/*
 * Serializable request body that carries a single IAppInfoVo value under the field kv.
 */
package com.dorravik.jyf.app.entity.request

import com.dorravik.jyf.app.entity.IAppInfoVo

import java.io.Serializable

data class AppInfoReq(val kv: IAppInfoVo) : Serializable
