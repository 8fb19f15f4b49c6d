package com.galrarix.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galrarix.challenge.activity.MainActivity;

import org.junit.Test;

import meow.bottomnavigation.MeowBottomNavigation;

/** The start, as the README's start command runs it: launcher intent to MainActivity. */
public class StartTest extends AppTest {

    @Test
    public void launcherIntentReachesMainActivityWithItsTabs() {
        MainActivity main = launch();
        MeowBottomNavigation bar = main.findViewById(R.id.bottomNavigation);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(5, bar.getChildCount());
        assertEquals(R.id.navigation_challenge, nav(main).getCurrentDestination().getId());
        assertTrue(screenshot(main, "main").length() > 0);
    }
}
