package com.galrarix.challenge.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.galrarix.challenge.R;
import com.galrarix.challenge.fragments.VideoEditorFragment;
import com.galrarix.challenge.fragments.videoEditor.music.MusicFragment;
import com.galrarix.challenge.fragments.videoEditor.playback_speed.PlaybackSpeedFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The rules the editor's tools rest on. */
public class EditorRulesTest extends EditorTest {

    /** Each position name of the text tool puts the text in its own ninth of the frame. */
    @Test
    public void eachPositionNamePlacesTheTextInItsPlace() throws Exception {
        File clip = clip("clip.mp4", true);
        VideoEditorFragment hub = openEditor(clip);
        // TopLeft is the text tool's own test (EditorToolsTest)
        String[][] expected = {{"TopRight", "2", "0"}, {"CenterAlign", "1", "1"},
                {"BottomLeft", "0", "2"}, {"CenterBottom", "1", "2"}, {"BottomRight", "2", "2"}};
        byte[] original = frame(clip.getPath(), 1);
        for (String[] e : expected) {
            double[] c = centroidOfChange(original, frame(placeText(hub, clip, e[0]), 1));
            assertEquals(e[0], Integer.parseInt(e[1]), (int) (c[0] / (160 / 3.0)));
            assertEquals(e[0], Integer.parseInt(e[2]), (int) (c[1] / (120 / 3.0)));
        }
    }

    /** A rotation closes the open tools, whose listener and clip the system can't give back; the editor stays. */
    @Test
    public void aRotationClosesTheOpenToolsAndTheyOpenAgain() throws Exception {
        VideoEditorFragment hub = openEditor(clip("clip.mp4", false));
        hub.videoOption("filter");
        hub.videoOption("speed");
        openLibrary(hub);
        libraryList(hub, 0, R.id.mRecyclerView);
        screen.recreate();
        settle();
        VideoEditorFragment again = (VideoEditorFragment) current(screen.get());
        assertEquals(List.of(again), again.getParentFragmentManager().getFragments());
        click(again.requireView().findViewById(R.id.rvVideoOptions), "music");
        sheet(again, MusicFragment.class);
    }

    /** The chosen part of a sound may last no more whole seconds than the clip (2 s). */
    @Test
    public void theMusicRangeIsHeldToTheClipsLength() throws Exception {
        VideoEditorFragment hub = openEditor(clip("clip.mp4", false));
        String before = shownPath(hub);
        MusicFragment music = openLibrary(hub);
        pickSound(sounds(hub).getChildAt(0));
        TextView end = music.requireView().findViewById(R.id.actvEndTime);
        idleUntil(() -> "00:00:06".contentEquals(end.getText()));

        music.requireView().findViewById(R.id.acbCrop).performClick();
        idleUntil(() -> true);
        assertEquals("Please trim audio to/under 2 seconds.", ShadowToast.getTextOfLatestToast());
        assertEquals(before, shownPath(hub));

        // 2.5 s counts as 2 whole seconds, so it is taken
        drag(music.requireView().findViewById(R.id.sbrvVideoTrim), 1f, 2.5f / 6);
        assertEquals("00:00:02", end.getText().toString());
        music.requireView().findViewById(R.id.acbCrop).performClick();
        assertTrue(hasAudio(waitForNewClip(hub, before)));
    }

    /** A clip without sound gets its new speed without an audio track. */
    @Test
    public void speedWorksOnAClipWithoutSound() throws Exception {
        VideoEditorFragment hub = openEditor(clip("silent.mp4", false));
        String before = shownPath(hub);
        click(hub.requireView().findViewById(R.id.rvVideoOptions), "speed");
        PlaybackSpeedFragment sheet = sheet(hub, PlaybackSpeedFragment.class);
        click(sheet.requireView().findViewById(R.id.rvPlaybackSpeed), "0.5x");
        sheet.requireView().findViewById(R.id.ivdone).performClick();
        String after = waitForNewClip(hub, before);
        assertEquals(4.0, duration(after), 0.3);
        assertFalse(hasAudio(after));
    }

    /** Done with no speed picked prompts for one and leaves the clip as it was, not behind "Applying...". */
    @Test
    public void doneWithNoSpeedPickedPromptsAndKeepsTheClip() throws Exception {
        VideoEditorFragment hub = openEditor(clip("clip.mp4", true));
        String before = shownPath(hub);
        click(hub.requireView().findViewById(R.id.rvVideoOptions), "speed");
        sheet(hub, PlaybackSpeedFragment.class).requireView().findViewById(R.id.ivdone).performClick();
        Dialog applying = ShadowDialog.getLatestDialog();
        assertTrue(applying.isShowing());
        waitFor(() -> !applying.isShowing());
        assertEquals("Please select any speed", ShadowToast.getTextOfLatestToast());
        assertEquals(before, shownPath(hub));
    }

    /** The mean place of the pixels that changed much between two frames. */
    static double[] centroidOfChange(byte[] a, byte[] b) {
        double x = 0, y = 0;
        int n = 0;
        for (int i = 0; i < a.length; i += 3) {
            int d = Math.abs((a[i] & 0xff) - (b[i] & 0xff)) + Math.abs((a[i + 1] & 0xff) - (b[i + 1] & 0xff))
                    + Math.abs((a[i + 2] & 0xff) - (b[i + 2] & 0xff));
            if (d > 90) {
                x += (i / 3) % 160;
                y += (i / 3) / 160;
                n++;
            }
        }
        assertTrue(n > 50);
        return new double[]{x / n, y / n};
    }

    /** A phone file that is no sound fails the crop: the sheet is left to crop again, not behind "Applying...". */
    @Test
    public void aSoundThatCannotBeCutLeavesTheMusicToolOpenToCropAgain() throws Exception {
        File notSound = new File(folder.getRoot(), "notes.mp3");
        java.nio.file.Files.writeString(notSound.toPath(), "not a sound");
        VideoEditorFragment hub = openEditor(clip("clip.mp4", false));
        String before = shownPath(hub);
        MusicFragment music = musicFromPhone(hub, notSound);

        music.requireView().findViewById(R.id.acbCrop).performClick();
        Dialog applying = ShadowDialog.getLatestDialog();
        assertTrue(applying.isShowing());
        waitFor(() -> !applying.isShowing());
        assertTrue(music.requireView().findViewById(R.id.acbCrop).isShown());
        assertEquals(before, shownPath(hub));
    }
}
