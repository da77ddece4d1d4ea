// Stand-in for the shop backend's settings endpoints (part of the stubs/server stand-in): those of IFollowNotifyApi.
package server

private val NOTIFY_TYPES = setOf("NONE", "APP_PUSH", "FLASH_SMS", "IVR")

/** IFollowNotifyApi: the ways the member hears of the brands they follow, applied to all their follows. */
fun ShopServer.settingRoutes() {
    route("PUT", "v2/ecommerce/supplier/followed/notify") { call ->
        val types = call.body.strings("notifyTypes")
        if (types.isEmpty() || !NOTIFY_TYPES.containsAll(types) || ("NONE" in types && types.size > 1)) {
            throw Refused("NOTIFY_TYPE_INVALID", "通知方式不正确")
        }
        call.user().setStrings("followNotifyTypes", types)
        null
    }
}
