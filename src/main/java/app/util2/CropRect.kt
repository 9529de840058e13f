package app.util2

/**
 * Contains a rectangle coordinates used for cropping images
 * @see ImageUrlBuilder
 */
data class CropRect(
    val startX: Int,
    val endX: Int,
    val topY: Int,
    val bottomY: Int
) {

    /**
     * Fields print in constructor order, startX, endX, topY, bottomY, under the label CropImage.
     */
    override fun toString() = "CropImage(startX=$startX, endX=$endX, topY=$topY, bottomY=$bottomY)"
}
