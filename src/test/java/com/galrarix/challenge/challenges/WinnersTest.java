/*
 * Exercises the winners tab's ViewPager2 of winning videos against the in-memory store. guest and
 * BeatChallengeTest.signIn set up a session, and winner adds winning performances. winners waits
 * until the pager holds a given number of videos and has bound the current one, and shown returns
 * that page's VideosAdapter.VideoViewHolder. The tests cover views, likes, comments and shares,
 * the redirect to sign in for guests and for no session, loading the next page from the last
 * video, and a "w/" link.
 */
package com.galrarix.challenge.challenges;

import static com.galrarix.challenge.challenges.BeatChallengeTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galrarix.challenge.AppTest;
import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.adapter.VideosAdapter;
import com.galrarix.challenge.fragments.WinnerFragment;
import com.galrarix.challenge.model.guest.login.new_response.DataGuest;
import com.galrarix.challenge.utils.SessionManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import apiserver.Store;

/** The winners tab: the winning videos' pager, with likes, comments, shares and views. */
public class WinnersTest extends AppTest {

    /**
     * Gives the app a guest session: a fresh token is registered among the store's guest tokens
     * and saved in SessionManager as guest data.
     */
    static void guest(Store store) {
        String token = store.newToken();
        store.guestTokens.add(token);
        // A map is turned into the JSON object {"token": ...} by Gson and read back into a
        // DataGuest, which sets only its token field.
        new SessionManager(RuntimeEnvironment.getApplication()).setGuestData(new Gson().fromJson(new Gson().toJson(Map.of("token", token)), DataGuest.class));
    }

    /**
     * A new winning video in the finished challenge; the newest comes first in the tab. (A first
     * page of one video is also the last, so the feed would wrap around behind it at once.)
     */
    static Store.Performance winner(Store store) {
        Store.Performance p = new Store.Performance();
        p.id = store.ids.getAndIncrement();
        // User and challenge are copied from the first stored performance, so the new video
        // belongs to the same finished challenge and creator.
        p.userId = store.performances.get(0).userId;
        p.challengeId = store.performances.get(0).challengeId;
        // The first ten characters of a fresh token give the video its own hash.
        p.hash = store.newToken().substring(0, 10);
        p.videoUrl = p.thumbnailUrl = p.gifUrl = "files/performance-" + p.id;
        // Created now, so each new winner is newer than all before it and comes first.
        p.createdAt = System.currentTimeMillis();
        p.winner = true;
        store.performances.add(p);
        return p;
    }

