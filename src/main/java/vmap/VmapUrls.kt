package vmap

/**
 * Ad schedule (VMAP) URLs of the videos' sources.
 */
object VmapUrls {
    /**
     * An ad schedule address the app can ask for ads with: a secure web URL.
     */
    @JvmStatic
    fun isVmapUrl(url: String?): Boolean = url != null && url.startsWith("https://")
}
