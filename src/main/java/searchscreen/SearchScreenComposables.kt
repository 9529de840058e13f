/*
 * Holds reusable composable lambdas for the search screen. One draws a search icon whose opacity
 * reflects selection, and the other draws a fixed-size empty Box as a lazy list item.
 */
package searchscreen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import com.valralor.android.R
import vod.compose.components.MinoNiaIcon
import app.theme.SizeScale
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha

object SearchScreenComposables {

    /**
     * Selected gives alpha 1f, otherwise 0.8f; the String argument is ignored.
     */
    val searchIconLambda: @Composable (Boolean, String) -> Unit =
        { selected: Boolean, _: String ->
            MinoNiaIcon(
                modifier = Modifier.alpha(if (selected) 1f else 0.8F)
                    .padding(start = SizeScale.spaceMedium),
                iconRes = R.drawable.ic_search
            )
        }

    /**
     * Spans SizeScale.spaceMedium in both dimensions, giving a square blank gap in the list.
     */
    val listItemLambda: @Composable LazyItemScope.() -> Unit = {
        Box(modifier = Modifier.size(SizeScale.spaceMedium))
    }

}
