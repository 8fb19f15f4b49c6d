/*
 * Exercises the results list and the screen each row leads to, all against the store seeded by
 * Fixtures. Which screen opens depends on the challenge and on the signed-in user's entries. A
 * winning entry opens the win screen, a losing one the lost screen, no entry the published screen,
 * and a challenge without winners the waiting screen. From those screens an entry opens the video
 * list, a ViewPager2 whose first page is the tapped entry. The helpers open the results list, read
 * text views, reach that first page, and return to the list before opening another row.
 */
package com.galrarix.challenge.results;

import static com.galrarix.challenge.results.Fixtures.challenge;
import static com.galrarix.challenge.results.Fixtures.entry;
import static com.galrarix.challenge.results.Fixtures.laidOut;
import static com.galrarix.challenge.results.Fixtures.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galrarix.challenge.AppTest;
import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.user.ResultFragment;
import com.galrarix.challenge.fragments.user.ResultLostFragment;
import com.galrarix.challenge.fragments.user.ResultPublishedFragment;
import com.galrarix.challenge.fragments.user.ResultVideoPlayer;
import com.galrarix.challenge.fragments.user.ResultWaitingFragment;
import com.galrarix.challenge.fragments.user.ResultWinFragment;
import com.galrarix.challenge.fragments.user.VedioResultListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import apiserver.Store;

/** The results list and the screen each result opens. */
public class ResultsTest extends AppTest {

    /** The results list, as the More tab opens it. */
    private RecyclerView openResults(MainActivity main, int rows) {
        // Waits for both the list view and its adapter, because the adapter is set only once the
        // results arrive. The row count then tells the test which seeded and added challenges are
        // listed.
        nav(main).navigate(R.id.navigation_result);
        idleUntil(() -> main.findViewById(R.id.rcvResult) != null
                && ((RecyclerView) main.findViewById(R.id.rcvResult)).getAdapter() != null);
        RecyclerView list = main.findViewById(R.id.rcvResult);
        assertEquals(rows, list.getAdapter().getItemCount());
        return list;
    }

