/*
 * Drives a K-series page end to end under Robolectric. Each test builds a celebrity's series in
 * the store, opens it by its share link, and checks what the page shows and what the backend
 * recorded. Likes, comments and shares are checked both on screen and in the series' store fields.
 * Tapping an episode is followed into the player activity, which is built from the intent the page
 * started and is fed synthetic pinch gestures through pinch and touch. Without a signed-in user,
 * the link lands on the K-series tab instead of the page.
 */
package com.galrarix.challenge.kseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.ExoPlayerKSeriesExpisodeActivity;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.k_series_performer.KseriesPerformerDetailsFragment;
import com.galrarix.challenge.fragments.user.ReportVideoFragment;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import apiserver.SeriesApi;
import apiserver.Store;

/** A series' page: reached by its share link; like, comment, share; its episodes play. */
public class SeriesPageTest extends KSeriesTest {

    @Test
    public void theShareLinkOpensTheSeriesPageWithItsEpisodes() {
        signIn(account("Ana Fan", false, 0));
        SeriesApi.Series s = series(account("Kai Rivers", true, 0), "Guitar Basics", 5);
        // Opened as not subscribed; with its single plan of 5, this is the page of a paid series.
        MainActivity main = openByLink(s, false);
        assertTrue(current(main) instanceof KseriesPerformerDetailsFragment);
        assertEquals("Guitar Basics", text(main, R.id.tvName));
        // The label and the video count sit on two lines; series() always gives exactly one video.
        assertEquals("Total Videos\n1", text(main, R.id.totalVideos));
        assertEquals("Guitar Basics 1", ((TextView) episodes(main).getChildAt(0).findViewById(R.id.tvHash)).getText().toString());
        screenshot(main, "kseries-series-page");
    }

    @Test
    public void withoutASignedInUserTheShareLinkOpensTheKSeriesTab() {
        guest();
        SeriesApi.Series s = series(account("Kai Rivers", true, 0), "Guitar Basics", 5);
        launch();
        // Only the state extras are set here, without the name and description extras that
        // openByLink adds.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.link/g/" + s.id));
        link.putExtra("subscribed", "false");
        link.putExtra("isFreeSeries", "0.0");
        MainActivity main = open(link);
        // A guest session, with no signed-in user, sends the link to the K-series tab rather than
        // to the series page.
        assertEquals(R.id.navigation_k_series, nav(main).getCurrentDestination().getId());
    }

    @Test
    public void aShareLinkWithoutTheSeriesStateExtrasStillOpens() {
        guest();
        SeriesApi.Series s = series(account("Kai Rivers", true, 0), "Guitar Basics", 5);
        launch();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.link/g/" + s.id));
        // The link must still open with no extras at all, and it reaches the same tab as with
        // them.
        MainActivity main = open(link);
        assertEquals(R.id.navigation_k_series, nav(main).getCurrentDestination().getId());
    }

    @Test
    public void aUserLikesCommentsOnAndSharesTheSeries() {
        Store.User fan = account("Ana Fan", false, 0);
        signIn(fan);
        SeriesApi.Series s = series(account("Kai Rivers", true, 0), "Guitar Basics", 5);
        MainActivity main = openByLink(s, false);

        main.findViewById(R.id.iv_Like).performClick();
        // Liking toggles. The first tap adds the fan's id to likedBy and the count reads 1; the
        // second tap removes it and the count reads 0.
        idleUntil(() -> "1".equals(text(main, R.id.tvlike)));
        assertTrue(s.likedBy.contains(fan.id));
        main.findViewById(R.id.iv_Like).performClick();
        idleUntil(() -> "0".equals(text(main, R.id.tvlike)));
        assertTrue(s.likedBy.isEmpty());

        main.findViewById(R.id.ivComment).performClick();
        // The comment sheet is recognised by its comment count view, since other dialogs may have
        // been shown earlier.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvCommentCount) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edtComment)).setText("Great lessons");
        sheet.findViewById(R.id.sendCommentButton).performClick();
        TextView count = sheet.findViewById(R.id.tvCommentCount);
        // The text "1 Comment" signals that the post reached the backend, whose first comment then
        // holds both the text and the author.
        idleUntil(() -> "1 Comment".equals(count.getText().toString()));
        assertEquals("Great lessons", s.comments.get(0).text);
        assertEquals(fan.id, s.comments.get(0).user.id);

        main.findViewById(R.id.iv_share).performClick();
        // The share is counted on the backend first. getNextStartedActivity then takes the share
        // intent off Robolectric's queue so its text can be checked.
        idleUntil(() -> s.shares == 1);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Guitar Basics"));
    }

