/*
 * Shows one gallery entry as either a zoomable photo or a video player, choosing between them in
 * initPage by the entity's type. Photos are loaded with Glide only after the view has been
 * measured, and image URLs get a resize query whose sizes are capped. Videos are set up with the
 * GSY option builder; they either take over the play state saved in SwitchUtil or start on their
 * own if the item asks and the controller allows it. The controller and listener are read from the
 * host activity's intent before either branch runs, because the video callback captures the
 * listener. Visibility hints pause the video and remember its position, and download clicks reach
 * onDownload through a weakly held proxy.
 */
package com.dorravik.jyf.app.module.photoview.video

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.ProgressBar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.github.chrisbanes.photoview.PhotoView
import com.dorravik.foundation.base.arch.BaseActivity
import com.dorravik.foundation.base.arch.BaseFragment
import com.dorravik.foundation.coreutil.log.L
import com.dorravik.foundation.coreutil.os.PermissionHelper
import com.dorravik.foundation.coreutil.rx.UrlQueryHelper
import com.dorravik.foundation.coreutil.rx.getOssProcessQueryKey
import com.dorravik.foundation.coreutil.rx.isImageUrl
import com.dorravik.foundation.coreutil.ui.ToastHelper
import com.dorravik.gxmvideoplayer.OnDownloadVideoListener
import com.dorravik.jyf.R
import com.dorravik.jyf.app.download.ProgressDownloader
import com.dorravik.jyf.app.module.photoview.IVideoListener
import com.dorravik.jyf.app.module.photoview.SimpleVideoAllCallback
import com.dorravik.jyf.app.module.photoview.controller.IGalleryController
import com.dorravik.jyf.app.utils.StatController
import java.lang.ref.WeakReference

class GalleryItemFragment : BaseFragment() {

    companion object

    private var controller: IGalleryController? = null

    /**
     * Uses view!!, so reading this before the view exists or after it is destroyed throws.
     */
    val videoView: SwitchVideo get() = view!!.findViewById<SwitchVideo>(R.id.video_player)

    /**
     * Must be assigned before initPage runs; a null entity has no PHOTO type, so it takes the
     * video branch.
     */
    var galleryItemData: GalleryItemEntity? = null;
    var videoListener: IVideoListener? = null
        private set

    private var needResumePlay = false

    override fun getLayoutId() = R.layout.f_gallery_item

    override fun initPage() {
        // The safe casts give null when an extra is missing or of another type, and every later
        // use of both fields is null-safe.
        controller = activity?.intent?.getSerializableExtra("controller") as? IGalleryController
        videoListener = activity?.intent?.getSerializableExtra("video_listener") as? IVideoListener
        // Any type other than PHOTO is handled as a video, including a null type.
        if (galleryItemData?.type == MediaType.PHOTO) {
            view!!.findViewById<SwitchVideo>(R.id.video_player).visibility = View.GONE
            view!!.findViewById<PhotoView>(R.id.photoView).visibility = View.VISIBLE
            setPhoto()
        } else {
            view!!.findViewById<PhotoView>(R.id.photoView).visibility = View.GONE
            view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            view!!.findViewById<SwitchVideo>(R.id.video_player).visibility = View.VISIBLE
            setVideo()
        }
        // Back press first leaves a fullscreen video, if one is shown
        (activity as? BaseActivity)?.addBackPressHandler {
            context?.let {
                com.shuyu.gsyvideoplayer.GSYVideoManager.backFromWindowFull(it)
            } ?: false
        }
        // Called last, so the controller sees the item with its views already set up.
        controller?.onGalleryItemInit(this)
    }

    private fun setVideo() {
        // The callback keeps the listener and entity values from this moment on.
        videoView.setVideoAllCallBack(VideoCallback(videoListener, galleryItemData))

        val path = galleryItemData?.url

        com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder()
            .setRotateViewAuto(false)
            .setAutoFullWithSize(true)
            .setShowFullAnimation(false)
            .setNeedLockFull(false)
            .setUrl(path)
            .setStartAfterPrepared(true)
            .setSetUpLazy(true)
            .setSeekOnStart(galleryItemData?.playPosition ?: 0)
            .setCacheWithPlay(false)
            .setShowPauseCover(false)
            .setNeedShowWifiTip(false)
            .build(videoView)
        L.d("set video,path:" + path + ",tmpVideo:" + SwitchUtil.firstVideo())

        videoView.run {
            // Only when this item's URL is the saved video's URL and a first video exists is its
            // play state cloned. Both are then released, so the handover happens at most once.
            if (galleryItemData?.url == SwitchUtil.tmpVideo()?.url() && SwitchUtil.firstVideo() != null) {
                SwitchUtil.clonePlayState(this)
                this.updateBottomContainer()
                SwitchUtil.releaseFirstVideo()
                SwitchUtil.releaseTmpVideo()
            } else {
                if (galleryItemData != null
                    && galleryItemData!!.isAutoPlay) {
                    if (controller?.isPlayEnabled == true) {
                        // The flag is cleared before starting, so a later initPage on the same
                        // entity does not start it again. When the controller disallows play, the
                        // flag stays set for a later attempt.
                        galleryItemData?.isAutoPlay = false
                        startPlayLogic()
                    }
                }
            }


            var thumb: String? = galleryItemData?.imgUrl
            // A local path such as "/sdcard/a.mp4" has no scheme, so with a blank imgUrl the video
            // file itself serves as the thumbnail. Otherwise imgUrl is used, or "" when it is
            // null.
            if (thumb.isNullOrBlank() && isLocal(galleryItemData?.url ?: "")) {
                loadThumb(galleryItemData?.url, R.drawable.shape_gray)
            } else {
                loadThumb(thumb ?: "", R.drawable.shape_gray)
            }

            // The proxy holds the fragment weakly, so the player's listener does not keep the
            // fragment alive.
            setDownloadVideoListener(DownloadListenerProxy(this@GalleryItemFragment))
        }
    }

