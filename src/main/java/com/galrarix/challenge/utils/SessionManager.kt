/*
 * Persists login, session and video-editing state as key/value entries in a private preference
 * file named SharedPref, plus a first-run flag in a separate storage_permission file. Objects are
 * stored as Gson JSON strings under fixed keys and parsed again on each read, so a getter always
 * reflects the latest write. The only in-memory state is the path list filled by addPath. String
 * getters differ on a missing key: some return the text null, others an empty string.
 */
package com.galrarix.challenge.utils

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.galrarix.challenge.fragments.user.Paths
import com.galrarix.challenge.model.celebrity_login.Data
import com.galrarix.challenge.model.guest.login.new_response.DataGuest
import com.galrarix.challenge.model.login.UserDataLogin
import com.google.gson.Gson

class SessionManager(private var fragmentActivity: Context) {

    /**
     * Every key except isFirstTime lives in this file, so clearAllData wipes them all together.
     */
    private var sharedPreferences: SharedPreferences = fragmentActivity.getSharedPreferences("SharedPref", Context.MODE_PRIVATE)

    /**
     * Assigned only inside setFirstTime and isFirstTime; it is reassigned on every call of either.
     */
    private lateinit var preferences: SharedPreferences

    val PREF_LOGIN_DATA = "Pref_Login_Data"
    val PREF_CELEB_LOGIN_DATA = "Pref__Celeb_Login_Data"
    val PREF_GUEST_LOGIN_DATA = "Pref__Guest_Login_Data"
    val PREF_CELEB_LOGIN = "Pref_celeb_login"
    val PREF_CELEB_BIOMETRIC = "Pref_celeb_biometric"
    val FILTER_SELECTED = "filter_selected"
    /**
     * Filled by addPath in memory only and never written to preferences by this class, so it lasts
     * only as long as the instance.
     */
    val list = ArrayList<String>()

    // Property forms of the accessors below, as callers use both; the JVM names keep them apart.
    var userData: UserDataLogin?
        @JvmName("userDataProperty") get() = getUserData()
        @JvmName("userDataProperty") set(value) = setUserData(value)
    val celebData: Data?
        @JvmName("celebDataProperty") get() = getCelebData()
    var guestData: DataGuest?
        @JvmName("guestDataProperty") get() = getGuestData()
        @JvmName("guestDataProperty") set(value) = setGuestData(value)
    var celebLogin: Boolean
        @JvmName("celebLoginProperty") get() = getCelebLogin()
        @JvmName("celebLoginProperty") set(value) = setCelebLogin(value)

    fun setUserData(userData: UserDataLogin?) {
        val editor = sharedPreferences.edit()
        val gson = Gson()
        // Gson turns a null argument into the JSON text null, which getUserData parses back to
        // null, so passing null reads back as no login.
        val json2 = gson.toJson(userData)
        editor.putString(PREF_LOGIN_DATA, json2)
        editor.apply()
        editor.commit()
    }

