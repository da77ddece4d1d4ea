/*
 * Response that wraps one coupon entity in a mutable, nullable data field.
 */
package com.dorravik.jyf.app.entity.response

import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.jyf.app.entity.CouponEntity

import java.io.Serializable

/**
 * Because this is a plain class, it gets no generated equals, hashCode or copy.
 */
class FollowCouponByStoreResp(var data: CouponEntity?) : BaseResponse(), Serializable {}
