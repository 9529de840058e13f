package util.random

import util.platform.Platform
import java.io.Serializable

internal abstract class RandomBase {

    /** Returns an `Int` random number between zero (inclusive) and the specified [until] bound (exclusive).
     *
     * @param until Upper bound for the resulting random number.
     * @return An `Int` random number between zero (inclusive) and [until] (exclusive).
     */
    open fun nextInt(until: Int): Int = nextInt(0, until)

    /**
     * Returns a random `Int` number between the origin (inclusive) and the bound (exclusive).
     */
    open fun nextInt(origin: Int, bound: Int): Int {
        checkRangeBounds(origin, bound)

        // May overflow: a span of exactly 2^31 wraps to Int.MIN_VALUE, and larger spans go
        // negative.
        var n = bound - origin

        return if (n > 0 || n == Int.MIN_VALUE) {
            // n and -n keeps only the lowest set bit, so it equals n only for a power of two, e.g.
            // 8 and -8 == 8. Int.MIN_VALUE also passes.
            if ((n and -n) == n) { // n is a power of 2
                nextBits(fastLog2(n)) + origin
            } else {
                var bits: Int
                var v: Int
                // Rejection sampling removes modulo bias. With n = 3 and bits = 2147483647, v = 1
                // and 2147483646 + 2 overflows negative, so the draw is retried.
                do {
                    // ushr 1 leaves a non-negative 31-bit value.
                    bits = nextInt() ushr 1
                    v = bits % n
                } while (bits - v + (n - 1) < 0)
                v + origin
            }
        } else {
            // The span overflowed Int, so it covers more than half of all ints; full draws are
            // retried until one lands in range, fewer than two tries on average.
            var nextInt: Int
            do {
                nextInt = nextInt()
            } while (nextInt < origin || nextInt >= bound)
            nextInt

        }
    }

    /**
     * Returns a `Long` random number between the origin (inclusive) and the bound (exclusive).
     */
    open fun nextLong(origin: Long, bound: Long): Long {
        checkRangeBounds(origin, bound)

        val n = bound - origin

        return if (n > 0) {
            val nBits: Int
            if ((n and -n) == n) { // n is a power of 2
                // This is non-zero only when the single set bit of n lies in the low 32 bits.
                nBits = n.toInt()
                val nHi = (n ushr 32).toInt()

                return when {
                    nBits != 0 -> {
                        // Masking drops the sign extension when widening to Long.
                        val bits = (nextBits(fastLog2(nBits))).toLong() and 0xFFFFFFFFL
                        origin + bits
                    }
                    // Set bit in the high word, e.g. n = 2^40 gives nHi = 256: 8 high bits plus 32
                    // low bits. nHi == 1 means n == 2^32, which takes one full int.
                    nHi != 1 -> {
                        val bitsHi = (nextBits(fastLog2(nHi))).toLong() and 0xFFFFFFFFL
                        val bitsLo = nextInt().toLong() and 0xFFFFFFFFL
                        origin + (bitsHi shl 32) + bitsLo
                    }
                    else -> {
                        val bitsLo = nextInt().toLong() and 0xFFFFFFFFL
                        origin + bitsLo
                    }
                }
            } else {
                var bits: Long
                var v: Long
                do {
                    bits = nextLong() ushr 1
                    v = bits % n
                } while (bits - v + (n - 1) < 0)
                origin + v
            }
        } else {
            // The span overflowed Long, so out-of-range full draws are retried.
            var nextLong: Long
            do {
                nextLong = nextLong()
            } while (nextLong < origin || nextLong >= bound)
            nextLong
        }
    }

    abstract fun nextBits(bitCount: Int): Int
    abstract fun nextInt(): Int
    /**
     * The low word is added, not or-ed. A negative low word borrows from the high word, and each
     * Long still arises from exactly one pair.
     */
    open fun nextLong(): Long = (nextInt().toLong() shl 32) + nextInt()

    /**
     * Default implementation, delegating to the platform's random generator.
     */
    companion object RandomDefault : RandomBase(), Serializable {
        private val platformRandom: RandomBase = Platform.defaultRandom()

        // Serialization writes SerializedForm, whose readResolve returns this companion, so no
        // second default instance appears.
        private fun writeReplace(): Any = SerializedForm

        override fun nextBits(bitCount: Int): Int = platformRandom.nextBits(bitCount)
        override fun nextInt(): Int = platformRandom.nextInt()
        override fun nextInt(until: Int): Int = platformRandom.nextInt(until)
        override fun nextInt(origin: Int, bound: Int): Int = platformRandom.nextInt(origin, bound)
        override fun nextLong(): Long = platformRandom.nextLong()
        override fun nextLong(origin: Long, bound: Long): Long = platformRandom.nextLong(origin, bound)

        private object SerializedForm : Serializable {
            private const val serialVersionUID: Long = 0L
            private fun readResolve(): Any = RandomBase
        }
    }
}
