/*
 * Adapts a subclass-supplied java.util.Random to RandomBase: nextInt, bounded nextInt and nextLong
 * call it directly, nextBits passes one of its ints through takeUpperBits, and ranged draws stay
 * inherited.
 */
package util.random

internal abstract class AbstractRandom : RandomBase() {

    /** Returns the Java `Random` instance that backs this generator. */
    abstract val javaRandom: java.util.Random

    override fun nextBits(bitCount: Int): Int =
        takeUpperBits(javaRandom.nextInt(), bitCount)

    override fun nextInt(): Int =
        javaRandom.nextInt()

    override fun nextInt(until: Int): Int =
        javaRandom.nextInt(until)

    override fun nextLong(): Long =
        javaRandom.nextLong()
}
