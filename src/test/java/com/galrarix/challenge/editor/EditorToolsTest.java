/*
 * Runs each tool of the editing hub end to end on an ffmpeg-made clip and checks the tool's output
 * file, not the UI. Every test opens the hub on a fresh clip and notes the path shown. It then
 * drives the tool's sheet through the base class helpers and waits for the hub to show a different
 * file. That file is probed for duration and audio, or decoded to 160x120 frames and compared
 * against the source by brightness, colour spread or per-region difference. The last three tests
 * instead follow the navigation that leaves the hub.
 */
package com.galrarix.challenge.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.VideoEditorFragment;
import com.galrarix.challenge.fragments.VideoTrim2Fragment;
import com.galrarix.challenge.fragments.videoEditor.filters.FilterFragment;
import com.galrarix.challenge.fragments.videoEditor.music.MusicFragment;
import com.galrarix.challenge.fragments.videoEditor.playback_speed.PlaybackSpeedFragment;
import com.galrarix.challenge.fragments.videoEditor.stickers.StickersFragment;
import com.galrarix.challenge.fragments.videoEditor.transition.TransitionFragment;
import com.galrarix.challenge.fragments.videoEditor.videoMerge.VideoMergeFragment;

import com.simplemobiletools.camera.activities.CameraMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The editing hub's tools, each run on a clip the test makes; the output checked with ffmpeg. */
public class EditorToolsTest extends EditorTest {
    /**
     * At 0.5x the 2 s clip plays for 2 / 0.5 = 4 s, within 0.3 s. The audio track must survive the
     * retime.
     */
    @Test
    public void speedToolSlowsTheClipDown() throws Exception {
        VideoEditorFragment hub = openEditor(clip("clip.mp4", true));
        String before = shownPath(hub);
        click(hub.requireView().findViewById(R.id.rvVideoOptions), "speed");
        PlaybackSpeedFragment sheet = sheet(hub, PlaybackSpeedFragment.class);
        click(sheet.requireView().findViewById(R.id.rvPlaybackSpeed), "0.5x");
        sheet.requireView().findViewById(R.id.ivdone).performClick();
        String after = waitForNewClip(hub, before);
        assertEquals(4.0, duration(after), 0.3);
        assertTrue(hasAudio(after));
    }

    /**
     * The testsrc pattern is strongly coloured, above 60 mean channel spread, so a spread under 10
     * after the tool shows the frame became near grey.
     */
    @Test
    public void filterToolTurnsTheClipGrey() throws Exception {
        File clip = clip("clip.mp4", true);
        VideoEditorFragment hub = openEditor(clip);
        String before = shownPath(hub);
        click(hub.requireView().findViewById(R.id.rvVideoOptions), "filter");
        click(sheet(hub, FilterFragment.class).requireView().findViewById(R.id.rvOptions), "Grayscale");
        String after = waitForNewClip(hub, before);
        assertTrue(colourfulness(frame(clip.getPath(), 1)) > 60);
        assertTrue(colourfulness(frame(after, 1)) < 10);
    }

    /**
     * Frame 0 must go from bright to nearly black. At 1.5 s the fade has ended, so brightness must
     * match the source within 3 levels.
     */
    @Test
    public void transitionToolFadesInFromBlack() throws Exception {
        File clip = clip("clip.mp4", true);
        VideoEditorFragment hub = openEditor(clip);
        String before = shownPath(hub);
        click(hub.requireView().findViewById(R.id.rvVideoOptions), "transition");
        click(sheet(hub, TransitionFragment.class).requireView().findViewById(R.id.rvOptions), "Fade in");
        String after = waitForNewClip(hub, before);
        assertTrue(brightness(frame(clip.getPath(), 0)) > 50);
        assertTrue(brightness(frame(after, 0)) < 5);
        assertEquals(brightness(frame(clip.getPath(), 1.5)), brightness(frame(after, 1.5)), 3);
    }