    /**
     * Reads a TextView in the activity's current view tree; a missing id throws on the null view.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void aWinnerSeesTheResultLikesAndSharesAnEntryAndPlaysTheChallenge() {
        Store.User user = Fixtures.signIn(api.store);
        Store.Challenge challenge = challenge(api.store, "StandUpMinute");
        entry(api.store, user, challenge, true);
        // An entry by a second account that did not win; it is used later for the like and share
        // steps.
        Store.Performance rival = entry(api.store, Fixtures.account(api.store, "Lena Ortiz", false), challenge, false);
        MainActivity main = launch();
        // Three rows before any ended challenge is added; the third test adds two and expects
        // five.
        RecyclerView list = openResults(main, 3);
        screenshot(main, "results");

        row(list, R.id.tvChallengeName, "StandUpMinute").performClick();
        idleUntil(() -> current(main) instanceof ResultWinFragment);
        RecyclerView entries = main.findViewById(R.id.result_win_recyclerview);
        idleUntil(() -> entries.getAdapter() != null);
        // The seeded winner's entry, the user's and the rival's.
        assertEquals(3, entries.getAdapter().getItemCount());
        assertEquals("StandUpMinute", text(main, R.id.txtChallengeName));
        assertEquals("Mira Sol", text(main, R.id.tvName));
        // The total as the win screen formats it, with a space after the dollar sign.
        assertEquals("$ 75", text(main, R.id.txtTotalPrice));
        // Two winners: the seeded winner's entry and the user's winning one.
        assertEquals("2", text(main, R.id.txtTotalNoOfWinners));
        screenshot(main, "result-win");

        // The rival's entry opens first in the video list, where it is liked, unliked, played and shared.
        laidOut(entries, 4000).getChildAt(2).performClick();
        idleUntil(() -> current(main) instanceof VedioResultListFragment);
        View page = firstPage(main);
        assertEquals(" By Lena Ortiz", ((TextView) page.findViewById(R.id.tvPerformerName)).getText().toString());
        page.findViewById(R.id.btnLikeResultDetail).performClick();
        // The test waits on the store's likedBy set rather than the label, so the request has been
        // handled before the count is read.
        idleUntil(() -> rival.likedBy.contains(user.id));
        assertEquals("1", ((TextView) page.findViewById(R.id.txtLikeCountResultDetail)).getText().toString());
        page.findViewById(R.id.btnLikeResultDetail).performClick();
        // A second tap removes the like, which leaves the set empty and the count at zero.
        idleUntil(() -> rival.likedBy.isEmpty());
        assertEquals("0", ((TextView) page.findViewById(R.id.txtLikeCountResultDetail)).getText().toString());

        VideoView clip = page.findViewById(R.id.videoViewResultList);
        View playPause = page.findViewById(R.id.playCliCKedResultList);
        clip.performClick();
        // Tapping the clip only reveals the play/pause control; playback starts from that control.
        assertEquals(View.VISIBLE, playPause.getVisibility());
        playPause.performClick();
        assertTrue(clip.isPlaying());
        page.findViewById(R.id.iv_share).performClick();
        assertFalse("sharing pauses the clip", clip.isPlaying());
        // The started activity is a chooser, and the send intent sits inside it as EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://"));
        main.findViewById(R.id.imgBackVediResultList).performClick();
        idleUntil(() -> current(main) instanceof ResultWinFragment);

        main.findViewById(R.id.challenge_vedio_win).performClick();
        idleUntil(() -> current(main) instanceof ResultVideoPlayer);
        // The player is handed a path that ends with the challenge's own video url, so it plays
        // the challenge rather than an entry.
        assertTrue(((ResultVideoPlayer) current(main)).getVideoPath().endsWith("/" + challenge.videoUrl));
    }

    @Test
    public void anEntryOfTheResultPlaysFirstInTheVideoListWhereItIsViewedAndCommented() {
        Fixtures.signIn(api.store);
        Store.Challenge challenge = challenge(api.store, "StandUpMinute");
        // The signed-in user has no entry here, which is why this result opens the published
        // screen.
        Store.Performance tapped = entry(api.store, Fixtures.account(api.store, "Omar Diaz", false), challenge, false);
        MainActivity main = launch();
        row(openResults(main, 3), R.id.tvChallengeName, "StandUpMinute").performClick();
        idleUntil(() -> current(main) instanceof ResultPublishedFragment);
        RecyclerView entries = main.findViewById(R.id.result_published_recyclerview);
        idleUntil(() -> entries.getAdapter() != null);
        // Index 1 is the tapped entry, placed after the seeded winner's.
        laidOut(entries, 4000).getChildAt(1).performClick();
        idleUntil(() -> current(main) instanceof VedioResultListFragment);

        ViewPager2 pages = main.findViewById(R.id.videosViewPagerResult);
        assertEquals("the seeded winner's and the tapped one", 2, pages.getAdapter().getItemCount());
        idleUntil(() -> main.findViewById(R.id.tvPerformerName) != null);
        assertEquals(" By Omar Diaz", text(main, R.id.tvPerformerName));
        // Showing the entry as the first page counts one view in the store.
        idleUntil(() -> tapped.views == 1);
        screenshot(main, "result-videos");

        main.findViewById(R.id.btnCommentResultDetail).performClick();
        // The comment sheet is a dialog, so it is read through the latest dialog once that is
        // showing.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edtComment)).setText("Great timing");
        sheet.findViewById(R.id.sendCommentButton).performClick();
        // The store's comment list is awaited first, then the sheet's count label, which updates
        // after it.
        idleUntil(() -> tapped.comments.size() == 1);
        assertEquals("Great timing", tapped.comments.get(0).text);
        idleUntil(() -> "1 Comment".equals(((TextView) sheet.findViewById(R.id.tvCount)).getText().toString()));
    }

    @Test
    public void eachResultOpensTheScreenItsStateCallsFor() {
        Store.User user = Fixtures.signIn(api.store);
        Store.User rival = Fixtures.account(api.store, "Lena Ortiz", false);
        Store.Challenge lost = Fixtures.ended(api.store, "WonByLena");
        entry(api.store, user, lost, false);
        // The rival's winning entry makes this a lost result for the user.
        entry(api.store, rival, lost, true);
        // An ended challenge with no entries, and so with no winners.
        Fixtures.ended(api.store, "NoWinnersYet");
        MainActivity main = launch();
        // The two ended challenges add to the three rows listed before.
        openResults(main, 5);

        // Won and published: the two tests above
        assertOpens(main, "WonByLena", ResultLostFragment.class);
        // The user's own entry, after the winner's in the lost result, plays first in the video list.
        RecyclerView entries = main.findViewById(R.id.result_lost_recyclerview);
        idleUntil(() -> entries.getAdapter() != null);
        laidOut(entries, 4000).getChildAt(1).performClick();
        idleUntil(() -> current(main) instanceof VedioResultListFragment);
        assertEquals(" By Ravi Kaur", ((TextView) firstPage(main).findViewById(R.id.tvPerformerName)).getText().toString());
        main.findViewById(R.id.imgBackVediResultList).performClick();
        idleUntil(() -> current(main) instanceof ResultLostFragment);
        // Ended without winners, and still running.
        assertOpens(main, "NoWinnersYet", ResultWaitingFragment.class);
        assertTrue(text(main, R.id.txtWaiting).startsWith("The challenge has ended"));
        // MoonwalkMonday is a seeded challenge that is still running, so its waiting screen shows
        // a countdown text.
        assertOpens(main, "MoonwalkMonday", ResultWaitingFragment.class);
        assertTrue(text(main, R.id.txtWaiting).startsWith("The challenge ends in"));
    }

    /** The video list's first page, once it is laid out. */
    private static View firstPage(MainActivity main) {
        // A ViewPager2's only child is the RecyclerView that holds its pages, so position 0 is
        // asked of that list's layout manager.
        RecyclerView pages = (RecyclerView) ((ViewPager2) main.findViewById(R.id.videosViewPagerResult)).getChildAt(0);
        // The page view exists only after layout, so the test waits for it.
        idleUntil(() -> pages.getLayoutManager().findViewByPosition(0) != null);
        return pages.getLayoutManager().findViewByPosition(0);
    }

    /** From the results list (back to it first), the named row opens the screen. */
    private static void assertOpens(MainActivity main, String name, Class<? extends Fragment> screen) {
        // One pop is enough because every screen in these tests is opened directly from the
        // results list.
        if (!(current(main) instanceof ResultFragment)) nav(main).popBackStack();
        idleUntil(() -> main.findViewById(R.id.rcvResult) != null
                && ((RecyclerView) main.findViewById(R.id.rcvResult)).getAdapter() != null);
        // The list is looked up again from the activity, because the list view found earlier may
        // no longer be the one on screen.
        row(main.findViewById(R.id.rcvResult), R.id.tvChallengeName, name).performClick();
        // isInstance accepts the class or any subclass of it.
        idleUntil(() -> screen.isInstance(current(main)));
    }
}
