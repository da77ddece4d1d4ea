package com.dorravik.jyf.app.module.debug

import android.os.Bundle
import com.dorravik.foundation.coreutil.log.BannerCell
import com.dorravik.foundation.coreutil.rx.async
import com.dorravik.jyf.R
import com.dorravik.jyf.app.base.BaseAppActivity
import io.reactivex.Flowable
import kotlinx.android.synthetic.main.a_log_print.*
import unnamed.toResourceString
import java.io.File

/**
 * 查看日志：显示最新的一份日志文件
 */
class LogPrintActivity : BaseAppActivity() {

    override fun getLayoutId(): Int = R.layout.a_log_print

    override fun getPageTitle(): String = R.string.log_print.toResourceString()

    override fun initPage(savedInstanceState: Bundle?) {
        // The file is read on the async() scheduler. A read failure also shows the no-log text.
        disposableManager.addDisposable(Flowable.fromCallable { readLatestLog() }
                .async()
                .subscribe({ tv_log.text = if (it.isEmpty()) R.string.no_log.toResourceString() else it }, {
                    tv_log.text = R.string.no_log.toResourceString()
                }))
    }

    /**
     * 日志文件按日期命名，名字最大的是最新的；没有日志时为空串
     */
    private fun readLatestLog(): String {
        val dir = BannerCell.logPaths.logPath() ?: return ""
        // listFiles() is null when the path is not a readable directory. Names are compared as
        // strings, so the largest name in string order wins.
        val latest = File(dir).listFiles()?.filter { it.isFile }?.maxByOrNull { it.name } ?: return ""
        return latest.readText()
    }
}
