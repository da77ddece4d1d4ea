package com.dorravik.foundation.component.gallery

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorravik.foundation.R
import com.dorravik.foundation.base.arch.BaseFragment
import com.dorravik.foundation.component.gallery.model.ImageItem
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.foundation.recycler.BaseRecyclerAdapter
import com.dorravik.foundation.recycler.BaseRecyclerViewHolder
import io.reactivex.Flowable

/**
 * Picks up to [picImageMaxNumKey] images of the device (9 when not given) and returns their
 * file paths under [chooseImageListKey] as the activity's result.
 */
class GalleryFragment : BaseFragment() {

    private val adapter = BaseRecyclerAdapter<ImageChooseCell, BaseRecyclerViewHolder>()
    private val chosen = mutableListOf<ImageItem>()

    override fun getLayoutId(): Int = R.layout.f_gallery

    override fun initPage() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_gallery)
        recyclerView.layoutManager = GridLayoutManager(context, SPAN)
        recyclerView.adapter = adapter
        requireView().findViewById<TextView>(R.id.tv_complete).setOnClickListener { complete() }
        val dimen = DisplayUtil.getScreenWidth(requireContext()) / SPAN
        val inflater = LayoutInflater.from(context)
        val disposable = Flowable.fromCallable { queryImages() }.async().subscribe({ urls ->
            adapter.setItems(urls.map { url ->
                ImageChooseCell(ImageItem().apply { this.url = url }, inflater, dimen).apply {
                    setImageChooseListener(object : ImageChooseCell.OnImageChooseListener {
                        override fun onClick(imageChooseBean: ImageItem) = toggle(imageChooseBean)
                    })
                }
            })
        }, {
            // The images could not be read; the grid stays empty.
        })
        disposableManager.addDisposable(disposable)
    }

    /**
     * File paths (MediaStore's DATA column) of the device's images, newest first.
     */
    private fun queryImages(): List<String> {
        val paths = mutableListOf<String>()
        requireContext().contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media.DATA), null, null,
            MediaStore.Images.Media.DATE_ADDED + " DESC")?.use {
            while (it.moveToNext()) {
                it.getString(0)?.let { path -> paths.add(path) }
            }
        }
        return paths
    }

    /**
     * A chosen image shows its order (from 1); unchoosing one renumbers the rest.
     */
    private fun toggle(item: ImageItem) {
        if (chosen.remove(item)) {
            item.position = 0
        } else if (chosen.size < (arguments?.getInt(picImageMaxNumKey, MAX_NUM) ?: MAX_NUM)) {
            chosen.add(item)
        }
        chosen.forEachIndexed { index, it -> it.position = index + 1 }
        adapter.notifyDataSetChanged()
    }

    private fun complete() {
        val activity = activity ?: return
        activity.setResult(Activity.RESULT_OK, Intent().putExtra(chooseImageListKey, ArrayList(chosen.map { it.url })))
        activity.finish()
    }

    companion object {
        const val chooseImageListKey = "choose_image_list"
        const val picImageMaxNumKey = "pic_image_max_num"
        private const val MAX_NUM = 9
        private const val SPAN = 4
    }
}
