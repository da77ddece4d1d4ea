/*
 * Shows photos passed in by path in a full-screen swipe pager with a matching thumbnail strip, and
 * returns a list of paths as the activity result. Both RecyclerViews read the same photoUrls list
 * and are kept in step through currentIndex: tapping a thumbnail scrolls the pager, and snapping
 * the pager moves the thumbnail highlight. In normal mode the user picks an ordered subset tracked
 * in selectedIndexes, while in camera mode photos can be deleted and all remaining ones are
 * returned. Editing opens the image editor for the current photo, swaps in the returned path and
 * marks the page modified, so leaving then asks for confirmation.
 */
package com.dorravik.camera.component.preview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import com.dorravik.camera.component.editor.ImageEditorActivity
import com.dorravik.camera.gxmcamera.R
import com.dorravik.dialogs.GxmDialog
import com.dorravik.dialogs.positiveButtonColor
import com.dorravik.dialogs.showWithCheck
import com.dorravik.foundation.base.arch.BaseActivity
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.ResourceUtil
import kotlinx.android.synthetic.main.camera_a_photo_preview.*

class PhotoPreviewActivity : BaseActivity() {

    private var photoAdapter: PhotoPreviewAdapter? = null
    private var singleAdapter: SinglePhotoPreviewAdapter? = null
    private var currentIndex = 0
    // Both adapters are given this same list instance, so it is changed in place and never
    // reassigned.
    private var photoUrls = mutableListOf<PhotoSelectedEntity>()
    // Positions in photoUrls of the selected photos, re-sorted ascending after each add or remove;
    // it starts with every position, so three photos give [0, 1, 2].
    private val selectedIndexes = mutableListOf<Int>()

    private var isFromCamera = false
    // Set only after an edited photo comes back, which makes cancel and back show the confirm
    // dialog instead of closing.
    private var isModifyPhoto = false

    override fun getLayoutId(): Int {
        return R.layout.camera_a_photo_preview;
    }

    @SuppressLint("")
    override fun initPage(savedInstanceState: Bundle?) {
        // A missing extra counts as an empty list; each path becomes an entity and its index is
        // preselected.
        val ref = intent.getStringArrayListExtra(EXTRA_PHOTO_LIST)
        for (i in 0 until (ref?.size ?: 0)) {
            selectedIndexes.add(i)
            photoUrls.add(PhotoSelectedEntity(ref[i]))
        }


        // Camera mode swaps the selection controls for a delete button; otherwise the number badge
        // shows, since every photo starts selected.
        isFromCamera = intent.getBooleanExtra("extra_is_from_camera", false)
        if (isFromCamera) {
            findViewById<TextView>(R.id.tv_num).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_select).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_delete).visibility = View.VISIBLE

