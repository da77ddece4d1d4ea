/*
 * Declares RESOURCE_TYPE_BANNER as a top-level compile-time string constant, needing no class
 * instance.
 */
package com.dorravik.jyf.app.entity

const val RESOURCE_TYPE_BANNER = "BANNER_AD"
