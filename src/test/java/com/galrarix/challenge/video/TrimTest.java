package com.galrarix.challenge.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.user.ResultTrimFragment;
import com.galrarix.challenge.fragments.user.ResultVideoPlayer;
import com.galrarix.challenge.network.BaseApplication;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Trimming clips to the range chosen. */
public class TrimTest extends VideoAppTest {

    /** Moves the trimmer's bars to the range (ms) and presses Done. */
    static void trim(Fragment screen, int startMs, int endMs) {
        ((SeekBar) screen.requireView().findViewById(R.id.trimEndBar)).setProgress(endMs);
        ((SeekBar) screen.requireView().findViewById(R.id.trimStartBar)).setProgress(startMs);
        screen.requireView().findViewById(R.id.finishBtn).performClick();
    }

    @Test
    public void resultClipsAreTrimmedDownloadedAndJoined() throws Exception {
        MainActivity main = launch();
        File first = clip("first.mp4");
        registerMetadata(first);
        api.store.files.put("winner.mp4", Files.readAllBytes(first.toPath()));
        Bundle args = new Bundle();
        args.putString("playUrl", "play_url");
        args.putStringArrayList("videoList", new ArrayList<>(List.of(BaseApplication.getBaseUrl() + "files/winner.mp4")));
        args.putString("strPath", first.getAbsolutePath());
        args.putInt("index", -1);
        nav(main).navigate(R.id.nav_result_video_trim, args);
        idleUntil(() -> current(main) instanceof ResultTrimFragment && current(main).getView() != null);
        Fragment firstScreen = current(main);
        trim(firstScreen, 1000, 2500);

        // the trimmed clip is kept, and the next one is downloaded and opened for trimming
        idleUntil(() -> current(main) != firstScreen && current(main) instanceof ResultTrimFragment && current(main).getView() != null);
        Fragment secondScreen = current(main);
        File downloaded = new File(secondScreen.requireArguments().getString("strPath"));
        assertArrayEquals(api.store.files.get("winner.mp4"), Files.readAllBytes(downloaded.toPath()));
        registerMetadata(downloaded);
        trim(secondScreen, 0, 1000);

        idleUntil(() -> current(main) instanceof ResultVideoPlayer);
        File joined = new File(current(main).requireArguments().getString("videoPath"));
        assertDuration(2.5, joined);
        assertEquals("video,audio", streams(joined));
        assertEquals("1440\n2560", probe(joined, "stream=width,height").trim());
    }
}
