/*
 * Builds the grouped item list for a media gallery and either passes it to Router or packs it into
 * a fragment. Input comes as prepared groups, as MediaInfo lists converted by the companion
 * functions, or as plain urls that getDatas wraps when no groups were given. The controller, share
 * handler and video listener travel beside the list: as Router arguments in show, or as extras on
 * the host activity's intent in createFragment.
 */
package com.dorravik.jyf.app.module.photoview.video

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dorravik.jyf.R
import com.dorravik.jyf.app.entity.MediaGroupInfo
import com.dorravik.jyf.app.entity.MediaInfo
import com.dorravik.jyf.app.module.photoview.IShareHandler
import com.dorravik.jyf.app.module.photoview.IVideoListener
import com.dorravik.jyf.app.module.photoview.controller.DefaultGalleryController
import com.dorravik.jyf.app.module.photoview.controller.IGalleryController
import com.dorravik.utils.Router
import java.io.Serializable
import unnamed.toResourceString

class MediaGallery(private val groupEntitys: List<GalleryGroupEntity>? = null) {

    var urls: List<String>? = null
    var selectPosition = 0
    var shareHandler: IShareHandler? = null
    var videoListener: IVideoListener? = null
    var galleryController: IGalleryController? = null

    /**
     * The property initializer has already run, so every instance starts with a
     * DefaultGalleryController; callers replace it by assignment before show or createFragment.
     */
    init {
        if (galleryController == null) {
            galleryController = DefaultGalleryController()
        }
    }

    constructor(currentIndex: Int, mediaInfos: List<MediaInfo>) : this(
        convertToGroupEntities(mediaInfos, currentIndex)
    )

    constructor(groupInfos: List<MediaGroupInfo>, currentIndex: Int) : this(
        convertToGroupEntities2(groupInfos, currentIndex)
    )

    /**
     * getDatas yields null when neither groups nor urls were supplied, and that null is passed to
     * Router unchanged.
     */
    fun show(context: Context) {
        val list = getDatas()
        Router.openMediaGalleryInner(
            context,
            list,
            galleryController,
            videoListener,
            shareHandler
        )
    }

    // 未传入分组时，将 urls 包装成单个图片分组
    private fun getDatas() = groupEntitys ?: urls?.mapIndexed { index, url ->
        GalleryItemEntity(url, MediaType.PHOTO, index == selectPosition)
    }?.let {
        // The single group is untitled and marked both selected and previewable; a selectPosition
        // outside the url range leaves every item unselected.
        listOf(
            GalleryGroupEntity(
                "", it, true,
                true
            )
        )
    }

    fun createFragment(activity: Activity): Fragment {
        val fragment = GalleryFragmentActivity()
        val bundle = Bundle()
        // These go onto the activity's intent, not the fragment bundle; nothing is attached if the
        // activity has no intent.
        activity.intent?.putExtra("controller", this.galleryController)
        activity.intent?.putExtra("share_handler", this.shareHandler)
        activity.intent?.putExtra("video_listener", this.videoListener)
        val list = getDatas()
        // as? stores null if the list is not Serializable, and also when getDatas returned null.
        bundle.putSerializable("gallery_group_datas", list as? Serializable)
        fragment.arguments = bundle
        return fragment
    }

    companion object {

        /**
         * Splits items by whether mediaUrl has text, giving a video group then a photo group, each
         * in input order, and drops an empty group. The selected item is the one equal to
         * mediaInfos[currentIndex]. Example: [photo a, video b, photo c] with index 2 gives video
         * [b], unselected and not previewable, then photo [a, c], selected at c and previewable.
         */
        fun convertToGroupEntities(
            mediaInfos: List<MediaInfo>,
            currentIndex: Int
        ): List<GalleryGroupEntity> {
            val currentMediaInfo = mediaInfos.getOrNull(currentIndex)
            val videos = mediaInfos.filter {
                it.mediaUrl.isNullOrBlank().not()
            }
            val videoItemEntities = videos.map {
                GalleryItemEntity(
                    it.mediaUrl!!, MediaType.VIDEO,
                    currentMediaInfo == it,
                    imgUrl = it.imgUrl
                )
            }
            val photos = mediaInfos.filter {
                it.mediaUrl.isNullOrBlank()
            }
            val photoItemEntities = photos.map {
                GalleryItemEntity(
                    it.imgUrl ?: "", MediaType.PHOTO,
                    currentMediaInfo == it
                )
            }
            val groups = arrayListOf<GalleryGroupEntity>()
            if (videoItemEntities.isNotEmpty()) {
                groups.add(
                    GalleryGroupEntity(
                        R.string.video.toResourceString(),
                        videoItemEntities,
                        videoItemEntities.find { it.isSelected } != null, videoItemEntities.size > 1
                    )
                )
            }
            if (photoItemEntities.isNotEmpty()) {
                groups.add(
                    GalleryGroupEntity(
                        R.string.image.toResourceString(),
                        photoItemEntities,
                        photoItemEntities.find { it.isSelected } != null, photoItemEntities.size > 1
                    )
                )
            }
            return groups
        }

        /**
         * Keeps every given group in order; a group with null medias becomes an empty group.
         * currentIndex counts across all groups flattened: with A=[m1, m2] and B=[m3], index 2
         * picks m3, so only B and its m3 entry are marked selected.
         */
        fun convertToGroupEntities2(
            groupInfos: List<MediaGroupInfo>,
            currentIndex: Int
        ): List<GalleryGroupEntity> {
            val mediaInfos = groupInfos.flatMap {
                it.medias ?: emptyList()
            }
            val currentMediaInfo = mediaInfos.getOrNull(currentIndex)
            val currentMediaGroupInfo = groupInfos.find {
                it.medias?.contains(currentMediaInfo) == true
            }
            val groups = groupInfos.mapIndexed { _, mediaGroupInfo ->
                val entities = mediaGroupInfo.medias?.mapIndexed { _, mediaInfo ->
                    val type =
                        if (mediaInfo.mediaUrl.isNullOrBlank()) MediaType.PHOTO else MediaType.VIDEO
                    // A video uses mediaUrl as url and keeps imgUrl alongside; a photo uses imgUrl
                    // as url with no imgUrl; a missing url becomes an empty string.
                    val url =
                        if (type == MediaType.VIDEO) mediaInfo.mediaUrl else mediaInfo.imgUrl
                    val imgUrl =
                        if (type == MediaType.VIDEO) mediaInfo.imgUrl else null
                    GalleryItemEntity(
                        url ?: "",
                        type,
                        currentMediaInfo == mediaInfo,
                        imgUrl = imgUrl
                    )
                } ?: emptyList()
                val canPreviewList = entities.size > 1
                MediaInfo.groupNameForShow(mediaGroupInfo.groupName ?: "").let {
                    GalleryGroupEntity(
                        it,
                        entities,
                        currentMediaGroupInfo == mediaGroupInfo,
                        canPreviewList
                    )
                }
            }
            return groups
        }
    }
}
