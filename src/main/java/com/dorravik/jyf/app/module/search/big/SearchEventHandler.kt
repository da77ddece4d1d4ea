/*
 * Sends search analytics events through StatController, using page and search-type labels read
 * from string resources. searchClick maps a fragment type to a source page label, then picks one
 * of three events by comparing that label. searchHistoryClick and searchResultShow send fixed
 * events that carry the search-type label, plus the keyword for history clicks. All labels are
 * read once, when the companion object is initialized, so they keep the text that was current at
 * that moment.
 */
package com.dorravik.jyf.app.module.search.big

import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.utils.StatController

class SearchEventHandler {

    companion object {
        /**
         * These vals are resolved once, on the companion's first initialization, and are not
         * refreshed afterwards.
         */
        private val HOME_PAGE_NAME = ResourceUtil.getString(R.string.index)
        private val BRAND_PAGE_NAME = ResourceUtil.getString(R.string.brand_active_page)
        private val SHOP_PAGE_NAME = ResourceUtil.getString(R.string.shop)
        private val SEARCH_PRODUCT_NAME = ResourceUtil.getString(R.string.product)
        private val SEARCH_SHOP_NAME = ResourceUtil.getString(R.string.shop)
        private val SEARCH_BRAND_NAME = ResourceUtil.getString(R.string.brand_activities)


        /**
         * 统计用户在各个页面的搜索情况
         *
         */
        fun  searchClick (fragType: Int, searchType: Int, keyWord: String){
            // source:来源 user_id: 用户id  search_type：搜索类型  keyword：搜的关键词

            var source = when(fragType){

                 // fragType 1 means the brand page and 2 the shop page; any other value, including
                 // 0, counts as the home page.
                 1  -> {
                     BRAND_PAGE_NAME
                 }
                2 ->{
                    SHOP_PAGE_NAME
                }

                else -> HOME_PAGE_NAME
            }

            // searchType 1 maps to shop and 2 to brand; any other value maps to product. The same
            // mapping is repeated in the two methods below.
            val searchTypeStr = when(searchType){
                 1  ->{
                     SEARCH_SHOP_NAME
                 }

                2 ->{
                    SEARCH_BRAND_NAME
                }

                else -> {
                    SEARCH_PRODUCT_NAME
                }
            }


            // Branches compare the label text by equality, so if two page labels ever read the
            // same, the first matching branch wins; every value produced above matches one branch.
            when (source) {
                 HOME_PAGE_NAME  ->{
                     // Only the home-page event carries a source field; for example, fragType 0
                     // with searchType 2 sends search_click with the home label as source and the
                     // brand label as search_type.
                     StatController.onEventWithParams(
                         "search_click",
                         mapOf(
                             "source" to source,
                             "user_id" to LoginManager.getLoggedInMemberId(),
                             "search_type" to searchTypeStr,
                             "keyword" to keyWord
                         )
                     )
                }

                BRAND_PAGE_NAME ->{
                    // On the brand and shop pages, the event name identifies the page and no
                    // source field is sent.
                    StatController.onEventWithParams(
                        "activity_search",
                        mapOf(
                            "user_id" to LoginManager.getLoggedInMemberId(),
                            "search_type" to searchTypeStr,
                            "keyword" to keyWord
                        )
                    )
                }
                SHOP_PAGE_NAME -> {
                    StatController.onEventWithParams(
                        "shop_search",
                        mapOf(
                            "user_id" to LoginManager.getLoggedInMemberId(),
                            "search_type" to searchTypeStr,
                            "keyword" to keyWord
                        )
                    )
                }
            }
        }


        /**
         * 搜索历史点击
         */
        fun searchHistoryClick(searchType: Int, keyWord: String){
            val searchTypeStr = when(searchType){
                1  ->{
                    SEARCH_SHOP_NAME
                }

                2 ->{
                    SEARCH_BRAND_NAME
                }

                else -> {
                    SEARCH_PRODUCT_NAME
                }
            }

            // History clicks send no user id and no source, only the type label and the keyword.
            StatController.onEventWithParams(
                "search_history_click",
                mapOf(
                    "search_type" to searchTypeStr,
                    "keyword" to keyWord
                )
            )
        }

        /**
         * Sends only the search-type label, with no keyword or user id.
         */
        fun searchResultShow(searchType: Int){
            val searchTypeStr = when(searchType){
                1  ->{
                    SEARCH_SHOP_NAME
                }

                2 ->{
                    SEARCH_BRAND_NAME
                }

                else -> {
                    SEARCH_PRODUCT_NAME
                }
            }

            //搜索出界面了
            StatController.onEventWithParams(
                "search_result_show",
                mapOf(
                    "search_type" to searchTypeStr
                )
            )
        }

    }

}
