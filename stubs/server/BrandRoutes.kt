// Stand-in for the shop backend's endpoints (part of the stubs/server stand-in): brand sale pages, goods, adding to the cart, coupons, shops, search and follows (IBrandApi, IFollowApi, IActivityItemApi, IShopApi, ICouponApi's sale and follow-gift coupons, IShoppingCartApi.addItem, the brand/coupon/search lists).
package server

import com.google.gson.JsonObject

/** The sale's goods with its card and shop, one goods by id, and a SKU added to the cart (lines in "cartLines"). */
fun ShopServer.brandRoutes() {
    brandCouponRoutes()
    brandShopRoutes()
    brandFollowRoutes()
    route("POST", "v2/activity/es/item/list") { call ->
        val store = call.store
        val a = liveActivity(store, call.arg("activityUuid"))
        val goods = store.list("goods").filter { it.str("activityUuid") == a.str("uuid") }
        val shop = store.find("shops", "uuid", a.str("storeId"))
        page(call, goods.map { goodsVo(it) }).apply {
            add("activity", card(store, a, call.userOrNull(), System.currentTimeMillis()).apply { a.get("activityMedias")?.let { add("activityMedias", it) } })
            shop?.let { add("storeInfo", shopItem(store, it)) }
        }
    }
    route("POST", "v2/activity/es/item") { call ->
        val store = call.store
        val g = store.list("goods").firstOrNull { it.str("id") == call.arg("itemId") && it.str("activityUuid") == call.arg("activityUuid") }
            ?: throw Refused("ITEM_SEARCH_ERROR", "商品不存在")
        val a = liveActivity(store, g.str("activityUuid"))
        json("activity" to card(store, a, call.userOrNull(), System.currentTimeMillis()), "item" to goodsVo(g))
    }
    route("POST", "ecommerce/trade/cart") { call ->
        val store = call.store
        call.user()
        val skuId = call.arg("skuId")
        val g = store.list("goods").firstOrNull { g -> g.str("activityUuid") == call.arg("activityId") && g.getAsJsonArray("skus").any { it.asJsonObject.str("id") == skuId } }
            ?: throw Refused("ADD_CART_REJECTED", "商品不能加入购物车")
        val a = liveActivity(store, g.str("activityUuid"))
        if (System.currentTimeMillis() < store.time(a.get("startsInHours"))!!) throw Refused("ADD_CART_REJECTED", "活动未开始")
        val sku = g.getAsJsonArray("skus").map { it.asJsonObject }.first { it.str("id") == skuId }
        val line = store.list("cartLines").firstOrNull { it.str("skuId") == skuId && it.str("activityUuid") == a.str("uuid") }
        val qty = (line?.get("qty")?.asInt ?: 0) + 1
        if (qty > sku.get("stock").asInt) throw Refused("SKU_OUT_OF_STOCK", "库存不足")
        if (line == null && store.list("cartLines").size >= CART_LIMIT) throw Refused("SHOPPING_CART_FULL", "购物车已满")
        if (line != null) line.addProperty("qty", qty)
        else store.add("cartLines", json("uuid" to "cl-${store.list("cartLines").size + 1}-$skuId", "skuId" to skuId, "goodsId" to g.str("id"),
            "activityUuid" to a.str("uuid"), "qty" to 1, "selected" to true, "comment" to call.arg("comment")))
        null
    }
}

private const val CART_LIMIT = 99

/** A sale that is still on (live or coming); an unknown or ended one is refused as finished. */
private fun liveActivity(store: ShopStore, uuid: String?): JsonObject {
    val a = store.find("activities", "uuid", uuid) ?: throw Refused("ACTIVITY_FINISHED", "活动不存在")
    if (System.currentTimeMillis() >= store.time(a.get("endsInHours"))!!) throw Refused("ACTIVITY_FINISHED", "活动已结束")
    return a
}

