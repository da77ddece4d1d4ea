// Stand-in for the shop backend's order endpoints (part of the stubs/server stand-in): those of IOrderApi and IRmaApi, the order and logistics-message lists, order search, a shipping order's address, and the OSS STS token with the uploads it signs.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Orders are the seed's "orders": trade orders as the app's OrderMainEntity names their fields, with
 * their orderItems (itemId, skuId, skuQuantity; the rest is filled from the goods). A paid order ships
 * as the shippingOrders it was split into (shippingOrderNo, orderStatus, orderItemNos), or as one
 * shipping order of all its items. Packages are the seed's "logistics", by shipping order.
 */
fun ShopServer.orderRoutes() {
    route("POST", "ecommerce/trade/order/list") { call ->
        call.user()
        page(call, call.store.list("orders").filter { matches(call, it.str("orderStatus")) }.sortedByDescending { it.str("orderTime") }
            .map { tradeOrder(call.store, it) })
    }
    route("POST", "ecommerce/trade/shippingorder/list") { call ->
        call.user()
        page(call, call.store.list("orders").sortedByDescending { it.str("orderTime") }
            .flatMap { o -> shippingOrders(o).filter { matches(call, it.str("orderStatus")) }.map { shippingOrder(call.store, o, it) } })
    }
    route("GET", "ecommerce/trade/order/detail/{tradeOrderNo}") { call ->
        call.user()
        json("orderInfo" to tradeOrder(call.store, order(call.store, call.arg("tradeOrderNo"))))
    }
    route("GET", "ecommerce/trade/shippingorder/{shippingOrderNo}") { call ->
        call.user()
        val (o, s) = shipping(call.store, call.arg("shippingOrderNo"))
        json("shippingOrderInfo" to shippingOrder(call.store, o, s))
    }
    route("POST", "ecommerce/trade/order/assurances") { call ->
        call.user()
        val no = call.arg("orderNo")
        val items = if (call.arg("orderType") == "SHIPPING_ORDER") shipping(call.store, no).let { (o, s) -> itemsOf(o, s) }
        else items(order(call.store, no))
        val tags = items.flatMap { it.strings("serviceTags") }.distinct()
        json("assuranceInfo" to emptyList<Any>(), "serviceTagInfo" to tags.map { json("code" to it, "name" to (SERVICE_TAGS[it] ?: it)) })
    }
    route("POST", "ecommerce/trade/order/cancel") { call ->
        call.user()
        val o = order(call.store, call.arg("tradeOrderNo"))
        if (o.str("orderStatus") != "PENDING_PAY") throw Refused("ORDER_CANNOT_CANCEL", "订单已支付或已关闭，无法取消")
        o.addProperty("orderStatus", "CLOSED")
        o.addProperty("closeReasonRemark", "用户取消订单")
        null
    }
    route("POST", "ecommerce/trade/order/resettle") { call ->
        call.user()
        val o = order(call.store, call.arg("tradeOrderNo"))
        if (o.str("orderStatus") != "PENDING_PAY") throw Refused("ORDER_NOT_PENDING_PAY", "订单不是待付款状态")
        val unionPayNo = o.str("unionPayNo") ?: "P${o.str("tradeOrderNo")}".also { o.addProperty("unionPayNo", it) }
        json("unionPayNo" to unionPayNo, "payAmount" to tradeOrder(call.store, o).str("totalPayAmount"))
    }
    route("POST", "ecommerce/trade/order/evaluate") { call ->
        call.user()
        val (_, s) = shipping(call.store, call.arg("shippingOrderNo"))
        val score = call.arg("evaluateScore")?.toIntOrNull()
        when {
            s.str("orderStatus") != "SHIPPED" && s.str("orderStatus") != "COMPLETED" -> throw Refused("ORDER_NOT_RECEIVED", "发货单未发货，暂不能评价")
            s.str("evaluatedFlag") == "Y" -> throw Refused("ORDER_EVALUATED", "发货单已评价")
            score == null || score !in 1..5 -> throw Refused("EVALUATE_SCORE_INVALID", "请选择 1 到 5 星")
        }
        s.addProperty("evaluatedFlag", "Y")
        s.addProperty("evaluateScore", score)
        s.addProperty("evaluateDesc", call.arg("evaluateDesc").orEmpty())
        null
    }
    route("POST", "ecommerce/trade/order/change_remark") { call ->
        call.user()
        val item = orderItem(call.store, call.arg("orderItemNo")).second
        item.addProperty("remarks", call.arg("remarks").orEmpty())
        null
    }
    route("PUT", "ecommerce/trade/order/{orderItemNo}") { call ->
        call.user()
        val (o, item) = orderItem(call.store, call.arg("orderItemNo"))
        val status = shippingOrders(o).firstOrNull { item.str("orderItemNo") in it.strings("orderItemNos") }?.str("orderStatus") ?: o.str("orderStatus")
        val skus = call.store.find("goods", "id", item.str("itemId"))?.getAsJsonArray("skus")?.map { it.asJsonObject }.orEmpty()
        val old = skus.firstOrNull { it.str("id") == item.str("skuId") }
        val new = skus.firstOrNull { it.str("id") == call.arg("skuId") } ?: throw Refused("SKU_NOT_EXISTS", "该规格不存在")
        val quantity = item.str("skuQuantity")?.toIntOrNull() ?: 1
        when {
            status == "CLOSED" -> throw Refused("ORDER_CLOSED", "订单已取消")
            status != "PENDING_PAY" && status != "PAID" -> throw Refused("ORDER_PICKING", "订单已在配货，无法更换规格")
            item.str("rmaNo") != null || item.str("rmaStatus") != null -> throw Refused("ORDER_EXIST_RMA", "该商品已在售后中")
            money(new.str("salePrice")).compareTo(money(item.str("salesPrice") ?: old?.str("salePrice"))) != 0 -> throw Refused("SKU_PRICE_ERROR", "只能更换同价格的规格")
            new.get("stock").asInt < quantity -> throw Refused("SKU_SHORT_OF_STOCK", "该规格库存不足")
        }
        new.addProperty("stock", new.get("stock").asInt - quantity)
        old?.addProperty("stock", old.get("stock").asInt + quantity)
        item.addProperty("skuId", new.str("id"))
        item.remove("skuSpecification")
        null
    }
    route("POST", "ecommerce/logistic/last/trace/list") { call ->
        call.user()
        val orderNos = call.body.strings("orderNos")
        val shippingNos = call.store.list("orders").filter { it.str("tradeOrderNo") in orderNos }
            .flatMap { o -> shippingOrders(o).map { it.str("shippingOrderNo") } }
        // Each package with its latest step only
        json("logisticList" to call.store.list("logistics").filter { it.str("shippingOrderNo") in shippingNos }.map { p ->
            json("logisticNo" to p.str("logisticNo"), "logisticName" to p.str("logisticName"), "traceList" to p.getAsJsonArray("traceList").take(1))
        })
    }
    route("POST", "ecommerce/trade/logistic/detail") { call ->
        call.user()
        if (call.arg("queryType") != "LOGISTIC_NO") throw Refused("QUERY_TYPE_INVALID", "不支持的查询方式")
        val p = call.store.find("logistics", "logisticNo", call.arg("queryValue")) ?: throw Refused("LOGISTIC_NOT_FOUND", "查询不到该运单的物流信息")
        json("detailInfo" to json("logisticNo" to p.str("logisticNo"), "logisticName" to p.str("logisticName"), "traceList" to p.get("traceList")))
    }
    route("POST", "ecommerce/trade/order/search") { call ->
        call.user()
        val key = call.arg("keyword").orEmpty().trim()
        if (key.isEmpty()) throw Refused("KEYWORD_EMPTY", "请输入搜索内容")
        val found = call.store.list("orders").sortedByDescending { it.str("orderTime") }.flatMap { o ->
            val trade = tradeOrder(call.store, o)
            if (call.arg("orderNo").let { it != null && it != o.str("tradeOrderNo") }) return@flatMap emptyList<JsonObject>()
            trade.getAsJsonArray("orderItems").map { it.asJsonObject }.filter { item ->
                (call.arg("shippingOrderNo") ?: item.str("shippingOrderNo")) == item.str("shippingOrderNo") && searchFields(trade, item, call.arg("catName")).any { it?.contains(key, true) == true }
            }
        }
        page(call, found)
    }
    route("GET", "ecommerce/trade/order/{activityId}/member/refund/num") { call ->
        call.user()
        json("memberRefund" to json("memberCancelLimit" to REFUND_LIMIT.toString(), "memberCancelNum" to refundsIn(call.store, call.arg("activityId")).toString()))
    }
    route("POST", "ecommerce/trade/order/{orderNo}:refund") { call ->
        call.user()
        val o = order(call.store, call.arg("orderNo"))
        for (no in call.body.strings("orderItemNos")) {
            val item = items(o).firstOrNull { it.str("orderItemNo") == no } ?: throw Refused("ORDER_ITEM_NOT_FOUND", "订单商品不存在")
            val status = shippingOrders(o).firstOrNull { no in it.strings("orderItemNos") }?.str("orderStatus") ?: o.str("orderStatus")
            val activityId = activityOf(call.store, item)
            when {
                status == "CLOSED" -> throw Refused("ORDER_CLOSED", "订单已取消")
                status != "PAID" -> throw Refused("ORDER_PICKING", "订单已在配货，无法取消")
                item.str("rmaNo") != null || item.str("rmaStatus") != null -> throw Refused("ORDER_EXIST_RMA", "该商品已在售后中")
                refundsIn(call.store, activityId) >= REFUND_LIMIT -> throw Refused("MORE_THAN_MEMBER_CANCEL_LIMIT", "本场活动最多可取消 $REFUND_LIMIT 件商品")
            }
            item.addProperty("rmaStatus", "REFUNDED")
            item.addProperty("rmaDisplayString", "已退款")
        }
        null
    }
    route("POST", "ecommerce/trade/order/member/canOrNotRMASubmit") { call ->
        call.user()
        val o = order(call.store, call.arg("tradeOrderNo"))
        val items = call.body.strings("orderItemNos").map { no -> items(o).firstOrNull { it.str("orderItemNo") == no } ?: throw Refused("ORDER_ITEM_NOT_FOUND", "订单商品不存在") }
        val why = when {
            items.isEmpty() -> "请选择售后商品"
            items.any { it.str("rmaNo") != null || it.str("rmaStatus") != null } -> "该商品已在售后中"
            shippingOrders(o).filter { s -> items.any { it.str("orderItemNo") in s.strings("orderItemNos") } }
                .any { it.str("orderStatus") !in listOf("PICKING", "SHIPPED", "COMPLETED") } -> "商品尚未发货，请申请退款"
            else -> null
        }
        if (why != null) json("canSubmit" to "NO", "message" to why, "categoryName" to tradeOrder(call.store, o).str("categoryName"))
        else json("canSubmit" to "YES", "rmaTypes" to RMA_TYPES.map { json("code" to it.key, "name" to it.value) },
            "reasons" to RMA_REASONS.map { json("code" to it.key, "name" to it.value) })
    }
    route("POST", "ecommerce/trade/order/member/refundAndReturnSubmit") { call ->
        call.user()
        val o = order(call.store, call.arg("tradeOrderNo"))
        when {
            call.arg("rmaType") !in RMA_TYPES -> throw Refused("RMA_TYPE_INVALID", "请选择售后类型")
            call.arg("reasonCode") !in RMA_REASONS -> throw Refused("RMA_REASON_INVALID", "请选择售后原因")
            call.arg("shippingContact").isNullOrBlank() || !PHONE.matches(call.arg("shippingPhone").orEmpty()) -> throw Refused("CONTACT_INVALID", "请填写联系人和 11 位手机号")
        }
        val items = call.body.strings("orderItemNos").map { no -> items(o).firstOrNull { it.str("orderItemNo") == no } ?: throw Refused("ORDER_ITEM_NOT_FOUND", "订单商品不存在") }
        if (items.isEmpty() || items.any { it.str("rmaNo") != null }) throw Refused("ORDER_EXIST_RMA", "该商品已在售后中")
        val rmaNo = "R${o.str("tradeOrderNo")}${call.store.list("rmas").size + 1}"
        call.store.add("rmas", json("rmaNo" to rmaNo, "tradeOrderNo" to o.str("tradeOrderNo"), "orderItemNos" to items.map { it.str("orderItemNo") },
            "rmaType" to call.arg("rmaType"), "reasonCode" to call.arg("reasonCode"), "comment" to call.arg("comment"),
            "shippingContact" to call.arg("shippingContact"), "shippingPhone" to call.arg("shippingPhone"), "images" to call.body.strings("images")))
        items.forEach { it.addProperty("rmaNo", rmaNo) }
        json("rmaNo" to rmaNo)
    }
    route("PUT", "ecommerce/trade/shipping/{shippingOrderNo}/address") { call ->
        call.user()
        val (_, s) = shipping(call.store, call.arg("shippingOrderNo"))
        if (s.str("orderStatus") != "PAID") throw Refused("ORDER_PICKING", "发货单已在配货，无法修改地址")
        call.store.find("addresses", "uuid", call.arg("addressUuid")) ?: throw Refused("ADDRESS_NOT_FOUND", "地址不存在")
        s.addProperty("addressUuid", call.arg("addressUuid"))
        null
    }
    route("GET", "v2/ecommerce/app/member/addressList") { call ->
        call.user()
        val key = call.arg("keyword").orEmpty()
        json("list" to call.store.list("addresses").map { address(it) }
            .filter { a -> key.isEmpty() || listOf("receiver", "contactPhone", "contactAddress").any { a.str(it)?.contains(key) == true } })
    }
    route("GET", "v2/ecommerce/app/message/logistics/list") { call ->
        call.user()
        page(call, call.store.list("logisticMessages").sortedByDescending { it.str("createTime")?.toLongOrNull() }.mapNotNull { m ->
            val (o, s) = runCatching { shipping(call.store, m.str("shippingOrderNo")) }.getOrNull() ?: return@mapNotNull null
            val ship = shippingOrder(call.store, o, s)
            json("messageId" to m.str("messageId"), "orderNo" to o.str("tradeOrderNo"), "orderStatus" to m.str("orderStatus"),
                "brandName" to ship.str("brandName"), "brandLogoUrl" to ship.str("brandICON"), "skuQuantity" to ship.str("totalSKUQuantity"),
                "createTime" to m.str("createTime"), "status" to m.str("status"))
        })
    }
    route("POST", "v2/ecommerce/app/message/setMsgRead") { call ->
        call.user()
        (call.store.find("logisticMessages", "messageId", call.arg("inboxMsgId")) ?: call.store.find("systemMessages", "messageId", call.arg("inboxMsgId")))
            ?.addProperty("status", "READED")
        unread(call.store)
    }
    route("POST", "v2/ecommerce/app/message/setMsgReadAll") { call ->
        call.user()
        if (call.arg("msgGroup") == "LOGISTICS") call.store.list("logisticMessages").forEach { it.addProperty("status", "READED") }
        if (call.arg("msgGroup") == "MSG_SYS_GROUP") call.store.list("systemMessages").forEach { it.addProperty("status", "READED") }
        unread(call.store)
    }
    // OSS: temporary credentials for the bucket, which this server keeps (path style: /bucket/key)
    route("GET", "v2/ecommerce/app/getStsToken") { call ->
        call.user()
        json("stsData" to json("accessKeyId" to "stand-in", "accessKeySecret" to "stand-in", "securityToken" to call.user().str("token"),
            "expiration" to "2099-12-31T00:00:00Z", "bucket" to BUCKET, "endpoint" to url.removeSuffix("/")))
    }
    route("PUT", "$BUCKET/{dir}/{name}") { call ->
        if (call.bytes.isEmpty()) throw Refused("EMPTY_OBJECT", "empty upload")
        call.store.uploads["${call.arg("dir")}/${call.arg("name")}"] = call.bytes
        null
    }
    route("GET", "$BUCKET/{dir}/{name}") { call ->
        call.store.uploads["${call.arg("dir")}/${call.arg("name")}"] ?: throw Refused("NO_SUCH_KEY", "文件不存在")
    }
}

