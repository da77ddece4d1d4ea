package com.dorravik.jyf.app.group_goods.ui

/**
 * How the delete icon meets the tile's rounded corner: NONE keeps it square, OUT rounds its outer
 * corner with the tile, OUT_AND_IN rounds the inner corner too.
 */
enum class OutMode {
    /**
     * Ordered from the least rounding to the most.
     */
    NONE, OUT, OUT_AND_IN
}