            initDeleteView()
        } else {
            findViewById<TextView>(R.id.tv_num).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_select).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE

            initSelectedNumView()
        }


        initPhotoRecycler()

        // With at least one photo, position 0 is selected at rank 1, so the badge starts at "1".
        findViewById<TextView>(R.id.tv_num).text = (currentIndex + 1).toString()
        updateCompleteNum()
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            if (isModifyPhoto) {
                showCancelDialog()
            } else {
                ActivityUtils.finishActivity(this)
            }
        }

        findViewById<TextView>(R.id.tv_edit).setOnClickListener {
            // Works on the current photo only; the result comes back through onActivityResult
            // under REQUEST_CROP_IMAGE.
            if (photoUrls.isNotEmpty()) {
                val bundle = Intent(this, ImageEditorActivity::class.java)
                bundle.putExtra("extra_photo_url", photoUrls[currentIndex].url)
                bundle.putExtra("extra_is_from_camera", isFromCamera)
                startActivityForResult(bundle, REQUEST_CROP_IMAGE)
            }
        }
    }

    private fun initPhotoRecycler() {
        // 实例化一个线性布局,传递布局的方向
        val picLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // 将布局管理器关联到recyclerview
        this.rv_picture.layoutManager = picLayoutManager
        //创建适配器
        photoAdapter = PhotoPreviewAdapter(
            this.photoUrls,
            currentIndex
        ) {
            // The thumbnail callback passes the tapped position, which becomes the page shown in
            // the pager.
            currentIndex = it
            if (!isFromCamera) {
                updateSelectedOrder(currentIndex)
            }
            rv_photo.scrollToPosition(currentIndex)
            // A full refresh lets the strip move its highlight from the old thumbnail to the new
            // one.
            photoAdapter?.notifyDataSetChanged()
        }
        this.rv_picture.adapter = photoAdapter

        // 实例化一个线性布局,传递布局的方向
        val photoLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // 将布局管理器关联到recyclerview
        this.rv_photo.layoutManager = photoLayoutManager
        // The snap helper makes the pager stop on whole pages, so the snapped view's position is
        // the photo on screen.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(this.rv_photo)
        this.rv_photo.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val layoutManager = rv_photo.layoutManager
                val snapView = layoutManager?.let { snapHelper.findSnapView(it) }
                // -1 stands for no snapped view, which is ignored below.
                var position = -1

                if (snapView != null && layoutManager != null) {
                    position = layoutManager.getPosition(snapView)
                }
                // Reacts only when the snapped page changed, so repeated scroll-state callbacks
                // for one swipe do not rescroll the strip.
                if (currentIndex != position && position != -1) {
                    currentIndex = position
                    rv_picture.scrollToPosition(position);
                    currentIndex = position
                    photoAdapter?.updateCurrentIndex(currentIndex)
                    if (!isFromCamera) {
                        updateSelectedOrder(currentIndex)
                    }
                }
            }
        })

        // Tapping a full-size photo shows or hides the surrounding controls.
        singleAdapter = SinglePhotoPreviewAdapter(photoUrls) { toggleComponent() }
        this.rv_photo.adapter = singleAdapter
    }

    override fun onBackPressed() {
        if (isModifyPhoto) {
            showCancelDialog()
        } else {
            super.onBackPressed()
        }
    }

    // Confirming closes the page without setting a result, so edits are discarded.
    private fun showCancelDialog() {
        GxmDialog(this, this)
            .message(R.string.camera_modify_photo_cancel_tips)
            .negativeButton(R.string.cancel)
            .positiveButtonColor(ResourceUtil.getColor(R.color.camera_color_primary))
            .positiveButton(R.string.confirm) {
                ActivityUtils.finishActivity(this)
            }
            .showWithCheck()
    }

    // Runs before the layout is set, because window features must be requested before content is
    // added.
    override fun beforeSetLayout() {
        //全屏显示
        requestWindowFeature(1)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    // Called again after each selection or deletion, so it both refreshes the enabled state and
    // re-registers the click handler.
    private fun updateCompleteNum() {
        if (isFromCamera) {
            findViewById<TextView>(R.id.tv_complete).text = ResourceUtil.getString(R.string.camera_complete_num)
        } else {
            findViewById<TextView>(R.id.tv_complete).text = ResourceUtil.getString(R.string.camera_complete_num)
        }
        // Disabled while nothing is selected.
        findViewById<TextView>(R.id.tv_complete).isEnabled = selectedIndexes.isNotEmpty()
        findViewById<TextView>(R.id.tv_complete).setOnClickListener {
            if (selectedIndexes.isNotEmpty()) {
                val extras = ArrayList<String>()
                // Camera mode returns every remaining photo in list order; otherwise only selected
                // photos are returned, in ascending position order because selectedIndexes is kept
                // sorted.
                if (isFromCamera) {
                    photoUrls.forEach {
                        extras.add(it.url)
                    }
                } else {
                    selectedIndexes.forEach {
                        extras.add(photoUrls[it].url)
                    }
                }
                var intent = Intent()
                intent.putStringArrayListExtra("camera_extra_complete_list", extras)
                setResult(Activity.RESULT_OK, intent)
                ActivityUtils.finishActivity(this)
            }
        }
    }

    // The badge and the empty circle take turns: tapping the badge deselects the current photo,
    // tapping the circle selects it.
    private fun initSelectedNumView() {
        findViewById<TextView>(R.id.tv_num).setOnClickListener {
            if (selectedIndexes.contains(currentIndex)) {
                selectedIndexes.remove(currentIndex)
                selectedIndexes.sort()
                findViewById<TextView>(R.id.tv_num).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_select).visibility = View.VISIBLE
                photoUrls[currentIndex].isSelected = false
                photoAdapter?.notifyItemChanged(currentIndex)
                updateCompleteNum()
            }
        }

        findViewById<ImageView>(R.id.iv_select).setOnClickListener {
            if (!selectedIndexes.contains(currentIndex)) {
                selectedIndexes.add(currentIndex)
                // Sorting before updateSelectedOrder makes the badge show the photo's rank among
                // selected positions: with [0, 2] selected, selecting 1 gives [0, 1, 2] and a
                // badge of 2.
                selectedIndexes.sort()
                updateSelectedOrder(currentIndex)
                photoUrls[currentIndex].isSelected = true
                photoAdapter?.notifyItemChanged(currentIndex)

                findViewById<TextView>(R.id.tv_num).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_select).visibility = View.GONE
                updateCompleteNum()
            }
        }
    }

    // Deletes the photo on screen from the shared list and refreshes both strips.
    private fun initDeleteView() {
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
            photoUrls.removeAt(currentIndex)
            selectedIndexes.remove(currentIndex)
            photoAdapter?.notifyItemRemoved(currentIndex)

            if (photoUrls.isNotEmpty()) {
                // If the last photo was removed, the view steps back one: with 3 photos, deleting
                // index 2 leaves size 2 and currentIndex becomes 1.
                currentIndex = if (currentIndex < photoUrls.size) currentIndex else currentIndex - 1
                photoAdapter?.updateCurrentIndex(currentIndex)
                singleAdapter?.notifyDataSetChanged()
                rv_photo.scrollToPosition(currentIndex)

                updateCompleteNum()
            } else {
                // Deleting the final photo closes the page without setting a result.
                currentIndex = -1
                ActivityUtils.finishActivity(this)
            }

        }
    }

    override fun getPageTitle(): String {
        return ""
    }

    @SuppressLint("")
    private fun updateSelectedOrder(position: Int) {
        val index = selectedIndexes.indexOf(position)
        if (index != -1) {
            findViewById<TextView>(R.id.tv_num).text = (index + 1).toString()
            findViewById<TextView>(R.id.tv_num).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_select).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_num).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_select).visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CROP_IMAGE && resultCode == Activity.RESULT_OK) {
            val croppedUrl = data?.getStringExtra("extra_crop_image_url")
            // A missing or blank path leaves the photo unchanged and does not mark the page
            // modified.
            if (croppedUrl != null && !croppedUrl.isBlank()) {
                photoUrls[currentIndex].url = croppedUrl
                singleAdapter?.notifyItemChanged(currentIndex)
                isModifyPhoto = true
            }
            // The thumbnail is refreshed whether or not a new path was returned.
            photoAdapter?.notifyItemChanged(currentIndex)
        }
    }

    // Uses ll_close's visibility as the single flag, hiding or showing it, the edit bar and the
    // thumbnail strip together.
    private fun toggleComponent() {
        val llCloseView = findViewById<RelativeLayout>(R.id.ll_close)
        if (llCloseView.visibility == View.VISIBLE) {
            //隐藏布局
            findViewById<RelativeLayout>(R.id.ll_close).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rl_edit).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_picture).visibility = View.GONE


        } else {
            //展示布局
            findViewById<RelativeLayout>(R.id.ll_close).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_edit).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_picture).visibility = View.VISIBLE

        }

    }

    companion object {
        /**
         * Intent key for the incoming list of photo paths.
         */
        const val EXTRA_PHOTO_LIST = "extra_photo_list"
        /**
         * Request code that onActivityResult matches to pick out the editor's reply.
         */
        const val REQUEST_CROP_IMAGE = 1911
    }
}
