/*
 * Orientation values that Gson reads and writes as the lower-case names landscape, portrait and
 * square.
 */
package nz.co.minonia.common.model

import com.google.gson.annotations.SerializedName

enum class Orientation  {
    @SerializedName("landscape")
    LANDSCAPE,

    @SerializedName("portrait")
    PORTRAIT,

    @SerializedName("square")
    SQUARE
    }
