package com.dorravik.foundation.base.arch

/**
 * Base of the data models that presenters read through.
 */
abstract class BaseModel
