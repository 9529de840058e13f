package util.random

/**
 * Generator that delegates to the [java.util.Random] held by [RandomHolder].
 */
internal class DefaultRandom : AbstractRandom() {

    private val holder = RandomHolder()

    /**
     * Returns the underlying Java Random instance.
     */
    override val javaRandom: java.util.Random
        get() = holder.get()

    /**
     * Each thread lazily gets its own java.util.Random, so threads never share one generator's
     * state.
     */
    private class RandomHolder : ThreadLocal<java.util.Random>() {
        override fun initialValue(): java.util.Random = java.util.Random()
    }
}
