/*
 * Starts MainActivity from the wrapped FragmentActivity. The login and home methods build the same
 * intent, and the two WithClearRecent variants also reset the task.
 */
package com.galrarix.challenge.utils

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.galrarix.challenge.activity.MainActivity

class ScreenManager(var fragmentActivity: FragmentActivity) {

    fun openLoginScreen() {

        val i = Intent(fragmentActivity, MainActivity::class.java)
        fragmentActivity.startActivity(i)

    }

    fun openLoginScreenWithClearRecent() {

        val i = Intent(fragmentActivity, MainActivity::class.java)
        // CLEAR_TASK works only together with NEW_TASK. With both set, the existing task is
        // cleared and MainActivity becomes its only screen, so Back leaves the app instead of
        // returning to earlier screens.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        fragmentActivity.startActivity(i)

    }

    fun openHomeScreen() {

        val i = Intent(fragmentActivity, MainActivity::class.java)
        fragmentActivity.startActivity(i)

    }

    fun openHomeScreenWithClearRecent() {

        val i = Intent(fragmentActivity, MainActivity::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        fragmentActivity.startActivity(i)

    }

}
