package vod.compose.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import g2.dp
import i0.Composable
import u0.Modifier

@Composable
fun EmptyBox() {
    // Takes up no layout space, for slots that need some content.
    Box(modifier = Modifier.width(0.dp).height(0.dp))
}
