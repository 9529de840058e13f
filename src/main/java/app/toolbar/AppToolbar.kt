/*
 * Builds the app's top toolbars in Compose on one shared row layout. The two public wrappers fill
 * the leading slot with either a back icon row or a logo image, then hand their flags to
 * BaseAppToolbar. BaseAppToolbar draws nothing when not visible. Otherwise it lays out a
 * fixed-height, padded row: a weighted leading slot, then an optional cast route button, search
 * icon, caller trailing content and close icon, in that order. The cast button is a platform view
 * hosted through AndroidView and appears only when CastContext.getSharedInstance() returns
 * non-null.
 */
package app.toolbar

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.mediarouter.app.MediaRouteActionProvider
import androidx.mediarouter.app.MediaRouteDialogFactory
import androidx.mediarouter.media.MediaRouteSelector
import app.dimens.ToolbarDimens
import app.theme.SizeScale
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.valralor.android.R
import vod.compose.components.MinoNiaIcon

/**
 * App toolbar with a back button at the start.
 */
@Composable
fun AppToolbarWithBackButton(
    modifier: Modifier = Modifier,
    visible: Boolean = true,
    statusBarPadding: Boolean = false,
    showSearch: Boolean = false,
    showCast: Boolean = true,
    onSearchClick: () -> Unit = {},
    onBackClick: () -> Unit = {},
) {
    // The back variant never passes showClose, so the close icon stays at its default of hidden;
    // showCast is forwarded, so callers can turn the cast button off.
    BaseAppToolbar(
        modifier = modifier,
        visible = visible,
        statusBarPadding = statusBarPadding,
        showCast = showCast,
        showSearch = showSearch,
        onSearchClick = onSearchClick,
        leadingContent = {
            Row(
                modifier = Modifier.fillMaxWidth(),
            ) {
                // The same drawable is used for the normal and pressed states, so the icon gives
                // no visual press feedback.
                MinoNiaIcon(
                    iconRes = R.drawable.ic_back,
                    pressedIconRes = R.drawable.ic_back,
                    contentDescriptionRes = R.string.accessibility_close,
                    onClick = onBackClick,
                )
                // The weighted spacer takes the rest of the row after the icon, keeping the back
                // button at the start.
                Spacer(Modifier.weight(1f))
            }
        },
    )
}

/** App toolbar with a logo at the start and optional search and close buttons. */
@Composable
fun AppToolbarWithLogo(
    visible: Boolean = true,
    statusBarPadding: Boolean = false,
    showClose: Boolean = false,
    showSearch: Boolean = false,
    onSearchClick: () -> Unit = {},
    onCloseClick: () -> Unit = {},
) {
    // This variant takes neither a modifier nor showCast, so it always uses the default Modifier
    // and always requests the cast button, since showCast defaults to true.
    BaseAppToolbar(
        visible = visible,
        statusBarPadding = statusBarPadding,
        showSearch = showSearch,
        showClose = showClose,
        onSearchClick = onSearchClick,
        onCloseClick = onCloseClick,
        leadingContent = {
            Image(
                painter = painterResource(R.drawable.ic_logo),
                contentDescription = null,
            )
        },
    )
}

/** Foundation toolbar; use AppToolbarWithLogo or AppToolbarWithBackButton. */
@Composable
fun BaseAppToolbar(
    modifier: Modifier = Modifier,
    visible: Boolean = true,
    statusBarPadding: Boolean = false,
    showCast: Boolean = true,
    showClose: Boolean = false,
    showSearch: Boolean = false,
    onSearchClick: () -> Unit = {},
    onCloseClick: () -> Unit = {},
    leadingContent: (@Composable () -> Unit)? = null,
    trailingContent: (@Composable () -> Unit)? = null,
    centerHorizontally: Boolean = false,
) {
    // Returning before any layout means a hidden toolbar takes no space at all.
    if (!visible) return

    // The context is read here in composition because the AndroidView factory below needs it to
    // build and set up the route button.
    val context = LocalContext.current

    // Vertical centering always applies.
    val horizontalArrangement = if (centerHorizontally) Arrangement.Center else Arrangement.Start

    // statusBarsPadding comes before height, so the height applies inside the inset; the row ends
    // up inset plus ToolbarDimens.height tall.
    Row(
        modifier =
            (if (statusBarPadding) modifier.statusBarsPadding() else modifier)
                .fillMaxWidth()
                .height(ToolbarDimens.height)
                .padding(horizontal = SizeScale.spaceXXLarge),
        horizontalArrangement = horizontalArrangement,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Leading content on the left
        Box(
            modifier = Modifier.weight(1f),
        ) {
            // Even when leadingContent is null, this weighted box still fills the remaining width,
            // which pushes every right-side item to the end.
            leadingContent?.invoke()
        }

        // Right side: cast, search, trailing content and close
        if (showCast && CastContext.getSharedInstance() != null) {
            // The cast button gets a fixed 24dp box with end spacing so it lines up with the icons
            // that follow.
            Box(
                modifier = Modifier.padding(end = SizeScale.spaceXXLarge).size(24.dp),
            ) {
                // The factory runs only when the view is first created, so the button setup below
                // is not repeated on recomposition.
                AndroidView(
                    factory = {
                        MediaRouteActionProvider(context).onCreateMediaRouteButton().also { mediaRouteButton ->
                            CastButtonFactory.setUpMediaRouteButton(context, mediaRouteButton)
                            // This assignment comes after the CastButtonFactory setup, so the
                            // live-video and remote-playback selector built here is the one the
                            // button keeps.
                            mediaRouteButton.routeSelector =
                                MediaRouteSelector
                                    .Builder()
                                    .addControlCategory("android.media.intent.category.LIVE_VIDEO")
                                    .addControlCategory("android.media.intent.category.REMOTE_PLAYBACK")
                                    .build()
                            // The default dialog factory provides the standard route chooser and
                            // controller dialogs.
                            mediaRouteButton.dialogFactory = MediaRouteDialogFactory.getDefault()
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                )
            }
        }
        if (showSearch) {
            // The pressed state switches to the active search drawable.
            MinoNiaIcon(
                iconRes = R.drawable.ic_search,
                pressedIconRes = R.drawable.ic_search_active,
                contentDescriptionRes = R.string.accessibility_search,
                onClick = onSearchClick,
            )
        }
        // Trailing content sits between search and close, so close always stays rightmost.
        trailingContent?.invoke()
        // Close is shown only when it is requested.
        if (showClose) {
            MinoNiaIcon(
                iconRes = R.drawable.ic_showpage_close,
                pressedIconRes = R.drawable.ic_showpage_close,
                contentDescriptionRes = R.string.accessibility_close,
                onClick = onCloseClick,
            )
        }
    }
}
