/*
 * Holds one composable lambda that draws a full-width row with the logo image at its start. The
 * image carries a string-resource content description for accessibility.
 */
package app.toolbar

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.valralor.android.R

object ComposableSingletons {

    /**
     * Because lambda1 is a var, any assignment replaces what later callers of it draw.
     */
    var lambda1: @Composable() () -> Unit =
        @Composable {
            Row(
                Modifier
                    .fillMaxWidth()
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_dash_three_now),
                    contentDescription = stringResource(id = R.string.accessibility_three_now_logo),
                    contentScale = ContentScale.Inside,
                )

                // The weighted spacer takes all leftover width in the row, pinning the image to
                // the start edge.
                Spacer(Modifier.weight(1f))
            }
        }

}
