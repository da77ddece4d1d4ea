/*
 * Shows a no-title dialog that lists assurance tips from an OrderAssuranceResp in a RecyclerView
 * with a capped height. All setup runs in the init block in this order: the content view and
 * window, then the list's max height and an empty adapter, then the close button, then the cells
 * built from the response, and last a show event logged with the given source. The cells reach the
 * adapter through a cast, so the adapter must be set before initCells runs.
 */
package com.dorravik.jyf.app.module.appdialog

import android.content.Context
import android.view.Window
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreui.widget.dialog.BaseDialog
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.recycler.BaseRecyclerAdapter
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.OrderAssuranceResp
import com.dorravik.jyf.app.ui.RecyclerViewMaxHeight
import com.dorravik.jyf.app.utils.StatController
import kotlinx.android.synthetic.main.d_assurance_plan.*

class AssurancePlanDialog(ctx: Context, data:OrderAssuranceResp, source:String):BaseDialog(ctx,R.style.Theme_Dialog) {


    init {
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.d_assurance_plan)
        initWindow()
        rv_tips.setMaxHeight(MAX_HEIGHT)
        rv_tips.adapter = BaseRecyclerAdapter<BaseRecyclerCell<*,*>, BaseRecyclerViewHolder>()
        iv_close.setOnClickListener{
            dismiss()
        }
        initCells(data)
        StatController.onEventWithKeyValue("assurance_plan_detail_show","source",source)
    }

    override fun initDialog() {

    }

    // MAX_HEIGHT is computed once from the app context when the companion is first used; for
    // example, a 2000 px screen gives 1200 px.
    companion object{
        // The tips list never grows beyond 60% of the screen height
        private val MAX_HEIGHT
                = (DisplayUtil.getScreenHeight(Foundation.getAppContext())*0.6f).toInt()
    }

    // A null assuranceInfo leaves the list empty instead of failing.
    private fun initCells(data: OrderAssuranceResp){

        val cells = arrayListOf<BaseRecyclerCell<*,*>>()
        data.assuranceInfo?.forEach {
            cells.add(AssurancePlanTipsCell(it))
        }
        setCells(cells)
    }

    private fun setCells(cells:List<BaseRecyclerCell<*,*>>){
        (rv_tips.adapter as BaseRecyclerAdapter<BaseRecyclerCell<*,*>, BaseRecyclerViewHolder>).replaceItems(cells)
    }

}
