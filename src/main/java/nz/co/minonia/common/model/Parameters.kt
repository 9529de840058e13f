/*
 * Holds a list of genre slug strings and has no behaviour.
 */
package nz.co.minonia.common.model

data class Parameters(
    val genreSlug: List<String>
)
