package text

/**
 * The first character of a non-empty text.
 */
fun firstCharacter(value: CharSequence): Char = value[0]
