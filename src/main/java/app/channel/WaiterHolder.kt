/*
 * Boxes a Waiter and labels it in its string form.
 */
package app.channel

import kotlinx.coroutines.Waiter

private class WaiterHolder(@JvmField val waiter: Waiter) {

    override fun toString(): String {
        return "WaiterEB($waiter)"
    }
}
