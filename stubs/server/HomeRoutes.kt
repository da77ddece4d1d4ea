// Stand-in for the shop backend's home endpoints (part of the stubs/server stand-in): ILiveApi's home ads and the brands of the sales on now or coming (v2/activity/allLive), and the popups the home page shows (IMessageApi).
package server

import com.google.gson.JsonObject

/** The home page's ads of a tab, the brand list of the sales on now or coming, and the member's popups (`popups`: a picture and its link). */
fun ShopServer.homeRoutes() {
    route("GET", "v2/ecommerce/app/message/popup/list") { call -> call.user(); json("list" to call.store.list("popups")) }
    route("GET", "v2/ecommerce/app/activity/ads") { call ->
        val store = call.store
        // The main tab asks with an empty tab; a tab without ads gets none.
        val ad = store.list("homeAds").firstOrNull { it.str("tab").orEmpty() == call.arg("tab").orEmpty() } ?: return@route null
        val campaign = ad.getAsJsonObject("campaign")
        json("bannerList" to ad.get("banners"), "floatList" to ad.get("floats"), "kingKongList" to ad.get("kingKong"),
            // Hot goods with the lowest price of their SKUs.
            "hotItemList" to ad.strings("hotGoods").mapNotNull { store.find("goods", "id", it) }.map { g ->
                json("imageUrl" to g.getAsJsonArray("itemImages")?.firstOrNull()?.asString,
                    "minPrice" to g.getAsJsonArray("skus").map { it.asJsonObject.str("salePrice")!! }.minByOrNull { it.toBigDecimal() })
            },
            "campaignFullReturnResp" to campaign?.let { json("campaignInfo" to it, "campaignUserInfo" to json("paid" to call.user().str("campaignPaid"))) },
            "embed" to ad.str("embedUrl")?.let { json("srcUrl" to it) })
    }
    route("GET", "v2/activity/allLive") { call ->
        val store = call.store
        val now = System.currentTimeMillis()
        val sales = store.list("activities").filter { a ->
            val start = store.time(a.get("startsInHours"))!!
            if (call.arg("status") == "WARM_UP") now < start else now in start until store.time(a.get("endsInHours"))!!
        }.sortedBy { store.time(it.get("startsInHours")) }
        val pageSize = call.arg("pageSize")?.toIntOrNull()?.takeIf { it > 0 } ?: 20
        val current = call.arg("current")?.toIntOrNull()?.takeIf { it > 0 } ?: 1
        val entries = sales.map { a -> brandEntry(store, a) }
        // The sale of the brand asked for comes first in the brand list.
        val brandList = entries.sortedBy { if (it.str("uuid") == call.arg("brandUuid")) 0 else 1 }
            .map { json("name" to it.str("name"), "logoUrl" to it.str("logoUrl"), "activityUuid" to it.str("activityUuid")) }
        json("list" to entries.drop((current - 1) * pageSize).take(pageSize), "brandList" to brandList,
            "pagination" to json("pageSize" to pageSize, "total" to entries.size, "current" to current))
    }
}

/** A sale as the app's BrandEntryVo: its brand with the sale's times and goods count. */
private fun brandEntry(store: ShopStore, a: JsonObject): JsonObject {
    val brand = store.find("brands", "uuid", a.str("brandUuid"))
    return json("uuid" to a.str("brandUuid"), "activityUuid" to a.str("uuid"), "name" to brand?.str("name"),
        "categoryUuid" to a.str("categoryUuid"), "logoUrl" to brand?.str("logoUrl"), "standardTags" to a.get("standardTags"),
        "totalItemCount" to store.list("goods").count { it.str("activityUuid") == a.str("uuid") },
        "startTimeInMillisecond" to store.time(a.get("startsInHours")), "endTimeInMillisecond" to store.time(a.get("endsInHours")))
}
