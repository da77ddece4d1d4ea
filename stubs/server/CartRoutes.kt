// Part of the backend stand-in (stubs/server): answers IShoppingCartApi, the cart's store coupons (ICouponApi), the member address, IOrderApi's preorder and settle, IPayApi, and the balance bills and red envelope pages.
package server

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Minutes a deleted cart line stays in the recycle bin. */
private const val RECYCLE_MINUTES = 30
private const val RED_ENVELOPE = "1100"
/** Freight of a brand's goods sent at once; sent together when the sale ends they travel free. */
private val FAST_SHIPPING_FEE = BigDecimal("8.00")

private fun money(s: String?): BigDecimal = s?.toBigDecimalOrNull() ?: BigDecimal.ZERO
private fun BigDecimal.text(): String = setScale(2, RoundingMode.HALF_UP).toPlainString()
private fun now(pattern: String) = SimpleDateFormat(pattern, Locale.getDefault()).format(Date())

/** A cart line (or a pick order) with its goods, SKU and sale activity. */
private class Line(store: ShopStore, val json: JsonObject) {
    val goods = store.find("goods", "id", json.str("goodsId"))
        ?: store.list("goods").first { g -> g.getAsJsonArray("skus").any { it.asJsonObject.str("id") == json.str("skuId") } }
    val sku: JsonObject = goods.getAsJsonArray("skus").map { it.asJsonObject }.first { it.str("id") == json.str("skuId") }
    val activity = store.find("activities", "uuid", json.str("activityUuid") ?: json.str("activityId") ?: goods.str("activityUuid"))!!
    val uuid get() = json.str("uuid") ?: json.str("serialNo")
    val qty get() = json.get("qty").asInt
    val stock get() = sku.get("stock").asInt
    val amount: BigDecimal get() = money(sku.str("salePrice")).multiply(BigDecimal(qty))
    val shopId get() = activity.str("storeId")
    val brandName = store.find("brands", "uuid", activity.str("brandUuid"))?.str("name")
    val image get() = goods.getAsJsonArray("itemImages")?.firstOrNull()?.asString

    /** As the app's CartItemVo. */
    fun vo() = json("id" to uuid, "serialNo" to uuid, "activityId" to activity.str("uuid"), "itemId" to goods.str("id"),
        "skuImage" to image, "skuName" to goods.str("shortName"), "skuSpec" to sku.str("style"), "salesPrice" to sku.str("salePrice"),
        "qty" to qty.toString(), "stock" to stock.toString(), "comment" to json.str("comment"))
}

private fun lines(store: ShopStore) = store.list("cartLines").map { Line(store, it) }

private fun line(store: ShopStore, id: String?) = lines(store).firstOrNull { it.uuid == id }
    ?: throw Refused("CART_ITEM_NOT_FOUND", "商品已不在购物车中")

/** The recycle bin, without the lines kept past their time. */
private fun recycled(store: ShopStore): List<Line> {
    val since = System.currentTimeMillis() - RECYCLE_MINUTES * 60_000L
    // Lines seeded without a time stay
    store.list("cartRecycle").filter { (it.get("removedAt")?.asLong ?: Long.MAX_VALUE) < since }.forEach { store.remove("cartRecycle", it) }
    return store.list("cartRecycle").map { Line(store, it) }.reversed()
}

/** The member's own coupons ("myCoupons", of the seed) that [match] and are still to use (not used and on now), as the app's CouponEntity, owned. */
private fun ownCoupons(store: ShopStore, match: (JsonObject) -> Boolean) = store.list("myCoupons")
    .filter { it.str("used") == "N" && System.currentTimeMillis() in store.time(it.get("startsInHours"))!!..store.time(it.get("endsInHours"))!! && match(it) }
    .map { coupon(store, it, json("insId" to it.str("insId"), "status" to "OWNED")) }

/** The member's coupons of a shop still to use, as the app's CouponEntity. */
private fun ownedCoupons(store: ShopStore, shopId: String?) = store.list("memberCoupons").filter { it.str("status") == "OWNED" }
    .mapNotNull { mine -> store.find("storeCoupons", "couponId", mine.str("couponId"))?.takeIf { it.str("storeId") == shopId }?.let { coupon(store, it, mine) } } +
    ownCoupons(store) { it.str("couponType") == "STORE" && it.str("storeId") == shopId }

