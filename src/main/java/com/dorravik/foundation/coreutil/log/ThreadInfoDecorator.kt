/*
 * Prefixes each request's message with the engine's cached current thread, or passes it through
 * unchanged.
 */
package com.dorravik.foundation.coreutil.log

internal class ThreadInfoDecorator : (LogRequest) -> LogRequest {
    override fun invoke(request: LogRequest): LogRequest {
        return L.logEngine.threadInfo?.let {
            request.copy(msg = "$it${request.msg}")
        } ?: request
    }
}