/** One page of [items] as the app's ListData: `list` and `pagination` by `current` and `pageSize`. */
private fun page(call: Call, items: List<Any>): JsonObject {
    val pageSize = call.arg("pageSize")?.toIntOrNull()?.takeIf { it > 0 } ?: 20
    val current = call.arg("current")?.toIntOrNull()?.takeIf { it > 0 } ?: 1
    return json("list" to items.drop((current - 1) * pageSize).take(pageSize),
        "pagination" to json("pageSize" to pageSize, "total" to items.size, "current" to current))
}

private fun live(store: ShopStore, a: JsonObject, now: Long) = now in store.time(a.get("startsInHours"))!! until store.time(a.get("endsInHours"))!!

/** A shop as the app's ShopItemEntity: its live sales counted, its pinyin for the index; type "" is the entry of all shops of one name. */
private fun shopItem(store: ShopStore, s: JsonObject): JsonObject {
    val now = System.currentTimeMillis()
    val pinyin = s.str("pinyin")
    return json("storeUuid" to s.str("uuid"), "storeName" to s.str("name"), "icon" to s.str("icon"),
        "activityCount" to store.list("activities").count { it.str("storeId") == s.str("uuid") && live(store, it, now) }.toString(),
        "followerCount" to s.str("followerCount"), "storeNamePinYin" to pinyin, "storeFirstNamePinYin" to pinyin?.take(1), "type" to s.str("type"))
}

/** A coupon ("coupons" of the platform and the shops' follow gifts, or "storeCoupons") as the app's CouponEntity, its status for the user: owned (or used) once in "memberCoupons", else expired, out of stock or available; one of the member's own ("myCoupons") by its `used`. */
private fun coupon(store: ShopStore, c: JsonObject): JsonObject {
    val taken = store.find("memberCoupons", "couponId", c.str("couponId"))
    val end = store.time(c.get("endsInHours"))
    val status = when {
        taken != null -> taken.str("status")
        c.str("used") == "Y" -> "USED"
        end != null && System.currentTimeMillis() >= end -> "EXPIRED"
        c.str("used") == "N" -> "OWNED"
        c.get("stock").asInt <= 0 -> "OUT_OF_STOCK"
        else -> "AVAILABLE"
    }
    return json("couponId" to c.str("couponId"), "campaignId" to c.str("campaignId"), "insId" to (taken?.str("insId") ?: c.str("insId")),
        "couponType" to (c.str("couponType") ?: "STORE"), "couponStatus" to status, "displayName" to c.str("displayName"),
        "storeId" to c.str("storeId"), "storeName" to store.find("shops", "uuid", c.str("storeId"))?.str("name"),
        "value" to c.str("value"), "threshold" to c.str("threshold"), "noLimit" to "Y",
        "startTime" to end?.let { store.seededAt.toString() }, "endTime" to end?.toString())
}

/** A coupon by its id: a shop's, the platform's or a follow gift, or one of the member's own ("myCoupons"). */
fun findCoupon(store: ShopStore, couponId: String?) = store.find("storeCoupons", "couponId", couponId) ?: store.find("coupons", "couponId", couponId)
    ?: store.find("myCoupons", "couponId", couponId)

