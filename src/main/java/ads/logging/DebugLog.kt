/*
 * Logging shortcuts that forward to AdLogger, with d, w and e fixed at levels 1, 3 and 4.
 */
package ads.logging

/**
 * Debug, warning and error logs through [AdLogger]. The message is built only when its level
 * reaches the minimum.
 */
object DebugLog {
    inline fun d(tag: String, throwable: Throwable? = null, message: () -> String) = log(1, tag, throwable, message)

    inline fun w(tag: String, throwable: Throwable? = null, message: () -> String) = log(3, tag, throwable, message)

    inline fun e(tag: String, throwable: Throwable? = null, message: () -> String) = log(4, tag, throwable, message)

    /**
     * The test is >=. With AdLogger.minLevel at 3, a d call (level 1) is dropped, while w (3) and
     * e (4) are output.
     */
    inline fun log(level: Int, tag: String, throwable: Throwable?, message: () -> String) {
        if (level >= AdLogger.minLevel) {
            AdLogger.output(level, tag, message(), throwable)
        }
    }
}
