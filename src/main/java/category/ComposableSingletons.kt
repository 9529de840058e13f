/*
 * Keeps one shared composable lambda for lazy list items that only adds a vertical gap of
 * SizeScale.spaceMedium.
 */
package category

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.SizeScale

internal object ComposableSingletons {
    val categoryItemLambda: @Composable() LazyItemScope.() -> Unit = { Spacer(
        Modifier.height(
            SizeScale.spaceMedium)) }
}
