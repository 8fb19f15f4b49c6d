/*
 * Drives the video editor's overlay screen end to end: each test opens it from the hub's text
 * tool, acts on its tools, and checks both the fragment state and the clips it writes. openOverlay
 * is the shared entry point and always returns once the overlay's player exists, because shownPath
 * and waitForNewClip read the file that player is currently showing. A tool's result is detected
 * when that path changes, and each new path is passed to register before its frames, duration or
 * audio are read. The Next tests follow the navigation to the preview and compare its inputPath
 * and outputPath arguments.
 */
package com.galrarix.challenge.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.VideoEditor2Fragment;
import com.galrarix.challenge.fragments.VideoEditorFragment;
import com.galrarix.challenge.fragments.VideoTrimmerFragment;
import com.galrarix.challenge.fragments.videoEditor.StickerBSFragment;
import com.galrarix.challenge.fragments.videoEditor.TextEditorDialogFragment;
import com.galrarix.challenge.fragments.videoEditor.filters.FilterFragment;
import com.galrarix.challenge.fragments.videoEditor.music.MusicFragment;
import com.galrarix.challenge.fragments.videoEditor.playback_speed.PlaybackSpeedFragment;
import com.galrarix.challenge.fragments.videoEditor.photoeditor.PhotoEditorView;

import org.junit.Test;

import java.io.File;

/** The photo overlay (the hub's text tool): texts and stickers on a canvas, burnt into the clip; its own tool buttons. */
public class PhotoOverlayTest extends EditorTest {

    @Test
    public void aTextIsBurntIntoTheClipAndAnUndoneStickerIsNot() throws Exception {
        File clip = clip("clip.mp4", true);
        VideoEditor2Fragment overlay = openOverlay(clip);
        MainActivity main = (MainActivity) overlay.requireActivity();
        PhotoEditorView canvas = overlay.requireView().findViewById(R.id.ivImage);
        // Counting the canvas children before any edit lets every later check be relative: the
        // text should make it layers + 1, the sticker layers + 2, and undo should bring it back to
        // layers + 1.
        int layers = canvas.getChildCount();

        overlay.requireView().findViewById(R.id.llTxt).performClick();
        TextEditorDialogFragment editor = dialog(main, TextEditorDialogFragment.class);
        ((EditText) editor.requireView().findViewById(R.id.etAddText)).setText("Hello");
        // Chooses the entry labelled "Red" in the editor's option list before Done, so the
        // burnt-in text has a colour that can differ from the clip's own pixels.
        click(editor.requireView().findViewById(R.id.rvOptions), "Red");
        editor.requireView().findViewById(R.id.tvDone).performClick();
        // Done must add exactly one child to the canvas, the text; waiting on that exact count
        // also rules out the dialog adding nothing or adding twice.
        idleUntil(() -> canvas.getChildCount() == layers + 1);

        overlay.requireView().findViewById(R.id.llStickers).performClick();
        RecyclerView stickers = dialog(main, StickerBSFragment.class).requireView().findViewById(R.id.rvOptions);
        // The sticker sheet's list fills after the sheet appears, so its first item can only be
        // tapped once the list has children.
        idleUntil(() -> stickers.getChildCount() > 0);
        stickers.getChildAt(0).performClick();
        idleUntil(() -> canvas.getChildCount() == layers + 2);
        // Undo is expected to take back only the latest layer, the sticker. The count is read
        // straight after the click, so the removal has to happen synchronously.
        overlay.requireView().findViewById(R.id.imgUndo).performClick();
        assertEquals(layers + 1, canvas.getChildCount());

        // Next ends on the preview destination; its arguments carry the untouched source as
        // inputPath and the rendered clip as outputPath.
        overlay.requireView().findViewById(R.id.tvNext).performClick();
        idleUntil(() -> nav(main).getCurrentDestination().getId() == R.id.nav_video_preview_fragment);
        String input = current(main).requireArguments().getString("inputPath");
        String output = current(main).requireArguments().getString("outputPath");
        assertEquals(clip.getPath(), input);
        // Takes one frame from each file at the same position (1) so that the same picture is
        // compared before and after rendering.
        byte[] a = frame(input, 1);
        byte[] b = frame(output, 1);
        // Two areas of the frame pair are compared: the first must differ by more than 20 and the
        // second by less than 3, so the render changed part of the picture and left the rest close
        // to the source.
        assertTrue(difference(a, b, 60, 50, 100, 70) > 20);
        assertTrue(difference(a, b, 5, 5, 40, 40) < 3);
    }