private fun coupon(store: ShopStore, c: JsonObject, mine: JsonObject?) = json("couponId" to c.str("couponId"), "campaignId" to c.str("campaignId"),
    "insId" to mine?.str("insId"), "couponType" to "STORE", "displayName" to c.str("displayName"), "storeId" to c.str("storeId"),
    "storeName" to store.find("shops", "uuid", c.str("storeId"))?.str("name"), "value" to c.str("value"), "threshold" to c.str("threshold"),
    "couponStatus" to when { mine != null -> mine.str("status"); c.get("stock").asInt <= 0 -> "OUT_OF_STOCK"; else -> "AVAILABLE" })

/** The member's platform coupons still to use, as the app's CouponEntity. */
private fun ownedPlatformCoupons(store: ShopStore) = store.list("memberCoupons").filter { it.str("status") == "OWNED" }
    .mapNotNull { mine -> store.find("coupons", "couponId", mine.str("couponId"))?.takeIf { it.str("couponType") == "PLATFORM" }?.let { coupon(store, it, mine) } }
    .plus(ownCoupons(store) { it.str("couponType") == "PLATFORM" })
    .onEach { it.addProperty("couponType", "PLATFORM") }

/** The best platform coupon that [amount] (after the shops' coupons) reaches, or none. */
private fun bestPlatformCoupon(store: ShopStore, amount: BigDecimal) =
    ownedPlatformCoupons(store).filter { money(it.str("threshold")) <= amount }.maxByOrNull { money(it.str("value")) }

/** The best coupon of the shop that [subtotal] reaches, or none. */
private fun bestCoupon(store: ShopStore, shopId: String?, subtotal: BigDecimal) =
    ownedCoupons(store, shopId).filter { money(it.str("threshold")) <= subtotal }.maxByOrNull { money(it.str("value")) }

/** The cart as the app's CartListVo: lines by shop, then brand; totals over the selected lines less their shops' best coupons and the best platform coupon. */
private fun cartList(store: ShopStore): JsonObject {
    val lines = lines(store)
    val selected = lines.filter { it.json.get("selected")?.asBoolean == true }
    var couponAmount = BigDecimal.ZERO
    selected.groupBy { it.shopId }.forEach { (shop, ls) ->
        bestCoupon(store, shop, ls.fold(BigDecimal.ZERO) { s, l -> s + l.amount })?.let { couponAmount += money(it.str("value")) }
    }
    val total = selected.fold(BigDecimal.ZERO) { s, l -> s + l.amount }
    val platform = bestPlatformCoupon(store, total - couponAmount)
    val platformAmount = platform?.let { money(it.str("value")) } ?: BigDecimal.ZERO
    val shops = lines.groupBy { it.shopId }.map { (shop, ls) ->
        json("storeId" to shop, "storeName" to store.find("shops", "uuid", shop)?.str("name"),
            "items" to ls.groupBy { it.brandName }.map { (brand, bl) -> json("brandName" to brand, "items" to bl.map { it.vo() }) })
    }
    return json("items" to shops, "actualTotalAmount" to (total - couponAmount - platformAmount).text(), "itemCount" to selected.sumOf { it.qty }.toString(),
        "storeCouponAmount" to couponAmount.text(), "platformCouponAmount" to platformAmount.text(), "platformCoupon" to platform,
        "recycleCount" to recycled(store).size.toString(), "recycleMinutes" to RECYCLE_MINUTES.toString())
}

/** Puts [sku] of [goods] in the cart: onto its line if the cart has one. */
private fun addToCart(store: ShopStore, goods: JsonObject, skuId: String?, activityUuid: String?, qty: Int, comment: String?) {
    val line = store.list("cartLines").firstOrNull { it.str("skuId") == skuId }
    if (line != null) line.addProperty("qty", line.get("qty").asInt + qty)
    else store.add("cartLines", json("uuid" to "cl-${System.nanoTime()}", "skuId" to skuId, "goodsId" to goods.str("id"),
        "activityUuid" to activityUuid, "qty" to qty, "selected" to false, "comment" to comment))
}

