/*
 * Lets the user pick photos and videos from a grid. A presenter fills it through IGalleryDisplay
 * callbacks: showDirList builds the folder dropdown, and showMediaList rebuilds the four-column
 * media grid for the chosen folder. Tapping a cell toggles its bean in mCheesedPhotoList, which
 * keeps order() as 1..n and stops at mMaxNum. When the cap is reached, every unselected cell is
 * flagged as checked. The preview button and the host activity's completion callback both receive
 * the selection as a list of paths. initPage must run first, because it creates the presenter and
 * wires the dropdown once the views exist.
 */
package com.dorravik.camera.component.gallery

import android.animation.ObjectAnimator
import android.content.Intent
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import com.dorravik.camera.MultiMediaStudioActivity
import com.dorravik.camera.constant.CameraMode
import com.dorravik.camera.component.gallery.cell.MediaCell
import com.dorravik.camera.component.gallery.cell.MediaDirCell
import com.dorravik.camera.component.gallery.entity.Media
import com.dorravik.camera.component.gallery.entity.MediaCheesedBean
import com.dorravik.camera.component.gallery.entity.MediaDirBean
import com.dorravik.camera.component.preview.PhotoPreviewActivity
import com.dorravik.camera.gxmcamera.R
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.base.arch.BaseFragment
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.recycler.BaseRecyclerAdapter
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import kotlinx.android.synthetic.main.camera_f_gallery.*

/**
 * Use for choosing photos and videos
 * Reads the arguments {"camera_arg_max_num": Int} and {"video_arg_max_duration": Int, in seconds}
 */
class GalleryFragment : BaseFragment(), IGalleryDisplay {

    private var mPresenter: GalleryPresenter? = null
    private var mPhotoDirAdapter: BaseRecyclerAdapter<MediaDirCell, BaseRecyclerViewHolder>? = null
    // The setter also swaps the expand or collapse arrow, so assign it only while the view
    // hierarchy exists.
    private var mIsShowingDir = false
        set(value) {
            field = value
            iv_dir_status.setImageResource(if (value) R.drawable.camera_ic_collapse else R.drawable.camera_ic_expand)
        }
    private var mCheesedDir: MediaDirBean? = null
    private var mMediaAdapter: BaseRecyclerAdapter<MediaCell, BaseRecyclerViewHolder>? = null
    // Holds the selected beans in tap order, and each bean's order() equals its 1-based position
    // here. An order of 0 means the bean is unselected.
    private val mCheesedPhotoList = mutableListOf<MediaCheesedBean>()
    private var mMaxNum = 9
    // initPage converts this to milliseconds, so a duration argument of 60 seconds is stored as
    // 60000.
    private var mMaxDuration = 60
    // Gives the side of each grid cell: the screen width minus 27dp of spacing, split over four
    // columns with integer division. For example, 1080px at density 3 gives (1080 - 81) / 4 =
    // 249px.
    private val mPhotoDimen = (DisplayUtil.getScreenWidth(Foundation.getAppContext()) - DisplayUtil.dpToPx(Foundation.getAppContext(), 27)) / 4

    override fun getLayoutId(): Int {
        return R.layout.camera_f_gallery
    }

    override fun initPage() {
        mMaxNum = arguments?.getInt("camera_arg_max_num", 9) ?: 9
        mMaxDuration =
            (arguments?.getInt("video_arg_max_duration", 60) ?: 60) * 1000

        iv_close.setOnClickListener {
            ActivityUtils.closeFragment(this@GalleryFragment)
        }

        mPresenter = GalleryPresenter(this@GalleryFragment)
        // The presenter is attached only when the fragment already has an activity.
        activity?.let { mPresenter?.attach(it) }

        initDir()

        tv_preview.setOnClickListener {
            val intent = Intent(context, PhotoPreviewActivity::class.java)
            val list = arrayListOf<String>()
            for (bean in mCheesedPhotoList) {
                list.add(bean.path())
            }
            intent.putStringArrayListExtra("extra_photo_list", list)
            // The request is started from the activity, so result 546 arrives in the activity's
            // onActivityResult, not in this fragment's.
            activity?.startActivityForResult(intent, 546)
        }

        tv_complete_num.setOnClickListener {
            val list = arrayListOf<String>()
            for (bean in mCheesedPhotoList) {
                list.add(bean.path())
            }
            (activity as? MultiMediaStudioActivity)?.onSelectedPhotoComplete(ArrayList<String?>(list))
        }
    }

