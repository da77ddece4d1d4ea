/*
 * Converts between epoch-millisecond Longs and date strings, and counts calendar days between two
 * timestamps. Parsing helpers print the parse error and return 0 or an empty string when input is
 * empty or unparseable, instead of throwing. Every formatter builds a new SimpleDateFormat on each
 * call, using the default locale and time zone. DateUtils forwards one extension as an ordinary
 * function.
 */
package com.dorravik.foundation.coreutil.rx

import android.text.TextUtils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Hours wrap at 24, so whole days are dropped. For example, 90,061,000 ms is 90,061 s, giving
 * second 1, minute 1 and hour 25 % 24 = 1. Each part is passed through
 * PhoneFormatter.timeFormatCompletion.
 */
fun Long.toGetHMSArray(): Array<String> {
    val second = (this / 1000 % 60).toInt()
    val minute = (this / 1000 / 60 % 60).toInt()
    val hour = (this / 1000 / 60 / 60 % 24).toInt()
    return arrayOf(PhoneFormatter.timeFormatCompletion(hour), PhoneFormatter.timeFormatCompletion(minute), PhoneFormatter.timeFormatCompletion(second))
}

/**
 * Unlike toGetHMSArray, minutes are not wrapped and the hour slot is always 0. For example,
 * 3,723,000 ms gives minute 62 and second 3.
 */
fun Long.toGetMSArray(): Array<String> {
    val second = (this / 1000 % 60).toInt()
    val minute = (this / 1000 / 60).toInt()
    return arrayOf(PhoneFormatter.timeFormatCompletion(0), PhoneFormatter.timeFormatCompletion(minute), PhoneFormatter.timeFormatCompletion(second))
}

/**
 * Parses a yyyy-MM-dd string to midnight local time in milliseconds. SimpleDateFormat.parse reads
 * only a leading match, so trailing text after the date is ignored.
 */
fun String.dateToLinuxTime(): Long {
    if (TextUtils.isEmpty(this)) {
        return 0
    }
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    try {
        val date = simpleDateFormat.parse(this)
        return date.time
    } catch (e: ParseException) {
        e.printStackTrace()
    }
    return 0
}

/**
 * Input must be a 14-digit yyyyMMddHHmmss string; the output keeps only year and month.
 */
fun String.changeFormatToMonth(): String {
    return this.changeToFormat("yyyy-MM")
}

fun String.changeFormatToDay(): String {
    return this.changeToFormat("yyyy-MM-dd")
}

/**
 *  将具体到秒数的时间戳字符串转换为对应的自定义格式
 */
fun String.changeToFormat(format: String): String {
    // Empty input, or input that does not match yyyyMMddHHmmss, falls through to the empty string.
    if (!TextUtils.isEmpty(this)) {
        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
        val dateformat = SimpleDateFormat(format, Locale.getDefault())
        try {
            val date = simpleDateFormat.parse(this)
            return dateformat.format(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

    }
    return ""
}

/**
 * Same contract as dateToLinuxTime, but it expects both date and time down to seconds.
 */
fun String.fullDateToLinuxTime(): Long {
    if (TextUtils.isEmpty(this)) {
        return 0
    }
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    try {
        val date = simpleDateFormat.parse(this)
        return date.time
    } catch (e: ParseException) {
        e.printStackTrace()
    }
    return 0
}

/**
 * Produces the same output as toYmdDate.
 */
fun Long.toDateStr(): String {
    val date = Date(this)
    return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
}

fun Long.toFormatDate(format: String): String {
    val date = Date(this)
    return SimpleDateFormat(format, Locale.getDefault()).format(date)
}

/**
 * Writes the month without a leading zero, followed by the Chinese year and month characters.
 */
fun Long.toYmDateChineseWithoutPaddingMonth(): String {
    val date = Date(this)
    return SimpleDateFormat("yyyy年M月", Locale.getDefault()).format(date)
}

/***
 * @return yyyy-MM-dd HH:mm:ss
 */
fun Long.toFullDate(): String {
    val date = Date(this)
    return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date)
}

fun Long.toMounthAndDay(): String {
    val date = Date(this)
    return SimpleDateFormat("MM.dd", Locale.getDefault()).format(date)
}

fun Long.toMounthAndDayTime(): String {
    val date = Date(this)
    return SimpleDateFormat("M月d日HH:mm", Locale.getDefault()).format(date)
}

fun Long.toYMDDateWidthDot(): String {
    val date = Date(this)
    return SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(date)
}


/***
 * @return yyyy-MM-dd
 */
fun Long.toYmdDate(): String {
    val date = Date(this)
    return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
}


fun Long.toMDDateChinese(): String {
    val date = Date(this)
    return SimpleDateFormat("M月d日", Locale.getDefault()).format(date)
}


/**
 * Counts calendar days between the dates, not 24-hour spans, so 23:00 to 01:00 the next day gives
 * 1. The result is 0 whenever baseDay is not earlier than this. Across years, it adds the length
 * of each year from baseYear up to, but not including, aheadYear. For example, base at day 365 of
 * a non-leap year and ahead at day 1 of the next year gives 1 + 365 − 365 = 1.
 */
fun Long.aheadDays(baseDay: Long): Int {
    if (baseDay >= this) {
        return 0
    }
    val aheadCalendar = Calendar.getInstance()
    aheadCalendar.time = Date(this)
    val baseCalendar = Calendar.getInstance()
    baseCalendar.time = Date(baseDay)
    var aheadDay = aheadCalendar.get(Calendar.DAY_OF_YEAR)
    val baseDayOfYear = baseCalendar.get(Calendar.DAY_OF_YEAR)
    var aheadYear = aheadCalendar.get(Calendar.YEAR)
    val baseYear = baseCalendar.get(Calendar.YEAR)
    if (aheadYear != baseYear) {
        var extraDay = 0
        //累加从base年到ahead年之间各年的天数，闰年按366天
        for (year in baseYear until aheadYear) {
            // Gregorian leap rule: a year divisible by 100 counts 365 days unless it is also
            // divisible by 400.
            if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
                extraDay += 366
            } else {
                extraDay += 365
            }
        }
        aheadDay = aheadDay + extraDay - baseDayOfYear
    } else {
        aheadDay -= baseDayOfYear
    }
    return aheadDay
}

/**
 * Both bounds are inclusive.
 */
fun belongCalendar(nowTime: Date, beginTime: Date, endTime: Date): Boolean {
    return nowTime.time in beginTime.time..endTime.time
}

/**
 * Calendar days from curTime ahead to targetTime, see [aheadDays].
 */
fun toDays(targetTime: Long, curTime: Long): Int = targetTime.aheadDays(curTime)

object DateUtils {
    fun toYMDDateWidthDot(time: Long) = time.toYMDDateWidthDot()
}
