/*
 * Drives the music tool's sound library against the test backend's store, checking what reaches
 * the screen and what the backend keeps. The first test bookmarks a library sound, checks that the
 * store holds it under the signed-in user's id, then picks it from the favourites page. The second
 * test follows a section's "all" link into a separate activity, picks a sound there, and brings
 * the editor back to the front so the music tool loads the downloaded file. The two helpers read
 * the backend's favourites and a row's text.
 */
package com.galrarix.challenge.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.R;
import com.galrarix.challenge.fragments.VideoEditorFragment;
import com.galrarix.challenge.fragments.videoEditor.music.MusicFragment;
import com.galrarix.challenge.fragments.videoEditor.music.OpenBottomFragment;
import com.galrarix.challenge.fragments.videoEditor.music.RecommendedActivity;

import com.galrarix.challenge.results.Fixtures;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.List;
import java.util.Map;

import apiserver.Store;

/** The music tool's sound library: sections, favourites, a section's sounds, downloads. */
public class MusicPickerTest extends EditorTest {

    @Test
    public void aFavouriteIsKeptAndDownloadedFromTheFavouritesPage() throws Exception {
        // Signing in first gives the session a user id; the store keeps favourites under that id
        // as a string (see favourites).
        Store.User user = Fixtures.signIn(api.store);
        VideoEditorFragment hub = openEditor(clip("clip.mp4", false));
        MusicFragment music = openLibrary(hub);
        RecyclerView sections = libraryList(hub, 0, R.id.mRecyclerView);
        assertEquals("Trending", text(sections.getChildAt(0), R.id.tvCategoryname));
        assertEquals("Party", text(sections.getChildAt(1), R.id.tvCategoryname));
        // The second row of the sounds list is the sound that the store knows by sound_id "2".
        View lowHum = sounds(hub).getChildAt(1);
        assertEquals("Low Hum", text(lowHum, R.id.tvSongName));

        lowHum.findViewById(R.id.ivBookmark).performClick();
        // kept for the signed-in user alone
        idleUntil(() -> !favourites(user).isEmpty());
        // The backend write is waited for above, so these counts see the stored favourite and not
        // an earlier empty state.
        assertEquals(1, favourites(user).size());
        assertEquals("2", favourites(user).get(0).get("sound_id"));
        // The whole map holding one key shows that no entry was made under any other user.
        assertEquals(1, api.store.soundFavourites.size());

        // the library reopened shows it on its favourites page; played there, its tick downloads it
        sheet(hub, OpenBottomFragment.class).requireView().findViewById(R.id.ivBottomClose).performClick();
        idleUntil(() -> true);
        music.requireView().findViewById(R.id.tvSelectedLibrary).performClick();
        // Page 1 of the library is its favourites page, with its own list id.
        View row = libraryList(hub, 1, R.id.mFavRecyckerView).getChildAt(0);
        assertEquals("Low Hum", text(row, R.id.tvSongName));
        pickSound(row);
        TextView end = music.requireView().findViewById(R.id.actvEndTime);
        // The end time becomes the picked sound's length, 4 s here, only once the sound has been
        // downloaded and loaded.
        waitFor(() -> "00:00:04".contentEquals(end.getText()));
    }

    @Test
    public void aSectionsSoundIsDownloadedForTheMusicTool() throws Exception {
        VideoEditorFragment hub = openEditor(clip("clip.mp4", false));
        MusicFragment music = openLibrary(hub);
        // The "all" link of the second section, Party, opens that section's full list.
        libraryList(hub, 0, R.id.mRecyclerView).getChildAt(1).findViewById(R.id.tvAll).performClick();
        Intent intent = shadowOf(hub.requireActivity()).getNextStartedActivity();
        // Party is the second section, and its id travels to the next screen as a string.
        assertEquals("2", intent.getStringExtra("sound_section_id"));

        // Robolectric only records a started activity and does not run it, so the activity is
        // built here from the recorded intent.
        ActivityController<RecommendedActivity> screen = Robolectric.buildActivity(RecommendedActivity.class, intent).setup();
        RecommendedActivity party = screen.get();
        RecyclerView list = party.findViewById(R.id.mRecommendedRecycler);
        // The list fills only after the section's sounds have been loaded, and the Party section
        // has exactly these two.
        idleUntil(() -> list.getChildCount() == 2);
        assertEquals("Beat Drop", text(list.getChildAt(0), R.id.tvSongName));
        assertEquals("Night Drive", text(list.getChildAt(1), R.id.tvSongName));
        pickSound(list.getChildAt(0));
        // Picking a sound there downloads it and closes that screen, which is what the wait
        // observes.
        idleUntil(party::isFinishing);
        screen.pause().stop().destroy();

        // back on the editor, the music tool takes up the downloaded sound (8 s)
        ReflectionHelpers.callInstanceMethod(hub.requireActivity(), "performPause");
        ReflectionHelpers.callInstanceMethod(hub.requireActivity(), "performResume",
                ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
        TextView end = music.requireView().findViewById(R.id.actvEndTime);
        waitFor(() -> "00:00:08".contentEquals(end.getText()));
        // The file in the app's Movies folder must be larger than 100000 bytes, which only a real
        // download of the sound produces.
        assertTrue(new File(hub.requireContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES), "SelectedAudio.mp3").length() > 100000);
    }

    /** What the backend holds as the user's favourite sounds. */
    List<Map<String, String>> favourites(Store.User user) {
        // Locking on the store keeps this copy from interleaving with other code that locks on it.
        // The copy is a snapshot, and a user with no favourites gets an empty list.
        synchronized (api.store) {
            return List.copyOf(api.store.soundFavourites.getOrDefault(String.valueOf(user.id), List.of()));
        }
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the row
     * has no view with that id.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
