// Stand-in for the Coil image library (not served here): the image memory cache, always empty,
// since no image is fetched here.
package coil.memory

class MemoryCache {
    fun clear() {
    }
}
