package ui.interaction

import androidx.compose.foundation.interaction.Interaction
import kotlinx.coroutines.flow.Flow

/**
 * Represents a stream of [Interaction]s for this component.
 */
interface InteractionSource {
    /**
     * [Flow] of [Interaction]s that have happened for this component.
     */
    val interactions: Flow<Interaction>
}
