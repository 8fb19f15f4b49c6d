// Stand-in for firebase-config (not served here). Defaults come from an XML resource of
// <entry><key/><value/></entry> items; fetchAndActivate fetches the template, a JSON object of
// strings, from <api_base_url>remote-config (the app's setting for its backend, which the system
// property of that name overrides, as BaseApplication.getBaseUrl() reads it) and makes it
// active over the defaults.
package com.google.firebase.remoteconfig

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import org.xmlpull.v1.XmlPullParser
import java.util.concurrent.Executors

class FirebaseRemoteConfig private constructor(private val context: Context) {
    private val defaults = HashMap<String, String>()
    private val active = HashMap<String, String>()
    private var settings = FirebaseRemoteConfigSettings(43200L)

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    fun setDefaultsAsync(resourceId: Int): Task<Void?> {
        val parser = context.resources.getXml(resourceId)
        var key: String? = null
        var tag: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.TEXT -> if (tag == "key") key = parser.text.trim()
                    else if (tag == "value" && key != null) defaults[key] = parser.text.trim()
                XmlPullParser.END_TAG -> tag = null
            }
        }
        return Tasks.forResult(null)
    }

    /** Fetches the template and activates it; the result tells whether active values changed. */
    fun fetchAndActivate(): Task<Boolean> = Tasks.call(executor) {
        // The settings' minimumFetchIntervalInSeconds is never read in this stub, so every call
        // fetches again; the library serves its cached values until that interval has passed since
        // the last fetch.
        val base = System.getProperty("api_base_url")
            ?: context.getString(context.resources.getIdentifier("api_base_url", "string", context.packageName))
        OkHttpClient().newCall(Request.Builder().url(base + "remote-config").build()).execute().use { response ->
            if (!response.isSuccessful) throw FirebaseRemoteConfigException("fetch failed: " + response.code)
            val fetched = HashMap<String, String>()
            for ((k, v) in JsonParser.parseString(response.body!!.string()).asJsonObject.entrySet()) fetched[k] = v.asString
            synchronized(active) {
                val changed = fetched != active
                active.clear()
                active.putAll(fetched)
                changed
            }
        }
    }

    fun getString(key: String): String = synchronized(active) { active[key] } ?: defaults[key] ?: ""

    class FirebaseRemoteConfigException(message: String) : Exception(message)

    companion object {
        private val executor = Executors.newSingleThreadExecutor()
        private val instances = HashMap<FirebaseApp, FirebaseRemoteConfig>()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig {
            val app = FirebaseApp.getInstance()
            return synchronized(instances) { instances.getOrPut(app) { FirebaseRemoteConfig(app.applicationContext) } }
        }
    }
}
