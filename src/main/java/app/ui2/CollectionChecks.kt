/*
 * Null-tolerant emptiness check where a null collection counts as empty, so this yields false.
 */
package app.ui2

val <T> Collection<T>?.isNotEmpty
	get() = this?.isEmpty() == false
