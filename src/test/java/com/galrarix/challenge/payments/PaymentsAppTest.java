/*
 * Base for the payments tests. start() creates a user in the backend store and the same user in
 * the app's session, launches the main activity and opens the More tab. Tests must call it before
 * the helpers that read the user or the screen. The other helpers read list rows by child index,
 * inspect the latest dialog or all shown dialogs, answer alerts, swipe rows, and seed cards owned
 * by the started user.
 */
package com.galrarix.challenge.payments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.AppTest;
import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.model.login.UserDataLogin;
import com.galrarix.challenge.utils.SessionManager;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.PaymentsApi;
import apiserver.Store;
import meow.bottomnavigation.MeowBottomNavigation;

/** The payments area's tests: a signed-in user with points, the app started on the More tab. */
abstract class PaymentsAppTest extends AppTest {
    Store.User user;
    /** Signs a user with the points in, as the login leaves the session, and opens the More tab. */
    void start(float points) {
        user = new Store.User();
        user.id = api.store.ids.getAndIncrement();
        user.username = "ann";
        user.email = "ann@mail.example";
        user.token = api.store.newToken();
        user.points = points;
        api.store.users.add(user);
        // The session user is built from JSON with the same id and token as the store user, so the
        // app's requests carry the token the store holds.
        new SessionManager(RuntimeEnvironment.getApplication()).setUserData(new Gson().fromJson("{\"id\":" + user.id
                + ",\"username\":\"ann\",\"email\":\"ann@mail.example\",\"points\":" + points + ",\"token\":\"" + user.token + "\"}",
                UserDataLogin.class));
        main = launch();
        ((MeowBottomNavigation) main.findViewById(R.id.bottomNavigation)).cellOf(5).performClick();
        settle();
    }

    /** The text of the view with the id in the row of a list. */
    static String rowText(RecyclerView list, int row, int id) {
        // The row is a child index among the laid-out views, not an adapter position, so it
        // reaches only rows currently on screen.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** True when the latest dialog shows the layout that holds the view id. */
    static boolean dialogShows(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns false, not an exception, when no dialog has been shown yet.
        return d != null && d.isShowing() && d.findViewById(id) != null;
    }

    /** How many shown dialogs are still showing the layout that holds the view id. */
    static long dialogsShowing(int id) {
        // Counts every dialog shown so far that is still open, so dialogs stacked on one another
        // are all counted.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(id) != null).count();
    }

    /** Swipes the row of the list to the left with a finger, past half the list's width. */
    static void swipeLeft(RecyclerView list, int row) {
        View item = list.getChildAt(row);
        float y = item.getTop() + item.getHeight() / 2f;
        float w = list.getWidth();
        long t = SystemClock.uptimeMillis();
        // The finger goes down at 90% of the width and lifts at 10%; on a 1000-pixel list it
        // travels from 900 to 100, 800 pixels, well past half.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, w * 0.7f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, w * 0.1f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        // the row slides out, then the swipe is reported
        for (int i = 0; i < 10; i++) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        settle();
    }

    /** The last four digits of the cards the backend keeps, in order. */
    java.util.List<String> storedCards() {
        java.util.List<String> last4 = new java.util.ArrayList<>();
        for (PaymentsApi.Card c : api.store.payments.cards) last4.add(c.last4);
        return last4;
    }

    /** Answers the shown alert dialog with the button (DialogInterface.BUTTON_POSITIVE or _NEGATIVE). */
    static void answer(int button) {
        // The latest dialog must be an android.app.AlertDialog, or the cast fails.
        click(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button));
    }

    PaymentsApi.Card card(String brand, String last4) {
        PaymentsApi.Card c = new PaymentsApi.Card();
        // The id is built from the last four digits, so two cards with the same digits share an
        // id.
        c.id = "card_" + last4;
        c.userId = user.id;
        c.brand = brand;
        c.last4 = last4;
        // Every seeded card expires in month 8 of 2031, shown as 8/2031.
        c.exp_month = "8";
        c.exp_year = "2031";
        api.store.payments.cards.add(c);
        return c;
    }
}
