/*
 * Null checks and comparisons for any value, plus Gson serialization that returns an empty string
 * for null. equalsNullSafe relies on the private isNullValue extension, which combines a direct
 * null test with isNull.
 */
package app.ui

import com.google.gson.Gson

object JsonNullUtils {

    fun isNull(value: Any?): Boolean {
        return value == null
    }

    fun isNotNull(value: Any?): Boolean {
        return value != null && !isNull(value)
    }

    fun toJson(value: Any?): String {
        if (value == null) {
            return ""
        }
        // Each call builds a new Gson instance with default settings.
        return Gson().toJson(value)
    }

    fun equalsNullSafe(value1: Any?, value2: Any?): Boolean {
        // Two nulls are equal and null never equals a non-null value.
        val value1IsNull = value1.isNullValue()
        val value2IsNull = value2.isNullValue()
        if (value1IsNull && value2IsNull) {
            return true
        }
        if (value1IsNull || value2IsNull) {
            return false
        }
        return value1 == value2
    }

    private fun Any?.isNullValue(): Boolean {
        return this == null || isNull(this)
    }
}