private const val BUCKET = "jyf-uploads"
private const val REFUND_LIMIT = 3
private val SERVICE_TAGS = mapOf("RETURN_WITHOUT_REASONS_7D" to "7天无理由退货")
private val RMA_TYPES = mapOf("RETURN_AND_REFUND" to "退货退款", "REFUND_ONLY" to "仅退款")
private val RMA_REASONS = mapOf("QUALITY" to "质量问题", "WRONG_GOODS" to "发错货", "SIZE" to "尺码不合适")

/** The list request's statuses: none means all. */
private fun matches(call: Call, status: String?) = call.body.strings("orderStatus").let { it.isEmpty() || status in it }

/** One page of [all], as the app's ListData reads it. */
private fun page(call: Call, all: List<JsonObject>): JsonObject {
    val pageSize = call.arg("pageSize")?.toIntOrNull()?.takeIf { it > 0 } ?: 20
    val current = call.arg("current")?.toIntOrNull()?.takeIf { it > 0 } ?: 1
    return json("list" to all.drop((current - 1) * pageSize).take(pageSize), "pagination" to json("pageSize" to pageSize, "total" to all.size, "current" to current))
}

private fun order(store: ShopStore, no: String?) = store.find("orders", "tradeOrderNo", no) ?: throw Refused("ORDER_NOT_FOUND", "订单不存在")

