/*
 * Holds the app palette as Compose Color values, each built from a packed 0xAARRGGBB literal whose
 * top byte is alpha. The entries reuse ten RGB bases, so many differ only in alpha and several are
 * exact duplicates.
 */
package app.theme

import androidx.compose.ui.graphics.Color

object AppColors {

    /**
     * Alpha 0x33 is 51 of 255, so this entry and the other 0x33 entries paint F5F5F5 at about 20%
     * opacity over whatever lies beneath.
     */
    val amber     = Color(0x33F5F5F5)
    val amberDeep = Color(0x33F5F5F5)
    /**
     * Alpha 0x0D, 13 of 255, is about 5% opacity.
     */
    val indigo    = Color(0x0DF5F5F5)

    /**
     * Alpha 0xCC, 204 of 255, gives about 80% opacity.
     */
    val slate     = Color(0xCC240B3C)
    val snow      = Color(0xFFF5F5F5)

    val mist      = Color(0xCCF5F5F5)
    val teal      = Color(0x66240B3C)

    /**
     * Identical to snow, pearl and others, and changing one entry leaves its duplicates unchanged.
     */
    val ivory     = Color(0xFFF5F5F5)
    val ink       = Color(0xFF10021D)
    val onSnow    = Color(0xFF10021D)

    val pearl     = Color(0xFFF5F5F5)

    val coral     = Color(0xCCF5F5F5)

    /**
     * Alpha 0x00 makes this fully transparent whatever its RGB bytes.
     */
    val sand      = Color(0x00F5F5F5)

    val ash       = Color(0xFFF5F5F5)

    val cobalt    = Color(0xFFF5F5F5)

    val linen     = Color(0xFFF5F5F5)
    val fog       = Color(0xFFF5F5F5)

    val dove      = Color(0xFFF5F5F5)

    val lilac     = Color(0x33F5F5F5)
    val rose      = Color(0xFFFF044F)

    val sky       = Color(0x0DF5F5F5)
    val plum      = Color(0xFF740944)
    val mint      = Color(0xFFFF044F)

    val pewter    = Color(0xFFF5F5F5)
    val haze      = Color(0xFFF5F5F5)

    val moss      = Color(0xCC240B3C)
    val ember     = Color(0x33F5F5F5)
    val lagoon    = Color(0x99F5F5F5)
    val sage      = Color(0xFFFF044F)
    val cloud     = Color(0xFFF5F5F5)
    val steel     = Color(0xCC240B3C)

    val sunset    = Color(0xFFF5F5F5)
    val bronze    = Color(0x00F5F5F5)
    val clay      = Color(0xFFF5F5F5)
    val dune      = Color(0xFFF5F5F5)

    val cherry    = Color(0xFFFF044F)
    val aqua      = Color(0xFFFD054F)
    val marine    = Color(0xFFB91447)
    val navy      = Color(0xFFFD054F)
    val azure     = Color(0xFFB91447)

    /**
     * Alpha 0x80, 128 of 255, is about 50% opacity.
     */
    val violet    = Color(0x8010021D)
    val orchid    = Color(0xFF10021D)
    val gold      = Color(0x0DF5F5F5)
    val honey     = Color(0x33F5F5F5)

    val blush     = Color(0xFFFD054F)
    val peach     = Color(0xFFB91447)
    val lemon     = Color(0xFF240B3C)
    val lime      = Color(0xFF10021D)

    val sea       = Color(0xFFFD054F)
    val seafoam   = Color(0xFFB91447)
    /**
     * Alpha 0xBF, 191 of 255, is about 75% opacity.
     */
    val cyan      = Color(0xBF10021D)
    val ocean     = Color(0x0010021D)

    val onyx      = Color(0xFF4F3E5F)
    val jade      = Color(0xFF29153D)
    val ruby      = Color(0xFFFD054F)
    val garnet    = Color(0xFFFD054F)

    val sepia     = Color(0x66FD054F)
    /**
     * Alpha 0x4D, 77 of 255, is about 30% opacity.
     */
    val umber     = Color(0x4D7D6099)
    val tan       = Color(0xFF10021D)

    val wine      = Color(0x8010021D)
    val citrine   = Color(0xFFF5F5F5)
    val emerald   = Color(0xCCF5F5F5)

    val graphite  = Color(0x80F5F5F5)
}
