/*
 * Generates ints by xorshift over five state words plus an addend that grows by 362437 per draw.
 * The two-seed constructor derives all six values, and nextBits draws through nextInt.
 */
package util.random

import java.io.Serializable

/**
 * Xorwow pseudo-random number generator.
 */
internal class XorWowRandom(
    private var x: Int,
    private var y: Int,
    private var z: Int,
    private var w: Int,
    private var v: Int,
    private var addend: Int
) : RandomBase(), Serializable {

    init {
        // An all-zero xorshift state would stay zero forever, so it is rejected; the 64 discarded
        // draws then mix the seeds.
        if ((x or y or z or w or v) == 0) {
            throw IllegalArgumentException("Initial state must have at least one non-zero element.")
        }
        // Warm up the generator.
        repeat(64) { nextInt() }
    }

    constructor(seed1: Int, seed2: Int) : this(
        seed1, seed2, 0, 0, seed1.inv(), seed1 shl 10 xor (seed2 ushr 4)
    )

    override fun nextBits(bitCount: Int): Int = takeUpperBits(nextInt(), bitCount)

    override fun nextInt(): Int {
        var t = x
        t = t xor (t ushr 2)
        x = y
        y = z
        z = w
        val d = v
        w = d
        t = t xor (t shl 1) xor d xor (d shl 4)
        v = t
        addend = addend + 362437
        return t + addend
    }

    companion object {
        private const val serialVersionUID = 0L
    }
}