private fun items(o: JsonObject) = o.getAsJsonArray("orderItems")?.map { it.asJsonObject }.orEmpty()

private fun orderItem(store: ShopStore, no: String?): Pair<JsonObject, JsonObject> = store.list("orders").firstNotNullOfOrNull { o ->
    items(o).firstOrNull { it.str("orderItemNo") == no }?.let { o to it } } ?: throw Refused("ORDER_ITEM_NOT_FOUND", "订单商品不存在")

/** A paid order's shipping orders; an order paid but not split ships as one, kept from then on. */
fun shippingOrders(o: JsonObject): List<JsonObject> {
    o.getAsJsonArray("shippingOrders")?.let { list -> return list.map { it.asJsonObject } }
    if (o.str("orderStatus") == "PENDING_PAY" || o.str("orderStatus") == "CLOSED") return emptyList()
    val one = json("shippingOrderNo" to "S${o.str("tradeOrderNo")}", "orderStatus" to o.str("orderStatus"), "orderItemNos" to items(o).map { it.str("orderItemNo") })
    o.add("shippingOrders", JsonArray().apply { add(one) })
    return listOf(one)
}

private fun shipping(store: ShopStore, no: String?): Pair<JsonObject, JsonObject> = store.list("orders").firstNotNullOfOrNull { o ->
    shippingOrders(o).firstOrNull { it.str("shippingOrderNo") == no }?.let { o to it } } ?: throw Refused("ORDER_NOT_FOUND", "发货单不存在")

