/*
 * Immutable state for the category screen; every field defaults to false, null or empty, so a
 * default instance shows nothing loaded.
 */
package category

import nz.co.valralor.vod.ui.categories.Category
import nz.co.minonia.common.model.Belt

data class CategoryUiState(
    val isLoading: Boolean = false,
    val selectedCategory: Category? = null,
    val isMenuOpened: Boolean = false,
    val categories: List<Category> = emptyList(),
    val belts: List<Belt> = emptyList(),
    val isCastAvailable: Boolean = false,
    val isCastActive: Boolean = false,
)
