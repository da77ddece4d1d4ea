/*
 * Puts a media gallery fragment into the media cell's container when that cell's holder is
 * attached to the window. The gallery is built from the groups of the first BrandMediaCell and
 * added through the activity's fragment manager under a fixed tag. That tag is how a later attach
 * finds the existing fragment, so the gallery is rebuilt only when no tagged fragment exists or
 * the container is empty. The play and download callbacks map the item's URL back to its MediaInfo
 * and report stat events named by its group.
 */
package com.dorravik.jyf.app.module.brand

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.recycler.base.LmAdapter
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.MediaGroupInfo
import com.dorravik.jyf.app.entity.MediaInfo
import com.dorravik.jyf.app.module.photoview.IVideoListener
import com.dorravik.jyf.app.module.photoview.controller.SmallWindowGalleryController
import com.dorravik.jyf.app.module.photoview.video.GalleryItemEntity
import com.dorravik.jyf.app.module.photoview.video.MediaGallery
import com.dorravik.jyf.app.utils.StatController
import unnamed.toResourceString

class BrandActiveAdapter(private val fragmentActivity: FragmentActivity) : LmAdapter() {



  /**
   * 添加 Fragment
   *
   * 懒加载判断逻辑
   * 1、已经添加过 Fragment
   * 2、Fragment 有 root view
   * */
  override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
    if (holder is BrandMediaCell.BrandMediaViewHolder) {
      // Only the first BrandMediaCell supplies data. If there is none, mediaGroups is null and
      // nothing is added.
      val mediaGroups = cells.filterIsInstance<BrandMediaCell>().firstOrNull()?.data
      val fragment = fragmentActivity.supportFragmentManager.findFragmentByTag("GALLERY_FRAGMENT_TAG")
      val isPreview = cells.filterIsInstance<BrandMediaCell>().firstOrNull()?.isPreview ?: false

      // A re-attach that still shows the tagged fragment in its container is left alone. An empty
      // container, for example in a recycled holder, gets a fresh gallery even if the tagged
      // fragment still exists.
      if (fragment == null || holder.container.childCount == 0) {
        replaceFragment(fragment, holder, mediaGroups, isPreview)
      }
    }

    // The fragment work runs before super, so the superclass sees the holder after its container
    // may already have been filled.
    super.onViewAttachedToWindow(holder)
  }


  private fun replaceFragment(fragment: Fragment?, holder: BrandMediaCell.BrandMediaViewHolder, mediaGroups: List<MediaGroupInfo>?, isPreview: Boolean) {
    // With null or empty groups no fragment is created, and any old tagged fragment is left in
    // place.
    if (!mediaGroups.isNullOrEmpty()) {
      // The gallery starts at index 0.
      MediaGallery(mediaGroups, 0).apply {
        galleryController = SmallWindowGalleryController(isPreview)
        videoListener = object : IVideoListener {
          override fun onVideoPlay(item: GalleryItemEntity?) {
            // Media from all groups are flattened into one list, with null medias treated as
            // empty, so the played URL can be matched in any group.
            val allMedias = mutableListOf<MediaInfo>()
            mediaGroups.forEach {
              allMedias.addAll(it.medias ?: listOf())
            }
            // The played URL is expected to belong to some group. first throws
            // NoSuchElementException when no media matches.
            val info = allMedias.first {
              it.mediaUrl == item?.url
            }
            StatController.onEventWithParams("video_play", mapOf("type" to MediaInfo.groupNameForShow(info.groupName)))
            // Only these three groups get an extra event, sourced to the brand activity page.
            // Other groups report only video_play.
            if (info.groupName == "ACTIVITY_BRAND_VIDEO") {
              StatController.onEventWithParams("brand_video_play", mapOf("source" to R.string.brand_active_page.toResourceString()))
            } else if (info.groupName == "ACTIVITY_INSPECTION_VIDEO") {
              StatController.onEventWithParams("inspection_video_play", mapOf("source" to R.string.brand_active_page.toResourceString()))
            } else if (info.groupName == "ACTIVITY_DELIVERY_VIDEO") {
              StatController.onEventWithParams("shipping_video_play", mapOf("source" to R.string.brand_active_page.toResourceString()))
            }

          }

          // The download callback repeats the same flatten-and-match lookup, with the same throw
          // on no match, but reports only one event.
          override fun onVideoDownload(item: GalleryItemEntity?) {
            val allMedias = mutableListOf<MediaInfo>()
            mediaGroups.forEach {
              allMedias.addAll(it.medias ?: listOf())
            }
            val info = allMedias.first {
              it.mediaUrl == item?.url
            }
            StatController.onEventWithParams("video_download_click", mapOf("type" to MediaInfo.groupNameForShow(info.groupName)))
          }
        }
      }.createFragment(fragmentActivity).let {
        // The old tagged fragment is removed in the same transaction as the replace, so only one
        // fragment holds the tag.
        fragmentActivity.supportFragmentManager.beginTransaction().apply {
          fragment?.let { fg -> remove(fg) }
        }
          .replace(holder.container.id, it, "GALLERY_FRAGMENT_TAG") // 必须是同一个 tag
          .commit()
      }
    }
  }

}