/** Coupons of a sale (the platform's and its shop's), the shop's follow gift, the sales a coupon is good for (a shop's coupons and taking one: CartRoutes). */
private fun ShopServer.brandCouponRoutes() {
    route("POST", "v2/ecommerce/campaign/coupon/activity") { call ->
        val store = call.store
        val a = store.find("activities", "uuid", call.arg("activityUuid"))
        json("list" to (store.list("coupons").filter { it.str("couponType") == "PLATFORM" } + store.list("storeCoupons").filter { a != null && it.str("storeId") == a.str("storeId") })
            .map { coupon(store, it) })
    }
    route("POST", "v2/ecommerce/campaign/coupon/follow-store") { call ->
        val store = call.store
        val user = call.user()
        val shop = call.arg("storeUuid")
        // The gift is the shop's follow coupon, handed to a follower of the shop.
        val gift = store.list("coupons").firstOrNull { it.str("storeId") == shop && it.str("followGift") != null }
            ?.takeIf { shop in user.strings("followedStores") }
        gift?.let { if (store.find("memberCoupons", "couponId", it.str("couponId")) == null) take(store, it) }
        json("data" to gift?.let { coupon(store, it) })
    }
    route("POST", "v2/activity/es/search-activity") { call ->
        val store = call.store
        val now = System.currentTimeMillis()
        val keyword = call.arg("keyword")
        val couponId = call.arg("couponId")
        val c = couponId?.let { findCoupon(store, it) }
        if (couponId != null && c == null) throw Refused("COUPON_NOT_FOUND", "优惠券不存在")
        val found = store.list("activities").filter { a ->
            val brand = store.find("brands", "uuid", a.str("brandUuid"))
            now < store.time(a.get("endsInHours"))!! &&
                (keyword == null || listOfNotNull(brand?.str("name"), store.find("shops", "uuid", a.str("storeId"))?.str("name")).any { keyword in it }) &&
                (c == null || c.str("couponType") == "PLATFORM" || c.str("storeId") == a.str("storeId"))
        }.sortedBy { store.time(it.get("startsInHours")) }.map { card(store, it, call.userOrNull(), now) }
        page(call, found).apply { c?.let { add("coupon", coupon(store, it)) } }
    }
}

private fun take(store: ShopStore, c: JsonObject) {
    c.addProperty("stock", c.get("stock").asInt - 1)
    store.add("memberCoupons", json("insId" to "ci-${System.nanoTime()}", "couponId" to c.str("couponId"), "status" to "OWNED"))
}

/** Shops: all, recommended (or those of one name, less their entry), followed, searched; one shop's detail and banner; follow and unfollow. */
private fun ShopServer.brandShopRoutes() {
    route("POST", "v2/api/store/query") { call -> json("list" to call.store.list("shops").map { shopItem(call.store, it) }) }
    route("POST", "v2/api/store/recommended/query") { call ->
        val name = call.arg("storeName").orEmpty()
        json("list" to call.store.list("shops").filter { if (name.isBlank()) it.str("recommended") != null else it.str("name") == name && it.str("type") != "" }
            .map { shopItem(call.store, it) })
    }
    route("POST", "v2/api/store/followed/query") { call ->
        val followed = call.user().strings("followedStores")
        json("list" to call.store.list("shops").filter { it.str("uuid") in followed }.map { shopItem(call.store, it) })
    }
    route("POST", "v2/api/store/search") { call ->
        val keyword = call.arg("keyword").orEmpty()
        page(call, call.store.list("shops").filter { keyword.isNotBlank() && keyword in it.str("name")!! }.map { shopItem(call.store, it) })
    }
    route("POST", "v2/api/store/detail") { call ->
        val s = call.store.find("shops", "uuid", call.arg("uuid")) ?: throw Refused("STORE_NOT_FOUND", "小店不存在")
        val followed = call.userOrNull()?.strings("followedStores")?.contains(s.str("uuid")) == true
        json("data" to json("name" to s.str("name"), "provinceName" to s.str("province"), "cityName" to s.str("city"),
            "description" to s.str("description"), "followed" to if (followed) "Y" else "N"))
    }
    route("POST", "v2/api/store/resource/query") { call ->
        val s = call.store.find("shops", "uuid", call.arg("storeUuid"))
        json("list" to listOfNotNull(s?.str("banner")?.let { json("imgUrl" to it) }))
    }
    route("POST", "v2/api/store/follow") { call -> followShop(call, true) }
    route("POST", "v2/api/store/unfollow") { call -> followShop(call, false) }
}

private fun followShop(call: Call, follow: Boolean): JsonObject {
    val user = call.user()
    val s = call.store.find("shops", "uuid", call.arg("uuid")) ?: throw Refused("STORE_NOT_FOUND", "小店不存在")
    val followed = user.strings("followedStores")
    val uuid = s.str("uuid")!!
    if (follow == (uuid in followed)) throw Refused(if (follow) "ALREADY_FOLLOWED" else "NOT_FOLLOWED", if (follow) "已关注该小店" else "未关注该小店")
    if (follow) followed += uuid else followed -= uuid
    user.setStrings("followedStores", followed)
    s.addProperty("followerCount", s.get("followerCount").asInt + if (follow) 1 else -1)
    return json("followerCount" to s.str("followerCount"))
}

