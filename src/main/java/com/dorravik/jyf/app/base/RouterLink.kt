package com.dorravik.jyf.app.base

import android.content.Context
import android.net.Uri
import com.google.gson.Gson
import com.dorravik.jyf.app.entity.AddressVo
import com.dorravik.jyf.app.entity.CanRmaSubmitResp
import com.dorravik.jyf.app.entity.MemberInfo
import com.dorravik.jyf.app.entity.OrderSearchCategoryVo
import com.dorravik.jyf.app.entity.PreOrderRes
import com.dorravik.jyf.app.entity.SettleResp
import com.dorravik.jyf.app.entity.UserInfo
import com.dorravik.jyf.app.module.photoview.IShareHandler
import com.dorravik.jyf.app.module.photoview.IVideoListener
import com.dorravik.jyf.app.module.photoview.controller.IGalleryController
import com.dorravik.jyf.app.module.photoview.video.GalleryGroupEntity
import com.dorravik.jyf.app.module.photoview.video.GalleryItemEntity
import com.dorravik.utils.Router

/**
 * Open so that go can be overridden. The two-argument go calls the three-argument one through
 * normal virtual dispatch, so an override of the three-argument go also changes what the short
 * form does.
 */
open class RouterLink {
    private var BASE_LINK = ""
    /**
     * Scheme followed by "://"; it is the default scheme argument of buildInAppUrl.
     */
    private var BASE_SCHEME = ""
    private var scheme = ""
    /**
     * Host from the last setUrl call; buildInAppUrl appends "/" to it for its default host
     * argument.
     */
    private var host = ""

    /**
     * 配置 deep link 需要的 基本参数
     */
    fun setUrl(scheme: String, host: String) {
        this.scheme = scheme
        this.host = host
        BASE_LINK = "$scheme://$host"
        BASE_SCHEME = "$scheme://"
    }


    /**
     * Entry point for links that carry no extra body parameters; its result means the same as in
     * the three-argument go.
     */
    open fun go(context: Context, url: String?): Boolean {
        return go(context, url, null)
    }

    /**
     * 将跳转时的 query param 跟 query 上的 param 进行合并作为最终的 params
     */
    fun mergeQueryParams(uri: Uri, body: HashMap<String, Any>?): HashMap<String, Any> {
        // Values come back URL-decoded as Strings. For a name that appears more than once,
        // getQueryParameter returns only the first value.
        val queryNames = uri.queryParameterNames
        val queryQueryMap = queryNames.associateWith {
            uri.getQueryParameter(it)
        }
        // Example: a URL ending in ?source=a&id=1 with body {source: "b"} yields {source: "b", id:
        // "1"}, because body entries are put in after the query ones and overwrite equal keys.
        // Body values keep their own types (Int, Boolean, objects), while query-derived values are
        // always Strings, which is why go's converters accept both forms.
        val map = HashMap<String, Any>()
        map.putAll(queryQueryMap)
        // 最后指定的 query param 最优先
        body?.let { map.putAll(it) }
        return map
    }

    /**
     * 根据 url 获取可以 parse 的 Uri
     */
    fun getDeepUriByUrl(url: String?): Uri? {
        // Only URLs starting with BASE_LINK are parsed. Anything else, including null, gives null,
        // and go then returns false without opening a page.
        return if (isDeepLink(url)) Uri.parse(url) else null
    }

    /**
     * 根据页面的 key 获取 pageId
     */
    fun getPageCodeByPageKey(pageKey: String?): Int? {
        // A null key and a key missing from the PageIdMap.getPageIds() map both give null, and go
        // treats either as not handled.
        return if (pageKey != null) {
            PageIdMap.getPageIds()[pageKey]
        } else {
            null
        }
    }

    /**
     * 判断是不是 Deep Link 可以 parse 的 url
     */
    fun isDeepLink(url: String?): Boolean {
        return url?.startsWith(BASE_LINK) ?: false
    }

    /**
     * 拼接 url
     */
    fun buildInAppUrl(
        path: String, queryMap: Map<String, Any>?,
        scheme: String = BASE_SCHEME, host: String = "${this.host}/"
    ): String {
        var url = scheme + host + path
        // For a null or empty map no "?" is added, and the result is just scheme, host and path.
        if (queryMap != null && queryMap.isNotEmpty()) {
            url += "?"
            var i = 0
            for ((k, v) in queryMap) {
                // The counter only decides whether the pair is preceded by nothing or by "&".
                // Pairs appear in the map's iteration order.
                if (i++ == 0) {
                    // Only values go through Uri.encode, after toString. Keys are appended as
                    // given, so they must already be URL-safe.
                    url += "$k=${Uri.encode(v.toString())}"
                } else {
                    url += "&$k=${Uri.encode(v.toString())}"
                }
            }
        }
        return url
    }