private fun itemsOf(o: JsonObject, s: JsonObject) = s.strings("orderItemNos").let { nos -> items(o).filter { it.str("orderItemNo") in nos } }

private fun activityOf(store: ShopStore, item: JsonObject) = item.str("activityId") ?: store.find("goods", "id", item.str("itemId"))?.str("activityUuid")

/** The member's refunded items in one activity (the store holds one member's orders). */
private fun refundsIn(store: ShopStore, activityId: String?) =
    store.list("orders").flatMap { items(it) }.count { it.str("rmaStatus") == "REFUNDED" && activityOf(store, it) == activityId }

private fun JsonObject.fill(name: String, value: Any?) {
    if (str(name) == null && value != null) add(name, ShopServer.GSON.toJsonTree(value))
}

private fun money(s: String?) = s?.toBigDecimalOrNull() ?: BigDecimal.ZERO

private fun BigDecimal.text() = setScale(2, RoundingMode.HALF_UP).toPlainString()

/** An address as the app's AddressVo, with its whole text. */
private fun address(a: JsonObject) = a.deepCopy().apply {
    // the region row of the address's edit page
    val area = listOf("province", "city", "region").joinToString("") { a.str(it).orEmpty() }
    fill("area", area)
    fill("contactAddress", area + a.str("detailAddress").orEmpty())
}

