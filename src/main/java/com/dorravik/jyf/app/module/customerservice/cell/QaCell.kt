/*
 * Renders one question-and-answer entry with a title, an optional answer and an optional image,
 * where the answer and image are shown only when present. When the entry has a redirect link,
 * tapping the content opens it and logs an event with the member id. Background and divider depend
 * on whether the cell is last in its adapter.
 */
package com.dorravik.jyf.app.module.customerservice.cell

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorravik.foundation.coreui.widget.RatioImageView
import com.dorravik.foundation.coreutil.rx.loadUrl
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.QaItem
import com.dorravik.jyf.app.manager.LoginManager
import com.dorravik.jyf.app.utils.PushUtil
import com.dorravik.jyf.app.utils.StatController
import unnamed.toColor

class QaCell(data: QaItem) : BaseRecyclerCell<QaItem, BaseRecyclerViewHolder>(data) {
    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return createHolderByLayout(R.layout.c_cs_qa, parent)
    }

    override fun getType(): Int {
        return ServiceType.QA.ordinal
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        (viewHolder.getView<TextView>(R.id.tv_title)).text = data.question ?: ""
        (viewHolder.getView<TextView>(R.id.tv_answer)).text = data.answer ?: ""
        (viewHolder.getView<ImageView>(R.id.iv_answer)).loadUrl(data.imageUrl)
        viewHolder.getView<TextView>(R.id.tv_answer).visibility = if (!data.answer.isNullOrBlank()) View.VISIBLE else View.GONE
        viewHolder.getView<ImageView>(R.id.iv_answer).visibility = if (!data.imageUrl.isNullOrBlank()) View.VISIBLE else View.GONE
        (viewHolder.getView<RatioImageView>(R.id.iv_answer)).setImageRatio(1/(data.ration ?: 0.4f))
        if(!this.data.redirectUrl.isNullOrBlank()){
            viewHolder.getView<View>(R.id.fl_content).setOnClickListener{
                PushUtil.goto(viewHolder.itemView.context, this.data.redirectUrl ?: "", false)
                StatController.onEventWithKeyValue(
                    "qa_video_click", "user_id",
                    LoginManager.getLoggedInMemberId()
                )
            }
        } else {
            // Clearing the listener stops a reused holder from opening the link of an earlier
            // item.
            viewHolder.getView<View>(R.id.fl_content).setOnClickListener(null)
        }

        // Both branches set the background and the divider, since a reused holder keeps what the
        // last bind left. INVISIBLE hides the divider but keeps its space.
        if(isLastItem()){
            viewHolder.itemView.setBackgroundResource(R.drawable.shape_white_corner_with_bottom_12)
            viewHolder.getView<View>(R.id.divider).visibility = View.INVISIBLE
        } else{
            viewHolder.itemView.setBackgroundColor(R.color.white.toColor())
            viewHolder.getView<View>(R.id.divider).visibility = View.VISIBLE
        }
    }

    private fun isLastItem(): Boolean {
        // Compares this cell's index with the last index, so with 5 items, index 4 matches 5 - 1.
        // With no adapter the left side is null, so the result is false.
        return adapter?.items?.indexOf(this) == (adapter?.items?.size ?: 0) - 1
    }

}
