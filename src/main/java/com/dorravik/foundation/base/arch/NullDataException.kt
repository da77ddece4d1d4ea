package com.dorravik.foundation.base.arch

/**
 * A reply or a local source that should have carried data had none.
 */
class NullDataException(message: String? = null) : RuntimeException(message)
