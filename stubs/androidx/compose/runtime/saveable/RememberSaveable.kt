// Stands in for Compose's rememberSaveable (not served here): remembers like remember; nothing is
// written to saved instance state.
package androidx.compose.runtime.saveable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
fun <T : Any> rememberSaveable(init: () -> T): T = remember(init)
