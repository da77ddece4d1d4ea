package com.dorravik.foundation.base.arch

/**
 * The server answered, but the business operation failed: [code] is the server's code, the message
 * its explanation.
 */
class BizFailedException(message: String?, val code: String?) : RuntimeException(message)
