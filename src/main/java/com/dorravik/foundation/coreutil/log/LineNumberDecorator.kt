/*
 * Prefixes a request's message with the caller's file, line and method from the engine's trace
 * info, as in "[(Main.kt:42):run]hello". Without trace info, the message is left alone.
 */
package com.dorravik.foundation.coreutil.log

/**
 * 为日志追加行号的装饰器
 */
class LineNumberDecorator : (LogRequest) -> LogRequest {

    override fun invoke(request: LogRequest): LogRequest {
        var newRequest = request
        L.logEngine.traceInfo?.also {
            // A null message is appended as the text "null".
            val newMsg = "[(" +
                    (it.fileName ?: "Unknown Source") +
                    ":" +
                    it.lineNumber +
                    "):" +
                    it.methodName +
                    "]" +
                    request.msg
            newRequest = request.copy(msg = newMsg)
        }
        return newRequest
    }
}
