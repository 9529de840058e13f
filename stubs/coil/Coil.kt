// Stand-in for the Coil image library (not served here): the shared image loader, which fetches
// nothing, so its memory cache stays empty.
package coil

import android.content.Context
import coil.memory.MemoryCache

object Coil {
    private val loader = object : ImageLoader {
        override val memoryCache: MemoryCache = MemoryCache()
    }

    @JvmStatic
    fun imageLoader(context: Context): ImageLoader = loader
}

interface ImageLoader {
    val memoryCache: MemoryCache?
}
