// Stands in for Compose's ContentScale (not served here): how an image fits its View, as an
// ImageView scale type.
package androidx.compose.ui.layout

import android.widget.ImageView.ScaleType

@JvmInline
value class ContentScale internal constructor(internal val scaleType: ScaleType) {
    companion object {
        val Crop = ContentScale(ScaleType.CENTER_CROP)
        val Fit = ContentScale(ScaleType.FIT_CENTER)
        /**
         * Fits both axes; Compose's always fills the height.
         */
        val FillHeight = ContentScale(ScaleType.FIT_CENTER)
        val Inside = ContentScale(ScaleType.CENTER_INSIDE)
    }
}
