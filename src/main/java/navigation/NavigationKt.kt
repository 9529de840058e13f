package navigation

import androidx.compose.runtime.Composable
import com.ramcosta.composedestinations.DestinationsNavHost
import nz.co.valralor.vod.ui.RootNavGraphHolder

@Composable
fun MainNavHost() {
    // Reads the root graph through the shared RootNavGraphHolder object on every composition.
    val graph = RootNavGraphHolder.rootNavGraph
    DestinationsNavHost(graph)
}
