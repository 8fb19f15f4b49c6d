/*
 * Each test starts from the launcher intent through AppTest.launch and checks MainActivity's
 * shell. The checks cover the bottom bar's tabs and start destination, switching tabs and pressing
 * back, and hiding both the keyboard and the bar on a screen outside the tabs. The tests rely on
 * the backend AppTest starts and on settle to finish each step's calls.
 */
package com.galrarix.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.model.guest.login.new_response.DataGuest;
import com.galrarix.challenge.utils.SessionManager;

import org.junit.Test;

import meow.bottomnavigation.MeowBottomNavigation;

/** The start, as the README's start command runs it: launcher intent to MainActivity, and its own work. */
public class StartTest extends AppTest {

    @Test
    public void launcherIntentReachesMainActivityWithItsTabs() {
        MainActivity main = launch();
        MeowBottomNavigation bar = main.findViewById(R.id.bottomNavigation);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Five cells, one per tab.
        assertEquals(5, bar.getChildCount());
        // The challenge tab is the start destination.
        assertEquals(R.id.navigation_challenge, nav(main).getCurrentDestination().getId());
        screenshot(main, "main");
    }

    @Test
    public void theTabsSwitchDestinationsAndBackOnATabPopsOnce() {
        // The same token goes into the backend's store and the app's session, so the token the app
        // sends is one the backend knows.
        String guest = api.store.newToken();
        api.store.guestTokens.add(guest);
        DataGuest data = new DataGuest();
        data.setToken(guest);
        new SessionManager(org.robolectric.RuntimeEnvironment.getApplication()).setGuestData(data);
        MainActivity main = launch();
        MeowBottomNavigation bar = main.findViewById(R.id.bottomNavigation);
        // Each pair is a bar cell id and its destination. The list ends on challenge (3) and then
        // more (5), so back is pressed from more.
        int[][] tabs = {{1, R.id.navigation_rank}, {2, R.id.navigation_k_series}, {4, R.id.navigation_winner},
                {3, R.id.navigation_challenge}, {5, R.id.navigation_more}};
        for (int[] tab : tabs) {
            bar.cellOf(tab[0]).performClick();
            settle();
            assertEquals(tab[1], nav(main).getCurrentDestination().getId());
            // The selection must follow each click, and the bar must stay visible on every tab.
            assertEquals(tab[0], bar.getSelectedId());
            assertEquals(View.VISIBLE, bar.getVisibility());
        }
        // MainActivity pops the tab and goes no further.
        main.onBackPressed();
        settle();
        // Back from more lands on challenge, and the bar's selection moves back to cell 3 with it.
        assertEquals(R.id.navigation_challenge, nav(main).getCurrentDestination().getId());
        assertEquals(3, bar.getSelectedId());
    }

    @Test
    public void aTouchOutsideTheFocusedFieldHidesTheKeyboardAndScreensOffTheTabsHideTheBar() {
        MainActivity main = launch();
        // Login is not a tab destination, so the bar must be GONE there.
        nav(main).navigate(R.id.navigation_login);
        settle();
        assertEquals(View.GONE, main.findViewById(R.id.bottomNavigation).getVisibility());
        EditText password = main.findViewById(R.id.edtPassword);
        password.requestFocus();
        // The shadow's focus is set so the activity's getCurrentFocus returns the field.
        shadowOf(main).setCurrentFocus(password);
        InputMethodManager imm = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard up so the test can see it hide.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        long now = SystemClock.uptimeMillis();
        int[] at = new int[2];
        password.getLocationOnScreen(at);
        // ACTION_UP 1 px in from the field's left edge and 40 px below its bottom edge, so the
        // touch lands outside the field.
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + 1, at[1] + password.getHeight() + 40, 0));
        // MainActivity's touch handling must have hidden the soft input.
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }
}
