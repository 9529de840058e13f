/*
 * Casting helpers for a null-safe checked cast to a Class and for wrapping any value in a
 * WeakReference.
 */
package app.ui2

import java.lang.ref.WeakReference

inline fun <T> Any?.cast(to: Class<T>): T? {
	return this?.takeIf { to.isAssignableFrom(it.javaClass) } as? T
}

fun <T> T.toWeakReference() = WeakReference(this)
