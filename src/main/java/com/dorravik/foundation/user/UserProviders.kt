package com.dorravik.foundation.user

/**
 * Who the current user is, for the statistics' common parameters.
 */
interface UserProviders {
    interface UserTypeProvider {
        /**
         * Both may return null, so callers must handle it.
         */
        fun getUserType(): String?
    }

    interface UserIdProvider {
        fun getUserId(): String?
    }
}
