/*
 * When an embed-URL row is attached to the window, the adapter makes sure the fragment manager
 * holds a web fragment for the URL of the first EmbedUrlCell in its cells. That fragment sits in
 * the row's embed layout under one fixed tag. onViewAttachedToWindow decides whether a swap is
 * needed, and replaceWebFragment builds the arguments and commits the replace. The tag is the only
 * state shared between attachments. With a null FragmentManager nothing happens, because every
 * fragment call is null-safe.
 */
package com.dorravik.jyf.app.module.home.index.live

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.recycler.base.LmAdapter
import com.dorravik.jyf.app.module.home.index.EmbedUrlCell
import com.dorravik.jyf.app.web.WebCommonFragment

class LiveAdapter(private val fm: FragmentManager?) : LmAdapter() {

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)

        // Only embed-URL holders are handled, and other holder types pass through with just the
        // superclass behaviour.
        when (holder) {
            is EmbedUrlCell.EmbedUrlViewHolder -> {
                // 获取EmbedUrlCell的URL
                val embedUrlCell = cells.find { it is EmbedUrlCell } as? EmbedUrlCell
                val newUrl = embedUrlCell?.data

                // 检查是否已经有fragment了
                val existingFragment = fm?.findFragmentByTag("WEB_FRAGMENT_TAG")
                // No fragment under the tag means this is the first attach, so one is created.
                if (existingFragment == null) {
                    replaceWebFragment(holder, newUrl)
                } else if (existingFragment is WebCommonFragment) {
                    // 判断记录的url与当前URL是否相同
                    val requestStorageUrl = existingFragment.mUrl
                    // Compares against the fragment's recorded URL. Any other
                    // fragment type under the tag is left untouched.
                    if (newUrl != requestStorageUrl) {
                        // A matching URL skips the replace, so reattaching the row keeps the
                        // loaded page instead of reloading it.
                        replaceWebFragment(holder, newUrl)
                    }
                }
            }
        }
    }

    /**
     * newUrl may be null and is put into the bundle as it is.
     */
    private fun replaceWebFragment(holder: EmbedUrlCell.EmbedUrlViewHolder, newUrl: String?) {
        val fragmentArgs = Bundle().apply {
            putString("web_url", newUrl)
            putBoolean("web_show_progress_bar", false)
            putBoolean("web_no_scrollbar", true)
            putBoolean("web_small_retry", true)
        }
        val fragment = WebCommonFragment().apply {
            arguments = fragmentArgs
        }
        // commit schedules the transaction to run later rather than running it immediately.
        fm?.beginTransaction()
            ?.replace(
                holder.l_embed_layout.id,
                fragment, "WEB_FRAGMENT_TAG"
            )
            ?.commit()
    }
}
