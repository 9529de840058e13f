@file:JvmName("StringUtilsKt")

package ads.logging

fun CharSequence?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()

fun CharSequence?.isNotNullOrBlank(): Boolean = !isNullOrBlank()

/**
 * True for null or zero length, as in the standard library check.
 */
fun CharSequence?.isNullOrEmpty(): Boolean = this == null || this.isEmpty()

/**
 * @param delimiter separator
 * @param skipEmpty whether to skip empty string or not, if true, the string will not be appended to final result
 * @param keepTrailingDelimiter whether to keep the delimiter at the end of a String
 * @param args array of var args O
 *
 * joinWithDelimiter joins a list of strings with the given delimiter. This function assures that
 * no delimiter overlap.
 */
fun <O> joinWithDelimiter(
    delimiter: String,
    skipEmpty: Boolean,
    keepTrailingDelimiter: Boolean,
    vararg args: O?
): String {
    val buffer = StringBuilder()
    for (i in args.indices) {
        // Null arguments become empty strings, so skipEmpty drops them too.
        var temp = if (args[i] != null) args[i].toString() else ""
        if (skipEmpty && temp.isEmpty()) continue

        // remove delimiter from the beginning
        if (temp.startsWith(delimiter)) {
            // Only one leading delimiter is removed, e.g. with "," the argument ",,a" becomes
            // ",a".
            temp = temp.substring(delimiter.length)
        }

        // remove delimiter from the end
        if (temp.endsWith(delimiter) &&
                  (i < args.size - 1 || !keepTrailingDelimiter)) {
            // A trailing delimiter survives only on the last argument, and only when
            // keepTrailingDelimiter is true.
            temp = temp.substring(0, temp.length - delimiter.length)
        }

        // Empty entries collapse even without skipEmpty: ("a", "", "b") joins to "a,b", and a
        // leading "" adds nothing.
        if (buffer.isNotEmpty()) {
            val previousString = buffer.toString()
              if (!previousString.endsWith(delimiter)) {
                  buffer.append(delimiter)
              }
        }
        buffer.append(temp)
    }
    return buffer.toString()
}


// Substring whose end index is clamped to the string's length
fun String.substringBounded(startIndex: Int, endIndex: Int): String {
    // Only the end is clamped. A negative startIndex, or one past the clamped end, still throws.
    return if (this.length < endIndex) {
        substring(startIndex, this.length)
    } else {
        substring(startIndex, endIndex)
    }
}

/**
 * An image URL without width or height placeholders to fill.
 */
fun String.isFixedSizeUrl(): Boolean = !contains("[width]") && !contains("[height]")