fun ShopServer.cartRoutes() {
    route("POST", "ecommerce/trade/cart/list/store/group") { call ->
        call.user()
        val lines = lines(call.store)
        val checked = if (call.arg("isSelectAll") == "Y") lines.map { it.uuid } else call.body.strings("checkedSerialNos")
        lines.forEach { it.json.addProperty("selected", it.uuid in checked) }
        cartList(call.store)
    }
    route("POST", "v2/ecommerce/campaign/campaign/store-exist-campaign") { call ->
        json("data" to call.body.strings("storeIds").associateWith { id -> if (call.store.find("storeCoupons", "storeId", id) != null) "Y" else "N" })
    }
    route("DELETE", "ecommerce/trade/cart/{id}") { call ->
        call.user()
        val line = line(call.store, call.arg("id"))
        call.store.remove("cartLines", line.json)
        line.json.addProperty("removedAt", System.currentTimeMillis())
        call.store.add("cartRecycle", line.json)
        null
    }
    route("PUT", "ecommerce/trade/cart/{id}/comment") { call ->
        call.user()
        line(call.store, call.arg("id")).json.addProperty("comment", call.body.str("comment"))
        null
    }
    route("PUT", "ecommerce/trade/cart/{serialNo}/qty") { call ->
        call.user()
        val line = line(call.store, call.arg("serialNo"))
        val qty = call.body.str("qty")?.toIntOrNull() ?: 0
        if (qty < 1) throw Refused("QTY_INVALID", "商品数量至少为1")
        if (qty > line.stock) throw Refused("SKU_SHORT_OF_STOCK", "库存不足，仅剩${line.stock}件")
        line.json.addProperty("qty", qty)
        null
    }
    route("GET", "ecommerce/trade/cart/count") { call -> call.user(); json("itemCount" to lines(call.store).sumOf { it.qty }) }
    route("GET", "ecommerce/trade/recycle/list") { call -> call.user(); json("items" to recycled(call.store).map { it.vo() }) }
    route("PUT", "ecommerce/trade/recycle/{id}:tocart") { call ->
        call.user()
        val line = recycled(call.store).firstOrNull { it.uuid == call.arg("id") } ?: throw Refused("CART_ITEM_NOT_FOUND", "商品已不在回收站中")
        if (line.stock < 1) throw Refused("SKU_SHORT_OF_STOCK", "商品已售罄")
        call.store.remove("cartRecycle", line.json)
        addToCart(call.store, line.goods, line.sku.str("id"), line.activity.str("uuid"), line.qty, line.json.str("comment"))
        null
    }

    // The customers' pick orders (拿货单)
    route("POST", "ecommerce/trade/cart/user/list") { call ->
        call.user()
        val status = call.arg("status")
        val orders = call.store.list("pickOrders").filter { status == null || it.str("status") == status }
        val pageSize = call.body.get("pageSize")?.asInt?.takeIf { it > 0 } ?: 20
        val current = call.body.get("current")?.asInt?.takeIf { it > 0 } ?: 1
        var lastDate: String? = null
        val list = orders.map { o ->
            val line = Line(call.store, o)
            val date = o.str("createdAt")?.take(10)
            json("serialNo" to o.str("serialNo"), "userId" to o.str("userId"), "userName" to o.str("userName"), "userAvatar" to o.str("userAvatar"),
                "skuImage" to line.image, "skuName" to line.goods.str("shortName"), "skuSpec" to line.sku.str("style"),
                "salesPrice" to line.sku.str("salePrice"), "forwardPrice" to o.str("forwardPrice"), "qty" to o.str("qty"), "remarks" to o.str("remarks"),
                "shippingAddressId" to o.str("shippingAddressId"), "status" to o.str("status"), "isStockOut" to (line.stock < line.qty),
                "ymdDate" to date, "showDateCategory" to (date != lastDate), "showUserCategory" to true).also { lastDate = date }
        }
        json("list" to list.drop((current - 1) * pageSize).take(pageSize), "pagination" to json("pageSize" to pageSize, "total" to list.size, "current" to current))
    }
    fun pickOrder(call: Call) = call.store.find("pickOrders", "serialNo", call.arg("serialNo")) ?: throw Refused("PICK_ORDER_NOT_FOUND", "拿货单不存在")
    route("PUT", "ecommerce/trade/cart/user/pick") { call ->
        call.user()
        val order = pickOrder(call)
        val line = Line(call.store, order)
        if (line.stock < line.qty) throw Refused("SKU_SHORT_OF_STOCK", "商品库存不足")
        addToCart(call.store, line.goods, line.sku.str("id"), line.activity.str("uuid"), line.qty, order.str("remarks"))
        order.addProperty("status", "PICKED")
        null
    }
    route("PUT", "ecommerce/trade/cart/user/markpicked") { call -> call.user(); pickOrder(call).addProperty("status", "PICKED"); null }
    route("DELETE", "ecommerce/trade/cart/user/{serialNo}") { call -> call.user(); call.store.remove("pickOrders", pickOrder(call)); null }
    route("GET", "ecommerce/trade/cart/user/count") { call ->
        call.user()
        json("itemCount" to call.store.list("pickOrders").count { it.str("status") == "NOT_PICKED" }.toString())
    }

    // The shops' coupons, as the cart lists them, and the member's own of the shop
    route("POST", "v2/ecommerce/campaign/coupon/store") { call ->
        val user = call.userOrNull()
        json("list" to call.store.list("storeCoupons").filter { it.str("storeId") == call.arg("storeUuid") }.map { c ->
            coupon(call.store, c, user?.let { call.store.list("memberCoupons").firstOrNull { it.str("couponId") == c.str("couponId") } })
        } + ownCoupons(call.store) { user != null && it.str("storeId") == call.arg("storeUuid") })
    }
    route("POST", "v2/ecommerce/campaign/coupon/receive") { call ->
        call.user()
        val c = call.store.find("storeCoupons", "couponId", call.arg("couponId")) ?: call.store.find("coupons", "couponId", call.arg("couponId")) ?: throw Refused("COUPON_NOT_FOUND", "优惠券不存在")
        if (call.store.find("memberCoupons", "couponId", c.str("couponId")) != null) throw Refused("COUPON_RECEIVED_LIMIT", "已领过这张券")
        if (c.get("stock").asInt <= 0) throw Refused("COUPON_OUT_OF_STOCK", "券已领完")
        c.addProperty("stock", c.get("stock").asInt - 1)
        call.store.add("memberCoupons", json("insId" to "ci-${System.nanoTime()}", "couponId" to c.str("couponId"), "status" to "OWNED"))
        null
    }

    route("POST", "v2/ecommerce/app/member/address") { call ->
        call.user()
        json("address" to memberAddress(call.store, call.arg("uuid")))
    }
    // The address a customer's pick order ships to, once the cart uses it
    route("POST", "ecommerce/member/app/customer/address/query") { call ->
        call.user()
        json("address" to call.store.list("customerAddresses").firstOrNull { it.str("uuid") == call.arg("uuid") && it.str("customerNo") == call.arg("customerNo") }?.let(::withFullText))
    }

    // Placing an order and paying for it
    route("POST", "ecommerce/trade/order/preorder/page") { call -> call.user(); settlement(call).reply }
    route("POST", "ecommerce/trade/order/settle") { call ->
        call.user()
        val s = settlement(call)
        if (s.address == null) throw Refused("ADDRESS_NOT_FOUND", "请填写收货地址")
        if (money(call.arg("discountAmount")) > s.redEnvelopBalance) throw Refused("INVALID_DISCOUNT_AMOUNT", "红包余额不足，请重新选择")
        val unionPayNo = "UP${System.currentTimeMillis()}"
        var discountLeft = s.discount
        var platformLeft = s.platformCoupon?.let { money(it.str("value")) } ?: BigDecimal.ZERO
        s.byShop.forEach { (shop, ls) ->
            var couponLeft = s.coupons[shop]?.let { money(it.str("value")) } ?: BigDecimal.ZERO
            ls.groupBy { it.activity.str("uuid") }.forEach { (activityId, al) ->
                val items = al.fold(BigDecimal.ZERO) { sum, l -> sum + l.amount }
                val fee = if (s.shipping(activityId) == "FAST_SHIPPING") FAST_SHIPPING_FEE else BigDecimal.ZERO
                val coupon = couponLeft.min(items).also { couponLeft -= it }.let { c -> c + platformLeft.min(items - c).also { platformLeft -= it } }
                val discount = discountLeft.min(items - coupon).also { discountLeft -= it }
                call.store.add("orders", order(call.store, unionPayNo, al, s, items, coupon, discount, fee))
            }
        }
        (s.coupons.values + listOfNotNull(s.platformCoupon)).forEach { c ->
            call.store.find("memberCoupons", "insId", c.str("insId"))?.addProperty("status", "USED") ?: call.store.find("myCoupons", "insId", c.str("insId"))?.addProperty("used", "Y")
        }
        spendRedEnvelopes(call.store, s.discount)
        s.lines.forEach { call.store.remove("cartLines", it.json) }
        json("unionPayNo" to unionPayNo, "payAmount" to s.payAmount.text())
    }
    route("POST", "ecommerce/trade/order/pay") { call ->
        val user = call.user()
        val unionPayNo = call.arg("unionPayNo")
        val orders = call.store.list("orders").filter { it.str("unionPayNo") == unionPayNo }
        if (orders.isEmpty()) throw Refused("ORDER_NOT_FOUND", "订单不存在")
        when {
            orders.all { it.str("orderStatus") == "CLOSED" } -> throw Refused("ORDER_CLOSED", "订单已关闭")
            orders.none { it.str("orderStatus") == "PENDING_PAY" } -> throw Refused("ORDER_PAID", "订单已支付")
        }
        val amount = orders.fold(BigDecimal.ZERO) { s, o -> s + money(o.str("totalPayAmount")) }
        val payType = call.arg("payType")
        orders.forEach { it.addProperty("payType", payType) }
        when (payType) {
            "BALANCE" -> {
                val balance = money(user.str("balance"))
                if (balance < amount) throw Refused("BALANCE_NOT_ENOUGH", "余额不足")
                user.addProperty("balance", (balance - amount).text())
                call.store.add("balanceBills", json("amount" to amount.text(), "mark" to "-", "timestamp" to now("yyyyMMddHHmmss")))
                call.store.payOrders(unionPayNo)
                null
            }
            // The wallet takes it from here; the backend hears of the payment from the wallet's side.
            "WECHAT" -> json("payInfo" to json("appid" to "wx-shop-app", "partnerid" to "1900000109", "prepayid" to "wx$unionPayNo",
                "noncestr" to unionPayNo.orEmpty().reversed(), "timestamp" to (System.currentTimeMillis() / 1000).toString(), "sign" to "${unionPayNo.hashCode()}"))
            "ALIPAY" -> json("payInfo" to json("body" to "out_trade_no=$unionPayNo&total_amount=${amount.text()}&subject=order"))
            else -> throw Refused("PAY_TYPE_INVALID", "不支持的支付方式")
        }
    }
    route("GET", "ecommerce/trade/order/pay_status") { call ->
        call.user()
        val orders = call.store.list("orders").filter { it.str("unionPayNo") == call.arg("unionPayNo") }
        json("payStatus" to when {
            orders.isEmpty() || orders.all { it.str("orderStatus") == "CLOSED" } -> "CLOSED"
            orders.none { it.str("orderStatus") == "PENDING_PAY" } -> "PAID"
            else -> "WAIT_PAY"
        })
    }

    // Balance bills and red envelopes
    route("POST", "ecommerce/account/queryAccountBills") { call ->
        call.user()
        val mark = when (call.arg("filterType")) { "IN" -> "+"; "OUT" -> "-"; else -> null }
        page(call, call.store.list("balanceBills").filter { mark == null || it.str("mark") == mark }.sortedByDescending { it.str("timestamp") })
    }
    route("POST", "ecommerce/account/app/funds/page") { call ->
        page(call, redEnvelopes(call.store, call.user()).filter { it.str("accountType") == call.arg("accountType") && call.arg("status") in it.strings("statuses") })
    }
    route("POST", "ecommerce/account/app/detail/page") { call ->
        call.user()
        // each dated in milliseconds, as the app reads bizDate
        page(call, call.store.list("fundDetails").filter { it.str("accountNo") == call.arg("accountNo") }.map { d ->
            d.deepCopy().apply { addProperty("bizDate", TIME.parse(d.str("bizDate"))!!.time.toString()) } })
    }
}

