/*
 * Small string helpers for random alphanumeric text, content-URI and path conversion, two-digit
 * padding and phone masking; PhoneFormatter re-exposes each one as a Java static method.
 */
package com.dorravik.foundation.coreutil.rx

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import java.util.Random

fun getRandomString(length: Int): String {
    val random = Random()
    val stringBuffer = StringBuffer()
    val str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
    val strLength = str.length
    // Each character is drawn independently from the same set; a zero or negative length gives an
    // empty string.
    for (i in 0 until length) {
        stringBuffer.append(str[random.nextInt(strLength)])
    }
    return stringBuffer.toString()
}


/**
 * Returns null for empty input, and an empty string when no cursor comes back, no row is read or
 * the read fails; otherwise it returns the first row's data column.
 */
@SuppressLint("Recycle")
fun getContentPath(context: Context, uriPath: String): String? {
    if (TextUtils.isEmpty(uriPath)) {
        return null
    }
    var resultPath = ""
    val uri = Uri.parse(uriPath)
    val cursor = context.getContentResolver().query(uri, null, null, null, null)
    if (cursor != null) {
        try {
            val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            if (cursor.moveToFirst()) {
                resultPath = cursor.getString(columnIndex)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }
    } else {
        return ""
    }
    return resultPath
}

fun getFilePath(uriPath: String): String? {
    // Drops the first seven characters; a non-empty string shorter than that throws.
    return if (TextUtils.isEmpty(uriPath)) {
        return null
    } else uriPath.substring(7)
}

/**
 * 补全时分秒格式（小等于9min前面补上0）
 *
 * @param times 时间
 * @return 分秒时间（小等于9min前面补上0）
 */
fun timeFormatCompletion(times: Int): String {
    val time = times.toString()
    // Values of 9 or less get a leading zero: 7 gives "07", while 12 stays "12".
    return if (times <= 9) "0$time" else time
}

/**
 * 隐藏手机号中间4位
 *
 * @return 隐藏好的手机号
 */
fun String.hidePhoneMiddle(): String? {
    if (!TextUtils.isEmpty(this)) {
        // Each eleven-digit match keeps its first three and last four digits, so 12345678901
        // becomes 123****8901; text without a match comes back unchanged.
        return this.replace("(\\d{3})\\d{4}(\\d{4})".toRegex(), "$1****$2")
    }
    return null
}

/**
 * The helpers above, called as PhoneFormatter.xxx(...).
 */
object PhoneFormatter {
    @JvmStatic
    fun getRandomString(length: Int) = com.dorravik.foundation.coreutil.rx.getRandomString(length)

    @JvmStatic
    fun getContentPath(context: Context, uriPath: String) = com.dorravik.foundation.coreutil.rx.getContentPath(context, uriPath)

    @JvmStatic
    fun getFilePath(uriPath: String) = com.dorravik.foundation.coreutil.rx.getFilePath(uriPath)

    @JvmStatic
    fun timeFormatCompletion(times: Int) = com.dorravik.foundation.coreutil.rx.timeFormatCompletion(times)

    /**
     * Unlike the extension, this accepts null and returns null for it.
     */
    @JvmStatic
    fun hidePhoneMiddle(phone: String?) = phone?.hidePhoneMiddle()
}
