/*
 * Tests the app's trimming screens by setting their seek bars in milliseconds, pressing Done, and
 * measuring the files they produce with ffprobe. Each clip handed to a trimmer first goes through
 * registerMetadata, so that MediaMetadataRetriever, shadowed by Robolectric, can report duration
 * and size for that path. openEditor and openTrimmer reach the trimmer through the editing hub,
 * while the result trimmer and the one-minute trimmer are navigated to directly. Expected lengths
 * follow from the ranges: e.g. 500 to 2000 ms leaves 1.5 s.
 */
package com.galrarix.challenge.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.SeekBar;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.VideoEditorFragment;
import com.galrarix.challenge.fragments.VideoTrim2Fragment;
import com.galrarix.challenge.fragments.VideoTrimmerFragment;
import com.galrarix.challenge.fragments.user.ResultTrimFragment;
import com.galrarix.challenge.fragments.user.ResultVideoPlayer;
import com.galrarix.challenge.fragments.celebrity.CelebNewPostFragment;
import com.galrarix.challenge.network.BaseApplication;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import apiserver.Store;

/** Trimming clips to the range chosen. */
public class TrimTest extends VideoAppTest {

    /** Moves the trimmer's bars to the range (ms) and presses Done. */
    static void trim(Fragment screen, int startMs, int endMs) {
        ((SeekBar) screen.requireView().findViewById(R.id.trimEndBar)).setProgress(endMs);
        ((SeekBar) screen.requireView().findViewById(R.id.trimStartBar)).setProgress(startMs);
        // Done is pressed after both bars are set; the end is set before the start, so where
        // moving the end shifts the start, as in the one-minute trimmer, the start asked for is
        // still the one kept.
        screen.requireView().findViewById(R.id.finishBtn).performClick();
    }

    @Test
    public void resultClipsAreTrimmedDownloadedAndJoined() throws Exception {
        MainActivity main = launch();
        File first = clip("first.mp4");
        registerMetadata(first);
        // The bytes go into the store under winner.mp4 so the URL in videoList, the base URL plus
        // files/winner.mp4, serves exactly these bytes for the later byte comparison.
        api.store.files.put("winner.mp4", Files.readAllBytes(first.toPath()));
        Bundle args = new Bundle();
        args.putString("playUrl", "play_url");
        args.putStringArrayList("videoList", new ArrayList<>(List.of(BaseApplication.getBaseUrl() + "files/winner.mp4")));
        args.putString("strPath", first.getAbsolutePath());
        args.putInt("index", -1);
        nav(main).navigate(R.id.nav_result_video_trim, args);
        idleUntil(() -> current(main) instanceof ResultTrimFragment && current(main).getView() != null);
        Fragment firstScreen = current(main);
        // Keeps 1000 to 2500 ms of the first clip, 1.5 s.
        trim(firstScreen, 1000, 2500);

        // the trimmed clip is kept, and the next one is downloaded and opened for trimming
        idleUntil(() -> current(main) != firstScreen && current(main) instanceof ResultTrimFragment && current(main).getView() != null);
        Fragment secondScreen = current(main);
        // The second screen must receive the downloaded copy, identical byte for byte to what the
        // store holds; its new path needs its own metadata before trimming.
        File downloaded = new File(secondScreen.requireArguments().getString("strPath"));
        assertArrayEquals(api.store.files.get("winner.mp4"), Files.readAllBytes(downloaded.toPath()));
        registerMetadata(downloaded);
        // Keeps the first 1000 ms of the download, 1.0 s.
        trim(secondScreen, 0, 1000);

        idleUntil(() -> current(main) instanceof ResultVideoPlayer);
        File joined = new File(current(main).requireArguments().getString("videoPath"));
        // The joined file should last 1.5 + 1.0 = 2.5 s, keep both streams, and measure 1440 by
        // 2560 although both sources are 160 by 284, so joining also rescales the picture.
        assertDuration(2.5, joined);
        assertEquals("video,audio", streams(joined));
        assertEquals("1440\n2560", probe(joined, "stream=width,height").trim());
    }

    /** The editing hub on the clip, as its callers open it. */
    private static Fragment openEditor(MainActivity main, File clip) {
        Bundle args = new Bundle();
        args.putString("uri", clip.toURI().toString());
        args.putString("strPath", clip.getAbsolutePath());
        args.putString("fromFragment", "WinnerFragment");
        nav(main).navigate(R.id.nav_video_editor, args);
        idleUntil(() -> current(main) instanceof VideoEditorFragment && current(main).getView() != null);
        return current(main);
    }

