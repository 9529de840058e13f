/*
 * Backs AbstractRandom with the calling thread's ThreadLocalRandom, so bounded draws include from
 * and exclude until.
 */
package random

import util.random.AbstractRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomSource : AbstractRandom() {
    override fun nextInt2(from: Int, until: Int): Int {
        // ThreadLocalRandom throws IllegalArgumentException when from is not less than until.
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    override fun nextLong2(from: Long, until: Long): Long {
        return ThreadLocalRandom.current().nextLong(from, until)
    }

    override fun getJavaRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
