/*
 * Resolves Android resource identifiers by name through the system Resources and caches each
 * result in nested maps keyed by package, type and name.
 */
package app.ui

import android.content.res.Configuration
import android.content.res.Resources

object ResourceIdResolver {
    private val resourceIdCache: MutableMap<String, MutableMap<String, MutableMap<String, Int>>> =
        mutableMapOf()

    fun getResourceId(res: Resources, name: String, defType: String?): Int {
        return getIdentifierCached(res, Resources.getSystem(), name, defType, "android")
    }

    /**
     * Resolves an identifier and caches it per package, type and name.
     */
    fun getIdentifierCached(
        resources: Resources,
        sysResources: Resources,
        name: String,
        defType: String?,
        defPackage: String?,
    ): Int {
        // A null package or type is parsed from a name like "android:dimen/x", giving package
        // android and type dimen.
        val defPackageFinal = defPackage ?: name.substring(0, name.indexOf(":"))
        val defTypeFinal = defType ?: name.substring(name.indexOf(":") + 1, name.indexOf("/"))
        val packageCache =
            resourceIdCache.getOrPut(defPackageFinal) { HashMap() }
        val typeCache = packageCache.getOrPut(defTypeFinal) { HashMap() }
        // Ids of 0 (not found) are cached too, so a missing name is looked up only once.
        return if (!typeCache.containsKey(name)) {
            val id = sysResources.getIdentifier(name, defTypeFinal, defPackageFinal)
            typeCache[name] = id
            id
        } else {
            typeCache[name]!!
        }
    }

    fun isPortrait(resources: Resources): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }
}
