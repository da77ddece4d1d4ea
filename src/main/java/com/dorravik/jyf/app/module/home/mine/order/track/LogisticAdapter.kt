package com.dorravik.jyf.app.module.home.mine.order.track

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.recycler.BaseViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.LogisticTraceInfo

/**
 * The steps of one package, newest first; the newest is marked. Shows the list it was given, so
 * the page refills that list and notifies.
 */
class LogisticAdapter(private val traces: List<LogisticTraceInfo>) : RecyclerView.Adapter<BaseViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
            BaseViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.c_logistic_trace, parent, false))

    /**
     * The size is read on every call, so a refilled list shows after the page notifies.
     */
    override fun getItemCount(): Int = traces.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val trace = traces[position]
        holder.setText(R.id.tv_trace_content, trace.content)
        holder.setText(R.id.tv_trace_time, trace.time)
        // INVISIBLE keeps every row's layout the same; set on each bind because holders are
        // recycled.
        holder.setVisibility(R.id.v_latest, if (position == 0) View.VISIBLE else View.INVISIBLE)
    }
}
