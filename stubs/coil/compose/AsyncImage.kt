// Stands in for Coil's AsyncImage (not served here): an ImageView that shows the image at the
// model's URL once Coil's loader has fetched it (the placeholder until then, the error painter when
// it fails); onError hears a failed load. Where only one side is bounded, it keeps the image's shape.
package coil.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.node.CImage
import androidx.compose.ui.node.emitView
import coil.Coil
import kotlinx.coroutines.launch

class AsyncImagePainter {
    sealed class State {
        class Error internal constructor(val throwable: Throwable) : State()
    }
}

@Composable
fun AsyncImage(
    model: Any?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    onError: ((AsyncImagePainter.State.Error) -> Unit)? = null,
    placeholder: Painter? = null,
    error: Painter? = null,
) {
    val scope = Composer.scope
    emitView("AsyncImage", modifier, { CImage(it) }, update = { view ->
        view.contentDescription = contentDescription
        view.scaleType = contentScale.scaleType
        view.adjustViewBounds = true
        if (view.model == model) return@emitView
        view.model = model
        view.setImageDrawable(placeholder?.drawable)
        val url = model as? String ?: return@emitView
        scope.launch {
            // Only a String model reaches this load, so any other model keeps the placeholder,
            // while Coil also loads Uri, File and ImageRequest models.
            val bitmap = Coil.imageLoader(view.context).load(url)
            if (view.model != url) return@launch
            if (bitmap != null) view.setImageBitmap(bitmap)
            else {
                view.setImageDrawable(error?.drawable)
                onError?.invoke(AsyncImagePainter.State.Error(IllegalStateException("Could not load $url")))
            }
        }
    })
}
