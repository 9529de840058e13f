// Stands in for Compose's resource readers (not served here): strings and drawables from the
// composition's Context.
package androidx.compose.ui.res

import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext

/**
 * Wraps any drawable, unlike Compose, which accepts only vector and raster resources.
 */
@Composable
fun painterResource(id: Int): Painter = Painter(AppCompatResources.getDrawable(LocalContext.current, id))

@Composable
fun stringResource(id: Int): String = LocalContext.current.getString(id)

@Composable
fun stringResource(id: Int, vararg formatArgs: Any): String = LocalContext.current.getString(id, *formatArgs)