/** The orders of [unionPayNo] paid: the balance's answer, or the wallet's word reaching the backend. */
fun ShopStore.payOrders(unionPayNo: String?) = list("orders").filter { it.str("unionPayNo") == unionPayNo }.forEach { o ->
    o.addProperty("orderStatus", "PAID")
    o.remove("payRemainSeconds")
    o.getAsJsonArray("orderItems").forEach { it.asJsonObject.addProperty("orderStatus", "PAID") }
}

/** The red envelope accounts' totals: what is left to use and, when asked, what ends within three days. */
fun fundCount(call: Call): JsonObject {
    val usable = redEnvelopes(call.store, call.user()).filter { "ENABLED" in it.strings("statuses") }
    fun sum(fs: List<JsonObject>) = fs.fold(BigDecimal.ZERO) { s, f -> s + money(f.str("availableBalance")) }.text()
    return json("list" to usable.groupBy { it.str("accountType") }.map { (type, fs) ->
        json("accountType" to type, "accountName" to fs.first().str("accountName"), "availableBalance" to sum(fs),
            "willExpireAmount" to if (call.arg("queryWillExpire") == "YES") sum(fs.filter { "WILL_EXPIRE" in it.strings("statuses") }) else null)
    })
}

/** One page of [items] as the app's ListData, by the request's current and pageSize. */
private fun page(call: Call, items: List<JsonObject>): JsonObject {
    val pageSize = call.body.get("pageSize")?.asInt?.takeIf { it > 0 } ?: 20
    val current = call.body.get("current")?.asInt?.takeIf { it > 0 } ?: 1
    return json("list" to items.drop((current - 1) * pageSize).take(pageSize), "pagination" to json("pageSize" to pageSize, "total" to items.size, "current" to current))
}

