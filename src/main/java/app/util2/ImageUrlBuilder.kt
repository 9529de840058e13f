/*
 * Builds an image URL by appending optional width, height, crop rectangle and crop unit query
 * parameters to the base URL, then deleting a few literal fragments.
 */
package app.util2

/**
 * Generates image URL with size and crop parameters
 */
object ImageUrlBuilder {

    fun buildImageUrl(
        imageUrl: String,
        crop: CropRect? = null,
        cropXUnits: Int? = null,
        cropYUnits: Int? = null,
        width: Int? = null,
        height: Int? = null
    ): String {
        val builder = StringBuilder()
        builder.append(imageUrl)
        width?.let {
            builder.append("?width=$width")
        }
        height?.let {
            // Height starts the query with ? only when no width came first, so height 300 alone
            // gives url?height=300.
            if (width != null) builder.append("&height=$height")
            else builder.append("?height=$height")
        }
        crop?.let {
            builder.append("&crop=(${crop.startX},${crop.endX},${crop.topY},${crop.bottomY})")
        }
        cropXUnits?.let {
            builder.append("&cropxunits=$cropXUnits")
        }
        cropYUnits?.let {
            builder.append("&cropyunits=$cropYUnits")
        }
        // The appended values are integers, so these literals can only match text already in
        // imageUrl.
        return builder.toString()
            .replace("&crop=auto", "")
            // remove non-formatted width/height strings
            .replace("?width=[width]", "")
            .replace("&height=[height]", "")
    }
}
