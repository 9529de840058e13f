/*
 * Backs the interaction source with one shared flow, so emit and tryEmit both feed the stream that
 * collectors read.
 */
package ui.interaction

import androidx.compose.foundation.interaction.Interaction
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

internal class MutableInteractionSourceImpl : MutableInteractionSource {
    /**
     * With no replay, collectors see only later interactions; when the 16 slots fill, the oldest
     * is dropped, so emit never suspends.
     */
    override val interactions: MutableSharedFlow<Interaction> = MutableSharedFlow(
        replay = 0,
        extraBufferCapacity = 16,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    override suspend fun emit(interaction: Interaction) {
        interactions.emit(interaction)
    }

    override fun tryEmit(interaction: Interaction): Boolean {
        return interactions.tryEmit(interaction)
    }
}