/** The member's address of [uuid], else their default one, with its full text. */
fun memberAddress(store: ShopStore, uuid: String?): JsonObject? {
    val all = store.list("addresses")
    return (all.firstOrNull { it.str("uuid") == uuid } ?: all.firstOrNull { it.str("defaultAddress") == "YES" })?.let(::withFullText)
}

/** A copy of address [a] with its full text. */
private fun withFullText(a: JsonObject) = a.deepCopy().apply { addProperty("contactAddress", listOf("province", "city", "region", "detailAddress").joinToString("") { a.str(it).orEmpty() }) }

/**
 * The member's red envelopes with their end time (from the seed's hours) and statuses: ENABLED while money is left
 * and time not up, WILL_EXPIRE when it ends within three days, else DISABLED.
 */
fun redEnvelopes(store: ShopStore, user: JsonObject): List<JsonObject> = user.getAsJsonArray("funds").map { it.asJsonObject }.map { f ->
    val end = store.time(f.get("endsInHours"))!!
    val left = System.currentTimeMillis()
    val enabled = money(f.str("availableBalance")).signum() > 0 && end > left
    f.deepCopy().apply {
        addProperty("effectiveEndTime", end.toString())
        setStrings("statuses", if (!enabled) listOf("DISABLED") else if (end - left < 72 * 3_600_000L) listOf("ENABLED", "WILL_EXPIRE") else listOf("ENABLED"))
    }
}

