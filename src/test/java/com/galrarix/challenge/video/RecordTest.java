/*
 * Exercises the challenge-recording path through the app's screens, standing in for the recorder
 * by supplying the result of the activity the app starts. openVideoView opens the recorded-video
 * screen for the seeded MoonwalkMonday challenge after writing that challenge's id into the
 * session. The retake count is kept in the same session, so each test sets it before launch and
 * reads it afterwards. The recorder itself never runs: the test takes the intent the app started,
 * builds a result with record, feeds it back through receiveResult, then checks the clip the app
 * goes on with and, in the last test, the entry the backend stored.
 */
package com.galrarix.challenge.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.ActiveChallengeFragment;
import com.galrarix.challenge.fragments.BeatChallengeFragment;
import com.galrarix.challenge.fragments.ChallengeFragment;
import com.galrarix.challenge.fragments.ChallengeVideoTermsFragment;
import com.galrarix.challenge.fragments.user.UploadChallengeFragment;
import com.galrarix.challenge.fragments.user.VideoViewFragment;
import com.galrarix.challenge.utils.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import apiserver.Store;

/** Recording a challenge video: the recorder, its duration limit, retakes, the entry's upload. */
public class RecordTest extends VideoAppTest {
    /**
     * Built on the application context, so it can be used before any activity is launched; the
     * tests write the retake count and the challenge id through it.
     */
    private final SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    /** The recorded video's screen, as the challenge's terms screen opens it. */
    private VideoViewFragment openVideoView(MainActivity main, File video, String duration) {
        // get() fails the test at once if the store holds no challenge of that name.
        Store.Challenge challenge = api.store.challenges.stream().filter(c -> c.name.equals("MoonwalkMonday")).findFirst().get();
        session.setChallengeId(String.valueOf(challenge.id));
        Bundle args = new Bundle();
        args.putString("uri", video.toURI().toString());
        args.putString("strPath", video.getAbsolutePath());
        // The duration travels as a string of whole seconds, e.g. "2"; the retake test expects the
        // recorder intent to carry this same value.
        args.putString("VideoDuration", duration);
        args.putString("challengeUrl", challenge.videoUrl);
        args.putString("name", challenge.name);
        args.putInt("isEliteChallenge", 0);
        args.putString("eliteAmount", "0");
        nav(main).navigate(R.id.nav_video_view, args);
        idleUntil(() -> current(main) instanceof VideoViewFragment && current(main).getView() != null);
        return (VideoViewFragment) current(main);
    }

    @Test
    public void aRetakeRecordsNoLongerThanTheChallengeAllows() throws Exception {
        signIn();
        // One retake is available before launch; using it must leave "0".
        session.setRetake("1");
        MainActivity main = launch();
        VideoViewFragment screen = openVideoView(main, clip("first.mp4"), "2");
        assertTrue(screen.requireView().findViewById(R.id.btnRetake).isShown());
        screen.requireView().findViewById(R.id.btnRetake).performClick();
        assertEquals("0", session.getRetake());

        // The retake is expected to start the recorder for a result, with the 2-second limit as
        // DurationInSeconds.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("2", started.intent.getStringExtra("DurationInSeconds"));
        // the user keeps recording past the limit: the recorder stops by itself at 2 s
        Intent result = record(started.intent, 5);

        // Delivering the result to the activity is what moves the app on; the wait needs a
        // VideoViewFragment other than screen, since the old instance would pass the type check
        // alone.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        idleUntil(() -> current(main) != screen && current(main) instanceof VideoViewFragment && current(main).getView() != null);
        // The new screen's strPath must be the very file the result named, 2 s long with both
        // streams, and the retake button is gone because the only retake has been spent.
        File recorded = new File(current(main).requireArguments().getString("strPath"));
        assertEquals(result.getStringExtra("strPath"), recorded.getAbsolutePath());
        assertDuration(2.0, recorded);
        assertEquals("video,audio", streams(recorded));
        assertEquals(View.GONE, current(main).requireView().findViewById(R.id.btnRetake).getVisibility());
    }

