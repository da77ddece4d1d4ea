/*
 * Builds and fills the cells of a statement list, one cell per ExportListItem, and passes button
 * taps to a StatementCellPresenter. onCreateViewHolder inflates the cell layout into a
 * StatementViewHolder that looks up its child views once. onBindData then fills the cell in three
 * steps: the title area by mode (by activity or by month), the summary by whether lastUpdateTime
 * is set, and the two buttons by localStatus. A generate tap goes through genStatement, which
 * builds a GenStatementReq suited to the mode. A download tap sends a GetStatementUrlReq with the
 * item's fileName.
 */
package com.dorravik.jyf.app.module.buyertool

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.dorravik.foundation.coreutil.rx.loadUrlWithCircle
import com.dorravik.foundation.coreutil.rx.toDateStr
import com.dorravik.foundation.coreutil.rx.toFormatDate
import com.dorravik.foundation.coreutil.rx.toYmDateChineseWithoutPaddingMonth as toYMDDateChinese
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.ExportListItem
import com.dorravik.jyf.app.entity.GenStatementReq
import com.dorravik.jyf.app.entity.GetStatementUrlReq
import com.dorravik.jyf.app.utils.StatController
import unnamed.orEmpty
import unnamed.toLongIgnoreException
import unnamed.toResourceString

class StatementAdapterDelegate(private val presenter: StatementCellPresenter) {

    /**
     * Child views are found once, when the holder is created, so rebinding a recycled holder does
     * no view lookups.
     */
    inner class StatementViewHolder(itemView : View) : BaseRecyclerViewHolder(itemView) {
        val tv_logo = itemView.findViewById<ImageView>(R.id.im_logo)
        val tv_monthly = itemView.findViewById<TextView>(R.id.tv_monthly)
        val tv_activity_duration = itemView.findViewById<TextView>(R.id.tv_activity_duration)
        val tv_summary = itemView.findViewById<TextView>(R.id.tv_summary)
        val tv_last_generate_time = itemView.findViewById<TextView>(R.id.tv_last_generate_time)
        val btn_gen_statement = itemView.findViewById<Button>(R.id.btn_gen_statement)
        val btn_download_statement = itemView.findViewById<Button>(R.id.btn_download_statement)
    }

    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatementAdapterDelegate.StatementViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.c_statement, parent, false)
        return StatementViewHolder(root)
    }

    /**
     * isByActivity chooses the title layout. position is read only in month mode.
     */
    fun onBindData(isByActivity: Boolean, item: ExportListItem, holder: StatementViewHolder, position: Int) {

        if (isByActivity) {
            // Visibility is set in both branches because a recycled holder may still show the
            // other mode's state.
            holder.tv_logo.visibility = View.VISIBLE
            holder.tv_activity_duration.visibility = View.VISIBLE
            // A null logo URL is passed on as an empty string.
            holder.tv_logo.loadUrlWithCircle(item.activityBrandLogo ?: "")
            holder.tv_monthly.text = item.activityBrandName ?: ""
            // The duration argument is empty when endOrderTime is null or its long conversion
            // yields null.
            holder.tv_activity_duration.text = ResourceUtil.getString(
                    R.string.activity_duration,
                    item.endOrderTime?.toLongIgnoreException()?.toFormatDate("") ?: ""
            )
        } else {
            holder.tv_logo.visibility = View.GONE
            holder.tv_activity_duration.visibility = View.GONE

            // In month mode the first row is always titled as this month's statement, whatever the
            // item's dates are.
            if (position == 0) {
                holder.tv_monthly.text =
                        ResourceUtil.getString(R.string.this_month) + " " + ResourceUtil.getString(R.string.statement)
            } else {
                // Other rows are titled with the year and month taken from startOrderTime.
                holder.tv_monthly.text = "${item.startOrderTime?.toLongIgnoreException()?.toYMDDateChinese()} ${ResourceUtil.getString(
                        R.string.statement
                )}"
            }
        }


        // A null or blank lastUpdateTime is treated as no statement yet. The time line is hidden
        // and a placeholder summary is shown.
        if (item.lastUpdateTime.isNullOrBlank()) {
            holder.tv_last_generate_time.visibility = View.GONE
            holder.tv_summary.text = ResourceUtil.getString(R.string.there_is_no_statement_summary)
        } else {
            holder.tv_last_generate_time.visibility = View.VISIBLE

            holder.tv_last_generate_time.text =
                    ResourceUtil.getString(
                            R.string.last_statement_time,
                            item.lastUpdateTime?.toLongIgnoreException()?.toDateStr() ?: ""
                    )



            // If either the count or the amount is missing, both fall back to "0" and "0.00", so
            // the summary never shows one real value next to a blank.
            if (item.orderItemCount == null || item.totalPayAmount.isNullOrBlank())
                holder.tv_summary.text = ResourceUtil.getString(R.string.statement_summary, "0", "0.00")
            else
                holder.tv_summary.text = ResourceUtil.getString(R.string.statement_summary, item.orderItemCount.orEmpty().toString(), item.totalPayAmount ?: "")
        }

        // Only localStatus values 1, 2 and 3 are handled. Any other value changes neither button.
        when (item.localStatus) {
            // not generated yet
            1 -> {
                holder.btn_gen_statement.text = ResourceUtil.getString(R.string.generate_statement)
                holder.btn_gen_statement.isEnabled = true
                // The listener is reassigned on every bind so that a recycled holder acts on the
                // item it currently shows.
                holder.btn_gen_statement.setOnClickListener {
                    StatController.onEvent("mine_statement_generation_click")
                    genStatement(item, isByActivity)
                }
                holder.btn_download_statement.isEnabled = false
            }

            // already generated
            2 -> {
                holder.btn_gen_statement.text = ResourceUtil.getString(R.string.re_generate_statement)
                holder.btn_gen_statement.isEnabled = true
                holder.btn_gen_statement.setOnClickListener { genStatement(item, isByActivity) }
                holder.btn_download_statement.isEnabled = true
                holder.btn_download_statement.setOnClickListener {
                    // The mode label is resolved when the button is tapped and is sent as the
                    // "type" parameter of the download event.
                    val type: String = if (isByActivity) {
                        R.string.statement_by_activity.toResourceString()
                    } else {
                        R.string.statement_by_month.toResourceString()
                    }
                    StatController.onEvent("mine_statement_download_click")
                    StatController.onEventWithParams("statement_download", mapOf("type" to type))
                    // Only the file name is sent. Getting the URL and handling it is left to the
                    // presenter.
                    presenter.getDownloadUrl(GetStatementUrlReq(item.fileName))
                }
            }

            // generating
            3 -> {
                holder.btn_gen_statement.text = ResourceUtil.getString(R.string.generating_statement)
                // While a statement is being generated, both buttons are disabled, so no second
                // request can start from this cell.
                holder.btn_gen_statement.isEnabled = false
                holder.btn_download_statement.isEnabled = false
            }
        }
    }


    /**
     * Activity mode adds the "ACTIVITY_GENERATE" marker, the brand name and the activity id. Month
     * mode sends only the file name and the time range, so the remaining fields take
     * GenStatementReq's defaults.
     */
    private fun genStatement(item: ExportListItem, byActivity: Boolean) {
        if (byActivity) {
            presenter.genStatement(GenStatementReq(item.fileName, item.startOrderTime, item.endOrderTime, "ACTIVITY_GENERATE", item.activityBrandName, item.activityId))
        } else {
            presenter.genStatement(GenStatementReq(item.fileName, item.startOrderTime, item.endOrderTime))
        }
    }

}