/** Takes [amount] from the member's usable red envelopes, those ending first first, and writes it in their details. */
private fun spendRedEnvelopes(store: ShopStore, amount: BigDecimal) {
    var left = amount
    val usable = redEnvelopes(store, store.user).filter { "ENABLED" in it.strings("statuses") }.sortedBy { it.str("effectiveEndTime")!!.toLong() }
    for (e in usable) {
        if (left.signum() <= 0) break
        val fund = store.user.getAsJsonArray("funds").map { it.asJsonObject }.first { it.str("accountNo") == e.str("accountNo") }
        val take = left.min(money(fund.str("availableBalance")))
        fund.addProperty("availableBalance", (money(fund.str("availableBalance")) - take).text())
        store.add("fundDetails", json("accountNo" to e.str("accountNo"), "memo" to "下单抵扣", "bizDate" to now("yyyy-MM-dd HH:mm:ss"), "amount" to take.text(), "mark" to "-"))
        left -= take
    }
}

/** The order preview of a SettleRequest: its lines by shop and brand, coupons, freight, red envelope and amounts. */
private class Settlement(call: Call) {
    val store = call.store
    val lines = call.body.strings("serialNos").map { line(store, it) }
    val address = memberAddress(store, call.arg("addressUuid"))?.takeIf { call.arg("addressUuid") == null || it.str("uuid") == call.arg("addressUuid") }
    private val shippingTypes = call.body.getAsJsonObject("shippingTypes")
    private val defaultShipping = call.arg("defaultShippingType") ?: "FAST_SHIPPING"
    fun shipping(activityId: String?) = shippingTypes?.str(activityId.orEmpty()) ?: defaultShipping
    val byShop = lines.groupBy { it.shopId }
    private val chosen = call.body.strings("couponInsIds")
    private val firstPreview = call.body.get("checkDate")?.asBoolean == true
    /** Each shop's coupon in use: the ones asked for, else the best that its subtotal reaches. */
    val coupons = byShop.mapNotNull { (shop, ls) ->
        val subtotal = ls.fold(BigDecimal.ZERO) { s, l -> s + l.amount }
        val usable = ownedCoupons(store, shop).filter { money(it.str("threshold")) <= subtotal }
        (if (firstPreview) bestCoupon(store, shop, subtotal) else usable.firstOrNull { it.str("insId") in chosen })?.let { shop to it }
    }.toMap()
    val itemAmount = lines.fold(BigDecimal.ZERO) { s, l -> s + l.amount }
    private val shopCouponAmount = coupons.values.fold(BigDecimal.ZERO) { s, c -> s + money(c.str("value")) }
    private val usablePlatformCoupons = ownedPlatformCoupons(store).filter { money(it.str("threshold")) <= itemAmount - shopCouponAmount }
    /** The platform coupon in use: on the cart's first preview the best that the amount after the shops' coupons reaches, later the one chosen (if any). */
    val platformCoupon = if (firstPreview) bestPlatformCoupon(store, itemAmount - shopCouponAmount) else usablePlatformCoupons.firstOrNull { it.str("insId") in chosen }
    val couponAmount = shopCouponAmount + (platformCoupon?.let { money(it.str("value")) } ?: BigDecimal.ZERO)
    val fee = lines.map { it.activity.str("uuid") }.distinct().fold(BigDecimal.ZERO) { s, a -> s + if (shipping(a) == "FAST_SHIPPING") FAST_SHIPPING_FEE else BigDecimal.ZERO }
    val redEnvelopBalance = redEnvelopes(store, store.user).filter { "ENABLED" in it.strings("statuses") && it.str("accountType") == RED_ENVELOPE }
        .fold(BigDecimal.ZERO) { s, f -> s + money(f.str("availableBalance")) }
    val discount = money(call.arg("discountAmount")).min(redEnvelopBalance).min(itemAmount - couponAmount)
    val payAmount = itemAmount - couponAmount - discount + fee

