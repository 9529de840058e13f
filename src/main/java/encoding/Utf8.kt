package encoding

/**
 * Returns the number of bytes encoded by `this` from index `beginIndex` until `endIndex`.
 *
 * @param beginIndex the beginning index, inclusive.
 * @param endIndex the ending index, exclusive.
 * @throws IllegalArgumentException if `beginIndex` or `endIndex` are < 0, `endIndex > length`,
 *     or `beginIndex > endIndex`.
 */
fun String.utf8Size (beginIndex: Int = 0, endIndex: Int = length): Long {
    // Checked before any counting, so a bad range never returns a partial size.
    if (beginIndex < 0) throw IllegalArgumentException("beginIndex < 0: $beginIndex")
    if (endIndex < beginIndex) throw IllegalArgumentException("endIndex < beginIndex: $endIndex < $beginIndex")
    if (endIndex > length) {
        throw IllegalArgumentException("endIndex > string.length: $endIndex > $length")
    }

    // Long so that 3 or 4 bytes per char cannot overflow for long strings.
    var result = 0L
    var i = beginIndex
    while (i < endIndex) {
        val c = this[i]

        when {
            // Below 0x80 one byte, below 0x800 two, else three: "é" counts 2 and "€" counts 3.
            c < '\u0080' -> {
                result++
                i++
            }
            c < '\u0800' -> {
                result += 2
                i++
            }
            c < Char.MIN_SURROGATE || c > Char.MAX_SURROGATE -> {
                result += 3
                i++
            }
            else -> {
                // c is a surrogate. Make sure it is a high surrogate & that its successor is a low
                // surrogate. If not, the UTF-16 is invalid, in which case it counts as a single
                // byte.
                val low = (if (i + 1 < endIndex) this[i + 1].code else 0)
                // An unpaired or low-first surrogate counts one byte, as does a high surrogate
                // whose low half lies at or past endIndex.
                if (c.code > Char.MAX_HIGH_SURROGATE.code || low < Char.MIN_LOW_SURROGATE.code ||
                    low > Char.MAX_LOW_SURROGATE.code) {
                    result++
                    i++
                } else {
                    // UTF-16 high surrogate: implies that the code point is not in the BMP.
                    // UTF-8 encoding: [11110xxx 10xxxxxx 10xxxxxx 10xxxxxx] (21 bits).
                    result += 4
                    // Both chars are consumed together: an emoji above U+FFFF is 2 chars and 4
                    // bytes.
                    i += 2
                }
            }
        }
    }
    return result
}
