package ui.interaction

import androidx.compose.foundation.interaction.Interaction

/**
 * A mutable interaction source that allows adding interactions to the underlying interaction stream.
 */
interface MutableInteractionSource : InteractionSource {
    /**
     * Emits an [Interaction] into this interaction source.
     *
     * @param interaction the interaction to add
     */
    suspend fun emit(interaction: Interaction)

    /**
     * Tries to synchronously emit an [Interaction] into this interaction source.
     *
     * @param interaction the interaction to add
     *
     * @return true if the interaction was emitted successfully, false otherwise
     */
    fun tryEmit(interaction: Interaction): Boolean
}