    /**
     * In 160x120 terms, the box (120..155, 5..40) is the top right corner and must change. The
     * lower left box (10..60, 70..110) must stay nearly identical, which shows the sticker was not
     * spread over the frame.
     */
    @Test
    public void stickerToolPutsTheStickerInTheTopRightCorner() throws Exception {
        File clip = clip("clip.mp4", true);
        VideoEditorFragment hub = openEditor(clip);
        String before = shownPath(hub);
        hub.videoOption("stickers");
        RecyclerView stickers = sheet(hub, StickersFragment.class).requireView().findViewById(R.id.rvOptions);
        idleUntil(() -> stickers.getChildCount() > 0);
        stickers.getChildAt(0).performClick();
        String after = waitForNewClip(hub, before);
        byte[] a = frame(clip.getPath(), 1);
        byte[] b = frame(after, 1);
        assertTrue(difference(a, b, 120, 5, 155, 40) > 20);
        assertTrue(difference(a, b, 10, 70, 60, 110) < 3);
    }

    /**
     * Both picks are made before the merge button. Two 2 s clips joined give about 4 s, with audio
     * kept.
     */
    @Test
    public void mergeToolJoinsTwoPickedVideos() throws Exception {
        File first = clip("first.mp4", true);
        File second = clip("second.mp4", true);
        VideoEditorFragment hub = openEditor(first);
        String before = shownPath(hub);
        hub.videoOption("merge");
        VideoMergeFragment sheet = sheet(hub, VideoMergeFragment.class);
        pick(hub, sheet.requireView().findViewById(R.id.btnFirstVideo), first);
        pick(hub, sheet.requireView().findViewById(R.id.btnSecondVideo), second);
        sheet.requireView().findViewById(R.id.btnMerge).performClick();
        String after = waitForNewClip(hub, before);
        assertEquals(4.0, duration(after), 0.3);
        assertTrue(hasAudio(after));
    }

    /**
     * The top left box (8..30) must change where "Hi" is drawn. The box at (110..150, 80..110) in
     * the lower right stays untouched.
     */
    @Test
    public void textToolWritesTheTextWhereItWasPlaced() throws Exception {
        File clip = clip("clip.mp4", true);
        String after = placeText(openEditor(clip), clip, "TopLeft");
        byte[] a = frame(clip.getPath(), 1);
        byte[] b = frame(after, 1);
        assertTrue(difference(a, b, 8, 8, 30, 30) > 20);
        assertTrue(difference(a, b, 110, 80, 150, 110) < 3);
    }

    /**
     * The clip is made without audio, so audio in the output can only come from the picked sound.
     * The output keeps the clip's 2 s, not the sound's length.
     */
    @Test
    public void musicToolPutsALibrarySoundUnderTheClip() throws Exception {
        VideoEditorFragment hub = openEditor(clip("clip.mp4", false));
        String before = shownPath(hub);
        MusicFragment music = openLibrary(hub);
        pickSound(sounds(hub).getChildAt(0));
        // the downloaded sound (6 s) is loaded; the clip is 2 s, so the end is dragged to 1.5 s
        TextView end = music.requireView().findViewById(R.id.actvEndTime);
        waitFor(() -> "00:00:06".contentEquals(end.getText()));
        drag(music.requireView().findViewById(R.id.sbrvVideoTrim), 1f, 0.25f);
        assertEquals("00:00:01", end.getText().toString());
        music.requireView().findViewById(R.id.acbCrop).performClick();
        String after = waitForNewClip(hub, before);
        assertTrue(hasAudio(after));
        assertEquals(2.0, duration(after), 0.3);
    }

    /**
     * A 5 s mono 8 kHz PCM WAV stands as the phone's song. Its file name is what the tool must
     * show as the selection.
     */
    @Test
    public void musicToolPutsASoundFromThePhoneUnderTheClip() throws Exception {
        File song = new File(folder.getRoot(), "my_song.wav");
        run(new String[]{"ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=330:duration=5", "-ac", "1", "-ar", "8000",
                "-c:a", "pcm_s16le", song.getPath()});
        VideoEditorFragment hub = openEditor(clip("clip.mp4", false));
        String before = shownPath(hub);
        MusicFragment music = musicFromPhone(hub, song);

        assertEquals("my_song.wav", ((TextView) music.requireView().findViewById(R.id.tv_selected_audio)).getText().toString());
        TextView end = music.requireView().findViewById(R.id.actvEndTime);
        // The end time starts at the song's full 5 s. Dragging the end to 0.3 of the bar leaves 5
        // × 0.3 = 1.5 s.
        waitFor(() -> "00:00:05".contentEquals(end.getText()));
        drag(music.requireView().findViewById(R.id.sbrvVideoTrim), 1f, 0.3f);
        music.requireView().findViewById(R.id.acbCrop).performClick();
        String after = waitForNewClip(hub, before);
        assertTrue(hasAudio(after));
        assertEquals(2.0, duration(after), 0.3);
    }

