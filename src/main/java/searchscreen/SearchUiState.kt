/*
 * Immutable search state; results defaults to empty but is nullable.
 */
package searchscreen

import nz.co.minonia.common.model.Belt

data class SearchUiState(
    val isLoading: Boolean = false,
    val resultsFor: String = "",
    val results: List<Belt>? = emptyList()
)
