package encoding

import okio.ByteString.Companion.encodeUtf8

/**
 * The alphabets differ only in the last two symbols, '+/' against '-_'; decode accepts both.
 */
private val STANDARD_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".encodeUtf8().toByteArray()
private val URL_SAFE_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".encodeUtf8().toByteArray()

/**
 * Decodes this Base64 string, accepting both the standard and the URL-safe alphabet.
 * Returns null if the input is not valid Base64.
 */
fun String.decode(): ByteArray? {
    // Ignore trailing '=' padding and whitespace.
    var limit = length
    // Input made only of '=' and whitespace decodes to an empty array; an '=' before other
    // characters reaches the else branch and returns null.
    while (limit > 0) {
        val c = this[limit - 1]
        if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') {
            break
        } else {
            limit--
        }
    }

    // If the input includes whitespace, this output array will be longer than necessary.
    val out = ByteArray((limit * 6L / 8L).toInt())
    var outCount = 0
    var inCount = 0

    var word = 0
    // Whitespace is skipped without counting in inCount, so groups of four ignore where line
    // breaks fall.
    for (pos in 0 until limit) {
        var bits: Int
        val c = this[pos].code
        when (c) {
            in 'A'.code..'Z'.code -> bits = c - 'A'.code
            in 'a'.code..'z'.code -> bits = c - 'a'.code + 26
            in '0'.code..'9'.code -> bits = c - '0'.code + 52
            '+'.code, '-'.code -> bits = 62
            '/'.code, '_'.code -> bits = 63
            '\n'.code, '\r'.code, ' '.code, '\t'.code -> continue
            else -> return null
        }

        // Append this char to the accumulator.
        word = word shl 6 or bits

        // Four chars give 24 bits, three bytes: "TWFu" is 19,22,5,46, giving bytes 77,97,110. Bits
        // above 24 in word are never read, so its growth is harmless.
        inCount++
        if (inCount % 4 == 0) {
            out[outCount++] = (word shr 16).toByte()
            out[outCount++] = (word shr 8).toByte()
            out[outCount++] = word.toByte()
        }
    }

    when (inCount % 4) {
        1 ->
            // We read 1 char followed by "===". But 6 bits is a truncated byte! Fail.
            return null
        2 -> {
            // We read 2 chars followed by "==". Emit 1 byte with 8 of those 12 bits.
            word = word shl 12
            out[outCount++] = (word shr 16).toByte()
        }
        3 -> {
            // We read 3 chars, followed by "=". Emit 2 bytes for 16 of those 18 bits.
            word = word shl 6
            out[outCount++] = (word shr 16).toByte()
            out[outCount++] = (word shr 8).toByte()
        }
    }

    // If we sized our out array perfectly, we're done.
    if (outCount == out.size) return out

    // Copy the decoded bytes to a new, right-sized array.
    return out.copyOf(outCount)
}

/** Encodes these bytes as padded Base64, using [map] as the alphabet. */
fun ByteArray.encode(map: ByteArray = STANDARD_ALPHABET): String {
    // Four chars per started group of three bytes: 4 bytes give 8 chars.
    val out = ByteArray((size + 2) / 3 * 4)

    // Largest multiple of 3; the 1 or 2 leftover bytes get '=' padding below.
    val limit = size - (size % 3)
    var inCount = 0
    var outCount = 0
    while (inCount < limit) {
        val a = this[inCount++].toInt()
        val b = this[inCount++].toInt()
        val c = this[inCount++].toInt()
        // Masking with 0xff first undoes toInt's sign extension, keeping bytes of 0x80 and up
        // within 0..63.
        out[outCount++] = map[a and 0xff shr 2]
        out[outCount++] = map[a and 0x03 shl 4 or (b and 0xff shr 4)]
        out[outCount++] = map[b and 0x0f shl 2 or (c and 0xff shr 6)]
        out[outCount++] = map[c and 0x3f]
    }

    when (size - limit) {
        0 -> { }

        1 -> {
        val a = this[inCount++].toInt()
        out[outCount++] = map[a and 0xff shr 2]
        out[outCount++] = map[a and 0x03 shl 4]
        out[outCount++] = '='.code.toByte()
        out[outCount++] = '='.code.toByte()
    }

        2 -> {
        val a = this[inCount++].toInt()
        val b = this[inCount++].toInt()
        out[outCount++] = map[a and 0xff shr 2]
        out[outCount++] = map[a and 0x03 shl 4 or (b and 0xff shr 4)]
        out[outCount++] = map[b and 0x0f shl 2]
        out[outCount++] = '='.code.toByte()
    }
    }

        // With either alphabet here every output byte is ASCII, so each byte becomes one char.
        return out.decodeToString()
}
