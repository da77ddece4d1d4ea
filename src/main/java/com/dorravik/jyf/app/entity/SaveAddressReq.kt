package com.dorravik.jyf.app.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 保存地址请求；省市区名称按 province、city、region 发送，与 AddressVo 一致
 */
data class SaveAddressReq(
        var uuid: String? = null,
        var receiver: String? = null,
        var contactPhone: String? = null,
        var identityCard: String? = null,
        var provinceId: String? = null,
        @SerializedName("province") var provinceName: String? = null,
        var cityId: String? = null,
        @SerializedName("city") var cityName: String? = null,
        var regionId: String? = null,
        @SerializedName("region") var regionName: String? = null,
        var detailAddress: String? = null,
        var alias: String? = null,
        var defaultAddress: String? = null
) : Serializable {
    /**
     * These three have no backing field, so Gson writes each name only once, under the
     * SerializedName of its constructor field. Setting province changes provinceName; city and
     * region work the same way.
     */
    var province: String?
        get() = provinceName
        set(value) {
            provinceName = value
        }
    var city: String?
        get() = cityName
        set(value) {
            cityName = value
        }
    var region: String?
        get() = regionName
        set(value) {
            regionName = value
        }

    /**
     * 省市区连在一起显示，缺的部分跳过
     */
    val area: String
        get() = listOfNotNull(province, city, region).joinToString("")
}
