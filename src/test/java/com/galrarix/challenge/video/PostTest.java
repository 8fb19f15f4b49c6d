package com.galrarix.challenge.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.NewPostFragment;
import com.galrarix.challenge.fragments.user.ExploreSuccessFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import apiserver.Store;

/** Posting a video: from the preview to the post screen, the upload to storage, then video/add. */
public class PostTest extends VideoAppTest {

    private NewPostFragment openPost(MainActivity main, File video) {
        Bundle args = new Bundle();
        args.putString("from_fragment", "WinnerFragment");
        args.putString("inputPath", video.getAbsolutePath());
        args.putString("outputPath", video.getAbsolutePath());
        args.putString("uri", video.toURI().toString());
        nav(main).navigate(R.id.nav_video_preview_fragment, args);
        idleUntil(() -> current(main).getView() != null);
        current(main).requireView().findViewById(R.id.tvNext).performClick();
        idleUntil(() -> current(main) instanceof NewPostFragment && current(main).getView() != null);
        return (NewPostFragment) current(main);
    }

    private static void post(NewPostFragment screen, String title, boolean disclaimer) {
        ((EditText) screen.requireView().findViewById(R.id.editTextPost)).setText(title);
        ((CheckBox) screen.requireView().findViewById(R.id.disclaimerCheck)).setChecked(disclaimer);
        screen.requireView().findViewById(R.id.addNewPostChallenge).performClick();
    }

    @Test
    public void aUserPostsTheEditedVideo() throws Exception {
        Store.User user = signIn();
        MainActivity main = launch();
        post(openPost(main, clip("edited.mp4")), "Morning moves", true);

        idleUntil(() -> current(main) instanceof ExploreSuccessFragment);
        screenshot(main, "video-posted");
        assertEquals(1, api.store.videos.size());
        Store.Video video = api.store.videos.get(0);
        assertEquals("Morning moves", video.name);
        assertEquals(user.id, video.userId);
        File stored = stored(video.videoUrl);
        assertDuration(3.0, stored);
        assertEquals("video,audio", streams(stored));
    }

    @Test
    public void postingNeedsATitleTheDisclaimerAndASignedInUser() throws Exception {
        MainActivity main = launch();
        NewPostFragment screen = openPost(main, clip("edited.mp4"));
        post(screen, "Morning moves", true);
        assertEquals(R.id.navigation_mobile_login, nav(main).getCurrentDestination().getId());

        signIn();
        nav(main).popBackStack();
        idleUntil(() -> current(main) instanceof NewPostFragment && current(main).getView() != null);
        screen = (NewPostFragment) current(main);
        post(screen, "   ", true);
        assertEquals("Please fill title or hash tag", ShadowToast.getTextOfLatestToast());
        post(screen, "Morning moves", false);
        assertEquals("Please accept the disclaimer", ShadowToast.getTextOfLatestToast());
        assertTrue(api.store.videos.isEmpty());
        assertTrue(api.store.files.isEmpty());
    }
}
