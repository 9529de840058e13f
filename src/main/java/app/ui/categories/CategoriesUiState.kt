/*
 * Holds the categories screen state; a null or empty list renders no items.
 */
package app.ui.categories

import nz.co.valralor.vod.ui.categories.Category
import nz.co.minonia.common.model.Belt

data class CategoriesUiState(
    val isLoading: Boolean = false,
    val topBelts: List<Belt>? = emptyList(),
    val categories: List<Category>? = emptyList()
)
