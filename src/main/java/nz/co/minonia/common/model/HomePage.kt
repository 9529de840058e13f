/*
 * List helper returning a view without the first element; empty lists throw.
 */
package nz.co.minonia.common.model

internal fun <T> List<T>.skipFirst(): List<T> = subList(1, size)
