package app.util2

import com.gigya.android.sdk.account.models.Profile
import com.google.gson.Gson

/**
 * Converts Profile object to a valid JSON string
 * Returns an empty string if Profile is null
 */
object ProfileSerializer {

    fun toJsonString(profile: Profile?): String {
        // A null profile yields an empty string, not a JSON null or an empty object.
        if (profile == null) return ""
        val gson = Gson()
        // Each value is interpolated into a string, so a null field becomes the text "null";
        // gender keeps only its first character.
        val jsonMap = hashMapOf(
            "zip" to "${profile.zip}",
            "email" to "${profile.email}",
            "lastName" to "${profile.lastName}",
            "firstName" to "${profile.firstName}",
            "gender" to "${profile.gender?.firstOrNull()}",
            "birthYear" to "${profile.birthYear}"
        )
        return gson.toJson(jsonMap)
    }
}
