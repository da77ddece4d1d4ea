/*
 * Declares one PUT call. Its path starts with a slash, so Retrofit resolves it from the host root
 * and drops any path segments of the base URL.
 */
package com.dorravik.jyf.app.api

import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.jyf.app.entity.SetFolledNotifyReq
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.PUT

interface IFollowNotifyApi {

    /**
     * 更新品牌通知
     */
    @PUT("/v2/ecommerce/supplier/followed/notify")
    fun setFollowedNotify(@Body req: SetFolledNotifyReq): Flowable<BaseResponse>
}
