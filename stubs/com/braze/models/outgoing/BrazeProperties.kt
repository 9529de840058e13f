// Stand-in for the Braze SDK (not served here): the properties of a custom event, as JSON.
package com.braze.models.outgoing

import org.json.JSONObject

class BrazeProperties(properties: JSONObject? = null) {
    private val json = JSONObject(properties?.toString() ?: "{}")

    fun addProperty(key: String, value: Any?): BrazeProperties {
        // Any key and value are put as given here. Braze's class checks them first.
        json.put(key, value)
        return this
    }

    fun forJsonPut(): JSONObject = json
}
