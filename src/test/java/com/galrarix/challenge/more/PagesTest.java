/*
 * Opens each web-page entry and checks that its WebView loaded the server's page. The expected URL
 * is the app's base URL, then Web/, then a page name. assertPage reads the last loaded URL from
 * the WebView's shadow and clicks the close control, so afterward the screen that opened the page
 * should be current again. The need-help test also checks that the mail entry starts a chooser
 * wrapping a send intent addressed to the support address from resources.
 */
package com.galrarix.challenge.more;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.MoreFragment;
import com.galrarix.challenge.fragments.celebrity.FaqFragment;
import com.galrarix.challenge.fragments.celebrity.HelpFlowFragment;
import com.galrarix.challenge.fragments.celebrity.NeedHelpFragment;
import com.galrarix.challenge.network.BaseApplication;

import org.junit.Test;

/** The web pages: rules, about us, privacy, terms, casting, FAQ and the celebrity help flow. */
public class PagesTest extends MoreAppTest {

    /** Checks the shown page's WebView loaded the server's page. */
    private static void assertPage(MainActivity main, String page) {
        WebView view = current(main).requireView().findViewById(R.id.wvHelp);
        String url = shadowOf(view).getLastLoadedUrl();
        // An exact match: page "rules" expects the base URL followed by Web/rules, and any extra
        // path or query fails.
        assertEquals(BaseApplication.getBaseUrl() + "Web/" + page, url);
        // Closing is part of the check. Callers assert that the previous screen is current right
        // after.
        click(main, R.id.imgClosehelp);
    }

    @Test
    public void menuPagesShowTheServersPages() {
        MainActivity main = openMore();
        int[] entries = {R.id.CL_officialRules, R.id.CL_Abouts, R.id.CL_PrivacypolicyBL, R.id.CL_Term_BL, R.id.CL_CastingBL};
        String[] pages = {"rules", "about", "privacy", "terms", "casting"};
        // entries and pages are parallel arrays matched by index.
        for (int i = 0; i < entries.length; i++) {
            click(main, entries[i]);
            assertPage(main, pages[i]);
            assertTrue(current(main) instanceof MoreFragment);
        }
    }

    @Test
    public void needHelpOpensHelpFlowFaqAndMail() {
        signInCelebrity();
        MainActivity main = openCelebrityMore();
        click(main, R.id.helpflowDashBoard);
        assertTrue(current(main) instanceof NeedHelpFragment);

        click(main, R.id.txtSee);
        assertTrue(current(main) instanceof HelpFlowFragment);
        assertPage(main, "celebrity");
        // Closing the help flow returned to the need-help screen, which holds the FAQ entry
        // clicked here.
        click(main, R.id.txtFaq);
        assertTrue(current(main) instanceof FaqFragment);
        assertPage(main, "faq");
        assertTrue(current(main) instanceof NeedHelpFragment);

        click(main, R.id.txtMail);
        // The started intent is a chooser. The mail intent itself is read from its EXTRA_INTENT
        // extra.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{main.getString(R.string.support_mail)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
