// Stand-in for the shop backend's forward endpoints (part of the stubs/server stand-in): ILiveApi's activity goods and live brands, IForwardApi.
package server

import com.google.gson.JsonObject
import java.util.UUID

/** The goods of a sale page by page, the brands on sale now, the one-key forward link and the forward counts. */
fun ShopServer.forwardRoutes() {
    route("POST", "ecommerce/activity/item/list") { call ->
        val store = call.store
        val activity = saleActivity(store, call.arg("activityUuid"))
        val goods = store.list("goods").filter { it.str("activityUuid") == activity.str("uuid") }
        val pageSize = call.arg("pageSize")?.toIntOrNull()?.takeIf { it > 0 } ?: 20
        val current = call.arg("current")?.toIntOrNull()?.takeIf { it > 0 } ?: 1
        json("activity" to card(store, activity, call.userOrNull(), System.currentTimeMillis()),
            "list" to goods.drop((current - 1) * pageSize).take(pageSize).map { goodsVo(it) },
            "pagination" to json("pageSize" to pageSize, "total" to goods.size, "current" to current))
    }
    route("POST", "v2/activity/getLinkUuid") { call ->
        val user = call.user()
        val activity = saleActivity(call.store, call.arg("activityUuid"))
        val ids = call.body.strings("itemIds")
        if (ids.isEmpty()) throw Refused("ITEMS_EMPTY", "请选择要转发的商品")
        val goods = call.store.list("goods").filter { it.str("activityUuid") == activity.str("uuid") }.map { it.str("id") }
        ids.firstOrNull { it !in goods }?.let { throw Refused("ITEM_NOT_FOUND", "商品不在活动中：$it") }
        val type = call.arg("increaseType") ?: "none"
        if (type != "none" && call.body.get("increasePrice")?.takeUnless { it.isJsonNull } == null) throw Refused("PRICE_EMPTY", "请设置加价")
        val link = call.body.deepCopy().apply {
            addProperty("linkUuid", UUID.randomUUID().toString())
            addProperty("memberNo", user.getAsJsonObject("member").str("memberNo"))
        }
        call.store.add("forwardLinks", link)
        json("linkUuid" to link.str("linkUuid"))
    }
    route("GET", "ecommerce/metrics/forwardStat") { call ->
        val code = call.arg("code") ?: throw Refused("CODE_EMPTY", "缺少统计项")
        val stats = call.user().getAsJsonObject("forwardStats") ?: JsonObject().also { call.user().add("forwardStats", it) }
        stats.addProperty(code, (stats.get(code)?.asInt ?: 0) + (call.arg("value")?.toIntOrNull() ?: 0))
        null
    }
}

private fun saleActivity(store: ShopStore, uuid: String?): JsonObject =
    store.find("activities", "uuid", uuid) ?: throw Refused("ACTIVITY_NOT_FOUND", "活动不存在")