/** Follows of brands (IBrandApi) and the follow state of brands or shops (IFollowApi); goods search. */
private fun ShopServer.brandFollowRoutes() {
    route("POST", "v2/ecommerce/{bizType}/followed/ids") { call ->
        val followed = call.user().strings(if (call.arg("bizType") == "store") "followedStores" else "followedBrands")
        json("list" to call.body.strings("bizIds").map { json("bizId" to it, "followed" to if (it in followed) "Y" else "N") })
    }
    route("POST", "v2/ecommerce/supplier/follow") { call -> followBrand(call, call.arg("brandUuid"), true) }
    route("POST", "v2/ecommerce/supplier/unfollow") { call -> followBrand(call, call.arg("brandId"), false) }
    route("POST", "v2/ecommerce/supplier/followed/list") { call ->
        val store = call.store
        val now = System.currentTimeMillis()
        json("list" to call.user().strings("followedBrands").mapNotNull { store.find("brands", "uuid", it) }.map { b ->
            // The brand's sale that is on now, else the next one to come.
            val a = store.list("activities").filter { it.str("brandUuid") == b.str("uuid") && now < store.time(it.get("endsInHours"))!! }
                .minByOrNull { store.time(it.get("startsInHours"))!! }
            json("brandId" to b.str("uuid"), "brandName" to b.str("name"), "brandLogo" to b.str("logoUrl"), "activityId" to a?.str("uuid"),
                "activityStatus" to a?.let { if (live(store, it, now)) "LIVE" else "WARM_UP" })
        })
    }
    route("POST", "v2/activity/es/search-item") { call -> searchGoods(call, call.arg("storeUuid"), call.arg("activityUuid")) }
    route("POST", "v2/activity/search/item") { call -> searchGoods(call, null, call.arg("activityUuid")) }
}

private fun followBrand(call: Call, brandUuid: String?, follow: Boolean): Any? {
    val user = call.user()
    val b = call.store.find("brands", "uuid", brandUuid) ?: throw Refused("BRAND_NOT_FOUND", "品牌不存在")
    val followed = user.strings("followedBrands")
    val uuid = b.str("uuid")!!
    if (follow == (uuid in followed)) throw Refused(if (follow) "ALREADY_FOLLOWED" else "NOT_FOLLOWED", if (follow) "已关注该品牌" else "未关注该品牌")
    if (follow) followed += uuid else followed -= uuid
    user.setStrings("followedBrands", followed)
    // The ways the member chose to hear of the brand are kept with the follow.
    val notify = user.getAsJsonObject("brandNotifyTypes") ?: JsonObject().also { user.add("brandNotifyTypes", it) }
    if (follow) notify.setStrings(uuid, call.body.strings("notifyTypes")) else notify.remove(uuid)
    return null
}

/** Goods of sales still on whose name, number or description holds the keyword, within one shop or one sale when asked. */
private fun searchGoods(call: Call, storeUuid: String?, activityUuid: String?): JsonObject {
    val store = call.store
    val now = System.currentTimeMillis()
    val keyword = call.arg("keyword").orEmpty()
    val sales = store.list("activities").filter { a ->
        now < store.time(a.get("endsInHours"))!! && (storeUuid.isNullOrEmpty() || a.str("storeId") == storeUuid) &&
            (activityUuid.isNullOrEmpty() || a.str("uuid") == activityUuid)
    }.associateBy { it.str("uuid")!! }
    val goods = store.list("goods").filter { g ->
        g.str("activityUuid") in sales && keyword.isNotBlank() &&
            listOf("shortName", "itemNo", "displayDescription").any { keyword in g.str(it).orEmpty() }
    }
    return page(call, goods.map { goodsVo(it) }).apply {
        add("activityMap", ShopServer.GSON.toJsonTree(goods.map { it.str("activityUuid")!! }.distinct()
            .associateWith { card(store, sales.getValue(it), call.userOrNull(), now) }))
    }
}
