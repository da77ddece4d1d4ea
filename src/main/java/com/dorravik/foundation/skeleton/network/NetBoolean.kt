package com.dorravik.foundation.skeleton.network

/**
 * A yes/no flag as the server spells it in short form.
 */
enum class NetBoolean { Y, N }
