/*
 * Shows the header row of the question-and-answer section. The cell's data is the redirect link
 * itself, which may be null, and the whole row links to it.
 */
package com.dorravik.jyf.app.module.customerservice.cell

import android.view.ViewGroup
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.utils.PushUtil
import com.dorravik.jyf.app.utils.StatController
import com.dorravik.jyf.app.manager.LoginManager

class QaTitleCell(redirectUrl: String?) : BaseRecyclerCell<String, BaseRecyclerViewHolder>(redirectUrl) {
    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        return createHolderByLayout(R.layout.c_cs_qa_title, parent)
    }

    override fun getType(): Int {
        return ServiceType.QA_TITLE.ordinal
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        // The listener is replaced on every bind. Each tap opens the link and then logs two
        // events, the second keyed by the logged-in member id.
        viewHolder.itemView.setOnClickListener{
            PushUtil.goto(viewHolder.itemView.context, data, false)
            StatController.onEvent(
                "customer_services_qa_help_center_click")
            StatController.onEventWithKeyValue(
                "qa_more_click", "user_id",
                LoginManager.getLoggedInMemberId()
            )
        }
    }


}
