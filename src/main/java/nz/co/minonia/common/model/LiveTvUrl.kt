/*
 * Picks a live URL: the requested CSAB or SSAB link (case-insensitive) if non-empty, else the SSAB
 * link, else the fallback or an empty string.
 */
package nz.co.minonia.common.model

fun getLiveTvUrl(
    csabOrSsab: String?,
    lsai: LSAI?,
    fallbackCsabLiveUrl: String?
): String {
  return when {
    csabOrSsab?.lowercase() == "CSAB".lowercase() && !lsai?.csab.isNullOrEmpty() -> lsai?.csab!!
    csabOrSsab?.lowercase() == "SSAB".lowercase() && !lsai?.ssab.isNullOrEmpty() -> lsai?.ssab!!
    lsai?.ssab.isNullOrEmpty() -> fallbackCsabLiveUrl ?: ""
    else -> lsai?.ssab!!
  }
}
