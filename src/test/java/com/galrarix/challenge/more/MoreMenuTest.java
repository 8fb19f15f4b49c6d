/*
 * Checks which menu block the More tab shows for a guest, a signed-in user and a signed-in
 * celebrity, and that each entry reaches the expected navigation destination. assertOpens walks
 * pairs of clickable view and destination, returning to MoreFragment after each one so the next
 * entry can be clicked. The view's resource entry name is the assertion message, which names the
 * failing entry. The social-link test reads intents from the activity's Robolectric shadow, which
 * hands out each started intent once, in order.
 */
package com.galrarix.challenge.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.MoreFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import apiserver.Store;
import meow.bottomnavigation.MeowBottomNavigation;

/** The More tab's menu for a guest, a user and a celebrity, and the screens its entries open. */
public class MoreMenuTest extends MoreAppTest {

    /** Clicks each entry (pairs of view id and destination id), checks the screen, goes back. */
    private static void assertOpens(MainActivity main, int... entries) {
        // Steps by two: entries[i] is the view to click and entries[i + 1] the destination id
        // expected. The array therefore needs an even length.
        for (int i = 0; i < entries.length; i += 2) {
            click(main, entries[i]);
            settle();
            // The message is the clicked view's resource name, for example CL_officialRules, so a
            // failure says which entry went to the wrong place.
            assertEquals(main.getResources().getResourceEntryName(entries[i]),
                    entries[i + 1], nav(main).getCurrentDestination().getId());
            // Popping once must land back on MoreFragment. This also shows the entry pushed
            // exactly one destination.
            nav(main).popBackStack();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(current(main) instanceof MoreFragment);
        }
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) current(main).requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void guestMenuOpensItsScreens() {
        MainActivity main = openMore();
        assertTrue(current(main) instanceof MoreFragment);
        assertTrue(shown(main, R.id.linearBeforeLogin));
        assertFalse(shown(main, R.id.linearAfterLogin));
        assertFalse(shown(main, R.id.CreatorLogin));
        assertEquals("Celebrity Login", text(main, R.id.txt_celebrityLoginBL));
        screenshot(main, "more_guest");
        assertOpens(main, R.id.CL_officialRules, R.id.navigation_rules, R.id.CL_Abouts, R.id.navigation_abtUs,
                R.id.CL_PrivacypolicyBL, R.id.navigation_Privacypolicy, R.id.CL_Term_BL, R.id.navigation_Termandcondition,
                R.id.CL_CastingBL, R.id.nav_casting, R.id.CL_Notification, R.id.nav_notification,
                R.id.CL_CelebrityLoginBL, R.id.navigation_celeb_login, R.id.CL_ResultBL, R.id.navigation_result);
        // Log in: the sign-in sheet, whose email choice leads to the login screen
        click(main, R.id.CL_Login_BF);
        // Log in opens a dialog rather than a screen, so the email choice is clicked on the latest
        // dialog instead of through click.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_Email).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_login, nav(main).getCurrentDestination().getId());
    }

    @Test
    public void userMenuOpensItsScreens() {
        signInUser();
        MainActivity main = openMore();
        assertFalse(shown(main, R.id.linearBeforeLogin));
        assertTrue(shown(main, R.id.linearAfterLogin));
        assertFalse(shown(main, R.id.CreatorLogin));
        screenshot(main, "more_user");
        assertOpens(main, R.id.CLOfficialRules_AL, R.id.navigation_rules, R.id.CL_AboutUsAL, R.id.navigation_abtUs,
                R.id.CL_PrivacyPolicyAL, R.id.navigation_Privacypolicy, R.id.CL_Term_AL, R.id.navigation_Termandcondition,
                R.id.CL_CastingAL, R.id.nav_casting, R.id.CL_NotificationL, R.id.nav_notification,
                R.id.CL_HelpDeskL, R.id.nav_Help_Desk, R.id.CL_Dashboard, R.id.nav_userdashboard,
                R.id.CL_Profile, R.id.navigation_UserProfileFragment, R.id.CL_MyChallange, R.id.navigation_user_mychallange,
                R.id.CL_Result, R.id.navigation_result, R.id.CL_CelebrityLoginAL, R.id.navigation_celeb_login,
                R.id.CL_MyKSeries, R.id.navigation_my_k_series);
    }

    @Test
    public void celebrityMenuOpensItsScreens() {
        signInCelebrity();
        MainActivity main = openCelebrityMore();
        assertFalse(shown(main, R.id.linearBeforeLogin));
        assertFalse(shown(main, R.id.linearAfterLogin));
        assertTrue(shown(main, R.id.CreatorLogin));
        // For a celebrity the celebrity-login entry stays visible, but its label changes. Below,
        // it leads to celebrityDashboardFragment instead of the login screen.
        assertTrue(shown(main, R.id.CL_CelebrityLoginBL));
        assertEquals("Celebrity DashBoard", text(main, R.id.txt_celebrityLoginBL));
        screenshot(main, "more_celebrity");
        // analytics shares navigation_result with the user menu's result entry.
        assertOpens(main, R.id.helpdeskDashboard, R.id.nav_Help_Desk, R.id.helpflowDashBoard, R.id.nav_Need_Help,
                R.id.payment, R.id.nav_celeb_payment, R.id.reports, R.id.navigation_celeb_report,
                R.id.editProfile, R.id.nav_celeb_edit_profile, R.id.editPwd, R.id.nav_celeb_change_pwd,
                R.id.analytics, R.id.navigation_result, R.id.imageview10, R.id.nav_profileImage,
                R.id.CL_CelebrityLoginBL, R.id.celebrityDashboardFragment, R.id.myUploads, R.id.navigation_myuploads,
                R.id.subscriptionPlan, R.id.navigation_subscription, R.id.myPoints, R.id.navigation_my_points,
                R.id.subscriptionSeries, R.id.navigation_my_k_series);
    }

    @Test
    public void socialLinksOpenTheirPagesAndAnEmptyOneIsDisabled() {
        Store.User cele = signInCelebrity();
        MainActivity main = openCelebrityMore();
        // Each pair is an icon's resource name and the exact URI its intent must carry, built from
        // the handles signInCelebrity stores on the backend account.
        String[][] links = {{"iv_facebook", "https://www.facebook.com/celefb"}, {"iv_insta", "http://instagram.com/_u/celeig"},
                {"iv_twitter", "twitter://user?screen_name=celetw"}};
        for (String[] link : links) {
            // Icon ids are resolved by name at runtime so the table can stay as strings.
            click(main, main.getResources().getIdentifier(link[0], "id", main.getPackageName()));
            // getNextStartedActivity consumes the intent it returns, so each click is checked
            // against its own launch only.
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(link[1], opened.getDataString());
        }
        click(main, R.id.iv_youtube);
        // An empty handle starts nothing: the queue of started activities stays empty and the icon
        // is disabled.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(current(main).requireView().findViewById(R.id.iv_youtube).isEnabled());

        // once the celebrity names a channel, the More tab opens it
        cele.extra.put("social_media", Map.of("Facebook", "celefb", "Instagram", "celeig", "Twitter", "celetw", "Youtube", "celeyt"));
        // Leaving for tab 4 and returning to tab 5 makes the More screen load the profile again,
        // now with the changed Youtube handle.
        MeowBottomNavigation bar = main.findViewById(R.id.bottomNavigation);
        bar.cellOf(4).performClick();
        settle();
        bar.cellOf(5).performClick();
        settle();
        click(main, R.id.iv_youtube);
        Intent youtube = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, youtube.getAction());
        assertEquals("https://www.youtube.com/user/celeyt", youtube.getDataString());
    }
}