/** An order item as the app's OrderSubEntity: filled from its order, goods and SKU. */
private fun item(store: ShopStore, o: JsonObject, item: JsonObject, status: String?, shippingOrderNo: String?): JsonObject {
    val goods = store.find("goods", "id", item.str("itemId"))
    val sku = goods?.getAsJsonArray("skus")?.map { it.asJsonObject }?.firstOrNull { it.str("id") == item.str("skuId") }
    val brand = store.find("brands", "uuid", o.str("brandId"))
    return item.deepCopy().apply {
        addProperty("orderNo", o.str("tradeOrderNo"))
        addProperty("orderStatus", status)
        fill("shippingOrderNo", shippingOrderNo)
        addProperty("orderTime", o.str("orderTime"))
        fill("activityId", goods?.str("activityUuid"))
        fill("activityItemNo", goods?.str("itemNo"))
        fill("itemDescription", goods?.str("displayDescription"))
        if (!has("itemImages")) add("itemImages", goods?.get("itemImages"))
        fill("skuImg", goods?.getAsJsonArray("itemImages")?.firstOrNull()?.asString)
        fill("skuName", goods?.str("shortName"))
        fill("skuSpecification", sku?.str("style"))
        fill("salesPrice", sku?.str("salePrice"))
        fill("suggestedRetailPrice", goods?.str("listPrice"))
        fill("brandName", o.str("brandName") ?: brand?.str("name"))
        fill("brandLogo", o.str("brandICON") ?: brand?.str("logoUrl"))
    }
}

