package navigation

import androidx.compose.runtime.Composable
import nz.co.valralor.vod.ui.RootNavGraphHolder

@Composable
fun MainNavHost() {
    // Reads the root graph through the shared RootNavGraphHolder instance on every composition.
    val graph = RootNavGraphHolder.instance.rootNavGraph
    cc.d_2.a(graph)
}
