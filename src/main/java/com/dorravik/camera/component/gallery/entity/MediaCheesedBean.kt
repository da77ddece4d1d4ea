package com.dorravik.camera.component.gallery.entity

/**
 * A medium shown in the gallery grid, with its place in the selection (order, 0 when not chosen)
 * and whether it is masked (checked) because no more can be chosen.
 */
class MediaCheesedBean(private val id: Int, private val path: String, private val type: Int, private val duration: Int) {
    /**
     * Place in the selection, counted from 1. 0 means not chosen.
     */
    private var order = 0
    /**
     * Set apart from order; a chosen medium can have order > 0 and still be unchecked.
     */
    private var checked = false

    fun id() = id

    fun path() = path

    fun type() = type

    fun duration() = duration

    fun order() = order

    fun setOrder(order: Int) {
        this.order = order
    }

    fun isChecked() = checked

    fun setChecked(checked: Boolean) {
        this.checked = checked
    }
}