    /** Taps the hub's trim tool; returns once the trimmer shows. */
    private static void openTrimmer(MainActivity main, Fragment hub) {
        // The test waits until the list has rows, then clicks every row whose label reads trim;
        // contentEquals compares the label's CharSequence without converting it.
        RecyclerView options = hub.requireView().findViewById(R.id.rvVideoOptions);
        idleUntil(() -> options.getChildCount() > 0);
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            if ("trim".contentEquals(((TextView) row.findViewById(R.id.tvOption)).getText())) row.performClick();
        }
        idleUntil(() -> current(main) instanceof VideoTrimmerFragment && current(main).getView() != null);
    }

    @Test
    public void theEditorsTrimToolKeepsTheChosenRange() throws Exception {
        MainActivity main = launch();
        File video = clip("take.mp4");
        // The clip's metadata is registered before the editor opens on it.
        registerMetadata(video);
        Fragment hub = openEditor(main, video);
        openTrimmer(main, hub);
        // cancel goes back to the clip as it was
        current(main).requireView().findViewById(R.id.cancelBtn).performClick();
        // Cancel must return to the same hub instance with its original strPath, not a trimmed
        // copy.
        idleUntil(() -> current(main) == hub && hub.getView() != null);
        assertEquals(video.getAbsolutePath(), ((VideoEditorFragment) hub).getStrPath());
        // the rebuilt tool row holds its six tools once each
        assertEquals(6, ((RecyclerView) hub.requireView().findViewById(R.id.rvVideoOptions)).getAdapter().getItemCount());
        openTrimmer(main, hub);
        // Keeps 500 to 2000 ms, which should give a 1.5 s clip.
        trim(current(main), 500, 2000);

        // A new VideoEditorFragment, not the hub, is expected to hold the trimmed file.
        idleUntil(() -> current(main) instanceof VideoEditorFragment && current(main) != hub);
        File trimmed = new File(current(main).requireArguments().getString("strPath"));
        assertDuration(1.5, trimmed);
        assertEquals("video,audio", streams(trimmed));
        // back from the trimmed clip skips the trimmer
        nav(main).popBackStack();
        // One pop must reach the original hub, so the trimmer cannot have stayed on the back
        // stack.
        idleUntil(() -> current(main) == hub);
    }

    /** A celebrity's explore clip, trimmed, stays on its way to the celebrity's post screen. */
    @Test
    public void aCelebritysTrimmedExploreClipGoesToTheirPostScreen() throws Exception {
        MainActivity main = launch();
        signInCelebrity();
        File video = clip("explore.mp4");
        registerMetadata(video);
        // as the celebrity's explore tab opens the editor on a recorded clip
        Bundle args = new Bundle();
        args.putString("uri", video.toURI().toString());
        args.putString("strPath", video.getAbsolutePath());
        // Compared with openEditor, only fromFragment differs, and a celebrity is signed in; the
        // test shows the trimmed clip then leads to the celebrity's post screen.
        args.putString("fromFragment", "ExploreVideosFragment");
        nav(main).navigate(R.id.nav_video_editor, args);
        idleUntil(() -> current(main) instanceof VideoEditorFragment && current(main).getView() != null);
        Fragment hub = current(main);
        openTrimmer(main, hub);
        trim(current(main), 500, 2000);

        // Done is tapped only once the new editor is a different instance from the hub and reports
        // a player.
        idleUntil(() -> current(main) instanceof VideoEditorFragment && current(main) != hub
                && ((VideoEditorFragment) current(main)).getExoPlayer() != null);
        assertDuration(1.5, new File(current(main).requireArguments().getString("strPath")));
        current(main).requireView().findViewById(R.id.iv_done).performClick();
        idleUntil(() -> current(main) instanceof CelebNewPostFragment && current(main).getView() != null);
        // The post screen must receive the trimmed 1.5 s file, not the original 3 s clip.
        assertDuration(1.5, new File(current(main).requireArguments().getString("strPath")));
    }

    @Test
    public void aClipOverAMinuteIsCutToSixtySeconds() throws Exception {
        MainActivity main = launch();
        // Built beside the copied clip in the cache dir.
        File longClip = new File(clip("feed.mp4").getParentFile(), "long.mp4");
        // ffmpeg loops the 3 s clip without end (-stream_loop -1) and stops writing at 75 s,
        // copying the streams without re-encoding, to give a clip over a minute long.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-stream_loop", "-1", "-i", clip("feed.mp4").getPath(),
                "-t", "75", "-c", "copy", longClip.getPath()).start();
        // A nonzero exit fails the test here rather than later in the trimmer.
        assertEquals(0, p.waitFor());
        registerMetadata(longClip);
        Bundle args = new Bundle();
        args.putString("uri", longClip.toURI().toString());
        args.putString("strPath", longClip.getAbsolutePath());
        args.putString("fromFragment", "WinnerFragment");
        nav(main).navigate(R.id.navigation_video_trimmer_limit, args);
        idleUntil(() -> current(main) instanceof VideoTrim2Fragment && current(main).getView() != null);
        Fragment screen = current(main);
        SeekBar end = screen.requireView().findViewById(R.id.trimEndBar);
        // The end bar opens at 60000 ms, so the initial range of the 75 s clip is its first
        // minute.
        assertEquals(60000, end.getProgress());
        // moving the start keeps the range within a minute
        ((SeekBar) screen.requireView().findViewById(R.id.trimStartBar)).setProgress(10000);
        end.setProgress(75000);
        // With the start at 10000 and the end moved to 75000 the range would be 65000 ms; the
        // trimmer keeps it at 60000 by moving the start to 75000 - 60000 = 15000.
        assertEquals(15000, ((SeekBar) screen.requireView().findViewById(R.id.trimStartBar)).getProgress());
        screen.requireView().findViewById(R.id.finishBtn).performClick();

        idleUntil(() -> current(main) instanceof VideoEditorFragment);
        File trimmed = new File(current(main).requireArguments().getString("strPath"));
        // Done on 15000 to 75000 ms must yield a file of 60 s with both streams.
        assertDuration(60.0, trimmed);
        assertEquals("video,audio", streams(trimmed));
    }
}
