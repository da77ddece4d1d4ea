package com.dorravik.foundation.coreui.easylist;

import java.util.Map;

import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The response body comes back as a raw String, so parsing it into a type is left to the caller.
 */
public interface ICommonApi {
    /**
     * 通用列表传参数搞定
     *
     * @param url 地址
     * @param all 参数
     */
    @GET
    Flowable<String> commonListService(@Url String url, @QueryMap Map<String,Object> all);

    /**
     * 通用列表传 Body 搞定
     *
     * @param url 地址
     * @param all 参数
     */
    @POST
    Flowable<String> commonListServiceByPost(@Url String url, @Body Object all);
}
