/*
 * Runs a quick-forward screen: a looping horizontal strip of brands sits above a horizontal pager
 * of goods, with a forward button, entries to the share settings, and a dialog that jumps to a
 * goods item by a typed number. The activity is the view for ForwardShortcutPresenter. initPage
 * wires the views and adapters, then asks the presenter for brands, and the presenter answers
 * through callbacks such as brandListChange, goodsListChange and scrollToPosition. The chosen
 * PictureShareStrategy is kept in a field that is read by forwarding and statistics. Coming back
 * from the share settings with request code 9999 and RESULT_OK resets that strategy and the
 * add-price label, then rebinds the pager.
 */
package com.dorravik.jyf.app.module.forward

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorravik.dialogs.GxmDialogInput
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.arch.CommonPageDelegate
import com.dorravik.foundation.base.arch.injectCommonLayout
import com.dorravik.foundation.coreui.widget.recyclerpage.RecyclerViewPager
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.recycler.BaseRecyclerAdapter
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import com.dorravik.jyf.app.ui.BaseLoopRecyclerAdapter
import com.dorravik.jyf.app.utils.CutOffNotifyUtil
import com.dorravik.jyf.app.utils.InputRangeFilter
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.jyf.app.utils.checkForwardAccessibilityServiceEnable
import com.dorravik.utils.Router
import kotlinx.android.synthetic.main.a_forward_shortcut_layout.*
import unnamed.toColor
import unnamed.toResourceString

/**
 * Implementing the function type (PictureShareStrategy) -> Unit lets this activity be passed as a
 * plain callback that swaps the share strategy.
 */
class ForwardShortcutActivity : BaseAppActivity(),IForwardView,(PictureShareStrategy) -> Unit {

    private lateinit var recyclerAdapter: BaseRecyclerAdapter<ForwardBrandCell, BaseRecyclerViewHolder>
    private lateinit var pagerAdapter: BaseRecyclerAdapter<ForwardGoodsCell, BaseRecyclerViewHolder>

    private lateinit var commonViewDelegate: CommonPageDelegate
    /**
     * The presenter is built at construction time with this activity as its view, but initPage is
     * where the first fetch starts.
     */
    private val presenter: ForwardShortcutPresenter = ForwardShortcutPresenter(this)

    /**
     * Used only as a statistics parameter, and null is sent as an empty string.
     */
    var source: String? = null //入口页面

    /**
     * Starts from ForwardDefaults and is reset to it again after the share settings return OK.
     */
    private  var strategy = getDefaultStrategy()

    //更新分享样式
    override fun invoke(strategy: PictureShareStrategy) {
        // Only the field changes here, and the next forward and its statistics read it.
        this.strategy = strategy
    }

    override fun getPageTitle(): String {
        return ResourceUtil.getString(R.string.forward_shortcut)

    }

    override fun getLayoutId(): Int {
        return R.layout.a_forward_shortcut_layout
    }

    private fun getDefaultStrategy(): PictureShareStrategy {
        return ForwardDefaults.defaultPictureShareStrategy()

    }

    override fun initPage(savedInstanceState: Bundle?) {
        // The retry action of the common empty or error layout fetches the brand list again.
        commonViewDelegate = forward_data_layout.injectCommonLayout(false, null, null, { presenter.fetchBrandsList() })
        initToolbar()
        initRecyclerView()
        initViewPager()
        updatePhotoSettingStr(strategy)
        updateAddPrice()

        forward_tv.setOnClickListener {
            confirmForward()
        }

        setting_tv.setOnClickListener {
            // Request code 9999 is the one onActivityResult matches to refresh settings.
            Router.openShareSetting(this, 9999)
        }

        edit_goods_num_imv.setOnClickListener {
            showGoodsNumDialog()
        }

        fast_locate_tv.setOnClickListener {
            showGoodsNumDialog()
        }
        StatController.onEventWithKeyValue("fast_forward_show","source",source?:"")

        // The fetch runs last because presenter callbacks write into the lateinit adapters, and
        // touching them before initRecyclerView and initViewPager would throw.
        presenter.fetchBrandsList()


    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including after returning from other screens.
        presenter.checkJumpToNext()
    }