    @Test
    public void aLibrarySoundGoesUnderTheOverlaysClipAndNextPreviewsItAsItIs() throws Exception {
        // Passes false to clip(), unlike the other overlay tests; the audio of the result is
        // checked only after a library sound has been added.
        VideoEditor2Fragment overlay = openOverlay(clip("clip.mp4", false));
        MainActivity main = (MainActivity) overlay.requireActivity();
        String before = shownPath(overlay);
        overlay.requireView().findViewById(R.id.llAddSong).performClick();
        MusicFragment music = library(overlay);
        pickSound(sounds(overlay).getChildAt(0));
        TextView end = music.requireView().findViewById(R.id.actvEndTime);
        // Waits until the picked sound's end time reads 00:00:06 before the trim handle is
        // dragged, so the drag acts on a loaded sound.
        waitFor(() -> "00:00:06".contentEquals(end.getText()));
        // Drags the trim bar from its full position (1f) to a quarter (0.25f); Crop then writes
        // the new clip, which must have audio and last 2 s, give or take 0.3 s.
        drag(music.requireView().findViewById(R.id.sbrvVideoTrim), 1f, 0.25f);
        music.requireView().findViewById(R.id.acbCrop).performClick();
        String after = waitForNewClip(overlay, before);
        assertTrue(hasAudio(after));
        assertEquals(2.0, duration(after), 0.3);

        // with nothing drawn, Next previews the clip untouched
        overlay.requireView().findViewById(R.id.tvNext).performClick();
        idleUntil(() -> nav(main).getCurrentDestination().getId() == R.id.nav_video_preview_fragment);
        // Both arguments equal the clip now being played, so nothing was rendered and the preview
        // receives that same file as input and output.
        assertEquals(after, current(main).requireArguments().getString("inputPath"));
        assertEquals(after, current(main).requireArguments().getString("outputPath"));
        // closing the preview goes back to the overlay, still on that clip
        current(main).requireView().findViewById(R.id.imgclose).performClick();
        // Waits for the overlay to be current again with a view and a player, since shownPath
        // reads the player and would fail while either is missing.
        idleUntil(() -> current(main) == overlay && overlay.getView() != null && overlay.getExoPlayer() != null);
        assertEquals(after, shownPath(overlay));
    }

    @Test
    public void filterThenSpeedWorkOnTheOverlaysLatestClip() throws Exception {
        File clip = clip("clip.mp4", true);
        VideoEditor2Fragment overlay = openOverlay(clip);
        MainActivity main = (MainActivity) overlay.requireActivity();
        overlay.requireView().findViewById(R.id.llFliter).performClick();
        click(sheet(overlay, FilterFragment.class).requireView().findViewById(R.id.rvOptions), "Grayscale");
        String grey = waitForNewClip(overlay, clip.getPath());
        // A colourfulness value below 10 on the frame at position 1 is what the test accepts as
        // grey.
        assertTrue(colourfulness(frame(grey, 1)) < 10);

        // the filter sheet leaves the session's filter flag set, which keeps speed shut
        overlay.requireView().findViewById(R.id.llSpeed).performClick();
        // The condition is true from the start, so this only lets queued work run before the
        // fragment list is checked for a speed sheet.
        idleUntil(() -> true);
        assertTrue(overlay.getParentFragmentManager().getFragments().stream().noneMatch(f -> f instanceof PlaybackSpeedFragment));
        // trim gets the filtered clip; leaving the overlay clears the flag
        overlay.requireView().findViewById(R.id.llTrim).performClick();
        idleUntil(() -> current(main) instanceof VideoTrimmerFragment && current(main).getView() != null);
        // The trimmer receives the grey clip as strPath, not the clip the overlay was opened on,
        // so trim follows the latest result.
        assertEquals(grey, current(main).requireArguments().getString("strPath"));
        nav(main).popBackStack();
        idleUntil(() -> current(main) == overlay && overlay.getView() != null && overlay.getExoPlayer() != null);

        overlay.requireView().findViewById(R.id.llSpeed).performClick();
        PlaybackSpeedFragment speed = sheet(overlay, PlaybackSpeedFragment.class);
        click(speed.requireView().findViewById(R.id.rvPlaybackSpeed), "0.5x");
        speed.requireView().findViewById(R.id.ivdone).performClick();
        String slow = waitForNewClip(overlay, grey);
        // At 0.5x the clip plays twice as long, so the expected 4 s (within 0.3 s) means the
        // source being slowed was about 2 s long.
        assertEquals(4.0, duration(slow), 0.3);
        // Position 3 falls past where the unslowed clip would end, and that frame must still be
        // grey, so speed was applied to the filtered clip and not to the original.
        assertTrue(colourfulness(frame(slow, 3)) < 10);
    }

