/*
 * Covers the signed-in user's own screen. It is a ViewPager with explore videos on page 0 and
 * challenge entries on page 1, and each page is a child fragment of the screen that loads its list
 * from the store. page waits for a given page fragment's list to receive its adapter and is shared
 * with CelebrityProfileTest; sharedText unwraps the chooser that the share buttons start. The
 * second test pins the paging of the entries list: twenty items per page, the next page requested
 * when the last item shows, and no requests after an empty page.
 */
package com.galrarix.challenge.results;

import static com.galrarix.challenge.results.Fixtures.challenge;
import static com.galrarix.challenge.results.Fixtures.entry;
import static com.galrarix.challenge.results.Fixtures.laidOut;
import static com.galrarix.challenge.results.Fixtures.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galrarix.challenge.AppTest;
import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.user.ReportVideoFragment;
import com.galrarix.challenge.fragments.user.UserChallangeFragment;
import com.galrarix.challenge.fragments.user.UserChallengeDetailsFragment;
import com.galrarix.challenge.fragments.user.UserExploreFragment;
import com.galrarix.challenge.fragments.user.UserMyChallengeFragment;
import com.galrarix.challenge.fragments.user.UserMyExploreFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import apiserver.Store;

/** A user's own challenges and explore videos. */
public class UserChallengesTest extends AppTest {

    /** My challenges, as the More tab opens it. */
    private MainActivity openMyChallenges() {
        MainActivity main = launch();
        nav(main).navigate(R.id.navigation_user_mychallange);
        // The pager screen is current once navigation has run, but its pages may still be loading.
        idleUntil(() -> current(main) instanceof UserChallangeFragment);
        return main;
    }

    /** The pager page's list once its first answer has arrived. */
    static RecyclerView page(Fragment host, Class<? extends Fragment> page, int listId) {
        // A one-slot array, because the lambda may only capture an effectively final local yet
        // must hand the list back.
        RecyclerView[] list = new RecyclerView[1];
        idleUntil(() -> {
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                // Only an exact class match counts, not a subclass; if several fragments match,
                // the last one in the manager's list wins.
                if (f.getClass() == page && f.getView() != null) list[0] = f.getView().findViewById(listId);
            }
            // The adapter is set only once the page's first answer has arrived, so it marks the
            // list as ready.
            return list[0] != null && list[0].getAdapter() != null;
        });
        return list[0];
    }

    /** The text of the plain-text share the chooser was last opened with. */
    private static String sharedText(MainActivity main) {
        // getNextStartedActivity removes the recorded start, so each share can be read only once.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        return share.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void theUserSeesAndSharesTheirEntriesAndVideosAndReportsAVideo() {
        Store.User user = Fixtures.signIn(api.store);
        Store.Performance moon = entry(api.store, user, challenge(api.store, "MoonwalkMonday"), false);
        Store.Video video = Fixtures.video(api.store, user, "Kickflip");
        // A video of another account, so the count of one shows that the page lists only the
        // user's own videos.
        Fixtures.video(api.store, Fixtures.celebrity(api.store), "Not mine");
        MainActivity main = openMyChallenges();

        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView entries = page(current(main), UserMyChallengeFragment.class, R.id.rcvUserAllChallenge);
        assertEquals(1, entries.getAdapter().getItemCount());
        // Entry cards show the entry name with a leading hash sign.
        View card = row(entries, R.id.tvHash, "#" + moon.name);
        assertEquals("By Ravi Kaur", ((TextView) card.findViewById(R.id.tvName)).getText().toString());
        screenshot(main, "my-challenges");
        card.performClick();
        idleUntil(() -> current(main) instanceof UserChallengeDetailsFragment
                && ("#" + moon.name).equals(((TextView) main.findViewById(R.id.tvHash1)).getText().toString()));
        assertEquals("By Ravi Kaur", ((TextView) main.findViewById(R.id.tvName1)).getText().toString());
        main.findViewById(R.id.shreBctn).performClick();
        // The share text is the share link followed by the entry's id.
        assertEquals("https://share.example/c/" + moon.id, sharedText(main));
        // Popping back returns to the pager, whose page 0 is chosen next.
        nav(main).popBackStack();
        idleUntil(() -> current(main) instanceof UserChallangeFragment);

        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(0);
        RecyclerView videos = page(current(main), UserMyExploreFragment.class, R.id.rcvUserActiveAllChallenge);
        assertEquals(1, videos.getAdapter().getItemCount());
        row(videos, R.id.tvHash, "#Kickflip").performClick();
        idleUntil(() -> current(main) instanceof UserExploreFragment);
        // The explore screen shows the video's name without the hash sign that the list card
        // carries.
        assertEquals("Kickflip", ((TextView) main.findViewById(R.id.tvHash1)).getText().toString());
        main.findViewById(R.id.shreBctn).performClick();
        assertEquals("https://share.example/c/" + video.id, sharedText(main));

        main.findViewById(R.id.reportButton).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.reportClick).performClick();
        idleUntil(() -> current(main) instanceof ReportVideoFragment);
        // The report form receives the video's id as a string and the type Talent in its
        // arguments.
        assertEquals(String.valueOf(video.id), current(main).requireArguments().getString("videoId"));
        assertEquals("Talent", current(main).requireArguments().getString("videoType"));
    }

    @Test
    public void theNextPageLoadsWhenTheLastEntryShowsUntilAPageComesBackEmpty() {
        Store.User user = Fixtures.signIn(api.store);
        // Twenty-five entries make one full page of twenty and a second page of five.
        for (int i = 0; i < 25; i++) entry(api.store, user, challenge(api.store, "MoonwalkMonday"), false);
        MainActivity main = openMyChallenges();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView entries = laidOut(page(current(main), UserMyChallengeFragment.class, R.id.rcvUserAllChallenge), 800);
        UserMyChallengeFragment mine = (UserMyChallengeFragment) ((UserChallangeFragment) current(main))
                .getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserMyChallengeFragment).findFirst().get();
        assertEquals(20, entries.getAdapter().getItemCount());

        // Scrolling 400 pixels in an 800-pixel-tall list does not reach item 19, so no second page
        // is requested.
        entries.scrollBy(0, 400);
        assertEquals("the last entry is not showing yet", 0, mine.getPage());
        entries.scrollToPosition(19);
        // scrollToPosition takes effect at the next layout, which this call forces.
        laidOut(entries, 800);
        idleUntil(() -> entries.getAdapter().getItemCount() == 25);
        assertEquals(1, mine.getPage());

        // The third page comes back empty: a page is asked for only once, and none after it.
        entries.scrollToPosition(24);
        laidOut(entries, 800);
        // One wall-clock second of idling gives the request for the third page time to be
        // answered.
        long answered = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > answered);
        entries.scrollBy(0, 200);
        laidOut(entries, 800);
        // After the empty answer the page number stays at 2 and loading stays true, so the extra
        // scroll requests nothing more.
        assertEquals(2, mine.getPage());
        assertTrue(mine.getLoading());
        assertEquals(25, entries.getAdapter().getItemCount());
    }
}
