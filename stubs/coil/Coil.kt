// Stands in for Coil (not served here): an image loader that fetches an image URL with OkHttp,
// decodes it and keeps it in a memory cache, as AsyncImage shows it.
package coil

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import coil.memory.MemoryCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class ImageLoader internal constructor() {
    val memoryCache: MemoryCache? = MemoryCache()
    private val client = OkHttpClient()

    /** The image at [url], from the memory cache or fetched and decoded (null when that fails). */
    internal suspend fun load(url: String): Bitmap? {
        memoryCache?.get(url)?.let { return it }
        val bitmap = withContext(Dispatchers.IO) {
            runCatching {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (response.isSuccessful) response.body?.byteStream()?.let { BitmapFactory.decodeStream(it) } else null
                }
            }.getOrNull()
        }
        if (bitmap != null) memoryCache?.set(url, bitmap)
        return bitmap
    }
}

object Coil {
    private val loader = ImageLoader()

    /**
     * The context is ignored here; Coil uses it to build its shared loader on the first call.
     */
    @JvmStatic
    fun imageLoader(context: Context): ImageLoader = loader
}
