/*
 * Converts a java.util.regex Pattern into a Kotlin Regex built from its source string.
 */
package app.pattern

import java.util.regex.Pattern

fun Pattern.toRegex() = Regex(pattern())
