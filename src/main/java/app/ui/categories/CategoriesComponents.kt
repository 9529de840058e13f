/*
 * Compose pieces for the category list: a heading in the theme's primary color and h2 style, and a
 * tile drawn by CategorySelectorTile.
 */
package app.ui.categories

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import category.CategorySelectorTile
import theme.ThemeAccessor

/**
 * The heading above the category list.
 */
@Composable
fun CategoriesTitle(modifier: Modifier, text: String) {
    Text(text = text, modifier = modifier, color = ThemeAccessor.colors.textPrimary, style = ThemeAccessor.typography.h2)
}

/**
 * One category of the list, shown by its name; a tap opens it.
 */
@Composable
fun CategoryTile(modifier: Modifier, id: String, title: String?, logo: String?, onClick: () -> Unit) {
    // A null title is passed straight to CategorySelectorTile as its text, and a tap runs onClick.
    CategorySelectorTile(modifier = modifier, text = title, onClick = onClick)
}
