/*
 * Serves as the logging facade: install builds a LogEngine and registers the chosen decorators and
 * printers, and the level methods wrap their arguments in a LogRequest and pass it to the engine.
 * Every registration, close and logging call goes through the initialization check, so each one
 * does nothing until install has run.
 */
package com.dorravik.foundation.coreutil.log

import android.util.Log
import java.io.Closeable

/**
 * 日志工具封装
 */
object L {

    /**
     * Each install call replaces this engine, so decorators and printers added before it no longer
     * apply.
     */
    internal lateinit var logEngine: LogEngine

    val instance: L
        get() = this

    fun install(
        autoTag: Boolean = true,
        needLineNumber: Boolean = true,
        needThreadInfo: Boolean = true,
        enableDefaultPrinter: Boolean = true,
        globalStackOffset: Int = 0
    ) {
        // 安装日志引擎
        logEngine = LogEngine(globalStackOffset)

        // 根据配置添加日志装饰器
        if (autoTag) {
            addDecorator(AutoTagDecorator())
        }
        if (needLineNumber) {
            addDecorator(LineNumberDecorator())
        }
        if (needThreadInfo) {
            addDecorator(ThreadInfoDecorator())
        }
        // 根据配置添加日志输出对象
        if (enableDefaultPrinter) {
            addPrinter(DebugPrinter())
        }
    }

    /**
     * Appends without checking for duplicates; before install, the arguments are ignored.
     */
    fun addDecorator(vararg decorator: (LogRequest) -> LogRequest) {
        executeIfEngineInstalled {
            decorator.forEach { d ->
                logEngine.decorators.add(d)
            }
        }
    }

    fun addPrinter(vararg printer: (LogRequest) -> Unit) {
        executeIfEngineInstalled {
            printer.forEach { p ->
                logEngine.printers.add(p)
            }
        }
    }

    private fun executeIfEngineInstalled(action: () -> Unit) {
        if (::logEngine.isInitialized) {
            action()
        }
    }

    /**
     * Only printers that implement Closeable are closed, and the printer list itself is kept.
     */
    fun closePrinters() {
        executeIfEngineInstalled {
            logEngine.printers.forEach { p ->
                if (p is Closeable) {
                    p.close()
                }
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun d(msg: String?, tag: String? = null, group: String? = null) = print(tag, msg, Log.DEBUG, group)

    fun print(msg: String?) = d(msg)

    @JvmStatic
    @JvmOverloads
    fun i(msg: String?, tag: String? = null, group: String? = null) = print(tag, msg, Log.INFO, group)

    @JvmStatic
    @JvmOverloads
    fun w(msg: String?, tag: String? = null, group: String? = null) = print(tag, msg, Log.WARN, group)

    @JvmStatic
    @JvmOverloads
    fun e(msg: String?, tag: String? = null, group: String? = null) = print(tag, msg, Log.ERROR, group)

    /**
     * A null tag or message is passed on as-is; for example, DebugPrinter skips a null message.
     */
    private fun print(tag: String?, msg: String?, level: Int, group: String?) {
        executeIfEngineInstalled {
            logEngine.proceed(LogRequest(tag = tag, msg = msg, level = level, group = group))
        }
    }
}
