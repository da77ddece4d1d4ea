package com.dorravik.foundation.base.arch

/**
 * The sign-in token was refused; the user has to sign in again.
 */
class TokenException(message: String? = null) : RuntimeException(message)
