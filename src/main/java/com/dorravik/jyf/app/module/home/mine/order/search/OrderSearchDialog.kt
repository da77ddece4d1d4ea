/*
 * A search dialog for orders: the user picks a category from a two-column grid, types a key, and
 * confirming opens the search result screen with the key, the chosen category, both order numbers
 * and the source. The grid's cells write the selection into mCategory and change the input's
 * length filter and hint. A soft-keyboard watcher, started in onStart and stopped in onStop,
 * toggles the cursor and the clear icon. The text watcher also toggles the clear icon as the text
 * changes.
 */
package com.dorravik.jyf.app.module.home.mine.order.search

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreui.widget.dialog.BaseDialog
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.coreutil.os.SoftKeyboardStateWatcher
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.foundation.recycler.BaseRecyclerAdapter
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.OrderSearchCategoryVo
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.utils.Router
import java.util.regex.Pattern
import unnamed.toResourceString

/**
 * 订单搜索弹框
 */
class OrderSearchDialog(
    ctx: Context,
    rootView: View,
    private val source: String?,
    private val orderNo: String? = null,
    private val shippingOrderNo: String? = null
) : BaseDialog(ctx, R.style.Theme_Dialog) {

    companion object {
        /**
         * Converted once from the application context, so the gap does not follow the dialog's own
         * context.
         */
        private val DIVIDE_SIZE = DisplayUtil.dpToPx(Foundation.getAppContext(), 16F)
    }

    /**
     * Set to the first "all" entry in initCategory, then replaced by each cell click, so it is set
     * before any confirm click can read it.
     */
    private lateinit var mCategory: OrderSearchCategoryVo

    private var mSearchKey: String? = null
    private val mCategoryList: MutableList<OrderSearchCategoryVo> = mutableListOf()
    /**
     * Nullable only so onStart/onStop can call it with ?.; it is created once in init.
     */
    private var mSoftKeyboardStateWatcher: SoftKeyboardStateWatcher? = null

    private class ItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Adds a bottom gap under every grid cell and no gap on the other sides.
            outRect.set(0, 0, 0, DIVIDE_SIZE)
        }
    }

    /**
     * The findViewById calls here rely on the content view already being inflated by initDialog.
     */
    init {
        findViewById<RecyclerView>(R.id.rv_category).layoutManager = GridLayoutManager(context, 2)
        findViewById<RecyclerView>(R.id.rv_category).adapter = BaseRecyclerAdapter<BaseRecyclerCell<*, *>, BaseRecyclerViewHolder>()
        findViewById<RecyclerView>(R.id.rv_category).addItemDecoration(ItemDecoration())
        initCategory()

        // On keyboard show, the clear icon appears only when the trimmed text is non-blank; on
        // hide, the cursor and the icon are always hidden.
        mSoftKeyboardStateWatcher = SoftKeyboardStateWatcher(context, rootView, { _ ->
            findViewById<EditText>(R.id.edit_search).isCursorVisible = true
            val s = findViewById<EditText>(R.id.edit_search).text.toString()
            if (s.trim().isNotBlank()) {
                findViewById<ImageView>(R.id.iv_clear).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.iv_clear).visibility = View.INVISIBLE
            }
        }, {
            findViewById<EditText>(R.id.edit_search).isCursorVisible = false
            findViewById<ImageView>(R.id.iv_clear).visibility = View.INVISIBLE
        })
    }

    override fun initDialog() {
        this.window?.requestFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.d_order_search)

        initWindow()

        findViewById<FrameLayout>(R.id.fl_close).setOnClickListener {
            dismiss()
        }

        findViewById<ImageView>(R.id.iv_clear).setOnClickListener {
            findViewById<EditText>(R.id.edit_search).setText("")
        }

        findViewById<EditText>(R.id.edit_search).setOnClickListener {
            findViewById<EditText>(R.id.edit_search).isCursorVisible = true
        }

        findViewById<EditText>(R.id.edit_search).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotBlank()) {
                    findViewById<ImageView>(R.id.iv_clear).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.iv_clear).visibility = View.INVISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Default limit of 32 characters; the category cells swap this array for 17 or 32
        // characters.
        findViewById<EditText>(R.id.edit_search).filters = arrayOf(LengthFilter(32), InputFilterSymbol())

        // The dialog is not dismissed after opening the result screen, so closing the result
        // returns here with the key still in place.
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            mSearchKey = findViewById<EditText>(R.id.edit_search).text.toString().trim()
            // Trimming first means whitespace-only input such as "   " counts as empty and shows
            // the prompt toast.
            if (mSearchKey.isNullOrBlank()) {
                ToastHelper.showToast(R.string.input_search_content)
                return@setOnClickListener
            }

            StatController.onEvent("shipping_order_detail_search_click")
            Router.openOrderSearchResult(context, mSearchKey, mCategory, shippingOrderNo, orderNo, source)
        }
    }

    override fun onStart() {
        super.onStart()

        mSoftKeyboardStateWatcher?.start()
    }

    override fun onStop() {
        super.onStop()

        mSoftKeyboardStateWatcher?.stop()
    }

    /**
     * The four item categories are always present; brand, order serial, contact and phone are
     * added only when both orderNo and shippingOrderNo are null or empty, giving eight entries
     * instead of four.
     */
    private fun initCategory() {
        // The empty value stands for searching all categories and is the initial selection.
        mCategory = OrderSearchCategoryVo(ResourceUtil.getString(R.string.all), "", true)
        mCategoryList.add(mCategory)
        mCategoryList.add(OrderSearchCategoryVo(ResourceUtil.getString(R.string.goods_remark), "ITEM_REMARK"))
        mCategoryList.add(OrderSearchCategoryVo(ResourceUtil.getString(R.string.goods_name), "ITEM_NAME"))
        mCategoryList.add(OrderSearchCategoryVo(ResourceUtil.getString(R.string.goods_no), "ACTIVITY_ITEM_NO"))
        if (orderNo.isNullOrEmpty() && shippingOrderNo.isNullOrEmpty()) {
            mCategoryList.add(OrderSearchCategoryVo(ResourceUtil.getString(R.string.brand_name), "BRAND_NAME"))
            mCategoryList.add(OrderSearchCategoryVo(ResourceUtil.getString(R.string.order_serial_number), "ORDER_NO"))
            mCategoryList.add(OrderSearchCategoryVo(R.string.shipping_contace.toResourceString(), "SHIPPING_CONTACT"))
            mCategoryList.add(OrderSearchCategoryVo(R.string.shipping_phone.toResourceString(), "SHIPPING_PHONE"))
        }
        val cells = mutableListOf<BaseRecyclerCell<*, *>>()
        mCategoryList.forEach {
            // Choosing ORDER_NO narrows input to 17 characters; any other category restores 32.
            // The hint changes along with the limit.
            cells.add(OrderSearchCategoryCell(it) { category ->
                if (category.value == "ORDER_NO") {
                    findViewById<EditText>(R.id.edit_search).filters = arrayOf(LengthFilter(17), InputFilterSymbol())
                    findViewById<EditText>(R.id.edit_search).hint = ResourceUtil.getString(R.string.input_search_order_no)
                } else {
                    findViewById<EditText>(R.id.edit_search).filters = arrayOf(LengthFilter(32), InputFilterSymbol())
                    findViewById<EditText>(R.id.edit_search).hint = ResourceUtil.getString(R.string.input_search_content)
                }
                mCategory = category
            })
        }
        setCells(cells)
    }

    private fun setCells(cells: List<BaseRecyclerCell<*, *>>) {
        // The cast holds because init installs exactly this adapter type before initCategory runs.
        val adapter = findViewById<RecyclerView>(R.id.rv_category).adapter as BaseRecyclerAdapter<BaseRecyclerCell<*, *>, BaseRecyclerViewHolder>
        adapter.replaceItems(cells)
    }

    /**
     * Checks each inserted chunk as a whole: when every character matches, the chunk is kept;
     * otherwise the whole chunk is dropped. For example, pasting "ab12" keeps it, while pasting
     * "ab-12" inserts nothing.
     */
    private class InputFilterSymbol : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence {
            val speChat = "^[A-Za-z0-9\u4e00-\u9fa5]+$" // 仅允许字母、数字和汉字
            // Returning the empty string makes the EditText discard the insertion; deletions pass
            // an empty source, which fails the + pattern, and are still applied because nothing is
            // being inserted.
            return if (Pattern.matches(speChat, source.toString())) {
                source
            } else {
                ""
            }
        }
    }
}
