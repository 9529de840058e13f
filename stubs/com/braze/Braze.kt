// Stand-in for the Braze SDK (not served here): keeps in memory what the app sends (custom events,
// the current user and its attributes, sessions opened and closed) instead of sending it, so tests
// can read it. One instance per application, so a new application starts with nothing recorded.
package com.braze

import android.app.Activity
import android.content.Context
import com.braze.models.outgoing.BrazeProperties

class Braze private constructor(private val appContext: Context) {

    /** Custom events in the order logged: name and properties. */
    val loggedEvents: MutableList<Pair<String, BrazeProperties?>> = mutableListOf()

    /** "open:Activity" / "close:Activity", in order. */
    val sessionEvents: MutableList<String> = mutableListOf()

    private val users = mutableMapOf<String, BrazeUser>()

    /** Anonymous until changeUser names one. */
    var currentUser: BrazeUser? = BrazeUser(null)
        private set

    fun changeUser(userId: String?) {
        if (userId.isNullOrEmpty()) return
        currentUser = users.getOrPut(userId) { BrazeUser(userId) }
    }

    fun logCustomEvent(eventName: String?, properties: BrazeProperties?) {
        if (eventName.isNullOrBlank()) return
        loggedEvents.add(eventName to properties)
    }

    fun openSession(activity: Activity) {
        sessionEvents.add("open:" + activity.javaClass.simpleName)
    }

    fun closeSession(activity: Activity) {
        sessionEvents.add("close:" + activity.javaClass.simpleName)
    }

    companion object {
        private var instance: Braze? = null

        /**
         * Another application context makes a new instance here, dropping the records; Braze keeps
         * one instance per process.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): Braze {
            val app = context.applicationContext ?: context
            val current = instance
            if (current != null && current.appContext === app) return current
            return Braze(app).also { instance = it }
        }
    }
}