    /**
     * A request code is returned only when isForResult holds the Boolean true and requestCode
     * holds an Int. Values that came from the URL query are Strings and fail these casts, so
     * for-result launches need a body map with typed values. Example: body {isForResult: true,
     * requestCode: 7} gives 7, while a query "?isForResult=true&requestCode=7" gives null.
     */
    private fun getRequestCode(resultMap: HashMap<String, Any>?): Int? {
        return if (resultMap?.get("isForResult") as? Boolean == true) {
            (resultMap?.get("requestCode") as? Int)
        } else {
            null
        }
    }

    /**
     * Like the request code, the flag must be an Int in the merged map; a String from the query
     * casts to null and no flag is passed.
     */
    private fun getIntentFlag(resultMap: HashMap<String, Any>?): Int? {
        return resultMap?.get("intentFlag") as? Int
    }

    /**
     * 根据页面指定 url ，以及 query 参数，跳转页面
     * 注意，这个方法是主动调用的，所以有个 body，表示自己指定页面跳转需要的参数
     * 如果有外部调用的没有指定 body，但是可以从 uri 的 query 中获取到的参数，也需要从 query 中判断出来
     * param: context 用于跳转
     *        url
     *        body 主动在调用处指定的参数，会被最终合并到最终的参数 queryMap 当中
     */
    open fun go(context: Context, url: String?, body: HashMap<String, Any>?): Boolean {
        // Each early return gives false without opening anything: a URL outside BASE_LINK, a URL
        // with no path segment, or a segment with no page code.
        val uri = getDeepUriByUrl(url) ?: return false
        val pageType = uri.lastPathSegment ?: return false
        val pageCode: Int = getPageCodeByPageKey(pageType) ?: return false
        // Every branch below reads from this merged map, so a body entry always wins over a query
        // entry with the same key.
        val params = mergeQueryParams(uri, body)
        // Each matched branch opens a page through Router and returns true, whatever the Router
        // call itself does. A code with a PageIdMap entry but no branch here falls through to the
        // false at the end.
        when (pageCode) {
            131 -> {
                // Text parameters accept any value and use its toString, so an Int from the body
                // becomes its decimal text; a missing key gives null.
                val intTab = params["init_tab_name"]?.toString()
                // Boolean parameters accept both forms. A body Boolean is used as is; a String is
                // null when empty, otherwise true only for "true" in any letter case. Example:
                // "TRUE" gives true, while "1" or "yes" give false.
                val showBack = when (val _showBack = params["show_back"]) {
                    is String -> if (_showBack.isEmpty()) null else _showBack.toBoolean()
                    is Boolean -> _showBack
                    else -> null
                }
                val marketId = params["market_id"]?.toString()
                val classificationId = params["classification_id"]?.toString()
                // The request code and intent flag are read from the same merged map for every
                // target page, not just this one.
                Router.openIndex(context, intTab, showBack, marketId, classificationId, getRequestCode(params), getIntentFlag(params))
                return true
            }
            132 -> {
                Router.openAbout(context, getRequestCode(params), getIntentFlag(params))
                return true
            }
            133 -> {
                // Object parameters must arrive as JSON text. A non-String value, such as an
                // AddressVo put straight into the body, fails the cast and becomes null. Malformed
                // JSON makes Gson throw, and go does not catch it.
                val mAddressVo = (params["address"] as? String)?.let { Gson().fromJson(it, AddressVo::class.java) }
                val source = params["source"]?.toString()
                Router.openAddressList(context, mAddressVo, source, getRequestCode(params), getIntentFlag(params))
                return true
            }
            134 -> {
                val source = params["source"]?.toString()
                Router.openAddressManage(context, source, getRequestCode(params), getIntentFlag(params))
                return true
            }
            135 -> {
                // This branch reads its AddressVo from the key mAddressVo, while other branches
                // read the same type from address.
                val mAddressVo = (params["mAddressVo"] as? String)?.let { Gson().fromJson(it, AddressVo::class.java) }
                // Int parameters: a body Int is used as is; a String is null when empty or not a
                // valid Int. Example: "3" gives 3, while "3.0" or "x" give null.
                val addressCount = when (val _addressCount = params["addressCount"]) {
                    is String -> if (_addressCount.isEmpty()) null else _addressCount.toIntOrNull()
                    is Int -> _addressCount
                    else -> null
                }
                Router.openEditAddress(context, mAddressVo, addressCount, getRequestCode(params), getIntentFlag(params))
                return true
            }
            136 -> {
                // selected_index is converted the same way in every branch that reads it. A Long
                // or Double in the body matches neither case and becomes null.
                val selectedIndex = when (val _selectedIndex = params["selected_index"]) {
                    is String -> if (_selectedIndex.isEmpty()) null else _selectedIndex.toIntOrNull()
                    is Int -> _selectedIndex
                    else -> null
                }
                Router.openBalanceList(context, selectedIndex, getRequestCode(params), getIntentFlag(params))
                return true
            }
            137 -> {
                Router.openContactService(context, getRequestCode(params), getIntentFlag(params))
                return true
            }
            138 -> {
                val selectedIndex = when (val _selectedIndex = params["selected_index"]) {
                    is String -> if (_selectedIndex.isEmpty()) null else _selectedIndex.toIntOrNull()
                    is Int -> _selectedIndex
                    else -> null
                }
                Router.openMineCoupon(context, selectedIndex, getRequestCode(params), getIntentFlag(params))
                return true
            }
            139 -> {
                Router.openMessageNotify(context, getRequestCode(params), getIntentFlag(params))
                return true
            }
            140 -> {
                // This branch reads the camel-case key showBack, while the branch for code 131
                // reads show_back.
                val showBack = when (val _showBack = params["showBack"]) {
                    is String -> if (_showBack.isEmpty()) null else _showBack.toBoolean()
                    is Boolean -> _showBack
                    else -> null
                }
                Router.openMine(context, showBack, getRequestCode(params), getIntentFlag(params))
                return true
            }
            141 -> {
                Router.openMineInvite(context, getRequestCode(params), getIntentFlag(params))
                return true
            }
            142 -> {
                val tradeOrderNo = params["trade_order_no"]?.toString()
                // Lists are parsed from JSON array text through a type-token class, so Gson knows
                // the element type. Example: ["a","b"] becomes a two-item list.
                val orderItemNos = (params["order_item_nos"] as? String)?.let {
                    Gson().fromJson<List<String>>(it, StringListTypeToken().type)
                }
                // rma_resp must be JSON text for CanRmaSubmitResp; if it is missing, the page
                // opens with a null response object.
                val rmaResp = (params["rma_resp"] as? String)?.let { Gson().fromJson(it, CanRmaSubmitResp::class.java) }
                Router.openApplyAfterSales(context, tradeOrderNo, orderItemNos, rmaResp, getRequestCode(params), getIntentFlag(params))
                return true
            }
            143 -> {
                // max_num uses the Int rule, so "?max_num=9" gives 9 and an empty value gives
                // null.
                val maxNum = when (val _maxNum = params["max_num"]) {
                    is String -> if (_maxNum.isEmpty()) null else _maxNum.toIntOrNull()
                    is Int -> _maxNum
                    else -> null
                }
                Router.openUploadImageGallery(context, maxNum, getRequestCode(params), getIntentFlag(params))
                return true
            }
            144 -> {
                val orderNo = params["order_no"]?.toString()
                Router.openOrderDetail(context, orderNo, getRequestCode(params), getIntentFlag(params))
                return true
            }
            145 -> {
                val selectedIndex = when (val _selectedIndex = params["selected_index"]) {
                    is String -> if (_selectedIndex.isEmpty()) null else _selectedIndex.toIntOrNull()
                    is Int -> _selectedIndex
                    else -> null
                }
                Router.openMineOrderPage(context, selectedIndex, getRequestCode(params), getIntentFlag(params))
                return true
            }
            146 -> {
                Router.openOrderRecord(context, getRequestCode(params), getIntentFlag(params))
                return true
            }
            147 -> {
                val searchKey = params["search_key"]?.toString()
                // search_category must be JSON text for OrderSearchCategoryVo. shipping_order_no
                // and order_no are read separately and passed as two different codes.
                val searchCategory = (params["search_category"] as? String)?.let { Gson().fromJson(it, OrderSearchCategoryVo::class.java) }
                val shippingOrderCode = params["shipping_order_no"]?.toString()
                val orderCode = params["order_no"]?.toString()
                val source = params["source"]?.toString()
                Router.openOrderSearchResult(context, searchKey, searchCategory, shippingOrderCode, orderCode, source, getRequestCode(params), getIntentFlag(params))
                return true
            }
            148 -> {
                // The value under shipping_order_no is passed in the position named tradeOrderNo.
                val tradeOrderNo = params["shipping_order_no"]?.toString()
                val address = (params["address"] as? String)?.let { Gson().fromJson(it, AddressVo::class.java) }
                val source = params["source"]?.toString()
                Router.openShippingOrderAddress(context, tradeOrderNo, address, source, getRequestCode(params), getIntentFlag(params))
                return true
            }
            149 -> {
                val shippingNo = params["shipping_order_no"]?.toString()
                val orderStatus = params["order_status"]?.toString()
                // push_evaluated follows the same Boolean rule, so an empty String gives null, not
                // false.
                val isPushEvaluated = when (val _isPushEvaluated = params["push_evaluated"]) {
                    is String -> if (_isPushEvaluated.isEmpty()) null else _isPushEvaluated.toBoolean()
                    is Boolean -> _isPushEvaluated
                    else -> null
                }
                Router.openShippingOrderDetail(context, shippingNo, orderStatus, isPushEvaluated, getRequestCode(params), getIntentFlag(params))
                return true
            }
            150 -> {
                val logisticNo = params["logistic_no"]?.toString()
                Router.openLogistic(context, logisticNo, getRequestCode(params), getIntentFlag(params))
                return true
            }
            151 -> {
                val accountId = params["account_no"]?.toString()
                Router.openFundDetail(context, accountId, getRequestCode(params), getIntentFlag(params))
                return true
            }
            152 -> {
                val curStatus = params["status"]?.toString()
                // show_title gives null when absent; only a present, non-empty value produces true
                // or false.
                val showTitle = when (val _showTitle = params["show_title"]) {
                    is String -> if (_showTitle.isEmpty()) null else _showTitle.toBoolean()
                    is Boolean -> _showTitle
                    else -> null
                }
                Router.openFundList(context, curStatus, showTitle, getRequestCode(params), getIntentFlag(params))
                return true
            }
            153 -> {
                val selectedIndex = when (val _selectedIndex = params["selected_index"]) {
                    is String -> if (_selectedIndex.isEmpty()) null else _selectedIndex.toIntOrNull()
                    is Int -> _selectedIndex
                    else -> null
                }
                Router.openFund(context, selectedIndex, getRequestCode(params), getIntentFlag(params))
                return true
            }
            154 -> {
                val defaultShipCode = params["shipping_order_no"]?.toString()
                val source = params["source"]?.toString()
                Router.openScanMain(context, defaultShipCode, source, getRequestCode(params), getIntentFlag(params))
                return true
            }
            155 -> {
                val defaultShipCode = params["shipping_order_no"]?.toString()
                Router.openSearchBarCode(context, defaultShipCode, getRequestCode(params), getIntentFlag(params))
                return true
            }
            156 -> {
                val shippingNo = params["shipping_order_no"]?.toString()
                val barCode = params["bar_code"]?.toString()
                Router.openScanResult(context, shippingNo, barCode, getRequestCode(params), getIntentFlag(params))
                return true
            }
            157 -> {
                // mUserInfo must be JSON text for UserInfo; without it the page opens with null.
                val mUserInfo = (params["mUserInfo"] as? String)?.let { Gson().fromJson(it, UserInfo::class.java)}
                Router.openAccountSetting(context, mUserInfo, getRequestCode(params), getIntentFlag(params))
                return true
            }
            158 -> {
                Router.openFollowNoticeSetting(context, getRequestCode(params), getIntentFlag(params))
                return true
            }
            159 -> {
                Router.openDefaultShippingTypeSetting(context, getRequestCode(params), getIntentFlag(params))
                return true
            }
            160 -> {
                val selectedIndex = when (val _selectedIndex = params["selected_index"]) {
                    is String -> if (_selectedIndex.isEmpty()) null else _selectedIndex.toIntOrNull()
                    is Int -> _selectedIndex
                    else -> null
                }
                Router.openPickOrderList(context, selectedIndex, getRequestCode(params), getIntentFlag(params))
                return true
            }
            161 -> {
                // The source tab is read from the key source_name.
                val sourceTab = params["source_name"]?.toString()
                Router.openShoppingCart(context, sourceTab, getRequestCode(params), getIntentFlag(params))
                return true
            }
            162 -> {
                Router.openRecycle(context, getRequestCode(params), getIntentFlag(params))
                return true
            }
            163 -> {
                val imagePath = params["imagePath"]?.toString()
                // doResize uses the Boolean rule, so "?doResize=True" gives true.
                val doResize = when (val _doResize = params["doResize"]) {
                    is String -> if (_doResize.isEmpty()) null else _doResize.toBoolean()
                    is Boolean -> _doResize
                    else -> null
                }
                Router.openImageCrop(context, imagePath, doResize, getRequestCode(params), getIntentFlag(params))
                return true
            }
            164 -> {
                val phone = params["phone"]?.toString()
                val inviteCode = params["code"]?.toString()
                Router.openPhoneInviteCode(context, phone, inviteCode, getRequestCode(params), getIntentFlag(params))
                return true
            }
            165 -> {
                Router.openPhoneLogin(context, getRequestCode(params), getIntentFlag(params))
                return true
            }
            166 -> {
                // member_info must be JSON text for MemberInfo.
                val mMemberInfo = (params["member_info"] as? String)?.let { Gson().fromJson(it, MemberInfo::class.java)}
                Router.openWechatInviteCode(context, mMemberInfo, getRequestCode(params), getIntentFlag(params))
                return true
            }
            167 -> {
                Router.openWechatLogin(context, getRequestCode(params), getIntentFlag(params))
                return true
            }
            168 -> {
                Router.openShareContact(context, getRequestCode(params), getIntentFlag(params))
                return true
            }
            169 -> {
                val uuid = params["uuid"]?.toString()
                // The value under the key name is passed in the startTime position.
                val startTime = params["name"]?.toString()
                val source = params["source"]?.toString()
                val categoryName = params["category_name"]?.toString()
                Router.openShareOnekey(context, uuid, startTime, source, categoryName, getRequestCode(params), getIntentFlag(params))
                return true
            }
            170 -> {
                val activityUuid = params["activity_id"]?.toString()
                val brandName = params["brand_name"]?.toString()
                val source = params["source"]?.toString()
                val categoryName = params["category_name"]?.toString()
                Router.openOneKeyForwardFragment(context, activityUuid, brandName, source, categoryName, getRequestCode(params), getIntentFlag(params))
                return true
            }
            171 -> {
                // settle_resp must be JSON text for SettleResp.
                val settleResp = (params["settle_resp"] as? String)?.let { Gson().fromJson(it, SettleResp::class.java)}
                val source = params["source"]?.toString()
                Router.openPay(context, settleResp, source, getRequestCode(params), getIntentFlag(params))
                return true
            }
            172 -> {
                // urls must be a JSON array of strings. index and allow_save follow the usual Int
                // and Boolean rules, so "?index=2&allow_save=true" gives 2 and true.
                val urls = (params["urls"] as? String)?.let {
                    Gson().fromJson<List<String>>(it, UrlListTypeToken().type)
                }
                val index = when (val _index = params["index"]) {
                    is String -> if (_index.isEmpty()) null else _index.toIntOrNull()
                    is Int -> _index
                    else -> null
                }
                val allowSave = when (val _allowSave = params["allow_save"]) {
                    is String -> if (_allowSave.isEmpty()) null else _allowSave.toBoolean()
                    is Boolean -> _allowSave
                    else -> null
                }
                Router.openPhotoView(context, urls, index, allowSave, getRequestCode(params), getIntentFlag(params))
                return true
            }
            173 -> {
                val gallery_group = (params["gallery_group"] as? String)?.let { Gson().fromJson(it, GalleryGroupEntity::class.java) }
                Router.openGalleryGroup(context, gallery_group, getRequestCode(params), getIntentFlag(params))
                return true
            }
            174 -> {
                val gallery_item = (params["gallery_item"] as? String)?.let { Gson().fromJson(it, GalleryItemEntity::class.java) }
                Router.openGalleryItem(context, gallery_item, getRequestCode(params), getIntentFlag(params))
                return true
            }
            175 -> {
                val gallery_group_datas = (params["gallery_group_datas"] as? String)?.let { Gson().fromJson<List<GalleryGroupEntity>>(it, GalleryGroupDatasListTypeToken().type) }
                // These three values are cast straight to interface types rather than parsed, so
                // they can only come from the body map. A query value is always a String and casts
                // to null.
                val controller = params["controller"] as? IGalleryController
                val video_listener = params["video_listener"] as? IVideoListener
                val share_handler = params["share_handler"] as? IShareHandler
                Router.openMediaGalleryInner(context, gallery_group_datas, controller, video_listener, share_handler, getRequestCode(params), getIntentFlag(params))
                return true
            }
            176 -> {
                val gallery_group_datas = (params["gallery_group_datas"] as? String)?.let { Gson().fromJson<List<GalleryGroupEntity>>(it, GalleryGroupListTypeToken().type) }
                Router.openGalleryFragment(context, gallery_group_datas, getRequestCode(params), getIntentFlag(params))
                return true
            }
            177 -> {
                // The three parses are independent: a missing key leaves only its own argument
                // null.
                val preOrderRes = (params["preOrderRes"] as? String)?.let { Gson().fromJson(it, PreOrderRes::class.java)}
                val noItems = (params["noItems"] as? String)?.let {
                    Gson().fromJson<List<String>>(it, NoItemsListTypeToken().type)
                }
                val address = (params["address"] as? String)?.let { Gson().fromJson(it, AddressVo::class.java)}
                Router.openPlaceOrder(context, preOrderRes, noItems, address, getRequestCode(params), getIntentFlag(params))
                return true
            }
            178 -> {
                val keyword = params["keyword"]?.toString()
                val storeId = params["store_id"]?.toString()
                val activityOpCourseId = params["activity_id"]?.toString()
                // Three text keys and one Int key feed the search page; activity_id is passed in
                // the activityOpCourseId position.
                val selectedIndex = when (val _selectedIndex = params["selected_index"]) {
                    is String -> if (_selectedIndex.isEmpty()) null else _selectedIndex.toIntOrNull()
                    is Int -> _selectedIndex
                    else -> null
                }
                Router.openSearch(context, keyword, storeId, activityOpCourseId, selectedIndex, getRequestCode(params), getIntentFlag(params))
                return true
            }
            179 -> {
                val uuid = params["uuid"]?.toString()
                Router.openShopDetail(context, uuid, getRequestCode(params), getIntentFlag(params))
                return true
            }
            180 -> {
                val uuid = params["uuid"]?.toString()
                val source = params["source"]?.toString()
                // uuid, source and selected_index are each optional here; any missing one reaches
                // openShop as null.
                val selectedIndex = when (val _selectedIndex = params["selected_index"]) {
                    is String -> if (_selectedIndex.isEmpty()) null else _selectedIndex.toIntOrNull()
                    is Int -> _selectedIndex
                    else -> null
                }
                Router.openShop(context, uuid, source, selectedIndex, getRequestCode(params), getIntentFlag(params))
                return true
            }
            181 -> {
                Router.openShopList(context, getRequestCode(params), getIntentFlag(params))
                return true
            }
            182 -> {
                val shopName = params["shop_name"]?.toString()
                Router.openSopShopList(context, shopName, getRequestCode(params), getIntentFlag(params))
                return true
            }
            183 -> {
                Router.openSystemMessages(context, getRequestCode(params), getIntentFlag(params))
                return true
            }
            184 -> {
                Router.openLogisticsMessages(context, getRequestCode(params), getIntentFlag(params))
                return true
            }
            185 -> {
                // These keys are upper case, and map lookup is case-sensitive, so lower-case query
                // names do not match.
                val wechatName = params["KEY_KA_NAME"]?.toString()
                val qrCodeUrl = params["KEY_KA_QR_CODE_URL"]?.toString()
                Router.openWechatService(context, wechatName, qrCodeUrl, getRequestCode(params), getIntentFlag(params))
                return true
            }
            186 -> {
                // The target url arrives already decoded. If it has its own query string, that
                // string must be percent-encoded in the outer link; otherwise its parameters
                // become separate entries in params.
                val url = params["url"]?.toString()
                val title = params["title"]?.toString()
                // The four flags each use the Boolean rule, so a missing flag reaches openWeb as
                // null, not false.
                val isShare = when (val _isShare = params["is_share"]) {
                    is String -> if (_isShare.isEmpty()) null else _isShare.toBoolean()
                    is Boolean -> _isShare
                    else -> null
                }
                val isCouponCenter = when (val _isCouponCenter = params["is_coupon_center"]) {
                    is String -> if (_isCouponCenter.isEmpty()) null else _isCouponCenter.toBoolean()
                    is Boolean -> _isCouponCenter
                    else -> null
                }
                val enableCache = when (val _enableCache = params["enable_cache"]) {
                    is String -> if (_enableCache.isEmpty()) null else _enableCache.toBoolean()
                    is Boolean -> _enableCache
                    else -> null
                }
                val isShareByTool = when (val _isShareByTool = params["is_share_by_tool"]) {
                    is String -> if (_isShareByTool.isEmpty()) null else _isShareByTool.toBoolean()
                    is Boolean -> _isShareByTool
                    else -> null
                }
                Router.openWeb(context,url, title, isShare, isCouponCenter, enableCache, isShareByTool, getRequestCode(params), getIntentFlag(params))
                return true
            }
            187 -> {
                Router.openSplash(context, getRequestCode(params), getIntentFlag(params))
                return true
            }
            // Branch order does not matter here, because each branch compares pageCode with its
            // own constant; codes 100 to 130 simply follow 131 to 187.
            100 -> {
                val activityUUID = params["activity_uuid"]?.toString()
                Router.openGroupToolActivityDetail(context, activityUUID, getRequestCode(params), getIntentFlag(params))
                return true
            }
            101 -> {
                Router.openGroupToolActivities(context, getRequestCode(params), getIntentFlag(params))
                return true
            }
            102 -> {
                // activity_uuid is the key for codes 100 and 102 to 105; the locals named uuid
                // hold that value.
                val uuid = params["activity_uuid"]?.toString()
                Router.openUploadVideoByDeliver(context, uuid, getRequestCode(params), getIntentFlag(params))
                return true
            }
            103 -> {
                val uuid = params["activity_uuid"]?.toString()
                Router.openDeliverList(context, uuid, getRequestCode(params), getIntentFlag(params))
                return true
            }
            104 -> {
                val uuid = params["activity_uuid"]?.toString()
                // good_id is read as text alongside activity_uuid; either can be null
                // independently.
                val goodId = params["good_id"]?.toString()
                Router.openToolGoodsDetail(context, uuid, goodId, getRequestCode(params), getIntentFlag(params))
                return true
            }
            105 -> {
                val uuid = params["activity_uuid"]?.toString()
                Router.openToolGoodsList(context, uuid, getRequestCode(params), getIntentFlag(params))
                return true
            }
            106 -> {
                Router.openQrcodeForUploadVideo(context, getRequestCode(params), getIntentFlag(params))
                return true
            }
            107 -> {
                // code is passed as text, so a numeric body value becomes its decimal string.
                val code = params["code"]?.toString()
                Router.openScanUploadVideo(context, code, getRequestCode(params), getIntentFlag(params))
                return true
            }
            108 -> {
                val uuid = params["uuid"]?.toString()
                val name = params["name"]?.toString()
                val source = params["source"]?.toString()
                Router.openBatchForward(context, uuid, name, source, getRequestCode(params), getIntentFlag(params))
                return true
            }
            109 -> {
                val uuid = params["uuid"]?.toString()
                val bgUrl = params["brand_bg_url"]?.toString()
                val source = params["source"]?.toString()
                // is_living and is_local_notify each use the Boolean rule, so
                // "?is_living=true&is_local_notify=" gives true and null.
                val isLiving = when (val _isLiving = params["is_living"]) {
                    is String -> if (_isLiving.isEmpty()) null else _isLiving.toBoolean()
                    is Boolean -> _isLiving
                    else -> null
                }
                val isLocalNotify = when (val _isLocalNotify = params["is_local_notify"]) {
                    is String -> if (_isLocalNotify.isEmpty()) null else _isLocalNotify.toBoolean()
                    is Boolean -> _isLocalNotify
                    else -> null
                }
                val itemID = params["item_id"]?.toString()
                Router.openBrandActivity(context, uuid, bgUrl, source, isLiving, isLocalNotify, itemID, getRequestCode(params), getIntentFlag(params))
                return true
            }
            110 -> {
                // hasTrailer uses the camel-case key, unlike most snake_case keys in this method.
                val hasTrailer = when (val _hasTrailer = params["hasTrailer"]) {
                    is String -> if (_hasTrailer.isEmpty()) null else _hasTrailer.toBoolean()
                    is Boolean -> _hasTrailer
                    else -> null
                }
                Router.openBrandEntry(context, hasTrailer, getRequestCode(params), getIntentFlag(params))
                return true
            }
            111 -> {
                val url = params["url"]?.toString()
                val title = params["title"]?.toString()
                Router.openDocumentExplorer(context, url, title, getRequestCode(params), getIntentFlag(params))
                return true
            }
            112 -> {
                Router.openStatement(context, getRequestCode(params), getIntentFlag(params))
                return true
            }
            113 -> {
                // max_num uses the Int rule here as well, so "?max_num=5" gives 5 and
                // "?max_num=five" gives null.
                val maxNum = when (val _maxNum = params["max_num"]) {
                    is String -> if (_maxNum.isEmpty()) null else _maxNum.toIntOrNull()
                    is Int -> _maxNum
                    else -> null
                }
                Router.openCamera(context, maxNum, getRequestCode(params), getIntentFlag(params))
                return true
            }
            114 -> {
                // Four text keys are read, and any of them may be null when absent.
                val couponId = params["coupon_id"]?.toString()
                val campaignId = params["campaign_id"]?.toString()
                val insId = params["ins_id"]?.toString()
                val source = params["source"]?.toString()
                Router.openCouponActivity(context, couponId, campaignId, insId, source, getRequestCode(params), getIntentFlag(params))
                return true
            }
            115 -> {
                Router.openDebug(context, getRequestCode(params), getIntentFlag(params))
                return true
            }
            116 -> {
                Router.openLogPrint(context, getRequestCode(params), getIntentFlag(params))
                return true
            }
            117 -> {
                Router.openOssTest(context, getRequestCode(params), getIntentFlag(params))
                return true
            }
            118 -> {
                // selected_index follows the Int rule, so "?selected_index=1" gives 1.
                val selectedIndex = when (val _selectedIndex = params["selected_index"]) {
                    is String -> if (_selectedIndex.isEmpty()) null else _selectedIndex.toIntOrNull()
                    is Int -> _selectedIndex
                    else -> null
                }
                Router.openMyFollow(context, selectedIndex, getRequestCode(params), getIntentFlag(params))
                return true
            }
            119 -> {
                Router.openShareSetting(context, getRequestCode(params), getIntentFlag(params))
                return true
            }
            120 -> {
                val source = params["source"]?.toString()
                Router.openShareQuick(context, source, getRequestCode(params), getIntentFlag(params))
                return true
            }
            121 -> {
                val activityUuid = params["activity_id"]?.toString()
                val itemId = params["item_id"]?.toString()
                val source = params["source"]?.toString()
                Router.openItemDetail(context, activityUuid, itemId, source, getRequestCode(params), getIntentFlag(params))
                return true
            }
            122 -> {
                // Codes 122, 123 and 124 read the same two keys, tab and classification_id.
                val tab = params["tab"]?.toString()
                val classificationId = params["classification_id"]?.toString()
                Router.openGroupBrandActivity(context, tab, classificationId, getRequestCode(params), getIntentFlag(params))
                return true
            }
            123 -> {
                val tab = params["tab"]?.toString()
                val classificationId = params["classification_id"]?.toString()
                Router.openGroupUnauthActivity(context, tab, classificationId, getRequestCode(params), getIntentFlag(params))
                return true
            }
            124 -> {
                val tab = params["tab"]?.toString()
                val classificationId = params["classification_id"]?.toString()
                Router.openGroupWarehouseActivity(context, tab, classificationId, getRequestCode(params), getIntentFlag(params))
                return true
            }
            125 -> {
                // Codes 125 and 126 read the same two keys, init_classification_id and auth_type.
                val initClassificationId = params["init_classification_id"]?.toString()
                val authType = params["auth_type"]?.toString()
                Router.openGroupLiveList(context, initClassificationId, authType, getRequestCode(params), getIntentFlag(params))
                return true
            }
            126 -> {
                val initClassificationId = params["init_classification_id"]?.toString()
                val authType = params["auth_type"]?.toString()
                Router.openPreviewLiveList(context, initClassificationId, authType, getRequestCode(params), getIntentFlag(params))
                return true
            }
            127 -> {
                val brandAuthType = params["brand_auth_type"]?.toString()
                val uuid = params["uuid"]?.toString()
                // valid_days follows the Int rule: "7" gives 7, while an empty value gives null.
                val validDays = when (val _validDays = params["valid_days"]) {
                    is String -> if (_validDays.isEmpty()) null else _validDays.toIntOrNull()
                    is Int -> _validDays
                    else -> null
                }
                Router.openShippingVideo(context, brandAuthType, uuid, validDays, getRequestCode(params), getIntentFlag(params))
                return true
            }
            128 -> {
                Router.openGuide(context, getRequestCode(params), getIntentFlag(params))
                return true
            }
            129 -> {
                val tab = params["tab"]?.toString()
                // initPage uses a camel-case key, while tab, market_id and classification_id use
                // the other spellings shown.
                val initPage = params["initPage"]?.toString()
                val marketId = params["market_id"]?.toString()
                val classificationId = params["classification_id"]?.toString()
                Router.openHome(context, tab, initPage, marketId, classificationId, getRequestCode(params), getIntentFlag(params))
                return true
            }
            130 -> {
                Router.openCategory(context, getRequestCode(params), getIntentFlag(params))
                return true
            }
        }
        // Reached only for a page code that has a PageIdMap entry but no branch above; nothing is
        // opened.
        return false
    }

}
