package nz.co.valralor.vod.ui

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of MainActivity. Its view models come from the app's component through hiltViewModel, so it
 * adds nothing to AppCompatActivity.
 */
abstract class HiltMainActivity : AppCompatActivity()
