/*
 * Builds an MWData from a Gson JSON tree by reading the "terms" and "third_party_share" flags,
 * each false when the key or the whole element is missing, and then filling the subscriptions map
 * from the "subscriptions" object. A null json element yields both flags false and an empty map.
 */
package nz.co.valralor.vod.models.account

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class MWDataDeserializer : JsonDeserializer<MWData> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): MWData {
        val terms =
            json?.asJsonObject?.get("terms")?.asBoolean ?: false
        val third_party_share =
            json?.asJsonObject?.get("third_party_share")?.asBoolean ?: false

        val data = MWData(
            terms,
            third_party_share,
            HashMap()
        )

        val subs = json?.asJsonObject?.get("subscriptions")
        // A missing or explicit JSON null "subscriptions" leaves the map empty.
        if (subs != null && !subs.isJsonNull) {
            subs.asJsonObject.let { jsub ->
                jsub.keySet().forEach { key ->
                    if (jsub[key].isJsonPrimitive)
                        data.subscriptions.put(
                            key,
                            jsub[key].asBoolean
                        )
                }
            }
        }
        return data
    }
}