    init {
        if (lines.isEmpty()) throw Refused("CART_ITEM_EMPTY", "请选择要结算的商品")
        if (firstPreview) {
            lines.firstOrNull { store.time(it.activity.get("startsInHours"))!! > System.currentTimeMillis() || store.time(it.activity.get("endsInHours"))!! < System.currentTimeMillis() }
                ?.let { throw Refused("ACTIVITY_NOT_ON_SALE", "${it.brandName}不在特卖时间内") }
        }
        lines.firstOrNull { it.qty > it.stock }?.let { throw Refused("SKU_SHORT_OF_STOCK", "${it.goods.str("shortName")} ${it.sku.str("style")}库存不足") }
    }

    val reply: JsonObject get() = json("itemAmount" to itemAmount.text(), "logisticsFee" to fee.text(), "discountAmount" to discount.text(),
        "redEnvelopBalance" to redEnvelopBalance.text(), "payAmount" to payAmount.text(), "availablePlatformCoupons" to usablePlatformCoupons
            .onEach { it.addProperty("checkedFlag", if (it.str("insId") == platformCoupon?.str("insId")) "Y" else "N") },
        "storeItems" to byShop.map { (shop, ls) ->
            val subtotal = ls.fold(BigDecimal.ZERO) { s, l -> s + l.amount }
            val (usable, not) = ownedCoupons(store, shop).partition { money(it.str("threshold")) <= subtotal }
            usable.forEach { it.addProperty("checkedFlag", if (it.str("insId") == coupons[shop]?.str("insId")) "Y" else "N") }
            not.forEach { it.addProperty("notAvailableReason", "未满${it.str("threshold")}元") }
            json("storeName" to store.find("shops", "uuid", shop)?.str("name"), "availableCoupons" to usable, "notAvailableCoupons" to not,
                "brandItems" to ls.groupBy { it.activity.str("uuid") }.map { (activityId, al) ->
                    json("brandName" to al.first().brandName, "serviceTags" to listOf("RETURN_WITHOUT_REASONS_7D"),
                        "items" to al.map { json("skuImage" to it.image, "skuName" to it.goods.str("shortName"), "skuSpec" to it.sku.str("style"), "salesPrice" to it.sku.str("salePrice"), "qty" to it.qty.toString()) },
                        "availableShippingTypes" to listOf("FAST_SHIPPING", "ACTIVITY_END_SHIPPING").map { t -> json("activityId" to activityId, "shippingType" to t, "isChecked" to (shipping(activityId) == t)) })
                })
        })
}

