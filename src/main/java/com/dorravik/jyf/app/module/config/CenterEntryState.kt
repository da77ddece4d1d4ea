package com.dorravik.jyf.app.module.config

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.dorravik.foundation.coreutil.io.sp.SharedPreHelper as SharedPrefHelper

/**
 * 首页底部四个入口的图标、文字和顶部背景图，随配置中心下发的主题变化。
 * 只有默认主题（应用里没有其他主题的图），此时都为空，页面使用自带的图标、文字和背景。
 */
object CenterEntryState {
    private const val KEY_THEME = "center_entry_theme"
    const val DEFAULT_THEME = "DEFAULT"

    var bgBitmap: Bitmap? = null
        private set
    /**
     * Indexes 0–3 are the four entries, read through getIcon0–getIcon3 and getText0–getText3.
     */
    private val icons = arrayOfNulls<Drawable>(4)
    private val texts = Array(4) { "" }

    /**
     * 保存下发的主题并应用
     */
    fun updateTheme(theme: String?) {
        // A null theme is saved as DEFAULT_THEME before the state is set again.
        SharedPrefHelper.getInstance().setStringValue(KEY_THEME, theme ?: DEFAULT_THEME)
        setEntryState()
    }

    /**
     * 按保存的主题设置入口（登录后用户类型变化时也重新设置）
     */
    fun setEntryState() {
        // Every theme resets to null icons, empty texts and no background. The page then uses its
        // own.
        icons.fill(null)
        texts.fill("")
        bgBitmap = null
    }

    fun getIcon0(): Drawable? = icons[0]
    fun getIcon1(): Drawable? = icons[1]
    fun getIcon2(): Drawable? = icons[2]
    fun getIcon3(): Drawable? = icons[3]
    fun getText0(): String = texts[0]
    fun getText1(): String = texts[1]
    fun getText2(): String = texts[2]
    fun getText3(): String = texts[3]
}
