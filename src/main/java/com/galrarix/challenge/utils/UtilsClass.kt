/*
 * Stateless helpers for connectivity, the Wi-Fi hardware address, dp-to-pixel scaling and
 * timestamp handling. Each time helper builds a fresh formatter and reads its input as GMT. It
 * then compares that input with the current time, which is formatted and parsed again through the
 * same pattern. Parse failures are caught and turned into a fallback value rather than thrown.
 */
package com.galrarix.challenge.utils

import android.content.Context
import android.net.ConnectivityManager
import android.util.DisplayMetrics
import java.net.NetworkInterface
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class UtilsClass(val context: Context) {

    fun isNetworkStatusAvialable(context: Context): Boolean {
        try {
            // Any exception, such as a missing network-state permission, is printed and reported
            // as offline.
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = connectivityManager.activeNetworkInfo
            return netInfo != null && netInfo.isConnected
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }


    fun getMacAddress(context: Context?): String {
        try {
            val all = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                if (!nif.name.equals("wlan0", ignoreCase = true)) continue

                // If wlan0 exists but exposes no hardware address, the result is an empty string,
                // not the fallback below.
                val macBytes = nif.hardwareAddress ?: return ""

                val res1 = StringBuilder()
                for (b in macBytes) {
                    // Each byte becomes two uppercase hex digits plus a colon. For example, bytes
                    // 0x1A and 0x2B build 1A:2B:, and the trailing colon is then removed to give
                    // 1A:2B.
                    res1.append(String.format("%02X:", b))
                }

                if (res1.length > 0) {
                    res1.deleteCharAt(res1.length - 1)
                }
                return res1.toString()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // Reached when no interface is named wlan0 in any letter case, or when enumeration throws.
        return "02:00:00:00:00:00"
    }

    fun dpToPx(context: Context, dp: Int): Int {
        val displayMetrics = context.resources.displayMetrics
        // Scales by horizontal physical dpi over the 160 baseline rather than by the density
        // bucket. For example, 10 dp at 320 xdpi gives 20 px.
        val dpi = (dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT)).roundToInt()
        return dpi
    }

    fun displayLog(strTag: String, strMsg: String) {
    }

    fun getAgoTime(startTime: String): String {
        try {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
            dateFormat.timeZone = TimeZone.getTimeZone("GMT")
            val currentTimestamp = dateFormat.format(Date())

            val oldTime = dateFormat.parse(startTime)
            val currentTime = dateFormat.parse(currentTimestamp)
            val elapsedTime = currentTime.time - oldTime.time

            val seconds = TimeUnit.MILLISECONDS.toSeconds(elapsedTime)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(elapsedTime)
            val hours = TimeUnit.MILLISECONDS.toHours(elapsedTime)
            val days = TimeUnit.MILLISECONDS.toDays(elapsedTime)


            // Picks the first unit whose truncated count is under its limit. For example, 90,000
            // ms is 90 s, so the minutes branch gives 1 m, and 25 hours gives 1 d. A start time in
            // the future gives negative seconds, which fall into the first branch.
            return if (seconds < 60) {
                "$seconds s"
            } else if (minutes < 60) {
                "$minutes m"
            } else if (hours < 24) {
                "$hours h"
            } else {
                "$days d"
            }

        } catch (e: java.lang.Exception) {
        }
        // Returned when startTime does not match the pattern.
        return ""
    }

    fun isTimeOutDated(timeDate: String): Boolean {
        if (timeDate.isEmpty()) return false

        var isTimeOut = false
        try {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
            dateFormat.timeZone = TimeZone.getTimeZone("GMT")
            val currentTimestamp = dateFormat.format(Date())

            val oldTime = dateFormat.parse(timeDate)
            val currentTime = dateFormat.parse(currentTimestamp)

            // Only a strictly later current time counts. An equal instant or an unparsable input
            // leaves the result false.
            if (currentTime.time > oldTime.time) isTimeOut = true

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isTimeOut
    }

    fun getRemainingMilliSecFromDate(startTime: String): Long {
        try {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
            dateFormat.timeZone = TimeZone.getTimeZone("GMT")
            val currentTimestamp = dateFormat.format(Date())
            val oldTime = dateFormat.parse(startTime)
            val currentTime = dateFormat.parse(currentTimestamp)
            // Target minus now, so a future time is positive and a past one negative. A failure
            // returns 0, the same value as a time equal to now.
            val elapsedTime = oldTime.time - currentTime.time
            return elapsedTime
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        return 0L
    }

    fun getTimeInFormatFromDateAndTime2(dateandtime: String?): String {
        val simpleDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        simpleDate.timeZone = TimeZone.getTimeZone("UTC")
        // Both zones have zero offset, so the clock time is kept and only restyled: for example,
        // 14:05:00 becomes 02:05 PM. Neither formatter sets a locale, so the AM/PM text follows
        // the device default.
        val dt = SimpleDateFormat("hh:mm a")
        dt.timeZone = TimeZone.getTimeZone("GMT")
        var current = ""


        try {
            if (dateandtime != null) current = dt.format(simpleDate.parse(dateandtime))
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return current
    }


}
