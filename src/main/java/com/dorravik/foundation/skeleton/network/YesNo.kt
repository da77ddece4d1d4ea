package com.dorravik.foundation.skeleton.network

/**
 * A yes/no value as the server spells it in long form.
 */
enum class YesNo { YES, NO }
