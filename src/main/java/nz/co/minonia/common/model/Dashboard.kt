package nz.co.minonia.common.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Dashboard(
    @SerializedName("heroItem")
    val heroItem: Show?,

    @SerializedName("sections")
    val sections: List<Section>?,

    @SerializedName("configuration")
    val configuration: Configuration?
) : Parcelable
