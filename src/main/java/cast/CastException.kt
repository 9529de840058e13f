package cast

/**
 * An error reported by the cast player; MediaHandler ignores it while nothing is cast.
 */
open class CastException(message: String? = null) : Exception(message)
