package com.galrarix.challenge.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.VideoEditor2Fragment;
import com.galrarix.challenge.fragments.VideoEditorFragment;
import com.galrarix.challenge.fragments.videoEditor.StickerBSFragment;
import com.galrarix.challenge.fragments.videoEditor.TextEditorDialogFragment;
import com.galrarix.challenge.fragments.videoEditor.photoeditor.PhotoEditorView;

import org.junit.Test;

import java.io.File;

/** The photo overlay (the hub's text tool): texts and stickers on a canvas, burnt into the clip. */
public class PhotoOverlayTest extends EditorTest {

    @Test
    public void aTextIsBurntIntoTheClipAndAnUndoneStickerIsNot() throws Exception {
        File clip = clip("clip.mp4", true);
        VideoEditorFragment hub = openEditor(clip);
        MainActivity main = (MainActivity) hub.requireActivity();
        click(hub.requireView().findViewById(R.id.rvVideoOptions), "text");
        idleUntil(() -> current(main) instanceof VideoEditor2Fragment && current(main).getView() != null);
        VideoEditor2Fragment overlay = (VideoEditor2Fragment) current(main);
        PhotoEditorView canvas = overlay.requireView().findViewById(R.id.ivImage);
        int layers = canvas.getChildCount();

        overlay.requireView().findViewById(R.id.llTxt).performClick();
        TextEditorDialogFragment editor = dialog(main, TextEditorDialogFragment.class);
        ((EditText) editor.requireView().findViewById(R.id.etAddText)).setText("Hello");
        click(editor.requireView().findViewById(R.id.rvOptions), "Red");
        editor.requireView().findViewById(R.id.tvDone).performClick();
        idleUntil(() -> canvas.getChildCount() == layers + 1);

        overlay.requireView().findViewById(R.id.llStickers).performClick();
        RecyclerView stickers = dialog(main, StickerBSFragment.class).requireView().findViewById(R.id.rvOptions);
        idleUntil(() -> stickers.getChildCount() > 0);
        stickers.getChildAt(0).performClick();
        idleUntil(() -> canvas.getChildCount() == layers + 2);
        overlay.requireView().findViewById(R.id.imgUndo).performClick();
        assertEquals(layers + 1, canvas.getChildCount());

        overlay.requireView().findViewById(R.id.tvNext).performClick();
        idleUntil(() -> nav(main).getCurrentDestination().getId() == R.id.nav_video_preview_fragment);
        String input = current(main).requireArguments().getString("inputPath");
        String output = current(main).requireArguments().getString("outputPath");
        assertEquals(clip.getPath(), input);
        byte[] a = frame(input, 1);
        byte[] b = frame(output, 1);
        assertTrue(difference(a, b, 60, 50, 100, 70) > 20);
        assertTrue(difference(a, b, 5, 5, 40, 40) < 3);
    }

    /** A dialog the activity shows, once it has its view. */
    static <T extends androidx.fragment.app.Fragment> T dialog(MainActivity main, Class<T> type) {
        idleUntil(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return type.cast(main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }
}
