/*
 * Signs a celebrity in, opens the referral screen from the More dashboard, and checks the code
 * shown there. It also checks what sharing does when no share link arrives: the app answers with
 * an alert asking the user to try again.
 */
package com.galrarix.challenge.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.celebrity.ReferFriendFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import apiserver.Store;

/** Refer a friend: the celebrity's referral code, shared through a Branch link (its service is out of reach here). */
public class ReferFriendTest extends MoreAppTest {

    @Test
    public void referralShowsTheCodeAndTheShareFallsBackWhenNoLinkComes() {
        Store.User cele = signInCelebrity();
        MainActivity main = openCelebrityMore();
        click(main, R.id.referFriendDashboard);
        assertTrue(current(main) instanceof ReferFriendFragment);
        // The code is CELE followed by the signed-in user's store id, so a user with id 7 sees
        // CELE7.
        assertEquals("CELE" + cele.id, ((TextView) current(main).requireView().findViewById(R.id.tvCelebCode)).getText().toString());
        click(main, R.id.llShare);
        // The alert can appear after the click returns, so the test idles until an AlertDialog is
        // showing before it reads the message.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Please try again to share.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
