/*
 * Shows a bottom-anchored dialog listing pre-order items in a vertical RecyclerView backed by
 * SkuListAdapter, with a header showing the item count. The window is resized to full width and
 * four fifths of the screen height before the views are filled.
 */
package com.dorravik.jyf.app.module.placeorder

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorravik.foundation.coreui.widget.dialog.BaseDialog
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.PreOrderItem
import unnamed.orEmpty

class SkuListDialog(ctx: Context, items: List<PreOrderItem>?) : BaseDialog(ctx, R.style.Theme_Dialog) {

    init {
        //dialog没有标题
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.d_sku_list)
        // Window attributes are adjusted before setup fills the list, so the RecyclerView is laid
        // out at the final size.
        layoutBottomWithHeight()
        setup(items)
    }

    private fun setup(list: List<PreOrderItem>?) {
        this.findViewById<FrameLayout>(R.id.close_layout).setOnClickListener {
            this.dismiss()
        }

        this.findViewById<TextView>(R.id.tv_total_count).text = ResourceUtil.getString(R.string.total_count_format, list?.size.orEmpty())

        this.findViewById<RecyclerView>(R.id.rv_sku_list).apply {
            this.layoutManager = LinearLayoutManager(this@SkuListDialog.context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            // A null list becomes an empty adapter instead of leaving the adapter unset.
            this.adapter = SkuListAdapter(list ?: listOf())
        }
    }

    private fun layoutBottomWithHeight(): Dialog {
        // Clears the decor view padding so the MATCH_PARENT width reaches both screen edges.
        window?.decorView?.setPadding(0, 0, 0, 0)

        val wlp = window?.attributes
        wlp?.width = WindowManager.LayoutParams.MATCH_PARENT
        // The multiplication comes before the division to keep integer precision, e.g. a 1920 px
        // screen gives 1920 * 4 / 5 = 1536 px.
        wlp?.height = DisplayUtil.getScreenHeight(context) * 4 / 5
        wlp?.gravity = Gravity.BOTTOM
        // The changed attributes are assigned back so the window applies them.
        window?.attributes = wlp

        return this
    }

    override fun initDialog() {

    }

}
