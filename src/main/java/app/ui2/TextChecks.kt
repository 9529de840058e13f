/*
 * Null-tolerant text checks in which a null CharSequence counts as both empty and blank.
 */
package app.ui2

val CharSequence?.isNotBlank
	get() = this?.isBlank() == false

val CharSequence?.isNotEmpty
	get() = this != null && length > 0
