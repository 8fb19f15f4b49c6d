/*
 * Opens MainActivity with an intent whose data is a bare path and checks where navigation lands.
 * "ac/" followed by an id reaches the challenge detail destination shown by BeatChallengeFragment.
 * "c/" followed by a hash shows that challenge's CelebChallengeDetailFragment. The challenges are
 * looked up by name in the store through BeatChallengeTest.challenge.
 */
package com.galrarix.challenge.challenges;

import static com.galrarix.challenge.challenges.BeatChallengeTest.challenge;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.galrarix.challenge.AppTest;
import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.BeatChallengeFragment;
import com.galrarix.challenge.fragments.CelebChallengeDetailFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;

/** MainActivity's challenge links: ac/ opens the challenge screen, c/ the challenge's details. */
public class DeepLinkTest extends AppTest {

    private MainActivity openLink(String data) {
        // Uri.parse on a string without a scheme gives a relative Uri, so the whole string, such
        // as "ac/5", is its path.
        return open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setData(Uri.parse(data)));
    }

    @Test
    public void anActiveChallengeLinkOpensTheChallengeScreenThoughItAlsoHoldsC() {
        Store.Challenge challenge = challenge(api.store, "MoonwalkMonday");
        // "ac/" also contains "c/", so this shows that the active-challenge route is taken over
        // the details route.
        MainActivity main = openLink("ac/" + challenge.id);
        idleUntil(() -> current(main) instanceof BeatChallengeFragment);
        // The destination is checked as well as the fragment class, since the same fragment may
        // serve other destinations.
        assertEquals(R.id.navigation_challenge_detail, nav(main).getCurrentDestination().getId());
        assertEquals("#MoonwalkMonday", ((TextView) main.findViewById(R.id.tvHash)).getText().toString());
        assertEquals("By Mira Sol", ((TextView) main.findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void aChallengeLinkResolvesItsHashToTheChallengesDetails() {
        Store.Challenge challenge = challenge(api.store, "HighNoteFriday");
        MainActivity main = openLink("c/" + challenge.hash);
        // Both the fragment and the hash text are waited for, since the details are filled in
        // after the fragment is shown.
        idleUntil(() -> current(main) instanceof CelebChallengeDetailFragment
                && "#HighNoteFriday".equals(((TextView) main.findViewById(R.id.tvHash)).getText().toString()));
        // The challenge has not started yet, as on the tab's upcoming page, so its status reads
        // Upcoming.
        assertEquals("Upcoming", ((TextView) main.findViewById(R.id.tvStatus)).getText().toString());
    }
}
