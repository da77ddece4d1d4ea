/*
 * Overrides a request's tag with the simple class name taken from the engine's trace info. Without
 * trace info, the request passes through unchanged.
 */
package com.dorravik.foundation.coreutil.log

class AutoTagDecorator : (LogRequest) -> LogRequest {

    override fun invoke(request: LogRequest): LogRequest {
        var newRequest = request
        L.logEngine.traceInfo?.also {
            val newTag = findLastClassName(it.className)
            newRequest = request.copy(tag = newTag)
        }
        return newRequest
    }

    private fun findLastClassName(fullClassName: String): String {
        // For example, "com.x.Foo" splits into three parts and yields "Foo", while a name with no
        // dot is kept whole.
        val list: List<String> = fullClassName.split(".")
        val newTag = if (list.isNotEmpty()) {
            list[list.size - 1]
        } else {
            fullClassName
        }
        return newTag
    }
}
