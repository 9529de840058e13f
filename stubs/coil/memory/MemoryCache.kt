// Stands in for Coil's memory cache (not served here): decoded images by URL, least recently used
// dropped past 32 MB.
package coil.memory

import android.graphics.Bitmap
import android.util.LruCache

class MemoryCache internal constructor() {
    /**
     * A fixed 32 MB cap here; Coil sizes its default cache from the device's memory.
     */
    private val cache = object : LruCache<String, Bitmap>(32 * 1024 * 1024) {
        override fun sizeOf(key: String, value: Bitmap) = value.byteCount
    }

    internal operator fun get(key: String): Bitmap? = cache.get(key)

    internal operator fun set(key: String, bitmap: Bitmap) {
        cache.put(key, bitmap)
    }

    fun clear() = cache.evictAll()
}