    private fun initDir() {
        ll_choose_dir.setOnClickListener {
            var isShowing = false
            // Toggles the folder list: it slides down when hidden and up when shown, and the flag
            // flips to match.
            if (!mIsShowingDir) {
                // shows list
                isShowing = true
                rv_dir.showDown(300).start()
            } else {
                rv_dir.showUp(300).start()
            }
            mIsShowingDir = isShowing
        }
        // hide the directory list above the screen once it has been measured
        doOnNextFrame {
            rv_dir.translationY = -(rv_dir.height.toFloat())
        }
    }

    override fun showMediaList(photoList: List<Media>?) {
        if (!photoList.isNullOrEmpty()) {
            rv_photo.isVisible = true
            v_empty_video.isVisible = false
            // The grid manager and adapter are created once and reused each time the folder
            // changes.
            if (mMediaAdapter == null) {
                val manager = GridLayoutManager(context, 4)
                rv_photo.layoutManager = manager
                mMediaAdapter = BaseRecyclerAdapter()
                rv_photo.adapter = mMediaAdapter
            }
            mMediaAdapter?.removeAllItems()
            // With nothing selected, the completion bar hides and the host's indicator shows. If
            // there is a selection, the bar keeps whatever state checkCheesedStatus last gave it.
            if (mCheesedPhotoList.isEmpty()) {
                ll_complete.visibility = View.GONE
                (activity as? MultiMediaStudioActivity)?.setIndicatorVisibility(View.VISIBLE)
            }
            for (p in photoList) {
                // Reuses the already selected bean with the same id, so a picked item keeps its
                // order badge across folder switches. It is also the same instance that remove()
                // later finds in the list.
                val dic = mCheesedPhotoList.firstOrNull {
                    it.id() == p.id()
                }
                val photo = dic ?: MediaCheesedBean(p.id(), p.path(), p.type(), p.duration())
                val cell = MediaCell(photo, mPhotoDimen, mMaxDuration) {
                    if (it.order() == 0) {
                        // add
                        if (mCheesedPhotoList.size == mMaxNum) {
                            return@MediaCell
                        }
                        mCheesedPhotoList.add(it)
                        // The new pick gets the new list size as its order, so the third pick
                        // shows 3.
                        it.setOrder(mCheesedPhotoList.size)
                        if (mCheesedPhotoList.size == mMaxNum) {
                            showMask(true)
                        }
                    } else {
                        // remove
                        mCheesedPhotoList.remove(it)
                        it.setOrder(0)
                        // Any removal drops below the cap, so the checked flag is cleared on all
                        // unselected cells.
                        showMask(false)
                        // Renumbers the remaining picks. Removing order 2 from orders 1, 2, 3
                        // leaves the other two numbered 1 and 2.
                        mCheesedPhotoList.forEachIndexed { index, photo ->
                            photo.setOrder(index + 1)
                        }
                    }
                    showVideoMask(mCheesedPhotoList.isNotEmpty())
                    // Refreshes the whole grid because a single tap can change the order and
                    // checked state of many cells.
                    mMediaAdapter?.notifyDataSetChanged()
                    checkCheesedStatus()
                }
                mMediaAdapter?.addItem(cell)
            }
            // Re-applies the cap mask after a rebuild, in case the limit was reached while another
            // folder was shown.
            showMask(mCheesedPhotoList.size == mMaxNum)
        } else {
            rv_photo.isVisible = false
            v_empty_video.isVisible = true
            setEmptyText()
        }
    }

