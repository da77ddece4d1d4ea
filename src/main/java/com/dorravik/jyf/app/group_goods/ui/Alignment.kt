package com.dorravik.jyf.app.group_goods.ui

/**
 * Where a tile's bottom text sits.
 */
enum class Alignment {
    /**
     * Data starts every tile at LEFT.
     */
    LEFT, CENTER, RIGHT
}
