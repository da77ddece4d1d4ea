package com.dorravik.foundation.base.arch

/**
 * A successful HTTP reply came without a body.
 */
class NullBodyException(message: String? = null) : RuntimeException(message)
