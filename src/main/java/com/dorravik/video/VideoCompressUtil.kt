/*
 * Builds a lazy Flowable that compresses one video and emits the output path. It first reads the
 * source dimensions and scales them so the longer side is at most maxLength, keeping the aspect
 * ratio. It then picks a bitrate no higher than three bits per output pixel, makes sure the output
 * folder exists, and runs VideoProcessor synchronously inside map.
 */
package com.dorravik.video

import android.content.Context
import android.media.MediaMetadataRetriever
import com.hw.videoprocessor.VideoProcessor
import io.reactivex.Flowable
import io.reactivex.functions.Function
import java.io.File

object VideoCompressUtil
{

    fun compress(
        context: Context,
        videoPath: String,
        outputPath: String?,
        maxLength: Int = 1080
    ): Flowable<String>
    {
        // Nothing runs until subscription. The compression then blocks whichever thread the
        // subscriber's scheduler uses, and exceptions reach the subscriber as onError.
        return Flowable.just(videoPath)
            .map(CompressFunction(maxLength, outputPath, context))
    }

    private class CompressFunction(
        private val maxLength: Int,
        private val outputPath: String?,
        private val context: Context
    ) : Function<String, String>
    {
        override fun apply(t: String): String?
        {
            return compressVideo(t)
        }


        private fun compressVideo(it: String): String?
        {
            //计算目标分辨率
            val resolution = calCompressedResolution(it, maxLength)
            //计算目标码率
            val compressedBitrate: Int = calCompressedBitrate(it, resolution)
            //检查输出文件父目录并创建
            checkFolder(File(outputPath).parent)
            //记录开始压缩的时间
            val currentTimeMillis: Long = System.currentTimeMillis()
            //开始压缩
            VideoProcessor.processor(context)
                .input(it)
                .output(outputPath)
                .outWidth(resolution.first)
                .outHeight(resolution.second)
                .bitrate(compressedBitrate)
                .process()
            // Emits the output path, not the input path.
            return outputPath
        }
    }

    // Returns true if the folder already exists or mkdirs succeeds, and false for a null path or a
    // failed creation.
    private fun checkFolder(folder: String?): Boolean
    {
        if (folder != null)
        {
            val file = File(folder)
            return if (file.isDirectory) true else file.mkdirs()
        }
        return false
    }

    /**
     * 根据最大边长计算压缩后的分辨率
     */
    private fun calCompressedResolution(videoPath: String, maxLength: Int): Pair<Int, Int>
    {
        val mediaMetaData: MediaMetadataRetriever = MediaMetadataRetriever().apply {
            setDataSource(videoPath)
        }
        //视频分辨率
        val width: Int = mediaMetaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toInt()
                ?: -1
        val height: Int =
            mediaMetaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toInt()
                ?: -1
        // Example with maxLength 1080: 1920×1080 scales by 0.5625 to (1080, 607), since 607.5 is
        // truncated. A portrait 1080×1920 becomes (607, 1080).
        val maxSide: Int = kotlin.math.max(height, width)
        // 高度 宽度 中较大的大于maxWidth则执行压缩, 否则返回原值
        return if (maxSide > maxLength)
        {
            if (height > width)
            {
                val scale: Float = (width * 1.0F) / height
                Pair((maxLength * scale).toInt(), maxLength)
            } else
            {
                val scale: Float = (height * 1.0F) / width
                Pair(maxLength, (maxLength * scale).toInt())
            }
        } else
        {
            // Videos already within the limit keep their size. Missing metadata yields −1 for that
            // side.
            Pair(width, height)
        }
    }

    /**
     * 根据原视频码率计算压缩后的码率
     */
    private fun calCompressedBitrate(videoPath: String, resolution: Pair<Int, Int>): Int
    {
        val mediaMetaData: MediaMetadataRetriever = MediaMetadataRetriever().apply {
            setDataSource(videoPath)
        }
        val bitrate: Int =
            mediaMetaData.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)?.toInt()
                ?: -1
        val pixels: Int = resolution.first * resolution.second
        // Example: 1080×607 = 655,560 pixels, giving 1,966,680 bps. A source at 8,000,000 is
        // lowered to that, a source at 1,500,000 is kept, and a missing source bitrate (−1) uses
        // the computed value.
        val newBitrate: Int = pixels * 3
        //返回和源视频比较低的码率，但是僅在 源视频的码率 大于 计算得出的码率才起作用
        return if (bitrate == -1 || bitrate > newBitrate)
        {
            newBitrate
        } else
        {
            bitrate
        }

    }
}
