// Stand-in for the shop backend's app-service endpoints (part of the stubs/server stand-in): ICommonApi's open-screen ads, and the files its links point at (ad images, the upgrade package).
package server

import java.util.Base64

/** The open-screen ads that haven't ended, each with its image's URL on this server; the files, from the seed's "files". */
fun ShopServer.serviceRoutes() {
    route("POST", "v2/activity/resource/openScreenAds") { call ->
        val store = call.store
        val now = System.currentTimeMillis()
        json("list" to store.list("openScreenAds").filter { store.time(it.get("endsInHours"))!! > now }.map {
            json("imageUrl" to "${url}files/${it.str("image")}", "startTimeInMillisecond" to store.time(it.get("startsInHours")),
                "endTimeInMillisecond" to store.time(it.get("endsInHours")))
        })
    }
    route("GET", "files/{name}") { call ->
        call.store.obj("files").str(call.arg("name")!!)?.let { Base64.getDecoder().decode(it) } ?: throw Refused("FILE_NOT_FOUND", "文件不存在")
    }
}
