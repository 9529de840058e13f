/*
 * Checks Broadcast.findLiveOrIncoming against a fixed now of 1,000,000 ms, with every offset in
 * milliseconds. A broadcast on air at now beats any upcoming one, and otherwise the earliest
 * upcoming one is picked. Ended broadcasts never count, and a Broadcast with no dates or name
 * counts as live.
 */
package nz.co.minonia.common.model

import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class BroadcastTest {
    private val now = Date(1_000_000)

    private fun broadcast(startOffset: Long, endOffset: Long) =
        Broadcast(startDate = Date(now.time + startOffset), endDate = Date(now.time + endOffset), displayName = "x")

    @Test
    fun findLiveOrIncomingPrefersTheLiveBroadcastOverAnEarlierUpcomingOne() {
        val ended = broadcast(-20_000, -10_000)
        val later = broadcast(60_000, 90_000)
        val sooner = broadcast(5_000, 60_000)
        val live = broadcast(-5_000, 5_000)

        // With no live entry, sooner (starting 5 s after now) beats later (at 60 s) even though
        // later is listed first. Once live (5 s before now to 5 s after) is added, live wins.
        assertSame(sooner, Broadcast.findLiveOrIncoming(listOf(ended, later, sooner), now))
        assertSame(live, Broadcast.findLiveOrIncoming(listOf(ended, later, sooner, live), now))
        assertNull(Broadcast.findLiveOrIncoming(listOf(ended), now))
    }

    @Test
    fun aBroadcastWithoutDatesOrNameIsLoopedAndCountsAsLive() {
        val looped = Broadcast()
        assertSame(looped, Broadcast.findLiveOrIncoming(listOf(broadcast(5_000, 10_000), looped), now))
    }
}
