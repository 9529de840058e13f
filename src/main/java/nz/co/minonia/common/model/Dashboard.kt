/*
 * Parcelable Gson model of a dashboard with an optional hero show, a list of sections and a
 * configuration, each null when absent.
 */
package nz.co.minonia.common.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import nz.co.valralor.vod.models.Show

@Parcelize
data class Dashboard(
    @SerializedName("heroItem")
    val heroItem: Show?,

    @SerializedName("sections")
    val sections: List<Section>?,

    @SerializedName("configuration")
    val configuration: Configuration?
) : Parcelable