/** What an order's fields and totals are made of, shared by trade and shipping orders. */
private fun entity(store: ShopStore, o: JsonObject, items: List<JsonObject>, addressUuid: String?): JsonObject {
    val e = o.deepCopy()
    e.remove("shippingOrders")
    val brand = store.find("brands", "uuid", o.str("brandId"))
    val shop = store.find("shops", "uuid", o.str("storeId"))
    e.fill("brandName", brand?.str("name"))
    e.fill("brandICON", brand?.str("logoUrl"))
    e.fill("storeName", shop?.str("name"))
    val goods = items.firstOrNull()?.let { store.find("goods", "id", it.str("itemId")) }
    val activity = store.find("activities", "uuid", goods?.str("activityUuid"))
    e.fill("categoryName", store.find("classifications", "uuid", activity?.str("categoryUuid"))?.str("name"))
    store.find("addresses", "uuid", addressUuid)?.let { a ->
        e.addProperty("shippingContact", a.str("receiver"))
        e.addProperty("shippingPhone", a.str("contactPhone"))
        e.addProperty("shippingAddress", address(a).str("contactAddress"))
    }
    val active = items.filter { it.str("rmaStatus") != "REFUNDED" }
    val quantity = active.sumOf { it.str("skuQuantity")?.toIntOrNull() ?: 0 }
    val amount = active.fold(BigDecimal.ZERO) { sum, it -> sum + money(it.str("salesPrice")) * money(it.str("skuQuantity")) }
    e.fill("totalSKUQuantity", quantity.toString())
    e.fill("totalActiveItemCount", quantity.toString())
    e.fill("totalCanceledItemCount", (items - active.toSet()).sumOf { it.str("skuQuantity")?.toIntOrNull() ?: 0 }.toString())
    e.fill("totalItemAmount", amount.text())
    e.fill("totalDiscountAmount", "0.00")
    e.fill("totalCouponAmount", "0.00")
    e.fill("logisticFee", "0.00")
    e.fill("totalPayAmount", (money(e.str("totalItemAmount")) - money(e.str("totalDiscountAmount")) - money(e.str("totalCouponAmount")) + money(e.str("logisticFee"))).text())
    e.add("orderItems", ShopServer.GSON.toJsonTree(items))
    return e
}

