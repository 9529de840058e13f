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
        return Gson().toJson(value)
    }

    fun equalsNullSafe(value1: Any?, value2: Any?): Boolean {
        // Only null counts as empty, so two nulls are equal and null never equals a non-null
        // value.
        val value1IsNullOrEmpty = value1.isNullOrEmpty()
        val value2IsNullOrEmpty = value2.isNullOrEmpty()
        if (value1IsNullOrEmpty && value2IsNullOrEmpty) {
            return true
        }
        if (value1IsNullOrEmpty || value2IsNullOrEmpty) {
            return false
        }
        return value1 == value2
    }

    private fun Any?.isNullOrEmpty(): Boolean {
        return this == null || isNull(this)
    }
}
