/*
 * Gson wrapper for a response that holds its show under the "show" key.
 */
package nz.co.minonia.common.model

import com.google.gson.annotations.SerializedName

class ShowPage(@SerializedName(value = "show") val show: Show)
