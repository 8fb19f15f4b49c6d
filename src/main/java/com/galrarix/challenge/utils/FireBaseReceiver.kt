/*
 * Handles Firebase Cloud Messaging events for the app. When a new token arrives, it sends the
 * token to the backend and stores the returned guest data in SessionManager. When a message
 * arrives, it builds a notification from the payload's title and body, creating a notification
 * channel on Android O and later. The notification opens MainActivity, optionally with a relative
 * URI built from the data payload.
 */
package com.galrarix.challenge.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.widget.Toast

import androidx.core.app.NotificationCompat

import com.galrarix.challenge.R
import com.galrarix.challenge.activity.MainActivity
import com.galrarix.challenge.model.guest.login.new_response.ResponseWithTokenGuest
import com.galrarix.challenge.network.BaseApplication
import com.galrarix.challenge.network.ServiceCallback
import com.galrarix.challenge.network.ServiceError
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.util.HashMap

class FireBaseReceiver : FirebaseMessagingService() {
    val TAG = "FIREBASE RECEIVER"

    /**
     * Assigned only in onNewToken. That happens before callApiForTocken starts the request, so the
     * success callback can read it.
     */
    lateinit var sessionManager: SessionManager

    override fun onNewToken(refreshedToken: String) {
        Log.e("filteredlist", "Refreshed token received")
        sessionManager = SessionManager(baseContext)
        callApiForTocken(refreshedToken)
    }

    private fun callApiForTocken(refreshedToken: String) {
        val hashMap: MutableMap<String, String> =
            HashMap()
        // The request body holds a single "token" entry.
        hashMap["token"] = refreshedToken
        BaseApplication.getDefaultContext().apiService.token(hashMap)
            .enqueue(object : ServiceCallback<ResponseWithTokenGuest>() {
                public override fun onFail(error: ServiceError) {
                    Toast.makeText(baseContext, error.getMessage(), Toast.LENGTH_SHORT).show()
                }

                public override fun onSuccess(response: ResponseWithTokenGuest) {
                    try {
                        // If success is null, setGuestData receives null. The !! on the next line
                        // then throws, and the catch only prints the stack trace.
                        sessionManager.setGuestData(response.success?.data)
                        Log.e("response", "${response.success!!.data}")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // Both values are null when the message carries no notification payload.
        val title = remoteMessage.notification?.title
        val body = remoteMessage.notification?.body

        // If no NotificationManager is returned, the elvis branch throws a NullPointerException.
        val notificationManager =
            applicationContext!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                ?: throw java.lang.NullPointerException("null cannot be cast to non-null type android.app.NotificationManager")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName: CharSequence = "my_channel"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel =
                NotificationChannel("my_channel_01", channelName, importance)
            channel.description = "This is my channel"
            channel.enableLights(true)
            channel.lightColor = Color.RED
            channel.setShowBadge(false)
            notificationManager.createNotificationChannel(channel)
        }
        val builder =
            NotificationCompat.Builder(applicationContext!!, "my_channel_01")
                .setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true)
                .setContentTitle(title)
        // Before channels existed, the sound is set on the notification itself.
        var prefRingtone: Uri? = null
        // On O and later prefRingtone stays null, so setSound(null) leaves the sound to the
        // channel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                prefRingtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        builder.setSound(prefRingtone)
        // The vibration pattern waits 100 ms, vibrates for 200 ms, then waits 300 ms.
        builder.setVibrate(longArrayOf(100, 200, 300)).setContentText(body + "")

        // toString() on a missing key gives the string "null". A message without hasRedirect
        // therefore fails the "true" check and takes the else branch.
        val hasRedirect: String = remoteMessage.data["hasRedirect"].toString()
        Log.e("hasRedirect", " $hasRedirect")
        val videoType: String = remoteMessage.data["videoType"].toString()
        Log.e("videoType", " $videoType")
        val videoUrlHash: String = remoteMessage.data["videoUrlHash"].toString()
        Log.e("videoUrlHash", " $videoUrlHash")

        if (hasRedirect == "true") {
            val resultIntent = Intent(this, MainActivity::class.java)
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Both challenge types map to a "c/" prefix and generic maps to "w/". Any other
            // videoType leaves the intent without data.
            when (videoType) {
                "userActiveChallenge" -> {
                    resultIntent.data = Uri.parse("c/$videoUrlHash")
                }
                "generic" -> {
                    resultIntent.data = Uri.parse("w/$videoUrlHash")
                }
                "celebrityChallenge" -> {
                    resultIntent.data = Uri.parse("c/$videoUrlHash")
                }
            }
            // The current time truncated to Int serves as the request code, which gives each
            // notification its own PendingIntent. FLAG_ONE_SHOT allows it to be sent only once.
            val resultPendingIntent = PendingIntent.getActivity(
                this, System.currentTimeMillis().toInt(), resultIntent,
                PendingIntent.FLAG_ONE_SHOT
            )
            builder.setContentIntent(resultPendingIntent)
            // The fixed id 234 makes each new notification replace the previous one shown by this
            // service.
            notificationManager.notify(234 /* ID of notification */, builder.build())

        } else {
            // Without a redirect, the notification opens MainActivity with no URI.
            val resultIntent = Intent(this, MainActivity::class.java)
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val resultPendingIntent = PendingIntent.getActivity(
                this, System.currentTimeMillis().toInt(), resultIntent,
                PendingIntent.FLAG_ONE_SHOT
            )
            builder.setContentIntent(resultPendingIntent)
            notificationManager.notify(234 /* ID of notification */, builder.build())
        }
    }
}
