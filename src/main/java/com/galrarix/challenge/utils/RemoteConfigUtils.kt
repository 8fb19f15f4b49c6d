/*
 * Returns the shared Firebase Remote Config instance after setting its minimum fetch interval to
 * 0, so fetches are not held back by a cached interval.
 */
package com.galrarix.challenge.utils

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

object RemoteConfigUtils {

    private lateinit var remoteConfig: FirebaseRemoteConfig

    fun getFirebaseRemoteConfig(): FirebaseRemoteConfig {
        remoteConfig = Firebase.remoteConfig

        val configSettings = remoteConfigSettings {
            minimumFetchIntervalInSeconds = 0
        }
        // The settings are applied asynchronously and again on every call. The instance can be
        // returned before they take effect.
        remoteConfig.setConfigSettingsAsync(configSettings)

        return remoteConfig
    }
}