    private fun showGoodsNumDialog() {

        val hint = SpannableString(R.string.no_goods_you_search.toResourceString())
        hint.setSpan(ForegroundColorSpan(R.color.mc1.toColor()), 0, hint.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        // The input callback stores the latest text here, and the positive button reads it.
        var goodsNum = ""

        // Each input change hides the not-found hint. The hint is also hidden right after showing.
        // noAutoDismiss keeps the dialog open so a failed search can stay on screen.
        GxmDialogInput(this@ForwardShortcutActivity, this, hintRes = R.string.input_goods_num_last_three, inputType = InputType.TYPE_CLASS_NUMBER, waitForPositiveButton = false, callback = { s ->
                    goodsNum = s.toString()
                    //隐藏输入提示
                    this.findViewById<TextView>(R.id.tv_explain)?.visibility = View.INVISIBLE

                }, filters = arrayOf<InputFilter>(InputRangeFilter(0, 1000)), bottomTvSpan = hint)
                .title(R.string.input_goods_num_jump)
                .noAutoDismiss()
                .negativeButton(R.string.cancel) { it.dismiss() }
                .positiveButton(R.string.sure) { dialog ->
                    var res = true

                    // Blank input leaves res true, so the dialog just closes without scrolling.
                    if (goodsNum.trim().isNotBlank()) {

                        val items = pagerAdapter.cells
                        // Returns an index into the pager cells, or -1 when nothing matches. For
                        // example, typing 123 that matches the cell at index 4 scrolls the pager
                        // to 4 and closes the dialog.
                        val index = presenter.searchByLastThreeNum(items, goodsNum)

                        // On a miss the explanation is shown and res is false, so the dialog stays
                        // open for another try.
                        if (index == -1) {
                            //未搜索到
                            val explainTv = dialog.findViewById<TextView>(R.id.tv_explain)
                            explainTv.visibility = View.VISIBLE
                            res = false

                        } else {
                            scrollToPosition(index)
                        }
                    }

                    if (res) {
                        dialog.dismiss()
                    }

                }
                .showWithCheck()
                .findViewById<TextView>(R.id.tv_explain)?.visibility = View.INVISIBLE

        //统计快速转发查找序号弹窗次数
        StatController.onEvent("fast_forward_index_navi_show")

    }

    private fun confirmForward() {

       // Forwarding happens only if both guards call their block. Statistics are recorded before
       // the presenter forwards, using the same strategy.
       CutOffNotifyUtil.intercept(this) {
            checkForwardAccessibilityServiceEnable(this) {
                statistics(strategy)

                presenter.forwardSelectGoods(strategy)
            }

        }

    }

    private fun statistics(strategy: PictureShareStrategy) {

        // Missing activity or goods ids are sent as empty strings.
        val map = hashMapOf<String,String>()
        map["activity_id"] = presenter.getSelectActivityId() ?:""
        map["product_id"] = presenter.getSelectGoodsId() ?:""
        map["is_fast_foward"] = true.toString()
        map["user_id"] = Foundation.getAppContext().getMemberId()
        map["source"] = source ?:""

        // Only these four strategies add photo_setting, and any other strategy sends the event
        // without that key.
        when(strategy){
            PictureShareStrategy.ONE_PICTURE_WITH_INFO ->{map["photo_setting"] = ResourceUtil.getString(R.string.wechat_item_merge_pic)}
            PictureShareStrategy.ALL_PICTURE_WITH_INFO ->{ map["photo_setting"] = ResourceUtil.getString(R.string.wechat_item_info_pic)}
            PictureShareStrategy.ALL_PICTURE ->{ map["photo_setting"] = ResourceUtil.getString(R.string.friends_all_items_pic)}
            PictureShareStrategy.MAIN_PICTURE_WITH_INFO ->{ map["photo_setting"] = ResourceUtil.getString(R.string.main_info_image)}
            else -> {}
        }

        StatController.onEventWithParams("forward_forward_click",map)
    }

    private fun initToolbar() {
        findViewById<TextView>(R.id.toolbar_title).text = R.string.shortcut_forward.toResourceString()

        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.icon_close)
        // Closing through the toolbar uses the same slide-top-out transition as the back button.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
            overridePendingTransition(R.anim.holder, R.anim.slide_top_out)
        }