    /**
     * Done must navigate to nav_new_post with the editor directly behind it. The posted file must
     * be a new .mp4, H.264, and still about 2 s long.
     */
    @Test
    public void doneCompressesTheEditedClipForThePostScreen() throws Exception {
        VideoEditorFragment hub = openEditor(clip("clip.mp4", true));
        MainActivity main = (MainActivity) hub.requireActivity();
        hub.requireView().findViewById(R.id.iv_done).performClick();
        idleUntil(() -> nav(main).getCurrentDestination().getId() == R.id.nav_new_post);
        assertEquals(R.id.nav_video_editor, nav(main).getPreviousBackStackEntry().getDestination().getId());
        String posted = current(main).requireArguments().getString("strPath");
        assertTrue(posted.endsWith(".mp4") && !posted.equals(hub.getStrPath()));
        assertEquals("h264", run(new String[]{"ffprobe", "-v", "error", "-select_streams", "v", "-show_entries",
                "stream=codec_name", "-of", "csv=p=0", posted}).trim());
        assertEquals(2.0, duration(posted), 0.3);
    }

    /**
     * The recorder must be launched with a 60 s limit. Its result carries uri and strPath extras,
     * which the hub turns into a new editor instance showing the recording.
     */
    @Test
    public void theCamerasRecordingOpensInAFreshEditor() throws Exception {
        File recorded = clip("recorded.mp4", true);
        VideoEditorFragment hub = openEditor(clip("clip.mp4", true));
        MainActivity main = (MainActivity) hub.requireActivity();
        hub.requireView().findViewById(R.id.ibCamera).performClick();
        ShadowActivity.IntentForResult recorder = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CameraMainActivity.class.getName(), recorder.intent.getComponent().getClassName());
        assertEquals("60", recorder.intent.getStringExtra("DurationInSeconds"));
        shadowOf(main).receiveResult(recorder.intent, Activity.RESULT_OK, new Intent()
                .putExtra("uri", Uri.fromFile(recorded).toString()).putExtra("strPath", recorded.getPath()));
        idleUntil(() -> current(main) instanceof VideoEditorFragment && current(main) != hub
                && ((VideoEditorFragment) current(main)).getExoPlayer() != null);
        assertEquals(recorded.getPath(), shownPath((VideoEditorFragment) current(main)));
        // the new editor replaces the old one
        assertTrue(nav(main).getPreviousBackStackEntry().getDestination().getId() != R.id.nav_video_editor);
    }

    /**
     * ffmpeg loops the 2 s clip without end and cuts it at 75 s with stream copy, which gives a
     * clip over one minute.
     */
    @Test
    public void aGalleryClipOverAMinuteGoesToTheOneMinuteTrimmer() throws Exception {
        File clip = clip("clip.mp4", true);
        File longClip = new File(folder.getRoot(), "long.mp4");
        run(new String[]{"ffmpeg", "-v", "error", "-stream_loop", "-1", "-i", clip.getPath(), "-t", "75", "-c", "copy",
                longClip.getPath()});
        register(longClip.getPath());
        mediaStoreWith(longClip);
        VideoEditorFragment hub = openEditor(clip);
        MainActivity main = (MainActivity) hub.requireActivity();
        // Granted ahead of the tap, so the gallery button goes straight to the picker.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        hub.requireView().findViewById(R.id.ibGallery).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 7)));
        // A clip longer than 60 s must land on VideoTrim2Fragment with the long clip's path, and
        // the trimmer replaces the editor rather than stacking on it.
        idleUntil(() -> current(main) instanceof VideoTrim2Fragment && current(main).getView() != null);
        assertEquals(longClip.getPath(), current(main).requireArguments().getString("strPath"));
        assertTrue(nav(main).getPreviousBackStackEntry().getDestination().getId() != R.id.nav_video_editor);
    }
}
