/*
 * Supplies elapsed real time through an interface, letting implementations be substituted.
 */
package ads.logging

interface Clock {
    fun elapsedRealtime(): Long
}
