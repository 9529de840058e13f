package errors

import cast.CastException

/**
 * A player's failure, with the player's own error code.
 */
class PlayerException(val code: Int) : CastException("Player error $code")
