/*
 * A recycler cell that heads the search results with one line of text naming the category and the
 * keyword. The category is held as the cell's data and the keyword as its own field, and both are
 * combined into a single string resource when the cell is bound.
 */
package com.dorravik.jyf.app.module.home.mine.order.search

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R

class SearchCategoryHeaderCell(category: String?, private val keyWord: String?) : BaseRecyclerCell<String, BaseRecyclerViewHolder>(category){

    override fun getType(): Int = 0

    override fun createViewHolder(parent: ViewGroup): BaseRecyclerViewHolder {
        // The view is inflated against the parent for its layout params but not attached, because
        // RecyclerView attaches item views itself.
        return BaseRecyclerViewHolder(
            LayoutInflater.from(parent.context).inflate(
            R.layout.c_search_catrgory_header,
            parent,
            false
            )
        )
    }

    override fun onBindViewHolder(viewHolder: BaseRecyclerViewHolder) {
        // Category fills the first placeholder and the keyword the second; a null category or
        // keyword is shown as empty text.
        viewHolder.setText(R.id.tv_category, ResourceUtil.getString(R.string.search_result_by_category, data ?: "", keyWord ?: ""))
    }
}
