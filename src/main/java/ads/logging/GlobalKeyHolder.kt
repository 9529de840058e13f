/*
 * Shares one Espresso CountingIdlingResource named "global" across the process.
 */
package ads.logging

import androidx.test.espresso.idling.CountingIdlingResource

object GlobalKeyHolder {
    val globalKey: CountingIdlingResource = CountingIdlingResource("global")
}
