package com.dorravik.foundation.base

/**
 * Wraps a value that may be null, so it can travel through an Rx stream that refuses nulls.
 */
class Optional<T>(val value: T?)
