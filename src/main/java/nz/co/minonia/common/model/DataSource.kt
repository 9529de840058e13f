/*
 * Source kinds; Gson maps each constant from the lowercase JSON string above it.
 */
package nz.co.minonia.common.model

import com.google.gson.annotations.SerializedName

enum class DataSource {
    @SerializedName("shows")
    SHOWS,
    @SerializedName("channels")
    CHANNELS,
    @SerializedName("placeholder")
    PLACEHOLDER,
}