        findViewById<TextView>(R.id.toolbar_right_tv).apply {
            text = ResourceUtil.getString(R.string.forward_setting2)
            setOnClickListener {
                // Opens the same settings screen as setting_tv, with the same request code.
                Router.openShareSetting(this@ForwardShortcutActivity, 9999)
            }
        }
    }

    private fun initViewPager() {
        recycler_pager.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        pagerAdapter = BaseRecyclerAdapter()
        recycler_pager.adapter = pagerAdapter

        // The page listener is what keeps the presenter's selection, the arrows, the forward
        // button and the number label in step with the visible goods.
        recycler_pager.addOnPageChangedListener(object : RecyclerViewPager.OnPageChangedListener {
            override fun onPageChanged(oldPosition: Int, newPosition: Int) {
                L.d("sam select pos:" + newPosition)
                StatController.onEvent("forward_product_switch")

                // A null item at the new position is ignored, and no state is updated.
                if(pagerAdapter.getItem(newPosition) != null){

                    val goodCell = pagerAdapter.getItem(newPosition) as ForwardGoodsCell
                    presenter.onPageChange(goodCell, newPosition)

                    // With 5 items at position 4, the left arrow is enabled and the right arrow is
                    // disabled.
                    left_arrow_imv.isEnabled = newPosition > 0
                    right_arrow_imv.isEnabled = newPosition < recycler_pager.itemCount - 1

                    // A sold-out current item disables forwarding until a page change picks an
                    // item that is not sold out.
                    forward_tv.isEnabled = !presenter.isCurrentGoodsSoldOut()

                    goods_id_num_tv.text = presenter.goodsNumLast3(presenter.getSelectGoods())
                }
            }
        })

        //点击左侧箭头
        left_arrow_imv.setOnClickListener {
            // Guards the first page, so the left arrow never scrolls to -1.
            if (recycler_pager.currentPosition != 0) {
                recycler_pager.smoothScrollToPosition(recycler_pager.currentPosition - 1)
            }
        }

        //点击右侧箭头
        right_arrow_imv.setOnClickListener {
            // Guards the last page, so the right arrow never scrolls past the end.
            if (recycler_pager.currentPosition < recycler_pager.itemCount - 1) {
                recycler_pager.smoothScrollToPosition(recycler_pager.currentPosition + 1)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        // Plays the same closing transition used by the toolbar close icon.
        overridePendingTransition(R.anim.holder, R.anim.slide_top_out)


    }


    private fun initRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // The looping adapter is stored under the base adapter type. brandListChange casts it
        // back, so this assignment must stay a BaseLoopRecyclerAdapter.
        recyclerAdapter = BaseLoopRecyclerAdapter()
        recycler_view.adapter = recyclerAdapter
    }

    /**
     * Replaces the brand cells, restarts the loop on recycler_view, and begins at startIndex.
     */
    override fun brandListChange(cellList: List<ForwardBrandCell>, startIndex: Int) {
        (recyclerAdapter as BaseLoopRecyclerAdapter<ForwardBrandCell, BaseRecyclerViewHolder>).setAndStartLoop(cellList, true, recycler_view, startIndex)
    }

    override fun goodsListChange(cellList: List<ForwardGoodsCell>) {
        pagerAdapter.replaceItems(cellList)
        // Arrows are shown only when there is more than one item, so a single item or an empty
        // list hides both.
        if (cellList.size > 1) {
            with(right_arrow_imv) { visibility = View.VISIBLE }
            with(left_arrow_imv) { visibility = View.VISIBLE }
        } else {
            with(right_arrow_imv) { visibility = View.GONE }
            with(left_arrow_imv) { visibility = View.GONE }
        }

        // An empty goods list hides the number row and disables forwarding. Any items re-enable
        // forwarding before a page change checks sold-out status.
        if(cellList.isNotEmpty()){
            with(goods_num_layout){ visibility = View.VISIBLE }
            with(forward_tv) { isEnabled = true }
        }else{
            with(goods_num_layout){visibility = View.GONE}
            with(forward_tv) { isEnabled = false }
        }

    }

    override fun brandSelected(position: Int) {
        recycler_view.scrollPositionToCenter(position)
    }


    /**
     * Jumps without animation, unlike the arrow buttons, which scroll smoothly.
     */
    override fun scrollToPosition(position: Int) {
        recycler_pager.scrollToPosition(position)
    }

    override fun showEmptyLayout() {
        commonViewDelegate.showEmptyLayout()
        // Forwarding is disabled whenever the empty layout is shown.
        forward_tv.isEnabled = false
    }

    override fun getCommonPage(): CommonPageDelegate {
        return commonViewDelegate
    }

    override fun showDataLayout() {
        commonViewDelegate.showDataLayout()

        // The add-price label is enabled only when the current item is not sold out and the pager
        // has cells. Otherwise its enabled state is left as it was.
        if(!presenter.isCurrentGoodsSoldOut() && pagerAdapter.cells?.isNotEmpty() == true){
            has_add_price_tv.isEnabled = true
        }

        recycler_page_container.setBackgroundColor(ResourceUtil.getColor(R.color.gray13_xk))
    }


    //转发设置页面返回后回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result from the settings screen opened with 9999 triggers a refresh.
        if(requestCode == 9999 && resultCode == Activity.RESULT_OK){

            //重置数据
            updateAddPrice()

            //重置分享样式
            strategy = getDefaultStrategy()
            updatePhotoSettingStr(strategy)

            // Rebinds every pager cell so they are drawn again after the settings change.
            pagerAdapter.notifyDataSetChanged()

        }
    }

    private fun updateAddPrice() {
        // An add amount of 0 shows the suggested-price text, and any other amount shows the
        // has-added-price text.
        if (ForwardDefaults.defaultAddAmount() == 0) {
            has_add_price_tv.text = R.string.use_suggest_price2.toResourceString()
        } else {
            has_add_price_tv.text = R.string.has_add_price.toResourceString()
        }
    }

    private fun updatePhotoSettingStr(strategy: PictureShareStrategy) {
        // The label is the strategy title followed by the forward string.
        photo_setting_tv.text = "${strategy.title}${ResourceUtil.getString(R.string.forward)}"
    }

    override fun disableForwardButton() {
        forward_tv.isEnabled = false
    }

    override fun finishUI() {
        ActivityUtils.finishActivity(this)
    }

    override fun scrollToNextPosition() {
        // Same bound check as the right arrow, so on the last item nothing happens.
        if (recycler_pager.currentPosition < recycler_pager.itemCount - 1) {
            recycler_pager.smoothScrollToPosition(recycler_pager.currentPosition + 1)
        }
    }

}
