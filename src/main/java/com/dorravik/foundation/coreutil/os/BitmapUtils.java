/*
 * Decodes, downsamples, scales, rotates, crops and saves Android bitmaps through static helpers.
 * The load paths first read only the image bounds, then pick a power-of-two sample size with
 * calculateInSampleSize so the decoder does the coarse shrinking cheaply. A Matrix transform then
 * scales the longer side to the requested length and applies any rotation. loadScaledBitmap takes
 * the rotation from the file's EXIF orientation, while scaleJpegBytes takes it from the caller.
 * OutOfMemoryError from the decoder is caught and turned into a null result.
 */
package com.dorravik.foundation.coreutil.os;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Environment;

import com.dorravik.foundation.coreutil.log.L;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils {

    /**
     * Gets the JPEG's pixel size without allocating pixels, because inJustDecodeBounds only fills
     * outWidth and outHeight. Returns null when the bytes cannot be decoded, which the decoder
     * signals with -1 sizes.
     */
    public static Point getImageSize(byte[] jpegData) {
      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inSampleSize = 1;
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeStream(new ByteArrayInputStream(jpegData), null, options);
      if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
          return null;
      }
      return new Point(options.outWidth, options.outHeight);
    }

    /**
     * 从文件中加载Bitmap并缩放到期望的长度
     * @param filePath 照片路径
     * @param length 期望长度
     * @param needRotate 是否需要旋转照片
     * @return 缩放后的Bitmap
     */
    public static Bitmap loadScaledBitmap(String filePath, int length, boolean needRotate) {
        // length is the target size of the longer side in pixels. The same [10,5000] check guards
        // every scaling entry point, so the later divisions never work on a zero length.
        if (length < 10 || length > 5000) {
            throw new IllegalArgumentException("length must between [10,5000],but value is:" + length);
        }
        Bitmap bitmap;
        try {
            // Decode only the bounds first to compute the sample size.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }
            // Example: a 4000x3000 photo with length 1000 gets inSampleSize 4, so the decoder
            // yields about 1000x750 and scaleBitmap has only a small correction left.
            options.inSampleSize = calculateInSampleSize(options , length , true);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        int rotation = 0;
        if (needRotate) {
            try {
                ExifInterface exif = new ExifInterface(filePath);
                // The orientation is read from the file rather than from the decoded bitmap,
                // because BitmapFactory does not apply EXIF rotation. A read failure leaves
                // rotation at 0, so the image comes back unrotated instead of failing.
                int ori = exif.getAttributeInt("Orientation",
                        ExifInterface.ORIENTATION_NORMAL);
                rotation = exifOrientationToDegrees(ori);
            } catch (IOException ignore) {
                // do nothing
            }
        }
        return scaleBitmap(bitmap, length, rotation);
    }

    /**
     * 将JPEG格式的byte数组按照指定边长进行缩放后以Bitmap返回
     * @param jpegData 照片数组
     * @param length 边长
     * @param rotation 需要旋转的角度
     * @return 缩放后的Bitmap
     */
    public static Bitmap scaleJpegBytes(byte[] jpegData, int length, int rotation) {
        if (length < 10 || length > 5000) {
            throw new IllegalArgumentException("length must between [10,5000],but value is:" + length);
        }
        try {
            L.d("scalePreviewJpegData begin");
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = true;
            // This is the same two-pass decode as loadScaledBitmap, but from the byte array. A
            // fresh ByteArrayInputStream is made for each pass because the bounds pass consumes
            // the first one.
            BitmapFactory.decodeStream(new ByteArrayInputStream(jpegData), null, options);
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }
            options.inSampleSize = calculateInSampleSize(options, length, true);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeStream(
                    new ByteArrayInputStream(jpegData), null, options);
            L.d("scalePreviewJpegData end ");
            L.d("scalePreviewBitmap start ");
            // Unlike loadScaledBitmap, this ends in scaleBitmapIfNeeded, which skips the resize
            // when the decoded image is already close to length or smaller.
            return scaleBitmapIfNeeded(bitmap, length, rotation);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将Bitmap按照指定边长进行缩放
     * @param bitmap Bitmap对象
     * @param length 缩放后的边长
     * @param rotation 需要旋转的角度
     * @return 缩放以后的Bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int length, int rotation) {
        if (length < 10 || length > 5000) {
            throw new IllegalArgumentException("length must between [10,5000],but value is:" + length);
        }
        if (bitmap == null) {
            return null;
        }
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        float scale;
        // The scale comes from the longer side so the whole image fits a length-by-length square.
        // For example, 2000x1500 with length 1500 gives 0.75 and a 1500x1125 result. 800x600 with
        // length 1000 gives 1.25 and enlarges the image.
        if (srcWidth >= srcHeight) {
            scale = (float) length / srcWidth;
        } else {
            scale = (float) length / srcHeight;
        }
        // A scale within 1% of 1 skips resampling. Rotation is then applied only when it is not a
        // multiple of 360.
        if (Math.abs(scale - 1) < 0.01f) {
            if (rotation % 360 != 0) {
                bitmap = rotateBitmap(bitmap,rotation);
            }
        } else {
            bitmap = scaleAndRotateBitmap(bitmap, scale, scale, rotation);
        }
        return bitmap;
    }

    /**
     * 必要时才进行scalebitmap工作
     */
    private static Bitmap scaleBitmapIfNeeded(Bitmap bitmap, int length, int rotation) {
        if (length < 10 || length > 5000) {
            throw new IllegalArgumentException("length must between [10,5000],but value is:" + length);
        }
        if (bitmap == null) {
            return null;
        }
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        float scale;
        if (srcWidth >= srcHeight) {
            scale = (float) length / srcWidth;
        } else {
            scale = (float) length / srcHeight;
        }
        // Any scale above 0.95 leaves the size as it is, including enlargements. For example,
        // 800x600 with length 1000 gives 1.25, so the bitmap is only rotated, where scaleBitmap
        // would enlarge it.
        if (scale > 0.95f) {
            if (rotation != 0) {
                // This branch rotates through rotateBitmapByDegrees, which ignores negative
                // angles, while the scaling branch passes rotation to the matrix unchanged.
                bitmap = rotateBitmapByDegrees(bitmap, rotation);
            }
        } else {
            bitmap = scaleAndRotateBitmap(bitmap, scale, scale, rotation);
        }
        return bitmap;
    }

    /**
     * 将Bitmap按照指定角度进行旋转
     * @param src 原始图片
     * @param rotation 需要旋转的度数
     * @return 旋转后的Bitmap
     */
    public static Bitmap rotateBitmap(Bitmap src , int rotation) {
        if (src == null || rotation == 0) {
            return src;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * 将Bitmap按指定大小进行缩放并根据需要进行旋转，并以Bitmap格式返回
     * @param src 原始bitmap
     * @param w 需要缩放的长度
     * @param h 需要缩放的宽度
     * @param rotation 需要旋转的度数
     */
    public static Bitmap scaleAndRotateBitmap(Bitmap src,float w,float h,int rotation) {
        if (src == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // Scaling is set first and rotation is posted after it, so the rotation acts on the
        // already-scaled image. The source bitmap is left as it is and a new one is returned.
        matrix.postScale(w, h);
        if (rotation != 0) {
            matrix.postRotate(rotation);
        }
        return Bitmap.createBitmap(src,0,0,src.getWidth(),src.getHeight(),matrix,true);
    }

    /**
     * 计算Bitmap的缩放因子
     * @param options 原始图片的尺寸信息
     * @param reqLength 期望大小
     * @return 实际需要的因子
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqLength , boolean isLargeType) {
        // isLargeType true measures the longer side, false the shorter one. The loop halves that
        // side and doubles inSize while the side is at least twice reqLength, so it never halves
        // below reqLength. Example: side 4000 with reqLength 1500 becomes 2000 with inSize 2; then
        // 2000/1500 is 1 in integer division, so 2 is returned.
        int inSize = 1;
        // Raw height and width of image
        int width = options.outWidth;

        if (isLargeType) {
            // 以长边来缩放
            if (options.outWidth < options.outHeight) {
                width = options.outHeight;
            }
        } else {
            // 以短边来缩放
            if(options.outWidth > options.outHeight) {
                width = options.outHeight;
            }
        }
        while (width / reqLength >= 2) {
            width = width >> 1;
            inSize = inSize << 1;
        }
        return inSize;
    }

    /**
     * 将Bitmap按照指定角度旋转
     * @param bipmap 原始Bitmap
     * @param degrees 旋转角度
     * @return 旋转后的Bitmap
     */
    public static Bitmap rotateBitmapByDegrees(Bitmap bipmap, int degrees) {
        // Only positive angles rotate. Zero, negative angles or a null bitmap come back unchanged.
        if (bipmap == null || degrees <= 0) {
            return bipmap;
        }
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setRotate(degrees);
        return Bitmap.createBitmap(bipmap, 0, 0, bipmap.getWidth(), bipmap.getHeight(),
                matrix, true);
    }

    /**
     * 将Bitmap存到到相册中
     * @return imagefilepath
     */
    public static String saveBitmapToGallery(Bitmap bmp) {

        // dirPath holds the external storage state string, not a path. Saving goes ahead only when
        // that state is mounted.
        String dirPath = Environment.getExternalStorageState();
        if (bmp == null || !dirPath.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }
        // The file is named after the current time in milliseconds inside the public DCIM
        // directory, so two saves in the same millisecond target the same file.
        String fileName = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .getAbsolutePath()
                + "/" + System.currentTimeMillis() + ".jpg";
        File file = new File(fileName);
        FileOutputStream outputStream = null;
        try {
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            // The bitmap is written as JPEG at quality 100. The path is returned from inside try,
            // but the finally block still flushes and closes the stream before the caller receives
            // it.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Converts orientation values from Exif to degrees.
     *
     * @param orientation value from Exif data
     * @return number of degrees
     */
    private static int exifOrientationToDegrees(int orientation) {
        // Only the four pure rotation values map to angles. Mirrored and transposed orientations
        // fall to the default and give 0, so those images are not turned.
        switch (orientation) {
        case ExifInterface.ORIENTATION_NORMAL:
        case ExifInterface.ORIENTATION_UNDEFINED:
            return 0;
        case ExifInterface.ORIENTATION_ROTATE_90:
            return 90;
        case ExifInterface.ORIENTATION_ROTATE_180:
            return 180;
        case ExifInterface.ORIENTATION_ROTATE_270:
            return 270;
        default:
            // just in case there's a value we don't expect
            return 0;
        }
    }

    /**
     * Cuts the top of a page background for a header body of bodyHeight px: the image is scaled
     * to the screen width and only as much of its top as that height covers is kept (all of it
     * when the image is shorter).
     */
    public static Bitmap cropHomeBgBody(Bitmap src, int bodyHeight) {
        // Example: a 1080-pixel-wide screen, a 540x2000 source and bodyHeight 600 give scale 2.
        // That keeps the top 300 source rows and produces 1080x600. Math.max keeps at least one
        // row, so createBitmap never receives a zero height.
        float scale = (float) Resources.getSystem().getDisplayMetrics().widthPixels / src.getWidth();
        int srcHeight = Math.max(1, Math.min(src.getHeight(), Math.round(bodyHeight / scale)));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), srcHeight, matrix, true);
    }
}
