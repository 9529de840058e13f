// Stands in for Coil 3's AsyncImage (not served here): the same image view as Coil's (coil.compose).
package coil3.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale

@Composable
fun AsyncImage(
    model: Any?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
) = coil.compose.AsyncImage(model, contentDescription, modifier, contentScale)
