/*
 * Tests the duet feature, which stacks two clips into one video, using clip files from
 * VideoAppTest's clip helper. Each test waits for the fragment's two scaled intermediate files in
 * order and registers each one's metadata before awaiting the next. It then checks the final
 * file's size, duration and streams. The first test drives the preview fragment with local clips,
 * the second posts a finished duet from its player, and the third builds a duet from a user's
 * entry and its challenge, both fetched from the store.
 */
package com.galrarix.challenge.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.duet.DuetPreviewFragment;
import com.galrarix.challenge.fragments.duet.DuetVideoPlayFragment;
import com.galrarix.challenge.fragments.user.UserChallengeDetailsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import apiserver.Store;

/** Duets: two clips side by side, and posting one. */
public class DuetTest extends VideoAppTest {

    @Test
    public void aDuetPutsTheRecordedAndTheTargetClipSideBySide() throws Exception {
        MainActivity main = launch();
        Bundle args = new Bundle();
        // The preview takes plain file paths under the keys Recorded and Target.
        args.putString("Recorded", clip("recorded.mp4").getAbsolutePath());
        args.putString("Target", clip("target.mp4").getAbsolutePath());
        nav(main).navigate(R.id.navigation_duetPreview, args);
        idleUntil(() -> current(main) instanceof DuetPreviewFragment);
        DuetPreviewFragment duet = (DuetPreviewFragment) current(main);

        // each scaled clip is read back with MediaMetadataRetriever once FFmpeg has written it
        awaitWritten(duet.getNewfirstVideoPath());
        registerMetadata(new File(duet.getNewfirstVideoPath()));
        // The second scaled file is awaited only after the first is registered, because it appears
        // only once the first has been read back.
        idleUntil(() -> new File(duet.getNewsecondVideoPath()).exists());
        awaitWritten(duet.getNewsecondVideoPath());
        registerMetadata(new File(duet.getNewsecondVideoPath()));
        // The toast marks the stacked output as finished, so the output is probed only after it.
        idleUntil(() -> "Duet Done".equals(ShadowToast.getTextOfLatestToast()));

        File output = new File(duet.getOutputFile());
        // The probe prints width and height on separate lines, which is why the expected string
        // holds a line break.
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
        // The player is told the duet came from a challenge, along with the path of the file to
        // post.
        args.putString("from", "challenge");
        nav(main).navigate(R.id.navigation_duetVideoPlay, args);
        idleUntil(() -> current(main) instanceof DuetVideoPlayFragment && current(main).getView() != null);
        current(main).requireView().findViewById(R.id.share).performClick();

        // Posting adds one video to the store, owned by the signed-in user.
        idleUntil(() -> !api.store.videos.isEmpty());
        Store.Video video = api.store.videos.get(0);
        assertEquals(user.id, video.userId);
        assertTrue(video.name, video.name.startsWith("duet"));
        // The checks below run on the file the store holds for the post's url.
        File stored = stored(video.videoUrl);
        assertDuration(3.0, stored);
        assertEquals("video,audio", streams(stored));
        // The post is then shared through a Branch link, whose service is out of reach here.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Please try again to share.", latestDialogMessage());
    }

    @Test
    public void aUsersEntryAndItsChallengeMakeADuet() throws Exception {
        Store.User user = signIn();
        // The seeded challenge is found by name here, and the entry below is built by hand,
        // because Fixtures is package-private to the results package.
        Store.Challenge challenge = api.store.challenges.stream().filter(c -> c.name.equals("MoonwalkMonday")).findFirst().get();
        Store.Performance entry = new Store.Performance();
        entry.id = api.store.ids.getAndIncrement();
        entry.userId = user.id;
        entry.challengeId = challenge.id;
        entry.name = "Moonwalk take";
        entry.videoUrl = "files/entry-" + entry.id + ".mp4";
        entry.hash = "entry" + entry.id;
        entry.createdAt = System.currentTimeMillis();
        api.store.performances.add(entry);
        byte[] clip = Files.readAllBytes(clip("entry.mp4").toPath());
        // The store keys files by name without the files/ prefix, and the entry and its challenge
        // get the same clip bytes.
        api.store.files.put("entry-" + entry.id + ".mp4", clip);
        // The challenge's url has its files/ prefix cut off to form the key, matching how the
        // entry's key is written.
        api.store.files.put(challenge.videoUrl.substring("files/".length()), clip);

        MainActivity main = launch();
        Bundle args = new Bundle();
        args.putString("id", String.valueOf(entry.id));
        nav(main).navigate(R.id.navigation_user_challenge_detail, args);
        idleUntil(() -> current(main) instanceof UserChallengeDetailsFragment
                && "#Moonwalk take".equals(((android.widget.TextView) main.findViewById(R.id.tvHash1)).getText().toString()));
        UserChallengeDetailsFragment details = (UserChallengeDetailsFragment) current(main);
        details.requireView().findViewById(R.id.tvDuetShare).performClick();

        // both videos are downloaded, then each is scaled and read back before they are stacked
        idleUntil(() -> new File(details.getNewfirstVideoPath()).exists());
        awaitWritten(details.getNewfirstVideoPath());
        registerMetadata(new File(details.getNewfirstVideoPath()));
        idleUntil(() -> new File(details.getNewsecondVideoPath()).exists());
        awaitWritten(details.getNewsecondVideoPath());
        registerMetadata(new File(details.getNewsecondVideoPath()));

        idleUntil(() -> current(main) instanceof DuetVideoPlayFragment);
        // The details screen hands the stacked file to the player as its outputFile argument.
        File duet = new File(current(main).requireArguments().getString("outputFile"));
        // Probed the same way as the preview's output, with its own expected width and height.
        assertEquals("960\n840", probe(duet, "stream=width,height").trim());
        assertDuration(3.0, duet);
        assertEquals("video,audio", streams(duet));
    }
}
