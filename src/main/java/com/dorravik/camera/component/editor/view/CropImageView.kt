package com.dorravik.camera.component.editor.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.exifinterface.media.ExifInterface
import com.dorravik.camera.component.editor.callback.BitmapCropCallback
import com.dorravik.camera.component.editor.callback.BitmapLoadCallback
import com.dorravik.camera.component.editor.callback.CropBoundsChangeListener
import com.dorravik.camera.component.editor.callback.TransformImageListener
import com.dorravik.camera.component.editor.model.ExifInfo
import com.dorravik.foundation.base.arch.DisposableManager
import com.dorravik.foundation.coreutil.rx.async
import io.reactivex.Flowable
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Shows the picture being edited fitted into the view, turns it, and crops it to the rectangle
 * that the OverlayView above it sets (view coordinates; both views have the same size and padding).
 */
class CropImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * The picture as shown, already turned. The crop reads its pixels directly, so crop
     * coordinates need no rotation.
     */
    private var mBitmap: Bitmap? = null
    private var mOutputPath: String? = null
    /**
     * Total of all turns. Kotlin's % keeps the sign, so it stays between -360 and 360: 270 + 90
     * gives 0, and -90 stays -90.
     */
    private var mCurrentAngle = 0f
    private val mCropRect = RectF()
    private val mMatrix = Matrix()
    private var mCropBoundsChangeListener: CropBoundsChangeListener? = null
    private var mTransformImageListener: TransformImageListener? = null

    init {
        // MATRIX lets mMatrix place the picture. cropAndSaveImage inverts the same matrix, so the
        // two must stay the same object.
        scaleType = ScaleType.MATRIX
    }

    fun setCropRect(cropRect: RectF) {
        mCropRect.set(cropRect)
    }

    fun setCropBoundsChangeListener(listener: CropBoundsChangeListener) {
        mCropBoundsChangeListener = listener
    }

    fun setTransformImageListener(listener: TransformImageListener) {
        mTransformImageListener = listener
    }

    /**
     * Reads the picture at [inputPath] (scaled down to at most [MAX_SIZE] px a side, turned as its
     * EXIF data says); the crop will be written to [outputPath].
     */
    fun loadImage(disposableManager: DisposableManager, inputPath: String?, outputPath: String) {
        val callback = object : BitmapLoadCallback {
            override fun onBitmapLoaded(bitmap: Bitmap, exifInfo: ExifInfo, imageInputPath: String?, imageOutputPath: String?) {
                mOutputPath = imageOutputPath
                // The bitmap itself is turned as its EXIF data says, so later coordinates never
                // have to account for orientation.
                setBitmap(rotated(bitmap, exifInfo.exifDegrees.toFloat()))
                mTransformImageListener?.onLoadComplete()
            }

            override fun onFailure(e: Throwable) {
                mTransformImageListener?.onLoadFailure(e)
            }
        }
        // The manager disposes the decode with the page, so a load still running when the page
        // closes is dropped.
        disposableManager.addDisposable(
            Flowable.fromCallable { decode(inputPath) }
                .async()
                .subscribe({ callback.onBitmapLoaded(it.first, it.second, inputPath, outputPath) }, { callback.onFailure(it) })
        )
    }

    fun rotate(angle: Float) {
        val bitmap = mBitmap ?: return
        mCurrentAngle = (mCurrentAngle + angle) % 360
        // Turns the already turned bitmap by the step only, not by mCurrentAngle.
        setBitmap(rotated(bitmap, angle))
        mTransformImageListener?.onRotate(mCurrentAngle)
    }

    /**
     * Writes the part of the picture under the crop rectangle as a JPEG to the output path, and
     * hands that path to [callback] (null when it could not be written).
     */
    fun cropAndSaveImage(disposableManager: DisposableManager, callback: BitmapCropCallback) {
        val bitmap = mBitmap
        val outputPath = mOutputPath
        if (bitmap == null || outputPath == null) {
            callback.onBitmapCropped(null)
            return
        }
        val inverse = Matrix()
        mMatrix.invert(inverse)
        val rect = RectF(mCropRect)
        // mMatrix maps into the content area inside the padding, but the crop rectangle is in view
        // coordinates, so the padding comes off first.
        rect.offset(-paddingLeft.toFloat(), -paddingTop.toFloat())
        inverse.mapRect(rect)
        // Clamped to the bitmap. For example, a rectangle mapped to 0..1100 on a 1000 px wide
        // bitmap ends at 1000.
        val left = max(0, rect.left.roundToInt())
        val top = max(0, rect.top.roundToInt())
        val right = min(bitmap.width, rect.right.roundToInt())
        val bottom = min(bitmap.height, rect.bottom.roundToInt())
        disposableManager.addDisposable(
            Flowable.fromCallable {
                // A crop with no width or height makes createBitmap throw, which ends in
                // onBitmapCropped(null).
                val cropped = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top)
                FileOutputStream(outputPath).use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                outputPath
            }
                .async()
                .subscribe({ callback.onBitmapCropped(it) }, { callback.onBitmapCropped(null) })
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The fit scale depends on the view size, so the picture is refitted on every size change.
        fitImage()
    }

    private fun setBitmap(bitmap: Bitmap) {
        mBitmap = bitmap
        setImageBitmap(bitmap)
        fitImage()
        // Width over height: 1920 x 1080 gives 1.78. A turn by 90 gives 0.5625.
        mCropBoundsChangeListener?.onCropAspectRatioChanged(bitmap.width / bitmap.height.toFloat())
    }

    /**
     * Scales the picture to fit the content area and centres it there.
     */
    private fun fitImage() {
        val bitmap = mBitmap ?: return
        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        // Before the first layout the size is 0. onSizeChanged runs fitImage again once there is a
        // size.
        if (contentWidth <= 0 || contentHeight <= 0) {
            return
        }
        // The smaller ratio keeps the whole picture visible. For content 1000 x 1500 and a bitmap
        // 2000 x 1000 the scale is 0.5, and the 500 px high picture is moved down by (1500 - 500)
        // / 2 = 250.
        val scale = min(contentWidth / bitmap.width.toFloat(), contentHeight / bitmap.height.toFloat())
        mMatrix.setScale(scale, scale)
        mMatrix.postTranslate((contentWidth - bitmap.width * scale) / 2, (contentHeight - bitmap.height * scale) / 2)
        imageMatrix = mMatrix
    }

    private fun rotated(bitmap: Bitmap, degrees: Float): Bitmap {
        // Multiples of 360, including 0, return the same bitmap, not a copy.
        if (degrees % 360 == 0f) {
            return bitmap
        }
        val matrix = Matrix()
        matrix.postRotate(degrees)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    private fun decode(path: String?): Pair<Bitmap, ExifInfo> {
        if (path == null || !File(path).isFile) {
            throw FileNotFoundException(path)
        }
        val options = BitmapFactory.Options()
        // This first pass only fills outWidth and outHeight. No pixels are decoded.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        options.inSampleSize = 1
        // Power-of-two sampling until the longer side fits, with integer division. 4000 px gives
        // 4000/1 > 2048, then 4000/2 = 2000, so the sample size is 2.
        while (max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2
        }
        options.inJustDecodeBounds = false
        val bitmap = BitmapFactory.decodeFile(path, options) ?: throw IOException("cannot decode $path")
        // A missing orientation tag reads as ORIENTATION_NORMAL, so no turn is applied.
        val orientation = File(path).inputStream().buffered().use {
            ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        }
        val degrees = when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }
        return Pair(bitmap, ExifInfo(orientation, degrees))
    }

    companion object {
        private const val MAX_SIZE = 2048
    }
}
