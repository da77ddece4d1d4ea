/*
 * Reads a local video's width, height, rotation and one frame, and returns them as one FourTimes
 * value through a Flowable. The work sits in a cold Flowable, so nothing is read until
 * subscription and each subscriber opens the file again.
 */
package com.dorravik.jyf.app.utils

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build
import com.dorravik.foundation.coreutil.rx.async
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import java.io.File

/**
 * 视频截帧工具类
 */
object LocalVideoBitmapHelper {

    /**
     * 加载视频宽高、旋转角度及一帧图片
     */
    fun loadVideoBitmap(videoPath:String): Flowable<FourTimes<Float, Float, Float, Bitmap?>>?{
        // Missing paths and directories give null rather than an erroring stream.
        if (!File(videoPath).exists() || !File(videoPath).isFile) {
            return null
        }

        val callable = Flowable.create(FlowableOnSubscribe<List<Any>> {
            // One retriever per subscription, released on the worker thread after completion or error.
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(videoPath)
                val dataList: ArrayList<Any> = arrayListOf()
                dataList.add(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toFloat())
                dataList.add(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toFloat())
                // The rotation key needs API 17; older devices report 0.
                dataList.add(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION).toFloat() else 0f)
                // A null frame survives the safe cast in the map step as a null Bitmap.
                dataList.add(retriever.frameAtTime)
                it.onNext(dataList)
                it.onComplete()
            } finally {
                retriever.release()
            }
        }, BackpressureStrategy.BUFFER)

        // Casts by position, so the add order above must stay width, height, rotation, frame.
        val flowable = callable.map {
            var videoWidth: Float
            var videoHeight: Float
            var videoRotation: Float
            videoWidth = it[0] as Float
            videoHeight = it[1] as Float
            videoRotation = it[2] as Float
            return@map FourTimes(videoWidth, videoHeight, videoRotation, it[3] as? Bitmap)
        }

        return flowable.async()

    }

}