    /** The winners tab's pager once it shows the given number of videos. */
    private ViewPager2 winners(MainActivity main, int count) {
        idleUntil(() -> current(main) instanceof WinnerFragment);
        ViewPager2 pager = main.findViewById(R.id.videosViewPager);
        // Child 0 of a ViewPager2 is its inner RecyclerView, whose holder for the current item
        // exists only once it has been laid out, so the count alone is not enough.
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() == count
                && ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem()) != null);
        return pager;
    }

    private VideosAdapter.VideoViewHolder shown(ViewPager2 pager) {
        return (VideosAdapter.VideoViewHolder) ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem());
    }

    @Test
    public void aUserWatchesLikesCommentsOnAndSharesAWinningVideo() {
        Store.User user = signIn(api.store);
        // Two new winners plus the winner already in the store make the 3 videos waited for below.
        winner(api.store);
        Store.Performance video = winner(api.store);
        MainActivity main = launch();
        nav(main).navigate(R.id.navigation_winner);
        ViewPager2 pager = winners(main, 3);
        VideosAdapter.VideoViewHolder holder = shown(pager);
        // The shown video's creator and challenge are those copied from the first stored
        // performance.
        assertEquals("@Dee Harper", holder.getTvUserName().getText().toString());
        assertEquals("#StandUpMinute", holder.getTvChallengeName().getText().toString());
        // The view count changes after the app reports the view, and the store then holds exactly
        // one.
        idleUntil(() -> "1".equals(holder.getTxtViewCount().getText().toString()));
        assertEquals(1, video.views);
        screenshot(main, "winners");

        holder.getLlLike().performClick();
        idleUntil(() -> video.likedBy.contains(user.id));
        assertEquals("1", holder.getTvLikeCount().getText().toString());
        // A second click takes the like back, leaving no likers.
        holder.getLlLike().performClick();
        idleUntil(() -> video.likedBy.isEmpty());

        holder.getLlComment().performClick();
        // The comment sheet is a dialog; it is used once its input field exists.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edtComment) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edtComment)).setText("What a finish");
        sheet.findViewById(R.id.sendCommentButton).performClick();
        idleUntil(() -> "1".equals(holder.getTvCommentCount().getText().toString()));
        // The sheet's header counts the comments: one so far.
        assertEquals("1 Comment", ((TextView) sheet.findViewById(R.id.tvCount)).getText().toString());
        assertEquals("What a finish", video.comments.get(0).text);

        holder.getLlShare().performClick();
        // Sharing is counted in the store.
        idleUntil(() -> video.shares == 1);
    }

    @Test
    public void aGuestIsSentToSignInToLikeOrComment() {
        guest(api.store);
        winner(api.store);
        Store.Performance video = winner(api.store);
        MainActivity main = launch();
        nav(main).navigate(R.id.navigation_winner);
        ViewPager2 pager = winners(main, 3);
        // A guest's like only leads to the sign-in redirect.
        shown(pager).getLlLike().performClick();
        idleUntil(() -> nav(main).getCurrentDestination().getId() == R.id.nav_login_redirect_frag);
        // The like was never stored.
        assertTrue(video.likedBy.isEmpty());
        nav(main).popBackStack();
        // After going back, the pager is waited for again, since the tab is shown anew.
        winners(main, 3);
        // The pager is looked up again rather than reused, because the view found before going
        // back may have been replaced.
        shown((ViewPager2) main.findViewById(R.id.videosViewPager)).getLlComment().performClick();
        idleUntil(() -> nav(main).getCurrentDestination().getId() == R.id.nav_login_redirect_frag);
    }

    @Test
    public void withoutAnyTokenTheTabSendsToSignIn() {
        // No guest or user token is stored before launch.
        MainActivity main = launch();
        nav(main).navigate(R.id.navigation_winner);
        idleUntil(() -> nav(main).getCurrentDestination().getId() == R.id.nav_login_redirect_frag);
    }

    @Test
    public void theLastVideoLoadsTheNextPage() {
        guest(api.store);
        // Five new winners and the stored one make 6. The first page holds 5, so the oldest, the
        // stored one, comes with the next page.
        for (int i = 0; i < 5; i++) winner(api.store);
        MainActivity main = launch();
        nav(main).navigate(R.id.navigation_winner);
        ViewPager2 pager = winners(main, 5);
        // Moving to the last item, index 4, asks for the next page.
        pager.setCurrentItem(4, false);
        winners(main, 6);
        WinnerFragment tab = (WinnerFragment) current(main);
        // The page each item came from: five from page "0" and one from page "1".
        assertEquals(List.of("0", "0", "0", "0", "0", "1"), tab.getArrayPage());
        pager.setCurrentItem(5, false);
        // The item at index 5 is the oldest winner, the one first in the store.
        assertEquals(api.store.performances.get(0).hash, ((VideosAdapter) pager.getAdapter()).getData().get(5).getCelebrityChallenge().getVideoUrlHash());
    }

    @Test
    public void aWinnersLinkOpensAtItsVideo() {
        guest(api.store);
        Store.Performance linked = api.store.performances.get(0);
        for (int i = 0; i < 5; i++) winner(api.store);
        MainActivity main = open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .setData(Uri.parse("w/" + linked.hash)).putExtra("page", "1"));
        // The linked video's page holds it alone, so the next pages load behind it at once.
        ViewPager2 pager = winners(main, 6);
        // The pager opens at the linked video, which is first in its data.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(linked.hash, ((VideosAdapter) pager.getAdapter()).getData().get(0).getCelebrityChallenge().getVideoUrlHash());
        assertTrue(shown(pager).getTvChallengeName().getText().toString().contains("StandUpMinute"));
    }
}
