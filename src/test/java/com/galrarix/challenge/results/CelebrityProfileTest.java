/*
 * Tests of a celebrity's profile screen covering following, unfollowing, a guest's tap on Follow,
 * and a screen rebuilt by rotation. Each test seeds the backend store through Fixtures, launches
 * the main activity, and opens the profile by navigating with the celebrity's id as a string
 * argument. The profile loads its counts, lists and child pages asynchronously, so every check
 * waits until the screen shows the expected state before it acts or asserts. Assertions read both
 * the views and the store's followers map, which is keyed by celebrity id and holds a set of
 * follower ids.
 */
package com.galrarix.challenge.results;

import static com.galrarix.challenge.results.Fixtures.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.AppTest;
import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.LoginRedirectFragment;
import com.galrarix.challenge.fragments.celebrity.CelebrityProfileFragment;
import com.galrarix.challenge.fragments.k_series_performer.KSeriesPerformerClebDetails;
import com.galrarix.challenge.fragments.user.CelebExploreListFragmentId;
import com.galrarix.challenge.fragments.user.ExploreVideosFragmentForId;
import com.galrarix.challenge.fragments.user.UserExploreFragment;

import org.junit.Test;

import apiserver.SeriesApi;
import apiserver.Store;

/** A celebrity's profile: followers, following, and the celebrity's explore videos. */
public class CelebrityProfileTest extends AppTest {

    /**
     * The user follows the celebrity, sees the count and the follower list change, then opens the
     * celebrity's only explore video.
     */
    @Test
    public void aUserFollowsACelebrityAndWatchesTheirVideo() {
        Store.User user = Fixtures.signIn(api.store);
        Store.User celebrity = Fixtures.celebrity(api.store);
        Fixtures.video(api.store, celebrity, "Backstage");
        // A video owned by the signed-in user, which the celebrity's explore list must leave out.
        Fixtures.video(api.store, user, "Not hers");
        MainActivity main = launch();
        Bundle args = new Bundle();
        args.putString("celebrityId", String.valueOf(celebrity.id));
        nav(main).navigate(R.id.navigation_celebrity_profile, args);
        // Waiting for "0 Followers" as well as the fragment ensures the profile's first load has
        // finished before Follow is tapped.
        idleUntil(() -> current(main) instanceof CelebrityProfileFragment
                && "0 Followers".equals(((TextView) main.findViewById(R.id.tvFollowers)).getText().toString()));
        idleUntil(() -> "Mira Sol".equals(((TextView) main.findViewById(R.id.tvCelebName)).getText().toString()));

        Button follow = main.findViewById(R.id.btnFollow);
        follow.performClick();
        idleUntil(() -> "Unfollow".equals(follow.getText().toString()));
        // The follow reached the backend: the celebrity's follower set now holds the user's id.
        assertTrue(api.store.followers.get(celebrity.id).contains(user.id));
        assertEquals("1 Followers", ((TextView) main.findViewById(R.id.tvFollowers)).getText().toString());
        // A 200-pixel height is enough to give the first follower a child view.
        RecyclerView followers = Fixtures.laidOut(main.findViewById(R.id.rcvFollowers), 200);
        // "Ravi Kaur" is the name Fixtures.signIn gives the signed-in user.
        assertEquals("Ravi Kaur", ((TextView) followers.getChildAt(0).findViewById(R.id.followerName)).getText().toString());

        // The explore videos live in a child fragment inside the profile's exploreContainer.
        ExploreVideosFragmentForId explore = (ExploreVideosFragmentForId) current(main).getChildFragmentManager()
                .findFragmentById(R.id.exploreContainer);
        RecyclerView videos = UserChallengesTest.page(explore, CelebExploreListFragmentId.class, R.id.rcvUserActiveAllChallenge);
        // A count of 1 means only "Backstage" is listed and the user's own "Not hers" video is
        // not.
        assertEquals(1, videos.getAdapter().getItemCount());
        screenshot(main, "celebrity-profile");
        // The row is found by its hash text, and tapping it opens the explore player screen.
        row(videos, R.id.tvHash, "#Backstage").performClick();
        idleUntil(() -> current(main) instanceof UserExploreFragment);
    }

