/*
 * A list cell of type EMBED_URL_TYPE whose view holder exposes a FrameLayout container from the
 * c_embed_url layout. Binding does nothing. notifyReload asks the WebCommonFragment registered
 * under WEB_FRAGMENT_TAG to run notifyJSReload.
 */
package com.dorravik.jyf.app.module.home.index

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.dorravik.foundation.recycler.BaseRecyclerCell
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import com.dorravik.jyf.R
import com.dorravik.jyf.app.web.WebCommonFragment

class EmbedUrlCell(private val url: String?, private val fragmentManager: FragmentManager?):BaseRecyclerCell<String, EmbedUrlCell.EmbedUrlViewHolder>(url) {

    companion object {
        /**
         * Tag used to look up the web fragment in fragmentManager.
         */
        const val WEB_FRAGMENT_TAG = "WEB_FRAGMENT_TAG"
    }

    override fun getType(): Int {
        return IndexFragment.EMBED_URL_TYPE
    }

    override fun onBindViewHolder(viewHolder: EmbedUrlViewHolder) {

    }

    override fun createViewHolder(parent: ViewGroup): EmbedUrlViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.c_embed_url, parent, false)
        return EmbedUrlViewHolder(view)
    }

    /**
     * Does nothing when fragmentManager is null, when no fragment has this tag, or when the
     * fragment found is not a WebCommonFragment.
     */
    fun notifyReload(){
        val fragment = fragmentManager?.findFragmentByTag(WEB_FRAGMENT_TAG)
        if (fragment is WebCommonFragment) fragment.notifyJSReload()
    }

    inner class EmbedUrlViewHolder(itemView: View): BaseRecyclerViewHolder(itemView){
        val l_embed_layout = itemView.findViewById<FrameLayout>(R.id.l_embed_layout)
    }
}
