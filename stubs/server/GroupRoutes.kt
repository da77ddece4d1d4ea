// Stand-in for the shop backend's group endpoints (part of the stubs/server stand-in): shipping videos, IToolApi's tool sales, goods and delivery videos, the video report, and VOD's signature and upload.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.net.URLEncoder
import java.util.UUID

private const val HOUR = 3_600_000L

/** The group pages' shipping videos and the member's group tools, with the VOD upload of their videos. */
fun ShopServer.groupRoutes() {
    vodRoutes()
    route("POST", "v2/activity/delivery/videos") { call ->
        val store = call.store
        val now = System.currentTimeMillis()
        val days = call.arg("validDays")?.toIntOrNull() ?: 90
        val videos = store.list("deliveryVideos").filter { v ->
            val a = store.find("activities", "uuid", v.str("activityUuid"))!!
            (call.arg("storeId") == null || a.str("storeId") == call.arg("storeId")) &&
                (call.arg("brandAuthType") == null || authType(store, a) == call.arg("brandAuthType")) &&
                createTime(store, v) >= now - days * 24 * HOUR
        }.sortedByDescending { createTime(store, it) }
        page(call, videos) { v ->
            val a = store.find("activities", "uuid", v.str("activityUuid"))!!
            val brand = store.find("brands", "uuid", a.str("brandUuid"))
            val shop = store.find("shops", "uuid", a.str("storeId"))
            json("media" to media(url, v), "videoDesc" to v.str("desc"), "createTime" to createTime(store, v),
                "storeName" to shop?.str("name"), "storeLogo" to shop?.str("icon"), "activityUuid" to a.str("uuid"),
                "activityStatus" to status(store, a, now), "brandName" to brand?.str("name"), "brandLogo" to brand?.str("logoUrl"),
                "startTimeInMillisecond" to store.time(a.get("startsInHours")), "endTimeInMillisecond" to store.time(a.get("endsInHours")))
        }
    }
    route("POST", "v2/activity/group/cargo/activities") { call ->
        call.user()
        val published = call.arg("publishFlag") ?: "N"
        val list = call.store.list("toolActivities").filter { it.str("published") == published }
            .sortedBy { call.store.time(activity(call, it.str("activityUuid")).get("startsInHours")) }
        page(call, list) { toolActivity(call, it) }
    }
    route("GET", "v2/activity/group/cargo/activity/{activityUuid}/base") { call ->
        json("activityBase" to toolActivity(call, tool(call)))
    }
    route("PUT", "v2/activity/group/cargo/activity") { call -> saveMedia(tool(call), call.body); null }
    route("PUT", "v2/activity/group/cargo/activity/publish") { call ->
        val tool = tool(call)
        val groups = call.body.getAsJsonArray("mediaGroupList")?.map { it.asJsonObject }.orEmpty()
        // A sale goes out with at least one picture or video
        if (groups.all { it.strings("medias").isEmpty() }) throw Refused("MEDIA_EMPTY", "请先添加素材再发布")
        saveMedia(tool, call.body)
        tool.addProperty("published", "Y")
        null
    }
    route("POST", "v2/activity/group/cargo/items") { call ->
        val uuid = tool(call).str("activityUuid")
        page(call, call.store.list("goods").filter { it.str("activityUuid") == uuid }) { toolGoods(it) }
    }
    route("POST", "v2/activity/group/cargo/activity/item/detail") { call ->
        json("activityItem" to toolGoods(goods(call, tool(call).str("activityUuid"), call.arg("itemId"))))
    }
    route("PUT", "v2/item/group/cargo/item") { call ->
        val uuid = tool(call).str("activityUuid")
        val items = call.body.getAsJsonArray("items")?.map { it.asJsonObject }.orEmpty()
        // All goods are checked before any is changed
        items.map { goods(call, uuid, it.str("itemId")) to it }.forEach { (g, item) -> g.setStrings("toolMedias", item.strings("medias")) }
        null
    }
    route("POST", "v2/activity/group/cargo/{activityUuid}/delivery/videos") { call ->
        val a = activity(call, tool(call).str("activityUuid"))
        val videos = call.store.list("deliveryVideos").filter { it.str("activityUuid") == a.str("uuid") }
            .sortedByDescending { createTime(call.store, it) }
        json("deliveryVideos" to videos.map { json("media" to media(url, it), "desc" to it.str("desc"), "createTime" to createTime(call.store, it)) },
            "uploadVideoFlag" to if (status(call.store, a, System.currentTimeMillis()) == "FINISHED") "N" else "Y")
    }
    route("POST", "v2/activity/group/cargo/delivery/video/delete") { call ->
        val uuid = tool(call).str("activityUuid")
        val video = call.store.list("deliveryVideos").firstOrNull { it.str("activityUuid") == uuid && it.str("mediaId") == call.arg("mediaId") }
            ?: throw Refused("VIDEO_NOT_FOUND", "视频不存在")
        call.store.remove("deliveryVideos", video)
        null
    }
    route("PUT", "v2/ecommerce/report/media") { call ->
        call.user()
        val mediaId = call.arg("mediaId")
        val url = call.store.list("vodVideos").firstOrNull { it.str("videoId") == mediaId }?.str("url")
            ?: throw Refused("MEDIA_NOT_FOUND", "视频不存在")
        val uuid = call.arg("activityUuid") ?: call.arg("qrCode").let { code ->
            // A code leads to its sale until it expires
            call.store.list("uploadCodes").firstOrNull { it.str("code") == code && call.store.time(it.get("expiresInHours"))!! > System.currentTimeMillis() }
                ?.str("activityUuid") ?: throw Refused("QRCODE_INVALID", "二维码已失效")
        }
        activity(call, uuid)
        call.store.add("deliveryVideos", json("mediaId" to mediaId, "activityUuid" to uuid, "videoUrl" to url,
            "hoursAgo" to (call.store.seededAt - System.currentTimeMillis()).toDouble() / HOUR))
        null
    }
}

