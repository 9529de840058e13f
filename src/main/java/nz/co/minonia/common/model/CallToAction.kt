/*
 * Holds a titled action with its parameters, and defines equality, hashing and text form over all
 * three fields.
 */
package nz.co.minonia.common.model

data class CallToAction (
		val title: String,
		val action: String,
		val parameters: Parameters
) {
//=======================================================================================================
// Object methods
//=======================================================================================================

	/**
	 * Override {@link Object#equals()}
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is CallToAction) return false

		if (title != other.title) return false
		if (action != other.action) return false
		if (parameters != other.parameters) return false

		return true
	}

	/**
	 * Override {@link Object#hashCode()}
	 */
	override fun hashCode(): Int {
		// Combines the three field hashes with multiplier 31, so objects that equals treats as
		// equal always share a hash code.
		var result = title.hashCode()
		result = 31 * result + action.hashCode()
		result = 31 * result + parameters.hashCode()
		return result
	}

	/**
	 * Override {@link Object#toString()}
	 */
	override fun toString(): String {
		return "CallToAction(title=$title, action=$action, parameters=$parameters)"
	}
}
