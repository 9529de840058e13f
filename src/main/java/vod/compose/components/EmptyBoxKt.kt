/*
 * Emits a zero-by-zero Box, which takes no layout space and draws nothing.
 */
package vod.compose.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun EmptyBox() {
    Box(modifier = Modifier.width(0.dp).height(0.dp))
}
