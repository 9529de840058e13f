/*
 * Wraps an Android Context in a type that implements DispatcherProvider.
 */
package di

import android.content.Context

class ContextHolder(private val context: Context) : DispatcherProvider
