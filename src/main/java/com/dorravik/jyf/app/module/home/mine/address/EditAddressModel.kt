/*
 * Wraps the address API for the edit-address screen. Saving passes the request straight through.
 * Resolving first builds a signed form map (app id, method, seconds timestamp, MD5 sign, JSON
 * data) and then calls the API.
 */
package com.dorravik.jyf.app.module.home.mine.address

import com.google.gson.Gson
import com.dorravik.foundation.base.arch.BaseModel
import com.dorravik.foundation.coreui.crypto.Md5Util
import com.dorravik.foundation.coreui.easylist.BaseResponse
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.skeleton.network.RetrofitServiceManager
import com.dorravik.jyf.R
import com.dorravik.jyf.app.api.IAddressApi
import com.dorravik.jyf.app.entity.SaveAddressReq
import com.dorravik.jyf.app.entity.request.ResolveAddressData
import com.dorravik.jyf.app.entity.response.AddressResolveResponse
import io.reactivex.Flowable

class EditAddressModel : BaseModel() {
    private var mAddressApi = RetrofitServiceManager.create(IAddressApi::class.java)

    fun saveUserAddress(saveAddressReq: SaveAddressReq): Flowable<BaseResponse> {
        return mAddressApi.saveMemberAddress(saveAddressReq)
    }

    /**
     * The timestamp and sign are fixed when this method is called, not when the returned Flowable
     * is subscribed.
     */
    fun resolveAddress(address: String): Flowable<AddressResolveResponse> {
        val app_id = ResourceUtil.getString(R.string.KUAIDIHELP_APP_ID)
        val method = "cloud.address.resolve"
        // Whole Unix seconds, e.g. 1700000123456 ms becomes "1700000123". The same string goes
        // into both the sign and the map, so they match.
        val ts = (System.currentTimeMillis() / 1000).toString()
        val sign = getResolvedAddressSign(app_id, method, ts, ResourceUtil.getString(R.string.KUAIDIHELP_API_KEY))

        val resolveAddressData = ResolveAddressData(false, address)
        val resolveAddressDataStr = Gson().toJson(resolveAddressData)
        val map = mapOf(
                "app_id" to app_id,
                "method" to method,
                "ts" to ts,
                "sign" to sign,
                "data" to resolveAddressDataStr
        )
        return mAddressApi.getResolvedAddress(map)
    }

    /**
     * Joins app id, method, timestamp and key in that order with no separators, then takes the MD5
     * hash. Any other order or delimiter gives a different sign.
     */
    private fun getResolvedAddressSign(appId: String, method: String, ts: String, api_key: String): String {
        val stringBuilder = StringBuilder(appId).append(method).append(ts).append(api_key)
        return Md5Util.md5(stringBuilder.toString())
    }
}
