package searchscreen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import com.valralor.android.R
import components.DrawableIcon
import app.theme.SizeScale
import u0.Modifier
import v.b_2
import x0.a_2

object SearchScreenComposables {

    /**
     * Selected gives a_2.a 1f, otherwise 0.8f; the String argument is ignored.
     */
    val searchIconLambda: @Composable (Boolean, String) -> Unit =
        { selected: Boolean, _: String ->
            DrawableIcon(
                modifier = a_2.a(Modifier, if (selected) 1f else 0.8F)
                    .padding(start = SizeScale.spaceMedium),
                drawableRes = R.drawable.ic_search,
                contentDescription = null
            )
        }

    /**
     * Draws only an empty spaceMedium-sized box.
     */
    val listItemLambda: @Composable b_2.() -> Unit = {
        Box(modifier = Modifier.size(SizeScale.spaceMedium))
    }

}