private fun settlement(call: Call) = Settlement(call)

/** One brand's order of a settlement, in the fields of the app's OrderMainEntity and OrderSubEntity; it waits for payment. */
private fun order(store: ShopStore, unionPayNo: String, lines: List<Line>, s: Settlement, items: BigDecimal, coupon: BigDecimal, discount: BigDecimal, fee: BigDecimal): JsonObject {
    val no = "TO${System.nanoTime()}"
    val a = lines.first().activity
    val brand = store.find("brands", "uuid", a.str("brandUuid"))
    val time = now("yyyy-MM-dd HH:mm:ss")
    return json("tradeOrderNo" to no, "unionPayNo" to unionPayNo, "orderStatus" to "PENDING_PAY", "orderTime" to time, "source" to "APP",
        "storeId" to a.str("storeId"), "storeName" to store.find("shops", "uuid", a.str("storeId"))?.str("name"),
        "brandId" to a.str("brandUuid"), "brandName" to brand?.str("name"), "brandICON" to brand?.str("logoUrl"),
        "categoryName" to store.find("classifications", "uuid", a.str("categoryUuid"))?.str("name"), "shippingType" to s.shipping(a.str("uuid")),
        "shippingContact" to s.address?.str("receiver"), "shippingPhone" to s.address?.str("contactPhone"), "shippingAddress" to s.address?.str("contactAddress"),
        "payRemainSeconds" to 1800, "totalSKUQuantity" to lines.sumOf { it.qty }.toString(), "totalActiveItemCount" to lines.size.toString(),
        "totalCanceledItemCount" to "0", "totalItemAmount" to items.text(), "totalDiscountAmount" to discount.text(), "totalCouponAmount" to coupon.text(),
        "logisticFee" to fee.text(), "totalPayAmount" to (items - coupon - discount + fee).text(), "evaluatedFlag" to "N",
        "orderItems" to lines.mapIndexed { i, l ->
            json("orderNo" to no, "orderItemNo" to "$no-${i + 1}", "orderStatus" to "PENDING_PAY", "orderTime" to time, "activityId" to a.str("uuid"),
                "activityItemNo" to l.goods.str("itemNo"), "itemId" to l.goods.str("id"), "itemDescription" to l.goods.str("shortName"),
                "itemImages" to l.goods.get("itemImages"), "brandLogo" to brand?.str("logoUrl"), "brandName" to brand?.str("name"), "skuId" to l.sku.str("id"),
                "skuImg" to l.image, "skuName" to l.goods.str("shortName"), "skuSpecification" to l.sku.str("style"), "skuQuantity" to l.qty.toString(),
                "salesPrice" to l.sku.str("salePrice"), "remarks" to l.json.str("comment"))
        })
}