    private fun setEmptyText() {
        val mode = (activity as? MultiMediaStudioActivity)?.getMode()
        // If the host is not MultiMediaStudioActivity, the mode is null and the generic empty text
        // is used.
        val emptyStr = when (mode) {
            CameraMode.VIDEO -> ResourceUtil.getString(R.string.camera_empty_video)
            CameraMode.PHOTO -> ResourceUtil.getString(R.string.camera_empty_photo)
            else -> ResourceUtil.getString(R.string.camera_empty_media)
        }

        tv_empty.text = emptyStr
    }

    // Sets the checked flag only on cells whose bean is unselected (order 0).
    private fun showMask(show: Boolean) {
        mMediaAdapter?.getItems()?.run {
            filter {
                it.bean().order() == 0
            }.forEach { cell ->
                cell.bean().setChecked(show)
            }
        }
    }

    // Touches only cells already flagged as checked. With show true it changes nothing; with false
    // it clears all of them.
    private fun showVideoMask(show: Boolean) {
        mMediaAdapter?.getItems()?.run {
            filter {
                it.bean().isChecked()
            }.forEach { cell ->
                cell.bean().setChecked(show)
            }
        }
    }

    private fun checkCheesedStatus() {
        val size = mCheesedPhotoList.size
        // Puts the selection count into the formatted completion label.
        tv_complete_num.text = ResourceUtil.getString(R.string.camera_complete_num, size)
        if (mCheesedPhotoList.isNotEmpty()) {
            ll_complete.visibility = View.VISIBLE
            (activity as? MultiMediaStudioActivity)?.setIndicatorVisibility(View.INVISIBLE)
        } else {
            // When nothing is selected, the bar becomes INVISIBLE here, while showMediaList uses
            // GONE.
            ll_complete.visibility = View.INVISIBLE
            (activity as? MultiMediaStudioActivity)?.setIndicatorVisibility(View.VISIBLE)
        }
    }

    override fun showDirList(dirList: List<MediaDirBean>?) {
        // A null or empty list leaves the existing dropdown as it is.
        if (dirList.isNullOrEmpty()) {
            return
        }
        if (mPhotoDirAdapter == null) {
            mPhotoDirAdapter = BaseRecyclerAdapter()
            rv_dir.adapter = mPhotoDirAdapter
        }
        // Cells are added to whatever the adapter already holds. The last directory reporting
        // isSelected sets the title and mCheesedDir.
        for (dir in dirList) {
            val cell = MediaDirCell(dir) {
                onCheesedDir(it)
            }
            mPhotoDirAdapter?.addItem(cell)
            if (dir.isSelected()) {
                tv_dir_name.text = dir.name()
                mCheesedDir = dir
            }
        }
    }

    private fun onCheesedDir(dir: MediaDirBean) {
        // Clears the previous selection flag before marking the tapped folder, so only one folder
        // stays selected.
        mCheesedDir?.setSelected(false)
        dir.setSelected(true)
        mCheesedDir = dir
        tv_dir_name.text = dir.name()
        showMediaList(mCheesedDir?.content()?.mediaList())
        val animator = rv_dir.showUp(200)
        // The close animation starts 200ms after the tap, so the list is hidden after 400ms in
        // total.
        animator.startDelay = 200
        mIsShowingDir = false
        animator.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun View.showUp(duration: Int): ObjectAnimator {
        // Slides from the laid-out position to fully above it by the view's current height. Before
        // layout the height is 0 and the view does not move.
        val animator = ObjectAnimator.ofFloat(this, "translationY", 0F, -this.height.toFloat())
        animator.duration = duration.toLong()
        return animator
    }

    private fun View.showDown(duration: Int): ObjectAnimator {
        // This is the reverse of showUp: it moves from -height back to the laid-out position.
        val animator = ObjectAnimator.ofFloat(this, "translationY", -this.height.toFloat(), 0F)
        animator.duration = duration.toLong()
        return animator
    }

    companion object

}
