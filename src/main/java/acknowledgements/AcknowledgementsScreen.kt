/*
 * Builds the acknowledgements screen inside the app theme. It hands the view model and navigator
 * to bindViewModel, sends both the system back press and the toolbar back button to the same
 * model.navigateBack, and stacks a title and a body text in a full-size column. The column is
 * drawn on the static background.
 */
package acknowledgements

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.theme.SizeScale
import app.toolbar.AppToolbarWithBackButton
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.valralor.android.R
import navigation.bindViewModel
import nz.co.valralor.vod.ui.more.acknowledgements.AcknowledgementsViewModel
import theme.AppTheme
import theme.ThemeAccessor
import vod.compose.components.staticBackground

/**
 * The acknowledgements of the software the app uses, under a toolbar with a back button.
 */
@Composable
fun AcknowledgementsScreen(
    navigator: DestinationsNavigator,
    model: AcknowledgementsViewModel = viewModel()
) {
    // Done first, before any back action can reach the model. The back actions below go through
    // the model, never straight to the navigator.
    bindViewModel(model, navigator = navigator)
    // Always enabled, so every system back press on this screen is caught and goes to the model.
    BackHandler(true) { model.navigateBack() }
    AppTheme {
        Column(modifier = Modifier.fillMaxSize().staticBackground()) {
            // Visibility follows the model's toolbarVisible. The back click is the same
            // navigateBack as the system back.
            AppToolbarWithBackButton(visible = model.toolbarVisible, onBackClick = model::navigateBack)
            // The title is padded only at the sides, so it sits right under the toolbar. The body
            // below is padded on all four sides by the same spaceHuge.
            Text(
                text = stringResource(R.string.settings_legalAcknowledgmen_policy),
                modifier = Modifier.padding(start = SizeScale.spaceHuge, end = SizeScale.spaceHuge),
                color = ThemeAccessor.colors.textPrimary,
                style = ThemeAccessor.typography.title
            )
            Text(
                text = stringResource(R.string.acknowledgements_text),
                modifier = Modifier.padding(SizeScale.spaceHuge),
                color = ThemeAccessor.colors.textPrimary,
                style = ThemeAccessor.typography.body
            )
        }
    }
}