    @Test
    public void theProfileKeepsTheCelebritysListsWhenTheScreenIsMadeAgain() {
        Fixtures.signIn(api.store);
        Store.User celebrity = Fixtures.celebrity(api.store);
        Fixtures.video(api.store, celebrity, "Backstage");
        // A series owned by the celebrity gives the KSeriesPerformerClebDetails page at least one
        // item. Its id comes from the same counter the fixtures use.
        SeriesApi.Series talks = new SeriesApi.Series();
        talks.id = api.store.ids.getAndIncrement();
        talks.userId = celebrity.id;
        talks.name = "Backstage Talks";
        api.store.series.series.add(talks);
        MainActivity main = launch();
        Bundle args = new Bundle();
        args.putString("celebrityId", String.valueOf(celebrity.id));
        nav(main).navigate(R.id.navigation_celebrity_profile, args);
        idleUntil(() -> current(main) instanceof CelebrityProfileFragment);
        // The count taken before the rotation is what the rebuilt screen must show again.
        int series = UserChallengesTest.page(current(main), KSeriesPerformerClebDetails.class, R.id.rcv_result).getAdapter().getItemCount();
        assertTrue(series > 0);

        // a rotation: the system makes the screen and its parts again
        screen.recreate();
        settle();
        // After recreate the activity and the profile fragment are new instances, so the profile
        // is fetched again from the new activity.
        Fragment profile = current(screen.get());
        assertEquals(series, UserChallengesTest.page(profile, KSeriesPerformerClebDetails.class, R.id.rcv_result).getAdapter().getItemCount());
        ExploreVideosFragmentForId explore = (ExploreVideosFragmentForId) profile.getChildFragmentManager().findFragmentById(R.id.exploreContainer);
        assertEquals(1, UserChallengesTest.page(explore, CelebExploreListFragmentId.class, R.id.rcvUserActiveAllChallenge).getAdapter().getItemCount());
    }

    @Test
    public void unfollowingRemovesTheUserAndAFollowIsCountedOnce() {
        Store.User user = Fixtures.signIn(api.store);
        Store.User celebrity = Fixtures.celebrity(api.store);
        // The follow is seeded directly in the store. Because the followers are held in a set,
        // adding the same id again would still leave one entry.
        api.store.followers.computeIfAbsent(celebrity.id, k -> new java.util.LinkedHashSet<>()).add(user.id);
        MainActivity main = launch();
        Bundle args = new Bundle();
        args.putString("celebrityId", String.valueOf(celebrity.id));
        nav(main).navigate(R.id.navigation_celebrity_profile, args);
        idleUntil(() -> current(main) instanceof CelebrityProfileFragment
                && "Unfollow".equals(((Button) main.findViewById(R.id.btnFollow)).getText().toString()));
        main.findViewById(R.id.btnFollow).performClick();
        idleUntil(() -> "Follow".equals(((Button) main.findViewById(R.id.btnFollow)).getText().toString()));
        assertFalse(api.store.followers.get(celebrity.id).contains(user.id));
        // After a single unfollow the count falls to "0 Followers", which shows the seeded follow
        // was counted exactly once.
        assertEquals("0 Followers", ((TextView) main.findViewById(R.id.tvFollowers)).getText().toString());
    }

    @Test
    public void aGuestWhoTapsFollowIsSentToSignIn() {
        // No signIn here, so the session has no user when Follow is tapped.
        Store.User celebrity = Fixtures.celebrity(api.store);
        MainActivity main = launch();
        Bundle args = new Bundle();
        args.putString("celebrityId", String.valueOf(celebrity.id));
        nav(main).navigate(R.id.navigation_celebrity_profile, args);
        idleUntil(() -> current(main) instanceof CelebrityProfileFragment);
        main.findViewById(R.id.btnFollow).performClick();
        idleUntil(() -> current(main) instanceof LoginRedirectFragment);
        // The guest's tap must not write anything, so the followers map stays empty.
        assertTrue(api.store.followers.isEmpty());
    }
}
