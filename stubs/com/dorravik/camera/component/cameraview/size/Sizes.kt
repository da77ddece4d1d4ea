// Stand-in for the camera library's sizes, aspect ratios and size selectors.
package com.dorravik.camera.component.cameraview.size

import kotlin.math.abs

data class Size(val width: Int, val height: Int)

/** A width:height ratio in lowest terms, so that 1080:1440 equals 3:4. */
class AspectRatio private constructor(val x: Int, val y: Int) {

    fun toFloat() = x.toFloat() / y

    override fun equals(other: Any?) = other is AspectRatio && other.x == x && other.y == y

    override fun hashCode() = 31 * x + y

    override fun toString() = "$x:$y"

    companion object {
        fun of(x: Int, y: Int): AspectRatio {
            var a = x
            var b = y
            while (b != 0) {
                val t = a % b
                a = b
                b = t
            }
            return AspectRatio(x / a, y / a)
        }
    }
}

/** Picks, from the sizes offered, those that suit. */
fun interface SizeSelector {
    fun select(source: List<Size>): List<Size>
}

object SizeSelectors {

    fun aspectRatio(ratio: AspectRatio, delta: Float) = SizeSelector { source ->
        source.filter { abs(AspectRatio.of(it.width, it.height).toFloat() - ratio.toFloat()) <= delta }
    }

    fun maxWidth(width: Int) = SizeSelector { source -> source.filter { it.width <= width } }

    fun minHeight(height: Int) = SizeSelector { source -> source.filter { it.height >= height } }

    /**
     * This stub keeps only the largest size; the library's biggest() keeps every size, sorted
     * largest first.
     */
    fun biggest() = SizeSelector { source -> listOfNotNull(source.maxByOrNull { it.width * it.height }) }

    /** Sizes that every selector keeps. */
    fun and(vararg selectors: SizeSelector) = SizeSelector { source ->
        selectors.fold(source) { sizes, selector -> selector.select(sizes) }
    }

    /** The sizes of the first selector that keeps any. */
    fun or(vararg selectors: SizeSelector) = SizeSelector { source ->
        selectors.asSequence().map { it.select(source) }.firstOrNull { it.isNotEmpty() } ?: emptyList()
    }
}
