/*
 * Marks a destination spec whose navigation arguments have type T.
 */
package app.destinations

import com.ramcosta.composedestinations.spec.DestinationSpec

interface TypedDestination<T> : DestinationSpec<T>
