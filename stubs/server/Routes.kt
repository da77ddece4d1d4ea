// Stand-in for the shop backend's endpoints (part of the stubs/server stand-in): those of IConfigApi, IUserApi, IAccountApi, ICommonApi and IIndexApi.
package server

import com.google.gson.JsonObject
import java.math.BigInteger
import java.security.MessageDigest

internal val PHONE = Regex("1\\d{10}")

/** IConfigApi: the app's remote config, a JSON text. */
fun ShopServer.configRoutes() {
    route("GET", "v2/ecommerce/app/common/config") { call ->
        val app = call.store.obj("appConfig")
        json("config" to app.getAsJsonObject("config").toString(), "theme" to app.str("theme"))
    }
}

/** IUserApi: the member, the contact card that forwarded goods carry, invitation codes. */
fun ShopServer.userRoutes() {
    route("GET", "ecommerce/member/app/memberInfo/query") { call ->
        val user = call.user()
        json("member" to user.get("member"), "levelInfo" to user.get("levelInfo"))
    }
    route("GET", "ecommerce/member/app/member/forward/info") { call -> json("forwardInfo" to call.user().get("forwardInfo")) }
    route("PUT", "ecommerce/member/app/member/forward/info/save") { call ->
        val user = call.user()
        val nick = call.arg("nick")
        val phone = call.arg("phone").orEmpty()
        val avatar = call.arg("avatar")
        // The checks of the app's contact card page
        if (nick.isNullOrBlank()) throw Refused("NICK_EMPTY", "请输入昵称")
        if (phone.isNotEmpty() && !PHONE.matches(phone)) throw Refused("PHONE_INVALID", "请输入11位手机号")
        if (avatar.isNullOrBlank()) throw Refused("AVATAR_EMPTY", "请上传头像")
        user.add("forwardInfo", json("nick" to nick, "phone" to phone, "avatar" to avatar, "wechatQrcode" to call.arg("wechatQrcode")))
        null
    }
    route("GET", "ecommerce/member/app/invitationCode/query") { call -> call.user().get("invitationCodes") }
}

/** IAccountApi: balance and fund accounts. */
fun ShopServer.accountRoutes() {
    route("POST", "ecommerce/account/queryAccountInfo") { call -> json("balance" to call.user().str("balance")) }
    route("POST", "ecommerce/account/app/funds/count") { call -> fundCount(call) }
}

/** ICommonApi: the division tree (with its digest), the upgrade check. */
fun ShopServer.commonRoutes() {
    route("GET", "ecommerce/member/app/divisions") { call ->
        val division = ShopServer.GSON.toJsonTree(call.store.list("divisions"))
        val md5 = BigInteger(1, MessageDigest.getInstance("MD5").digest(division.toString().toByteArray())).toString(16).padStart(32, '0')
        json("md5" to md5, "division" to division)
    }
    route("GET", "ecommerce/member/app/versions") { call ->
        val versions = call.store.obj("appVersion")
        val version = call.arg("version")
        val code = when {
            version == null -> null
            older(version, versions.str("minimum")!!) -> "REQUIRED"
            older(version, versions.str("latest")!!) -> "OPTIONAL"
            else -> "NONE"
        }
        json("updateInfo" to json("code" to code, "version" to versions.str("latest"), "downloadUrl" to "${url}files/${versions.str("package")}"))
    }
}

private fun older(version: String, than: String): Boolean {
    val a = version.split('.').map { it.toIntOrNull() ?: 0 }
    val b = than.split('.').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(a.size, b.size)) {
        val d = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
        if (d != 0) return d < 0
    }
    return false
}

/** IIndexApi: home tabs, the member's categories, the sale activities (live, warming up, followed). */
fun ShopServer.indexRoutes() {
    route("POST", "v2/tab/listTab") { call -> json("tabInfoList" to call.store.list("tabs")) }
    route("GET", "v2/classification/listMyClassification") { call -> classifications(call.store, call.user()) }
    route("POST", "v2/classification/modify") { call ->
        val user = call.user()
        val uuids = call.body.strings("uuids").distinct()
        val visible = call.store.list("classifications").filter { it.str("visible") == "Y" }.map { it.str("uuid") }
        uuids.firstOrNull { it !in visible }?.let { throw Refused("CLASSIFICATION_NOT_FOUND", "类目不存在：$it") }
        user.setStrings("classifications", uuids)
        classifications(call.store, user)
    }
    route("POST", "v2/activity/es/listActivity") { call -> activities(call) }
}

