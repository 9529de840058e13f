/*
 * Immutable AutoValue value type for one ad pod: its relative and absolute start positions,
 * absolute end, duration, index and watched flag. withWatched builds its copy through the create
 * factory.
 */
package nz.co.minonia.common.model.state

import com.google.auto.value.AutoValue

@AutoValue
abstract class BCAdPod {
    abstract fun relativeStartPosition(): Long
    abstract fun absoluteStartPosition(): Long
    abstract fun absoluteEndPosition(): Long
    abstract fun duration(): Long
    abstract fun index(): Int
    abstract fun watched(): Boolean

    /**
     * Returns this when the flag already matches, so no new object is built. Otherwise it copies
     * every other field into a new instance with the new flag.
     */
    fun withWatched(watched: Boolean): BCAdPod {
        return if (watched() != watched) create(
            relativeStartPosition(),
            absoluteStartPosition(),
            absoluteEndPosition(),
            duration(),
            index(),
            watched
        ) else this
    }

    companion object {
        /**
         * JvmStatic lets Java code call BCAdPod.create directly.
         */
        @JvmStatic
        fun create(
            relativeStartPosition: Long,
            absoluteStartPosition: Long,
            absoluteEndPosition: Long,
            duration: Long,
            index: Int,
            watched: Boolean
        ): BCAdPod {
            return AutoValue_BCAdPod(
                relativeStartPosition,
                absoluteStartPosition,
                absoluteEndPosition,
                duration,
                index,
                watched
            )
        }
    }
}
