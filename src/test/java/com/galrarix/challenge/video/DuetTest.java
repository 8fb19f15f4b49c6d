package com.galrarix.challenge.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.duet.DuetPreviewFragment;
import com.galrarix.challenge.fragments.duet.DuetVideoPlayFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import apiserver.Store;

/** Duets: two clips side by side, and posting one. */
public class DuetTest extends VideoAppTest {

    @Test
    public void aDuetPutsTheRecordedAndTheTargetClipSideBySide() throws Exception {
        MainActivity main = launch();
        Bundle args = new Bundle();
        args.putString("Recorded", clip("recorded.mp4").getAbsolutePath());
        args.putString("Target", clip("target.mp4").getAbsolutePath());
        nav(main).navigate(R.id.navigation_duetPreview, args);
        idleUntil(() -> current(main) instanceof DuetPreviewFragment);
        DuetPreviewFragment duet = (DuetPreviewFragment) current(main);

        // each scaled clip is read back with MediaMetadataRetriever once FFmpeg has written it
        awaitWritten(duet.getNewfirstVideoPath());
        registerMetadata(new File(duet.getNewfirstVideoPath()));
        idleUntil(() -> new File(duet.getNewsecondVideoPath()).exists());
        awaitWritten(duet.getNewsecondVideoPath());
        registerMetadata(new File(duet.getNewsecondVideoPath()));
        idleUntil(() -> "Duet Done".equals(ShadowToast.getTextOfLatestToast()));

        File output = new File(duet.getOutputFile());
        assertEquals("1920\n1280", probe(output, "stream=width,height").trim());
        assertDuration(3.0, output);
        assertEquals("video,audio", streams(output));
    }

    @Test
    public void aDuetIsPostedFromItsPlayer() throws Exception {
        Store.User user = signIn();
        MainActivity main = launch();
        Bundle args = new Bundle();
        args.putString("outputFile", clip("duet.mp4").getAbsolutePath());
        args.putString("from", "challenge");
        nav(main).navigate(R.id.navigation_duetVideoPlay, args);
        idleUntil(() -> current(main) instanceof DuetVideoPlayFragment && current(main).getView() != null);
        current(main).requireView().findViewById(R.id.share).performClick();

        idleUntil(() -> !api.store.videos.isEmpty());
        Store.Video video = api.store.videos.get(0);
        assertEquals(user.id, video.userId);
        assertTrue(video.name, video.name.startsWith("duet"));
        File stored = stored(video.videoUrl);
        assertDuration(3.0, stored);
        assertEquals("video,audio", streams(stored));
    }
}
