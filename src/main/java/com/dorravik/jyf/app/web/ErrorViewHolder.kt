package com.dorravik.jyf.app.web

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorravik.foundation.component.commonpager.IErrorHandler
import com.dorravik.jyf.R

/**
 * 小尺寸网页（嵌在页面中）的加载失败视图：一行提示，点击重试
 */
class ErrorViewHolder(private val context: Context) : IErrorHandler {
    private var errorView: TextView? = null
    private var retry: (() -> Unit)? = null

    override fun createView(parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.v_web_small_error, parent, false) as TextView
        view.setOnClickListener { retry?.invoke() }
        errorView = view
        return view
    }

    override fun setErrorContent(errorContent: String?, retryContent: String?) {
        errorContent?.let { errorView?.text = it }
    }

    override fun setErrorIconRes(iconResId: Int) {
    }

    override fun setRetryListener(retry: () -> Unit) {
        this.retry = retry
    }
}
