/*
 * Shows the privacy policy screen: a toolbar with a back action, a title, a subtitle, and the
 * policy text rendered as HTML inside a classic Android text view. PrivacyPolicyScreen binds the
 * view model to the navigator, collects the view model's policy state and passes the current value
 * to PrivacyPolicyScreenContent. The system back gesture and the toolbar back button both call the
 * view model's navigateBack. The content composable keeps no state of its own apart from the
 * remembered text view.
 */
package privacy

import android.util.TypedValue
import androidx.activity.compose.BackHandler
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.text.SafeLinkMovementMethod
import app.theme.SizeScale
import app.toolbar.AppToolbarWithBackButton
import app.ui2.setHtml
import app.ui2.setTextAppearanceCompat
import com.valralor.android.R
import navigation.bindViewModel
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import nz.co.valralor.vod.ui.more.privacy.PrivacyPolicyViewModel
import theme.AppTheme
import theme.ThemeAccessor
import vod.compose.components.withBubbles
import vod.compose.components.staticBackground

@Composable
fun PrivacyPolicyScreen(
    navigator: DestinationsNavigator,
    model: PrivacyPolicyViewModel = viewModel()
) {
    bindViewModel(model, navigator = navigator)

    // Collection follows the lifecycle, so the screen takes no state updates while it is in the
    // background; reading state.value below makes recomposition track each new value.
    val state = model.policyState.collectAsStateWithLifecycle()

    // The handler is always enabled, so while this screen is composed a back press skips the
    // default handler and goes through the same navigateBack as the toolbar.
    BackHandler(true) {
        model.navigateBack()
    }

    AppTheme {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .staticBackground()
                .withBubbles(),
        ) {
            PrivacyPolicyScreenContent(
                state = state.value,
                onBackClick = model::navigateBack,
            )
        }
    }
}

@Composable
fun PrivacyPolicyScreenContent(
    modifier: Modifier = Modifier,
    state: PrivacyPolicyUiState,
    onBackClick: () -> Unit,
) {
    val context = LocalContext.current
    // The text view is created once and kept across recompositions
    val textView = remember {
        // The view is built from the composition's context so the text appearance resolves against
        // the current theme. The 14sp size is set after the appearance, so it overrides any size
        // that the style sets.
        AppCompatTextView(context).apply {
            setTextAppearanceCompat(R.style.Text_BodyNew)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
    }

    Column(
        modifier = modifier.fillMaxSize(),
    ) {
        AppToolbarWithBackButton(onBackClick = onBackClick)
        Text(
            text = stringResource(R.string.settings_privacy_policy),
            modifier = Modifier.padding(
                start = SizeScale.spaceHuge,
                top = SizeScale.spaceXXLarge,
                end = SizeScale.spaceHuge
            ),
            color = ThemeAccessor.colors.textPrimary,
            style = ThemeAccessor.typography.title,
            textAlign = TextAlign.Start,
        )
        Text(
            text = stringResource(R.string.settings_terms),
            modifier = Modifier.padding(
                start = SizeScale.spaceHuge,
                top = SizeScale.spaceHuge,
                end = SizeScale.spaceHuge
            ),
            color = ThemeAccessor.colors.textPrimary,
            style = ThemeAccessor.typography.h3,
            textAlign = TextAlign.Start,
        )
        Box(
            modifier = Modifier.padding(
                start = SizeScale.spaceHuge,
                top = SizeScale.spaceMediumLarge,
                end = SizeScale.spaceHuge
            )
        ) {
            // The factory hands back the view that was already remembered instead of building a
            // new one. The update block runs on first composition and again whenever the state
            // changes, so it re-parses the HTML and sets the movement method again each time.
            AndroidView(
                factory = { textView },
                modifier = modifier,
                update = {
                    it.setHtml(state.text)
                    it.movementMethod = SafeLinkMovementMethod.getInstance()
                }
            )
        }
    }
}
