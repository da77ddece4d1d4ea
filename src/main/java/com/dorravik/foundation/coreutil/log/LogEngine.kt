package com.dorravik.foundation.coreutil.log

internal class LogEngine(private var globalStackOffset: Int = 0) {

    internal val decorators = mutableListOf<(LogRequest) -> LogRequest>()
    internal val printers = mutableListOf<(LogRequest) -> Unit>()

    internal val appInterceptors = mutableListOf<(LogRequest) -> Boolean>()
    internal val logInterceptors = mutableListOf<(LogRequest) -> Boolean>()

    /**
     * App interceptors see the raw request and decorators run only if none vetoes; log
     * interceptors then see the decorated request. One request runs at a time, so its stages see
     * the cached thread and frame of its own caller.
     */
    @Synchronized
    fun proceed(request: LogRequest) {
        var req = request
        req.let {
            if (appInterceptors.any { it(req) }) {
                // Every exit must clean, or the cached thread and frame would carry over into the
                // next request.
                clean()
                return
            }
            decorators.forEach { req = it(req) }
            if (logInterceptors.any { it(req) }) {
                clean()
                return
            }
        }
        printers.forEach { it(req) }
        clean()
    }

    private fun clean() {
        threadInfo = null
        traceInfo = null
    }

    /**
     * Resolved on first read and kept until clean(), so all stages of one request share one value.
     */
    var threadInfo: Thread? = null
        get() {
            field?.let { return field }
            val threadInfo = resolveThreadInfo()
            field = threadInfo
            return field
        }

    private fun resolveThreadInfo(): Thread {
        return Thread.currentThread()
    }

    var traceInfo: StackTraceElement? = null
        get() {
            field?.let { return field }
            val traceInfo = resolveTraceInfo()
            field = traceInfo
            return field
        }

    // The caller's frame is the one directly below the last frame of L.
    private fun resolveTraceInfo(): StackTraceElement? {
        val stackTrace = threadInfo?.stackTrace
        if (stackTrace.isNullOrEmpty()) return null
        // Scanning from the outermost frame picks the outermost L frame; null when L is absent.
        for (i in stackTrace.size - 1 downTo 1) {
            val e = stackTrace[i - 1]
            if (e.className == L::class.qualifiedName) return stackTrace[i]
        }
        return null
    }
}
