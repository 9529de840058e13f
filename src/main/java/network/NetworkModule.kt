/*
 * Hands out Coil's singleton image loader for the given context.
 */
package network

import android.content.Context
import coil.Coil
import coil.ImageLoader

/**
 * Provides the app-wide image loader.
 */
class NetworkModule {
    fun provideImageLoader(context: Context): ImageLoader = Coil.imageLoader(context)
}
