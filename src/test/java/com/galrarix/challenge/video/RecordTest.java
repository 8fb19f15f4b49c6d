package com.galrarix.challenge.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.user.UploadChallengeFragment;
import com.galrarix.challenge.fragments.user.VideoViewFragment;
import com.galrarix.challenge.utils.SessionManager;
import com.simplemobiletools.camera.activities.CameraMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

import apiserver.Store;

/** Recording a challenge video: the recorder, its duration limit, retakes, the entry's upload. */
public class RecordTest extends VideoAppTest {
    private final SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    /** The recorded video's screen, as the challenge's terms screen opens it. */
    private VideoViewFragment openVideoView(MainActivity main, File video, String duration) {
        Store.Challenge challenge = api.store.challenges.stream().filter(c -> c.name.equals("MoonwalkMonday")).findFirst().get();
        session.setChallengeId(String.valueOf(challenge.id));
        Bundle args = new Bundle();
        args.putString("uri", video.toURI().toString());
        args.putString("strPath", video.getAbsolutePath());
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
        session.setRetake("1");
        MainActivity main = launch();
        VideoViewFragment screen = openVideoView(main, clip("first.mp4"), "2");
        screen.requireView().findViewById(R.id.btnRetake).performClick();
        assertEquals("0", session.getRetake());

        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("2", started.intent.getStringExtra("DurationInSeconds"));
        CameraMainActivity recorder = Robolectric.buildActivity(CameraMainActivity.class, started.intent).setup().get();
        recorder.findViewById(R.id.toggle_video).performClick();
        // the user keeps recording past the limit: the recorder stops by itself at 2 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        idleUntil(recorder::isFinishing);
        screenshot(recorder, "recorder");
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        Intent result = shadowOf(recorder).getResultIntent();

        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        idleUntil(() -> current(main) != screen && current(main) instanceof VideoViewFragment && current(main).getView() != null);
        File recorded = new File(current(main).requireArguments().getString("strPath"));
        assertEquals(result.getStringExtra("strPath"), recorded.getAbsolutePath());
        assertDuration(2.0, recorded);
        assertEquals("video,audio", streams(recorded));
        assertEquals(View.GONE, current(main).requireView().findViewById(R.id.btnRetake).getVisibility());
    }

    @Test
    public void withNoRetakeLeftTheRetakeButtonIsHiddenAndStartsNothing() throws Exception {
        session.setRetake("0");
        MainActivity main = launch();
        VideoViewFragment screen = openVideoView(main, clip("first.mp4"), "30");
        View retake = screen.requireView().findViewById(R.id.btnRetake);
        assertEquals(View.GONE, retake.getVisibility());
        shadowOf(main).clearNextStartedActivities();
        retake.performClick();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals("0", session.getRetake());
    }

    @Test
    public void theRecordingIsEnteredInTheChallenge() throws Exception {
        Store.User user = signIn();
        session.setRetake("2");
        MainActivity main = launch();
        VideoViewFragment screen = openVideoView(main, clip("entry.mp4"), "30");
        screen.requireView().findViewById(R.id.btnNext).performClick();
        idleUntil(() -> current(main) instanceof UploadChallengeFragment && current(main).getView() != null);
        current(main).requireView().findViewById(R.id.btnUpload).performClick();

        idleUntil(() -> nav(main).getCurrentDestination().getId() == R.id.navigation_challenge);
        assertEquals(1, api.store.performances.stream().filter(p -> p.userId == user.id).count());
        Store.Performance entry = api.store.performances.stream().filter(p -> p.userId == user.id).findFirst().get();
        assertEquals(session.getChallengeId(), String.valueOf(entry.challengeId));
        File stored = stored(entry.videoUrl);
        assertDuration(3.0, stored);
        assertEquals("video,audio", streams(stored));
    }
}
