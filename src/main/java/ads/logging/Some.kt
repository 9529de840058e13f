/*
 * Option that holds a value; two Somes are equal exactly when their values are equal.
 */
package ads.logging

class Some<out T>(override val value: T) : Option<T> {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Some<*>) return false

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        // A null value hashes to zero.
        return value?.hashCode() ?: 0
    }

    override fun toString(): String = "Some($value)"
}