/** A trade order as the app's OrderMainEntity, each line in its shipping order's state. */
private fun tradeOrder(store: ShopStore, o: JsonObject): JsonObject {
    val ships = shippingOrders(o)
    val items = items(o).map { i ->
        val s = ships.firstOrNull { i.str("orderItemNo") in it.strings("orderItemNos") }
        item(store, o, i, s?.str("orderStatus") ?: o.str("orderStatus"), s?.str("shippingOrderNo"))
    }
    return entity(store, o, items, o.str("addressUuid"))
}

/** A shipping order as the app's OrderMainEntity: its own status, items, totals and address. */
private fun shippingOrder(store: ShopStore, o: JsonObject, s: JsonObject): JsonObject {
    val base = o.deepCopy().apply {
        listOf("totalSKUQuantity", "totalActiveItemCount", "totalCanceledItemCount", "totalItemAmount", "totalDiscountAmount",
            "totalCouponAmount", "logisticFee", "totalPayAmount", "payRemainSeconds").forEach { remove(it) }
        addProperty("shippingOrderNo", s.str("shippingOrderNo"))
        addProperty("orderStatus", s.str("orderStatus"))
        addProperty("evaluatedFlag", s.str("evaluatedFlag") ?: "N")
        s.str("logisticFee")?.let { addProperty("logisticFee", it) }
        s.str("logisticFeeStatus")?.let { addProperty("logisticFeeStatus", it) }
    }
    val items = itemsOf(o, s).map { item(store, o, it, s.str("orderStatus"), s.str("shippingOrderNo")) }
    return entity(store, base, items, s.str("addressUuid") ?: o.str("addressUuid"))
}

/** The fields a search category looks in; no category looks in all of them. */
private fun searchFields(order: JsonObject, item: JsonObject, category: String?): List<String?> {
    val fields = mapOf(
        "ITEM_REMARK" to listOf(item.str("remarks")),
        "ITEM_NAME" to listOf(item.str("skuName")),
        "ACTIVITY_ITEM_NO" to listOf(item.str("activityItemNo")),
        "BRAND_NAME" to listOf(item.str("brandName")),
        "ORDER_NO" to listOf(item.str("orderNo"), item.str("shippingOrderNo")),
        "SHIPPING_CONTACT" to listOf(order.str("shippingContact")),
        "SHIPPING_PHONE" to listOf(order.str("shippingPhone")))
    return if (category.isNullOrEmpty()) fields.values.flatten() else fields[category] ?: throw Refused("CATEGORY_INVALID", "不支持的搜索分类")
}

private fun unread(store: ShopStore) = json("logisticsNum" to store.list("logisticMessages").count { it.str("status") != "READED" })
