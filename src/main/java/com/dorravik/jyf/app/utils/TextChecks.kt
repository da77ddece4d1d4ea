package com.dorravik.jyf.app.utils

object TextChecks {
    private val PHONE = Regex("^1\\d{10}$")

    /**
     * 网页还没有自己的标题时，WebView 报告的是空串或页面地址
     */
    fun isIgnoredTitle(title: String?): Boolean {
        return title.isNullOrBlank() || title.startsWith("http://") || title.startsWith("https://") || title.startsWith("about:")
    }

    /**
     * 以文件名充当的标题，如 index.html
     */
    fun isPlaceholderTitle(title: String?): Boolean {
        return title != null && (title.endsWith(".html") || title.endsWith(".htm"))
    }

    /**
     * 11 位、以 1 开头的手机号
     */
    fun isPhoneNumber(text: String?): Boolean {
        return text != null && PHONE.matches(text)
    }
}