/** VOD's upload: the signature for a video, the signed video's bytes in, its id and address out. */
fun ShopServer.vodRoutes() {
    route("GET", "v2/ecommerce/app/getSignature") { call ->
        call.user()
        val signature = UUID.randomUUID().toString()
        call.store.add("vodSignatures", json("signature" to signature))
        json("signature" to signature)
    }
    route("PUT", "vod/{signature}/{name}") { call ->
        val issued = call.store.find("vodSignatures", "signature", call.arg("signature")) ?: throw Refused("SIGNATURE_INVALID", "签名无效")
        call.store.remove("vodSignatures", issued)
        val videoId = UUID.randomUUID().toString().replace("-", "")
        val url = url + "vod/" + videoId + ".mp4"
        call.store.add("vodVideos", json("videoId" to videoId, "url" to url, "size" to call.bytes.size))
        json("videoId" to videoId, "videoURL" to url)
    }
}

private fun page(call: Call, items: List<JsonObject>, vo: (JsonObject) -> JsonObject): JsonObject {
    val pageSize = call.arg("pageSize")?.toIntOrNull()?.takeIf { it > 0 } ?: 20
    val current = call.arg("current")?.toIntOrNull()?.takeIf { it > 0 } ?: 1
    return json("list" to items.drop((current - 1) * pageSize).take(pageSize).map(vo),
        "pagination" to json("pageSize" to pageSize, "total" to items.size, "current" to current))
}

private fun authType(store: ShopStore, a: JsonObject) = store.obj("brandAuths").str(a.str("brandUuid")!!)

private fun status(store: ShopStore, a: JsonObject, now: Long) = when {
    now < store.time(a.get("startsInHours"))!! -> "WARM_UP"
    now < store.time(a.get("endsInHours"))!! -> "LIVE"
    else -> "FINISHED"
}

private fun createTime(store: ShopStore, v: JsonObject) = store.seededAt - (v.get("hoursAgo").asDouble * HOUR).toLong()

/** A delivery video as the app reads it: its cover's address (a picture of the server at [base]), with the video's id, type and address as parameters. */
private fun media(base: String, v: JsonObject): String {
    val id = v.str("mediaId")!!
    val video = v.str("videoUrl") ?: "https://video.shop.example/delivery/$id.mp4"
    return "${base}files/delivery-$id.png?mediaId=$id&mediaType=VIDEO&mediaUrl=" + URLEncoder.encode(video, "UTF-8")
}

private fun activity(call: Call, uuid: String?) = call.store.find("activities", "uuid", uuid) ?: throw Refused("ACTIVITY_NOT_FOUND", "活动不存在")

/** The signed-in member's tool sale of the call's activityUuid. */
private fun tool(call: Call): JsonObject {
    call.user()
    return call.store.find("toolActivities", "activityUuid", call.arg("activityUuid")) ?: throw Refused("ACTIVITY_NOT_FOUND", "活动不存在")
}

private fun goods(call: Call, activityUuid: String?, itemId: String?) =
    call.store.list("goods").firstOrNull { it.str("activityUuid") == activityUuid && it.str("id") == itemId } ?: throw Refused("ITEM_NOT_FOUND", "商品不存在")

private fun toolGoods(g: JsonObject) = json("itemId" to g.str("id"), "activityItemNo" to g.str("itemNo"),
    "fullName" to g.str("shortName") + " " + g.str("displayDescription"), "medias" to (g.get("toolMedias") ?: g.get("itemImages")))

private fun toolActivity(call: Call, tool: JsonObject): JsonObject {
    val store = call.store
    val a = activity(call, tool.str("activityUuid"))
    val brand = store.find("brands", "uuid", a.str("brandUuid"))
    val groups = tool.getAsJsonArray("mediaGroups").map { it.asJsonObject }.map { g ->
        json("groupName" to g.str("groupName"), "medias" to g.strings("medias").map { m ->
            if (m.substringBefore('?').endsWith(".mp4")) json("mediaType" to "VIDEO", "mediaUrl" to m) else json("mediaType" to "IMAGE", "imgUrl" to m)
        })
    }
    return json("uuid" to a.str("uuid"), "brandName" to brand?.str("name"), "brandLogoUrl" to brand?.str("logoUrl"),
        "content" to tool.str("content"), "status" to status(store, a, System.currentTimeMillis()), "activityTags" to a.get("tags"),
        "totalItemCount" to store.list("goods").count { it.str("activityUuid") == a.str("uuid") },
        "deliveryVideoNum" to store.list("deliveryVideos").count { it.str("activityUuid") == a.str("uuid") },
        "startTimeInMillisecond" to store.time(a.get("startsInHours")), "endTimeInMillisecond" to store.time(a.get("endsInHours")),
        "mediaGroupList" to groups)
}

private fun saveMedia(tool: JsonObject, body: JsonObject) {
    val groups = body.getAsJsonArray("mediaGroupList")?.map { it.asJsonObject }.orEmpty()
    tool.add("mediaGroups", JsonArray().apply { groups.forEach { add(json("groupName" to it.str("groupName"), "medias" to it.strings("medias"))) } })
}
