/*
 * Read-only holder of one value, covariant in its type.
 */
package ads.logging

interface Option<out T> {
    val value: T
}