    /** A clip of 15000 KiB or more is compressed before it is previewed; the preview keeps the original as its input. */
    @Test
    public void nextCompressesALargeClipBeforeThePreview() throws Exception {
        // 4 s of noise, stored losslessly: about 19 MB
        File big = new File(folder.getRoot(), "big.mp4");
        // Produces 640x480 frames at 10 fps of random luma with neutral chroma, plus a 440 Hz
        // tone, encoded as H.264 at qp 0 so the noise cannot compress; -shortest ends the file at
        // the shorter of the two 4 s inputs.
        run(new String[]{"ffmpeg", "-v", "error", "-f", "lavfi", "-i", "nullsrc=s=640x480:r=10:d=4,geq=lum='random(1)*255':cb=128:cr=128",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=4", "-c:v", "libx264", "-preset", "ultrafast", "-qp", "0",
                "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", big.getPath()});
        // The size is divided as an integer, so the file counts as large from 15000 × 1024 =
        // 15,360,000 bytes upward, which is the same test applied to the sent file below.
        assertTrue(big.length() / 1024 >= 15000);
        register(big.getPath());
        VideoEditor2Fragment overlay = openOverlay(big);
        MainActivity main = (MainActivity) overlay.requireActivity();

        overlay.requireView().findViewById(R.id.tvNext).performClick();
        idleUntil(() -> nav(main).getCurrentDestination().getId() == R.id.nav_video_preview_fragment);
        // The original large file is still passed as inputPath; only outputPath points to the
        // compressed copy.
        assertEquals(big.getPath(), current(main).requireArguments().getString("inputPath"));
        File sent = new File(current(main).requireArguments().getString("outputPath"));
        // The copy must fall under the 15000 KiB mark but keep the 4 s length and the audio track.
        assertTrue(sent.length() / 1024 < 15000);
        assertEquals(4.0, duration(sent.getPath()), 0.3);
        assertTrue(hasAudio(sent.getPath()));
    }

    /** The hub's text tool opens the overlay on the clip; returned once its player is up. */
    VideoEditor2Fragment openOverlay(File clip) {
        // Goes through the hub first, then taps its "text" option. The wait requires the overlay
        // to be current, to have a view and to have a player, because every caller reads the
        // player straight away.
        VideoEditorFragment hub = openEditor(clip);
        MainActivity main = (MainActivity) hub.requireActivity();
        click(hub.requireView().findViewById(R.id.rvVideoOptions), "text");
        idleUntil(() -> current(main) instanceof VideoEditor2Fragment && current(main).getView() != null
                && ((VideoEditor2Fragment) current(main)).getExoPlayer() != null);
        return (VideoEditor2Fragment) current(main);
    }

    static String shownPath(VideoEditor2Fragment overlay) {
        // The path of the current media item's URI is the clip on screen; for a file URI it
        // matches File.getPath values such as the source clip's path.
        return overlay.getExoPlayer().getCurrentMediaItem().playbackProperties.uri.getPath();
    }

    /** Waits until the overlay plays another file than before; returns it (metadata registered). */
    static String waitForNewClip(VideoEditor2Fragment overlay, String before) throws Exception {
        // The null check comes first because the player can be missing for a while after a tool
        // runs; the wait ends once the shown path differs from before.
        idleUntil(() -> overlay.getExoPlayer() != null && !shownPath(overlay).equals(before));
        String path = shownPath(overlay);
        register(path);
        return path;
    }

    /** A dialog the activity shows, once it has its view. */
    static <T extends androidx.fragment.app.Fragment> T dialog(MainActivity main, Class<T> type) {
        // Waits for an instance of the type that also has a view, so the caller can call
        // requireView on it without failing.
        idleUntil(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        // Returns the first instance in the activity's fragment list; if several are listed, that
        // is not necessarily the one whose view satisfied the wait above.
        return type.cast(main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }
}
