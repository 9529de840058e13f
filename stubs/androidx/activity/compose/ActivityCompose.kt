// Stands in for activity-compose (not served here): BackHandler adds a callback to the activity's
// OnBackPressedDispatcher while composed; rememberLauncherForActivityResult registers with its
// ActivityResultRegistry.
package androidx.activity.compose

import android.content.Context
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.findOrNull
import androidx.core.app.ActivityOptionsCompat
import java.util.UUID

private inline fun <reified T> Context.find(): T = findOrNull() ?: error("No element of the sequence was transformed to a non-null value.")

private class BackCallback(var onBack: () -> Unit) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() = onBack()
}

@Composable
fun BackHandler(enabled: Boolean = true, onBack: () -> Unit) {
    val callback = remember { BackCallback(onBack) }
    callback.onBack = onBack
    callback.isEnabled = enabled
    val dispatcher = LocalContext.current.find<OnBackPressedDispatcherOwner>().onBackPressedDispatcher
    val owner = LocalLifecycleOwner.current
    // Keyed on the dispatcher only, where activity-compose also adds the callback again when the
    // lifecycle owner changes.
    DisposableEffect(dispatcher) {
        dispatcher.addCallback(owner, callback)
        onDispose { callback.remove() }
    }
}

class ManagedActivityResultLauncher<I, O> internal constructor(
    private val contract: ActivityResultContract<I, O>,
) : ActivityResultLauncher<I>() {
    internal var launcher: ActivityResultLauncher<I>? = null

    override fun launch(input: I, options: ActivityOptionsCompat?) {
        launcher?.launch(input, options) ?: error("Launcher has not been initialized")
    }

    override fun unregister() = throw UnsupportedOperationException("Registration is automatically handled by rememberLauncherForActivityResult")

    override fun getContract(): ActivityResultContract<I, *> = contract
}

@Composable
fun <I, O> rememberLauncherForActivityResult(contract: ActivityResultContract<I, O>, onResult: (O) -> Unit): ManagedActivityResultLauncher<I, O> {
    val registry = LocalContext.current.find<ActivityResultRegistryOwner>().activityResultRegistry
    // Kept with remember, not rememberSaveable as in activity-compose, so a result still pending
    // when the activity is recreated comes back under another key and is not delivered.
    val key = remember { UUID.randomUUID().toString() }
    val launcher = remember { ManagedActivityResultLauncher(contract) }
    val result = remember { arrayOf(onResult) }
    result[0] = onResult
    DisposableEffect(registry) {
        launcher.launcher = registry.register(key, contract) { result[0](it) }
        onDispose { launcher.launcher?.unregister() }
    }
    return launcher
}
