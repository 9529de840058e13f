/*
 * Turns a list of strings into an org.json JSONArray, one element per string, in list order.
 */
package ui

import org.json.JSONArray

object TextUtils2 {
    @JvmStatic
    fun toJsonArray(values: List<String>): JSONArray = JSONArray(values)
}
