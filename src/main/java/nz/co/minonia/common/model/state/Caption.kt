/*
 * Parcelable AutoValue value that pairs a caption id with a label, both of which may be null.
 */
package nz.co.minonia.common.model.state

import android.os.Parcelable
import com.google.auto.value.AutoValue

@AutoValue
abstract class Caption : Parcelable {
    abstract fun id(): String?

    abstract fun label(): String?

    companion object {
        @JvmStatic
        fun create(id: String?, label: String?): Caption {
            return AutoValue_Caption(id, label)
        }
    }
}
