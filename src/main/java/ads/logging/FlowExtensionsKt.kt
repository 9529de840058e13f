package ads.logging

import kg.i0_2
import kg.u_2

/**
 * Unchecked cast: a receiver that is not a u_2 fails with ClassCastException.
 */
fun <T> i0_2<T>.castToSharedFlow(): u_2<T> = this as u_2<T>