    @Test
    public void withNoRetakeLeftTheRetakeButtonIsHiddenAndStartsNothing() throws Exception {
        // With the count at "0" before launch, the button must be hidden, and a forced click must
        // neither start an activity nor change the count.
        session.setRetake("0");
        MainActivity main = launch();
        VideoViewFragment screen = openVideoView(main, clip("first.mp4"), "30");
        View retake = screen.requireView().findViewById(R.id.btnRetake);
        assertEquals(View.GONE, retake.getVisibility());
        // Clearing first means the null check below reflects only this click, not anything started
        // while launching.
        shadowOf(main).clearNextStartedActivities();
        retake.performClick();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals("0", session.getRetake());
    }

    /**
     * Measures and lays out the list at an exact 480 by 4000 px so the RecyclerView binds rows
     * that getChildAt can return; without a layout pass getChildCount stays 0. Returns the same
     * list for chaining.
     */
    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    @Test
    public void fromTheChallengeTabAUserRecordsAndEntersAVideo() throws Exception {
        Store.User user = signIn();
        MainActivity main = launch();
        // A one-element array holds the found list because the lambda may only capture effectively
        // final locals.
        RecyclerView[] active = new RecyclerView[1];
        idleUntil(() -> {
            // The active challenges live in a child fragment of the challenge tab, so each poll
            // scans its child fragments for one that has a view.
            for (androidx.fragment.app.Fragment f : ((ChallengeFragment) current(main)).getChildFragmentManager().getFragments()) {
                if (f instanceof ActiveChallengeFragment && f.getView() != null) active[0] = f.getView().findViewById(R.id.rcvChallengePage);
            }
            // Layout is forced on every poll, so the condition turns true as soon as the adapter
            // has at least one row.
            return active[0] != null && laidOut(active[0]).getChildCount() > 0;
        });
        active[0].getChildAt(0).performClick();
        idleUntil(() -> current(main) instanceof BeatChallengeFragment && main.findViewById(R.id.tvBeat) != null);
        main.findViewById(R.id.tvBeat).performClick();
        idleUntil(() -> current(main) instanceof ChallengeVideoTermsFragment);
        // The questions list is read from the activity once its adapter is set; the first row's
        // answer box gets the text the stored entry must later contain.
        RecyclerView questions = main.findViewById(R.id.rcvQuestions);
        idleUntil(() -> questions.getAdapter() != null);
        ((EditText) laidOut(questions).getChildAt(0).findViewById(R.id.edtAnswer)).setText("Billie Jean");
        main.findViewById(R.id.checkBoxTerms).performClick();
        // Earlier started activities are cleared so the next one read is the recorder started by
        // Record.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.btnRecord).performClick();

        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The result describes 2 s of recording, the length the stored entry is later expected to
        // have.
        Intent result = record(started.intent, 2);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        idleUntil(() -> current(main) instanceof VideoViewFragment && current(main).getView() != null);
        current(main).requireView().findViewById(R.id.btnNext).performClick();
        idleUntil(() -> current(main) instanceof UploadChallengeFragment && current(main).getView() != null);
        current(main).requireView().findViewById(R.id.btnUpload).performClick();

        // The upload is done when navigation is back on the challenge tab; the entry is then found
        // by the signed-in user's id.
        idleUntil(() -> nav(main).getCurrentDestination().getId() == R.id.navigation_challenge);
        Store.Performance entry = api.store.performances.stream().filter(p -> p.userId == user.id).findFirst().get();
        // the first active challenge the backend seeds
        assertEquals(api.store.challenges.stream().filter(c -> c.name.equals("MoonwalkMonday")).findFirst().get().id, entry.challengeId);
        // The answers field doubles as the failure message, so a mismatch shows what was stored.
        assertTrue(entry.answers, entry.answers.contains("Billie Jean"));
        // The stored upload must keep the recorded 2 s and both streams.
        File stored = stored(entry.videoUrl);
        assertDuration(2.0, stored);
        assertEquals("video,audio", streams(stored));
    }
}