    /**
     * Returns null when the key is missing or empty, and also when parsing throws, since the
     * exception is only printed.
     */
    fun getUserData(): UserDataLogin? {
        var userDataObj: UserDataLogin? = null
        try {
            val json = sharedPreferences.getString(PREF_LOGIN_DATA, null)
            if (!json.isNullOrEmpty()) {
                val gson = Gson()
                userDataObj = gson.fromJson(json, UserDataLogin::class.java)
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
        return userDataObj
    }

    /**
     * This overload writes to the same PREF_LOGIN_DATA key as the UserDataLogin version, so
     * whichever was saved last is what both getUserData and getUserClebData parse.
     */
    fun setUserData(userData: Data) {
        val editor = sharedPreferences.edit()
        val gson = Gson()
        val json2 = gson.toJson(userData)
        editor.putString(PREF_LOGIN_DATA, json2)
        editor.apply()
        editor.commit()
    }

    /**
     * Parses PREF_LOGIN_DATA as Data: fields missing from the JSON keep their defaults, and
     * malformed JSON yields null.
     */
    fun getUserClebData(): Data? {
        var userDataObj: Data? = null
        try {
            val json = sharedPreferences.getString(PREF_LOGIN_DATA, null)
            if (!json.isNullOrEmpty()) {
                val gson = Gson()
                userDataObj = gson.fromJson(json, Data::class.java)
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
        return userDataObj
    }

    fun setChallengeId(id: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("challengeID", id)
        editor.apply()
        editor.commit()
    }

    val challengeId: String
        /**
         * Kotlin's toString on a null String? returns the text "null", so an unset challenge ID
         * reads as "null", not as null or an empty string. The same holds for retake and duration.
         */
        @JvmName("challengeIdProperty") get() = sharedPreferences.getString("challengeID", null).toString()


     fun setRetake(retake: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("retake", retake)
        editor.apply()
        editor.commit()
    }

    val retake: String
        @JvmName("retakeProperty") get() = sharedPreferences.getString("retake", null).toString()

    fun setDuration(challengeId: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("duration", challengeId)
        editor.apply()
        editor.commit()
    }

    var duration: String
        get() = sharedPreferences.getString("duration", null).toString()
        @JvmName("durationProperty") set(value) = setDuration(value)



    /**
     * Uses only apply, so the clear is written asynchronously; the isFirstTime flag in
     * storage_permission is left in place.
     */
    fun clearAllData() {
        val editor = sharedPreferences.edit()
        editor.clear()
        editor.apply()
    }

    fun setCelebData(userData: Data?) {
        val editor = sharedPreferences.edit()
        val gson = Gson()
        val json2 = gson.toJson(userData)
        editor.putString(PREF_CELEB_LOGIN_DATA, json2)
        editor.apply()
        editor.commit()
    }

    fun getCelebData(): Data? {
        var userDataObj: Data? = null
        try {
            val json = sharedPreferences.getString(PREF_CELEB_LOGIN_DATA, null)
            if (!json.isNullOrEmpty()) {
                val gson = Gson()
                userDataObj = gson.fromJson(json, Data::class.java)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return userDataObj
    }

    fun setCelebLogin(celebLogin: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(PREF_CELEB_LOGIN, celebLogin)
        editor.apply()
        editor.commit()
    }

    /**
     * getBoolean throws ClassCastException if the key holds a non-boolean value. The catch turns
     * that into false, as does a missing key.
     */
    fun getCelebLogin(): Boolean {
        var celebLoginObj = false
        try {
            val json = sharedPreferences.getBoolean(PREF_CELEB_LOGIN, false)
            if (json) {
                celebLoginObj = json
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return celebLoginObj
    }

    /**
     * Biometric flag kept under its own key, separate from the celebrity login flag; getCelebBio
     * reads false until this is called.
     */
    fun setCelebBio(celebLogin: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(PREF_CELEB_BIOMETRIC, celebLogin)
        editor.apply()
        editor.commit()
    }

    fun getCelebBio(): Boolean {
        var celebLoginObj = false
        try {
            val json = sharedPreferences.getBoolean(PREF_CELEB_BIOMETRIC, false)
            if (json) {
                celebLoginObj = json
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return celebLoginObj
    }

    /**
     * Guest data uses its own key, so saving a guest leaves the user and celebrity JSON in place.
     */
    fun setGuestData(userData: DataGuest?) {
        val editor = sharedPreferences.edit()
        val gson = Gson()
        val json2 = gson.toJson(userData)
        editor.putString(PREF_GUEST_LOGIN_DATA, json2)
        editor.apply()
        editor.commit()
    }

    fun getGuestData(): DataGuest? {
        var userDataObj: DataGuest? = null
        try {
            val json = sharedPreferences.getString(PREF_GUEST_LOGIN_DATA, null)
            if (!json.isNullOrEmpty()) {
                val gson = Gson()
                userDataObj = gson.fromJson(json, DataGuest::class.java)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return userDataObj
    }

    fun setFirstTime(activity: Activity, isFirstTime: Boolean) {
        preferences = activity.getSharedPreferences("storage_permission", Context.MODE_PRIVATE)
        preferences.edit().putBoolean("isFirstTime", isFirstTime).apply()
    }

    /**
     * Defaults to true, so a fresh install counts as first time until setFirstTime(activity,
     * false) runs. The activity argument opens the file, not the constructor's context.
     */
    fun isFirstTime(activity: Activity): Boolean {
        preferences = activity.getSharedPreferences("storage_permission", Context.MODE_PRIVATE)
        return preferences.getBoolean("isFirstTime", true)
    }


    fun setDate(challengeId: String?) {
        val editor = sharedPreferences.edit()
        editor.putString("date", challengeId)
        editor.apply()
        editor.commit()
    }

    var date: String
        get() = sharedPreferences.getString("date", "").toString()
        @JvmName("dateProperty") set(value) = setDate(value)

    /**
     * Function forms that delegate to the properties; the JvmName on those properties lets these
     * keep the plain getter names.
     */
    fun getChallengeId(): String = challengeId

    fun getRetake(): String = retake

    //for video

    fun setPreviousFilePath(videoPath: String) {
        val editor = sharedPreferences.edit()
        editor.putString("videoPath", videoPath)
        editor.apply()
        editor.commit()
    }

    val previousFilePath: String
        get() = sharedPreferences.getString("videoPath", "").toString()

    /**
     * Serializes the whole list as one JSON array, replacing any earlier list; trimmedVideoList
     * parses it back as an array.
     */
    fun setTrimmedVideoList(trimmedVideoList: ArrayList<Paths>) {
        val editor = sharedPreferences.edit()
        val gson = Gson()
        val json = gson.toJson(trimmedVideoList)
        editor.putString("trimmedList", json)
        editor.apply()
        editor.commit()
    }

    val trimmedVideoList: Array<Paths>
        get() {
            val gson = Gson()
            // The !! throws NullPointerException when no list has been saved yet, so
            // setTrimmedVideoList must run before this is read.
            val json = sharedPreferences.getString("trimmedList", null)!!
            return gson.fromJson(json, Array<Paths>::class.java)
        }

    fun addPath(path: String) {
        // Logs the whole accumulated list at error level after each add.
        list.add(path)
        Log.e("SessionManager", "list:$list")
    }

    val allPath: Array<String>
        get() {
            val gson = Gson()
            // Throws NullPointerException when videoPathList is missing from the file; otherwise
            // the JSON is parsed as a string array.
            val json = sharedPreferences.getString("videoPathList", null)!!
            return gson.fromJson(json, Array<String>::class.java)
        }

    fun setFilterSelected(filterSelected: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean(FILTER_SELECTED, filterSelected)
        editor.apply()
        editor.commit()
    }

    /**
     * Works like getCelebLogin: a missing key or a wrong stored type both give false.
     */
    fun getFilterSelected(): Boolean {
        var filterSelected = false
        try {
            val json = sharedPreferences.getBoolean(FILTER_SELECTED, false)
            if (json) {
                filterSelected = json
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return filterSelected
    }


}
