/*
 * Declares one POST that returns a Flowable of follow statuses; bizType goes into the path
 * URL-encoded, so "x" requests v2/ecommerce/x/followed/ids.
 */
package com.dorravik.jyf.app.api

import com.dorravik.jyf.app.entity.GetFollowStatusReq
import com.dorravik.jyf.app.entity.GetFollowStatusResp
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

interface IFollowApi{

    /**
     * 注：同一套接口，路径中加入bizType值用以划分业务场景。
     * @param bizType 业务类型
     */
    @POST("v2/ecommerce/{bizType}/followed/ids")
    fun getFollowStatusListByType(@Path("bizType") bizType: String,@Body req: GetFollowStatusReq):
            Flowable<GetFollowStatusResp>

}
