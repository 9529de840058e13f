/*
 * Returns the given tag string unchanged.
 */
package ads.logging

fun tagOf(tag: String): String = tag
