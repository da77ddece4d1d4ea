/*
 * Renders an invitation image off-screen and returns where it was saved. A layout template is
 * inflated and filled with the avatar, name and code. It is then measured and laid out at a fixed
 * dp size and drawn onto an ARGB bitmap. The bitmap is saved as a JPEG under external storage, and
 * the gallery is asked to rescan. The file name is the MD5 of a string built from the invitation
 * code, so the same code always yields the same path.
 */
package com.dorravik.jyf.app.module.forward

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.dorravik.foundation.base.Config
import com.dorravik.foundation.base.arch.BaseActivity
import com.dorravik.foundation.coreui.crypto.Md5Util
import com.dorravik.foundation.coreui.widget.CircleImageView
import com.dorravik.foundation.coreutil.io.file.BitmapSaver
import com.dorravik.foundation.coreutil.os.ActivityUtils
import com.dorravik.foundation.coreutil.os.BitmapUtils
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.jyf.R
import io.github.rockerhieu.emojicon.EmojiconTextView
import java.io.File

/**
 * 创建专享邀请码的图片
 */
object MergeInviteImageUtil {

    /**
     *
     * @param avatarPath 头像地址
     * @param name 用户名称
     * @param invitationCode 邀请码
     */
    fun createMergeImage(context: Context, avatarPath: String?, name: String?, invitationCode: String): String {

        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.v_invite_image_template, null)

        // The avatar is set only for a non-empty path, otherwise the template's own image stays;
        // the bitmap is loaded scaled against 90dp.
        if (!TextUtils.isEmpty(avatarPath)) {
            val ivAvatar = view.findViewById(R.id.iv_avatar) as CircleImageView
            ivAvatar.setImageBitmap(BitmapUtils.loadScaledBitmap(avatarPath, DisplayUtil.dpToPx(context, 90f), false))
        }

        val tvName = view.findViewById(R.id.tv_name) as EmojiconTextView
        tvName.text = name

        val tvInviteCode = view.findViewById(R.id.tv_invite_code) as TextView
        tvInviteCode.text = invitationCode
        // Drawing happens after all text is set, so measuring sees the final content.
        val bitmap = drawView(view)

        val imagePath = generatePath("invited_code_path_$invitationCode")

        // Creates the pictures directory if it does not exist yet, before the bitmap is written
        // into it.
        File(imagePath).parentFile.mkdirs()

        BitmapSaver.saveBitmap(imagePath, bitmap, 90)

        // The cast throws ClassCastException unless the context passed in is a BaseActivity.
        ActivityUtils.refreshGallery(context as BaseActivity, imagePath) // 更新相册
        return imagePath
    }


    /**
     * 将View绘制成Bitmap
     */
    private fun drawView(view: View): Bitmap {
        // Fixed 375x667 dp keeps the image size independent of the real screen; at density 3 this
        // gives 1125x2001 px.
        val screenWidth = DisplayUtil.dpToPx(view.context, 375f)

        layoutView(view, screenWidth, DisplayUtil.dpToPx(view.context, 667f))
        val width = view.width
        val height = view.height

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.layout(0, 0, width, height)
        view.draw(canvas)
        return bitmap
    }


    /**
     * Both specs are EXACTLY, so the view's measured size equals the given width and height
     * whatever its content needs.
     */
    private fun layoutView(view: View, width: Int, height: Int) {

        val measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)

        // 按照图片的高度，使用其最大可用高度来创建一个测量参数
        val measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)

        // 使用图片的宽度和最大可用高度的测量参数来获取应有的尺寸
        view.measure(measuredWidth, measuredHeight)

        // 将View放到0,0,width,height的区间位置,调用此方法是,width=measuredWidth,height=measuredHeight
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    private fun generatePath(name: String): String {
        // For example code "ABC" hashes the string "invited_code_path_ABC", and the hash becomes
        // the file name before ".jpg".
        val md5 = Md5Util.md5(name)
        return Environment.getExternalStorageDirectory().toString() + File.separator + Config.PICTURES_DORECTORY + File.separator + md5 + ".jpg"
    }


}