    private class DownloadListenerProxy(itemFragment: GalleryItemFragment) :
        OnDownloadVideoListener {

        private val fragmentRef: WeakReference<GalleryItemFragment> = WeakReference(itemFragment)

        override fun onDownloadClick() {
            fragmentRef.get()?.onDownload()
        }
    }

    /**
     * Each of the three start and resume clicks first runs the base handling and then reports
     * onVideoPlay with the entity captured here.
     */
    class VideoCallback(private val videoListener: IVideoListener?,
        private val galleryItemData: GalleryItemEntity?) : SimpleVideoAllCallback() {

        override fun onClickResume(url: String?, vararg objects: Any?) {
            super.onClickResume(url, *objects)
            videoListener?.onVideoPlay(galleryItemData)
        }

        override fun onClickStartThumb(url: String?, vararg objects: Any?) {
            super.onClickStartThumb(url, *objects)
            videoListener?.onVideoPlay(galleryItemData)
        }

        override fun onClickStartIcon(url: String?, vararg objects: Any?) {
            super.onClickStartIcon(url, *objects)
            videoListener?.onVideoPlay(galleryItemData)
        }
    }

    fun onDownload() {
        // The listener is told before storage permission is asked for. The download and the stat
        // event only run inside the block handed to the permission helper.
        videoListener?.onVideoDownload(galleryItemData)
        val url = galleryItemData?.url ?: ""
        // context!! throws if the fragment is detached when the download is clicked.
        PermissionHelper.requestStoragePermission(context!!,
            R.string.download_need_storage_permission, {
            ProgressDownloader.download(this@GalleryItemFragment, url)
            StatController.onEventWithKeyValue("video_download_click", "url", url)
        }, disposableManager)
    }


    private fun isLocal(path: String): Boolean {
        val uri =Uri.parse(path)
        val scheme = uri.scheme
        return scheme == null
            || scheme.isBlank()
            || scheme == "file"
    }

    /**
     * Holds the position saved when the page was last hidden; it stays 0 until then.
     */
    private var prePlayPosition: Long = 0
    override fun onResume() {
        super.onResume()
    }

    private var isVisibleToUser = false
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        L.d("setUserVisibleHint,isvisible:" + isVisibleToUser + ",prePosition:" + prePlayPosition + " \n path:" + galleryItemData?.url)
        this.isVisibleToUser = isVisibleToUser
        // On hide the position is read before pausing, so it is the point where playback stopped.
        // On show that position becomes the seek target for the next start. Before the view
        // exists, both branches do nothing.
        if (!isVisibleToUser) {
            prePlayPosition = view?.findViewById<SwitchVideo>(R.id.video_player)?.currentPositionWhenPlaying ?: 0L
            view?.findViewById<SwitchVideo>(R.id.video_player)?.onVideoPause()
        } else {
            view?.findViewById<SwitchVideo>(R.id.video_player)?.run {
                setSeekOnStart(prePlayPosition)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        needResumePlay = view?.findViewById<SwitchVideo>(R.id.video_player)?.isInPlayingState ?: false
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * A tap on the photo closes the whole activity.
     */
    private fun setPhoto() {
        view!!.findViewById<PhotoView>(R.id.photoView).setOnClickListener {
            activity?.finish()
        }
        val imageView = view!!.findViewById<PhotoView>(R.id.photoView)
        imageView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {

            // The listener removes itself, so the load runs once, with the measured size.
            // Returning true lets this frame draw.
            override fun onPreDraw(): Boolean {
                loadImage(imageView,
                    imageView.width, imageView.height)
                imageView.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })
    }

    private fun loadImage(photoView: ImageView, width: Int, height: Int) {
        val MAX_SIZE = 3379
        // A view of 1080×5000 asks the server for 1080×3379, while Glide's override still uses the
        // unclamped 1080×5000.
        val w = if (width < MAX_SIZE) width else MAX_SIZE
        val h = if (height < MAX_SIZE) height else MAX_SIZE
        val url = ossUrlLift(galleryItemData?.url ?: "", w, h)
        Glide.with(photoView)
            .applyDefaultRequestOptions(RequestOptions.overrideOf(width, height))
            .applyDefaultRequestOptions(RequestOptions.placeholderOf(R.color.transparent))
            .load(url)
            .listener(object : RequestListener<Drawable> {

                // Returning false lets Glide go on with its usual failure handling on the target,
                // after the spinner is hidden and the toast is shown.
                override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    val progressBar = view?.findViewById<ProgressBar>(R.id.progressBar)
                    progressBar?.visibility = View.GONE

                    ToastHelper.showToast(R.string.load_image_failed, 0)
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    val progressBar = view?.findViewById<ProgressBar>(R.id.progressBar)
                    progressBar?.visibility = View.GONE

                    return false
                }
            })
            .into(photoView)
    }

    /**
     * Only URLs that isImageUrl accepts get the query. For 1080×1920 the value is
     * "image/resize,m_lfit,w_1080,h_1920", stored under the key from getOssProcessQueryKey. Other
     * URLs come back unchanged, and a null result from addQuery becomes "".
     */
    private fun ossUrlLift(url: String, width: Int, height: Int): String {
        var url = url
        if (isImageUrl(url)) {
            url = UrlQueryHelper.addQuery(url, getOssProcessQueryKey(),
                "image/resize,m_lfit,w_" + width + ",h_" + height) ?: ""
        }
        return url
    }
}
