/*
 * Lists four device platform groups, each read by Gson from a lowercase JSON string such as "tv".
 */
package nz.co.minonia.common.model

import com.google.gson.annotations.SerializedName

enum class PlatformGroup {
    @SerializedName("mobile")
    MOBILE,

    @SerializedName("tablet")
    TABLET,

    @SerializedName("tv")
    TV,

    @SerializedName("browser")
    BROWSER;
}
