/*
 * Extension helpers for lenient number parsing with fallbacks, matching server flag strings to
 * enum names, null defaults, ceiling division, ARGB color interpolation, dp and resource lookups,
 * and money and time text. They share no state; the dp helpers read Foundation.getAppContext() and
 * the resource helpers go through ResourceUtil.
 */
package unnamed

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import com.dorravik.foundation.base.Foundation
import com.dorravik.foundation.coreutil.os.DisplayUtil
import com.dorravik.foundation.coreutil.os.ResourceUtil
import com.dorravik.foundation.skeleton.network.YesNo
import com.dorravik.foundation.skeleton.network.NetBoolean
import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * foundation kotlin utils.
 */

fun Double.ceil(): Int {
    return Math.ceil(this).toInt()
}

fun String?.toDoubleIgnoreException(defaultValue: Double = 0.0): Double {
    // A null receiver falls through the elvis to defaultValue, and a malformed string such as
    // "1.2.3" is caught and also yields defaultValue.
    return try {
        this?.toDouble() ?: defaultValue
    } catch (e: NumberFormatException) {
        defaultValue
    }
}

/**
 * 为空、空白或无法解析时返回 BigDecimal.ZERO
 */
fun String?.toBigDecimalIgnoreException(bigDecimal: BigDecimal = BigDecimal.ZERO): BigDecimal {
    return try {
        if (this.isNullOrBlank()) {
            BigDecimal.ZERO
        } else {
            this.toBigDecimal()
        }
    } catch (e: NumberFormatException) {
        BigDecimal.ZERO
    }
}

fun String?.isDouble(): Boolean {
    return try {
        // A null receiver makes this null != null, so it returns false without throwing.
        this?.toDouble() != null
    } catch (e: Throwable) {
        false
    }
}

fun String?.toIntIgnoreException(defaultValue: Int = 0): Int {
    return try {
        this?.toInt() ?: defaultValue
    } catch (e: NumberFormatException) {
        defaultValue
    }
}

fun String?.toLongIgnoreException(defaultValue: Long = 0L): Long {
    return try {
        this?.toLong() ?: defaultValue
    } catch (e: NumberFormatException) {
        defaultValue
    }
}

fun String?.isNetTrue(): Boolean {
    // Exact, case-sensitive match against the enum constant's name; null or any other text gives
    // false.
    return this == YesNo.YES.name
}

fun String?.isNetTrueCompat(): Boolean {
    return this == NetBoolean.Y.name
}

fun Int?.orEmpty(defaultValue: Int = 0): Int {
    return this ?: defaultValue
}
fun Long?.orEmpty(defaultValue: Long = 0L): Long {
    return this ?: defaultValue
}

/**
 * 向上取整
 * */
fun Int.divideCeil(divisor: Int): Int {
    // Divides in floating point before rounding up, so 7.divideCeil(2) is 3.5 then 4; a zero
    // divisor yields an infinite or NaN quotient, which toInt maps to Int.MAX_VALUE, Int.MIN_VALUE
    // or 0.
    return Math.ceil(this.toDouble() / divisor).toInt()
}

/**
 * 颜色动画关键代码
 * 接收者:变化百分比
 */
fun Float.getCurrentColor(startColor: Int, endColor: Int):Int {
    val redCurrent: Int
    val blueCurrent: Int
    val greenCurrent: Int
    val alphaCurrent: Int

    val redStart = Color.red(startColor)
    val blueStart = Color.blue(startColor)
    val greenStart = Color.green(startColor)
    val alphaStart = Color.alpha(startColor)

    val redEnd = Color.red(endColor)
    val blueEnd = Color.blue(endColor)
    val greenEnd = Color.green(endColor)
    val alphaEnd = Color.alpha(endColor)

    val redDifference = (redEnd - redStart)
    val blueDifference = (blueEnd - blueStart)
    val greenDifference = (greenEnd - greenStart)
    val alphaDifference = (alphaEnd - alphaStart)

    // Each channel moves linearly by the receiver fraction and toInt truncates, so red from 0 to
    // 255 at 0.5 gives 127.
    redCurrent = (redStart + this * redDifference).toInt()
    blueCurrent = (blueStart + this * blueDifference).toInt()
    greenCurrent = (greenStart + this * greenDifference).toInt()
    alphaCurrent = (alphaStart + this * alphaDifference).toInt()

    return Color.argb(alphaCurrent,redCurrent,greenCurrent, blueCurrent)
}

/**
 * dp 转像素(浮点)
 */
fun Float.dpToOriginalPx(): Float {
    return DisplayUtil.dpToOriginalPx(Foundation.getAppContext(),this)
}

fun Int.dpToPx(): Int {
    return DisplayUtil.dpToPx(Foundation.getAppContext(), this.toFloat())
}

fun Int.toResourceString(): String = ResourceUtil.getString(this)

fun Int.toResourceString(vararg formatAr: Any): String = ResourceUtil.getString(this, *formatAr)

fun Int.toColor(): Int = ResourceUtil.getColor(this)
fun Int.toAlphaColor(alpha: Double): Int {
    return Color.parseColor(ResourceUtil.getColorWithAlpha(this, alpha))
}

fun String.formatAmountString(
    rmbSignSize: Int
): SpannableString {
    var spannableStringBuilder: SpannableString? = null
    spannableStringBuilder = SpannableString("¥$this")
    // The true flag makes rmbSignSize a dip value, and the span covers only index 0 to 1, the
    // prepended ¥ sign, so the digits keep the view's own text size.
    val scaleSpan = AbsoluteSizeSpan(rmbSignSize, true)
    spannableStringBuilder.setSpan(scaleSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    return spannableStringBuilder
}

/**
 * 保留两位小数
 */
fun Double.getFormatAmount(): String {
    // DecimalFormat rounds half-even and uses default-locale symbols, so with comma grouping
    // 1234.5 becomes "1,234.50" and 0.5 becomes "0.50".
    val amountFormat = DecimalFormat("###,##0.00")
    return amountFormat.format(this)
}

fun Int.toTimeFormat(): String {
    // Pads single digits for clock display, so 5 becomes "05" while 12 stays "12".
    return if (this < 10) {
        "0$this"
    } else {
        this.toString()
    }
}
