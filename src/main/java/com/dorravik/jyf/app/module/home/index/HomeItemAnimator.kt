package com.dorravik.jyf.app.module.home.index

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * Item animator of the category grid: items slide when they move, and a rebound row (the section
 * titles after a move) is swapped in place without a cross-fade.
 */
class HomeItemAnimator : DefaultItemAnimator() {
    init {
        // Changed items are rebound in place, with no cross-fade between old and new.
        supportsChangeAnimations = false
    }
}
