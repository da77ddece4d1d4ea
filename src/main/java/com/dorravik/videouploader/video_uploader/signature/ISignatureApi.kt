package com.dorravik.videouploader.video_uploader.signature

import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * 获取视频上传签名
 */
interface ISignatureApi {

    /**
     * The caller passes the whole address on each call; it is not fixed on the interface.
     */
    @GET
    fun getSignature(@Url url: String): Flowable<SignatureResponse>
}