    @Test
    public void anEpisodeOfAFreeSeriesPlaysAndAPinchZoomsIt() {
        signIn(account("Ana Fan", false, 0));
        // A single price of 0 makes the series free, so tvFree is shown and tapping an episode
        // starts playback without a plans dialog.
        SeriesApi.Series s = series(account("Kai Rivers", true, 0), "Guitar Basics", 0);
        MainActivity main = openByLink(s, false);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvFree).getVisibility());
        playFirstEpisode(main);
        Intent[] started = new Intent[1];
        // The one-slot array lets the lambda keep the intent, because each poll of
        // getNextStartedActivity removes the intent it returns.
        idleUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(ExoPlayerKSeriesExpisodeActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(s.videos.get(0).fileLocation, started[0].getStringExtra("play_url"));

        // The player is built from the started intent, so it receives the extras the page put in,
        // such as play_url.
        ExoPlayerKSeriesExpisodeActivity player = Robolectric.buildActivity(ExoPlayerKSeriesExpisodeActivity.class, started[0]).setup().get();
        PlayerView view = player.findViewById(R.id.playerView);
        assertNotNull(view.getPlayer());
        assertEquals("Guitar Basics 1", ((TextView) player.findViewById(R.id.videoTitle)).getText().toString());
        // Spreading the fingers from 150 to 300 pixels off the centre switches the player to zoom;
        // pinching back from 300 to 150 returns it to fit.
        pinch(player, 150, 300);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, view.getResizeMode());
        pinch(player, 300, 150);
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIT, view.getResizeMode());

        // full screen and back
        player.findViewById(R.id.full_screen).performClick();
        // Full screen requests landscape and stretches the player to its parent's height.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
        player.findViewById(R.id.full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        // Leaving full screen restores portrait and a height of 200 dp in pixels; at a density of
        // 2, that is 400.
        assertEquals((int) (200 * player.getResources().getDisplayMetrics().density), view.getLayoutParams().height);

        // reporting the episode opens the report form on it
        player.findViewById(R.id.reportButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.reportClick).performClick();
        // The report choice starts another MainActivity intent, which is opened to reach the
        // report form.
        MainActivity report = open(shadowOf(player).getNextStartedActivity());
        assertTrue(current(report) instanceof ReportVideoFragment);
        // Picks the first reason and submits. The stored report then names the episode's id as a
        // string and the type Talent.
        report.findViewById(R.id.c1).performClick();
        report.findViewById(R.id.button3).performClick();
        idleUntil(() -> !api.store.reports.isEmpty());
        assertEquals(String.valueOf(s.videos.get(0).id), api.store.reports.get(0).videoId);
        assertEquals("Talent", api.store.reports.get(0).videoType);
    }

    @Test
    public void anEpisodeOfAFreeSeriesWithoutPlansPlays() {
        signIn(account("Ana Fan", false, 0));
        SeriesApi.Series s = series(account("Kai Rivers", true, 0), "Guitar Basics");
        // With no prices, series() gives no plans and a false free flag, so the flag is set by
        // hand to test a free series that has no plans.
        s.free = true;
        MainActivity main = openByLink(s, false);
        playFirstEpisode(main);
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(ExoPlayerKSeriesExpisodeActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(s.videos.get(0).fileLocation, started[0].getStringExtra("play_url"));
    }

    /** Two fingers on the player moving from fromSpan to toSpan pixels apart (each from the centre). */
    static void pinch(ExoPlayerKSeriesExpisodeActivity player, int fromSpan, int toSpan) {
        // All events share one down time; the moves come 10 ms apart, and the two ups follow at 50
        // and 60 ms.
        long t = SystemClock.uptimeMillis();
        player.onTouchEvent(touch(t, MotionEvent.ACTION_DOWN, fromSpan, 1));
        // Pointer index 1, shifted into the action, marks the second finger going down; the later
        // ACTION_POINTER_UP marks the same finger lifting.
        player.onTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fromSpan, 2));
        for (int step = 1; step <= 4; step++) {
            // The span moves in four even steps of integer arithmetic: from 150 to 300, the spans
            // are 187, 225, 262 and 300.
            player.onTouchEvent(touch(t + step * 10, MotionEvent.ACTION_MOVE, fromSpan + (toSpan - fromSpan) * step / 4, 2));
        }
        player.onTouchEvent(touch(t + 50, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), toSpan, 2));
        player.onTouchEvent(touch(t + 60, MotionEvent.ACTION_UP, toSpan, 1));
    }

    static MotionEvent touch(long time, int action, int span, int fingers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Finger 0 sits span pixels up and left of the point 400,400, and finger 1 sits span
            // pixels down and right, so the fingers move apart or together along one diagonal.
            coords[i].x = 400 + (i == 0 ? -span : span);
            coords[i].y = 400 + (i == 0 ? -span : span);
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The trailing arguments are meta state, button state, x and y precision, device id, edge
        // flags, source and flags; only the pointers and the action vary between events.
        return MotionEvent.obtain(time, time, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
