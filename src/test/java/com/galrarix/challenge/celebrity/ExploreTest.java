/*
 * Covers the celebrity's Explore tab: videos are seeded straight into api.store, the tab is opened
 * by its bottom item, and the list and player screens are checked. The add button opens a dialog
 * whose gallery or camera choice returns a clip. A gallery clip passes through
 * VideoEditorFragment, whose done button writes a new file that is handed to CelebNewPostFragment.
 * A recorded clip only has to reach the editor with its path.
 */
package com.galrarix.challenge.celebrity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.R;
import com.galrarix.challenge.fragments.VideoEditorFragment;
import com.galrarix.challenge.fragments.celebrity.CelebNewPostFragment;
import com.galrarix.challenge.fragments.celebrity.ExploreVideosFragment;
import com.galrarix.challenge.fragments.user.UserExploreFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import apiserver.Store;

/** Explore: the celebrity's own explore videos in their tab, and one played. */
public class ExploreTest extends CelebrityAppTest {

    @Test
    public void theExploreTabListsTheCelebritysVideos() {
        start();
        Store.Video video = new Store.Video();
        video.id = api.store.ids.getAndIncrement();
        video.userId = celebrity.id;
        video.name = "BackstageWarmup";
        video.videoUrl = "files/videos_backstage.mp4";
        video.hash = "backstage";
        video.createdAt = System.currentTimeMillis();
        api.store.videos.add(video);
        Store.Video other = new Store.Video();
        other.id = api.store.ids.getAndIncrement();
        // This video is owned by another user id, so the single row expected below shows that the
        // tab lists only the signed-in celebrity's videos.
        other.userId = celebrity.id + 1000;
        other.name = "SomeoneElses";
        other.hash = "other";
        api.store.videos.add(other);

        click(R.id.explore);
        assertShown(ExploreVideosFragment.class, current(main));
        assertEquals(View.VISIBLE, view(R.id.fab_addExploreVideos).getVisibility());
        // The tab's list lives in the first child fragment of the Explore screen, not in the
        // activity's own view tree.
        Fragment tab = current(main).getChildFragmentManager().getFragments().get(0);
        RecyclerView list = tab.requireView().findViewById(R.id.rcvUserActiveAllChallenge);
        assertEquals(1, list.getAdapter().getItemCount());
        // The row shows the name with a leading '#', not the hash field, which is set to a
        // different word here.
        assertEquals("#BackstageWarmup", ((TextView) list.getChildAt(0).findViewById(R.id.tvHash)).getText().toString());

        click(list.getChildAt(0));
        assertShown(UserExploreFragment.class, current(main));
        assertEquals("BackstageWarmup", text(R.id.tvHash1));
    }

    @Test
    public void aClipPickedWithTheAddButtonGoesThroughTheEditorToThePostScreen() throws Exception {
        File clip = startWithAClipToPick();
        click(R.id.explore);
        click(R.id.fab_addExploreVideos);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lytGalleryPick));
        answerVideoPicker();
        assertShown(VideoEditorFragment.class, current(main));
        assertEquals(clip.getAbsolutePath(), ((VideoEditorFragment) current(main)).getStrPath());
        // The editor's player may not exist as soon as the screen shows, so the test waits for it
        // before tapping done.
        idleUntil(() -> ((VideoEditorFragment) current(main)).getExoPlayer() != null);
        click(R.id.iv_done);
        idleUntil(() -> current(main) instanceof CelebNewPostFragment && current(main).getView() != null);
        String toPost = ((CelebNewPostFragment) current(main)).getStrPath();
        // The posted path must be a new, non-empty .mp4 file, which shows the editor wrote its own
        // output instead of passing the picked clip through.
        assertTrue(toPost.endsWith(".mp4") && !toPost.equals(clip.getAbsolutePath()) && new File(toPost).length() > 0);
    }

    @Test
    public void aClipRecordedWithTheAddButtonOpensTheEditor() {
        start();
        // Both permissions are granted before the camera choice, so the tap can go straight on to
        // start the recorder for a result.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        click(R.id.explore);
        click(R.id.fab_addExploreVideos);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lytCameraPick));
        ShadowActivity.IntentForResult recorder = shadowOf(main).getNextStartedActivityForResult();
        Intent recorded = record(recorder.intent, 2);
        shadowOf(main).receiveResult(recorder.intent, Activity.RESULT_OK, recorded);
        settle();
        assertShown(VideoEditorFragment.class, current(main));
        // The editor's path must equal the strPath extra of the intent handed back as the
        // recorder's answer.
        assertEquals(recorded.getStringExtra("strPath"), ((VideoEditorFragment) current(main)).getStrPath());
    }
}
