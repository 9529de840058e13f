// Stands in for compose-destinations (not served here): string and boolean argument types, written
// into routes and read back from a Bundle or a SavedStateHandle.
package com.ramcosta.composedestinations.navargs.primitives

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavType

object DestinationsStringNavType : NavType<String?>() {
    override fun put(bundle: Bundle, key: String, value: String?) = bundle.putString(key, value)

    override fun get(bundle: Bundle, key: String): String? = bundle.getString(key)

    override fun parseValue(value: String): String = value

    fun safeGet(bundle: Bundle?, key: String): String? = bundle?.let { get(it, key) }

    fun get(savedStateHandle: SavedStateHandle, key: String): String? = savedStateHandle.get<String>(key)

    /**
     * Null becomes an empty segment and reads back as ""; the library writes null as its own
     * marker, parsed back to null.
     */
    fun serializeValue(argName: String, value: String?): String = Uri.encode(value.orEmpty())
}

object DestinationsBooleanNavType : NavType<Boolean?>() {
    override fun put(bundle: Bundle, key: String, value: Boolean?) {
        if (value != null) bundle.putBoolean(key, value)
    }

    override fun get(bundle: Bundle, key: String): Boolean? = if (bundle.containsKey(key)) bundle.getBoolean(key) else null

    override fun parseValue(value: String): Boolean? = value.toBooleanStrictOrNull()

    fun safeGet(bundle: Bundle?, key: String): Boolean? = bundle?.let { get(it, key) }

    fun get(savedStateHandle: SavedStateHandle, key: String): Boolean? = savedStateHandle.get<Boolean>(key)

    fun serializeValue(value: Boolean?): String = value.toString()
}