private fun classifications(store: ShopStore, user: JsonObject): JsonObject {
    val visible = store.list("classifications").filter { it.str("visible") == "Y" }
    val mine = user.strings("classifications").mapNotNull { uuid -> visible.firstOrNull { it.str("uuid") == uuid } }
    return json("myClassificationInfoList" to mine, "classificationInfoList" to visible)
}

/** One page of activity cards: by channel (live now, warming up), only followed brands and shops when asked. */
private fun activities(call: Call): JsonObject {
    val store = call.store
    val now = System.currentTimeMillis()
    val user = if (call.arg("myFollowFlag") == "Y") call.user() else call.userOrNull()
    val onlyFollowed = call.arg("myFollowFlag") == "Y"
    val cards = store.list("activities").filter { a ->
        val start = store.time(a.get("startsInHours"))!!
        val end = store.time(a.get("endsInHours"))!!
        val inChannel = when (call.arg("channel")) {
            "CHANNEL_LIVE" -> now in start until end
            "CHANNEL_WARM_UP" -> now < start
            else -> now < end
        }
        // The group pages ask for some brand authorization types, a category tab for its category, an ad tab for its sales
        val authTypes = call.body.strings("authTypes").filter { it.isNotEmpty() }
        (authTypes.isEmpty() || store.obj("brandAuths").str(a.str("brandUuid")!!) in authTypes) &&
            (call.arg("tabType") != "TAB_TYPE_CATEGORY" || a.str("categoryUuid") == call.arg("tabUuid")) &&
            (call.arg("tabType") != "TAB_TYPE_AD" || a.str("uuid") in store.find("tabs", "uuid", call.arg("tabUuid"))?.strings("activityUuids").orEmpty()) &&
            inChannel && (call.arg("storeId").isNullOrEmpty() || a.str("storeId") == call.arg("storeId")) && (!onlyFollowed || a.str("brandUuid") in user!!.strings("followedBrands") || a.str("storeId") in user.strings("followedStores"))
    }.sortedBy { store.time(it.get("startsInHours")) }
    val pageSize = call.arg("pageSize")?.toIntOrNull()?.takeIf { it > 0 } ?: 20
    val current = call.arg("current")?.toIntOrNull()?.takeIf { it > 0 } ?: 1
    val page = cards.drop((current - 1) * pageSize).take(pageSize).map { card(store, it, user, now) }
    return json("list" to page, "pagination" to json("pageSize" to pageSize, "total" to cards.size, "current" to current),
        "totalCount" to cards.size)
}

/** An activity as the app's BrandCardVo: with its brand, shop, category and first goods. */
fun card(store: ShopStore, a: JsonObject, user: JsonObject?, now: Long): JsonObject {
    val brand = store.find("brands", "uuid", a.str("brandUuid"))
    val shop = store.find("shops", "uuid", a.str("storeId"))
    val goods = store.list("goods").filter { it.str("activityUuid") == a.str("uuid") }
    val start = store.time(a.get("startsInHours"))!!
    return json("uuid" to a.str("uuid"), "brandUuid" to a.str("brandUuid"), "brandName" to brand?.str("name"),
        "brandLogoUrl" to brand?.str("logoUrl"), "imgUrl" to a.str("imgUrl"), "categoryUuid" to a.str("categoryUuid"),
        "categoryName" to store.find("classifications", "uuid", a.str("categoryUuid"))?.str("name"),
        "storeId" to a.str("storeId"), "storeName" to shop?.str("name"),
        "storeFollowed" to user?.let { if (a.str("storeId") in it.strings("followedStores")) "Y" else "N" },
        "isPreview" to if (now < start) "Y" else "N", "startTimeInMillisecond" to start,
        "endTimeInMillisecond" to store.time(a.get("endsInHours")), "tags" to a.get("tags"),
        "totalItemCount" to goods.size.toString(), "itemList" to goods.take(3).map { goodsVo(it) })
}

/** Goods as the app's BrandGoodsVo: a SKU is in stock while its stock is above 0. */
fun goodsVo(g: JsonObject): JsonObject {
    val skus = g.getAsJsonArray("skus").map { it.asJsonObject }
    return json("id" to g.str("id"), "activityUuid" to g.str("activityUuid"), "activityItemNo" to g.str("itemNo"),
        "shortName" to g.str("shortName"), "displayDescription" to g.str("displayDescription"), "listPrice" to g.str("listPrice"),
        "itemImages" to g.get("itemImages"), "isSoldout" to skus.none { it.get("stock").asInt > 0 },
        "skus" to skus.map { json("id" to it.str("id"), "style" to it.str("style"), "salePrice" to it.str("salePrice"), "isInStock" to (it.get("stock").asInt > 0)) })
}
