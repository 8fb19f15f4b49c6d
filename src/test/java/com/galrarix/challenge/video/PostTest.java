/*
 * Drives the app's posting screens end to end and checks what reaches the backend store. openPost
 * opens the video preview with a clip and taps Next to reach NewPostFragment. post fills a
 * screen's title and disclaimer and taps its post button; it works on any fragment whose layout
 * has those three views, so the celebrity screen uses it too. Each test then waits for the screen
 * that follows and reads api.store's videos and files, turning a stored upload back into a file
 * for ffprobe. Which user owns a video depends on what signIn or signInCelebrity left in the
 * session before the post.
 */
package com.galrarix.challenge.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.LoginMobileFragment;
import com.galrarix.challenge.fragments.NewPostFragment;
import com.galrarix.challenge.fragments.OtpVerifyFragment;
import com.galrarix.challenge.fragments.celebrity.CelebNewPostFragment;
import com.galrarix.challenge.fragments.celebrity.MyUploadsFragment;
import com.galrarix.challenge.fragments.celebrity.VideoUploadSuccessFragment;
import com.galrarix.challenge.utils.SessionManager;
import com.hbb20.CountryCodePicker;
import com.galrarix.challenge.fragments.user.ExploreSuccessFragment;
import com.galrarix.challenge.fragments.user.VideoPreviewFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import apiserver.Store;

/** Posting a video: from the preview to the post screen, the upload to storage, then video/add. */
public class PostTest extends VideoAppTest {

    /**
     * Both the input and output paths name the clip itself, so the preview hands on the 3-second
     * copy unchanged, which is why the posted video later measures 3 s. Next is tapped only after
     * the preview has a view, and the screen is returned only once the post screen has one, so
     * callers can find its fields at once.
     */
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

    /**
     * Text and checkbox are set before the tap so the click sees both; a blank title or false lets
     * a test reach each validation message.
     */
    private static void post(androidx.fragment.app.Fragment screen, String title, boolean disclaimer) {
        ((EditText) screen.requireView().findViewById(R.id.editTextPost)).setText(title);
        ((CheckBox) screen.requireView().findViewById(R.id.disclaimerCheck)).setChecked(disclaimer);
        screen.requireView().findViewById(R.id.addNewPostChallenge).performClick();
    }

    @Test
    public void aUserPostsTheEditedVideo() throws Exception {
        // Signing in before launch means the post goes straight to the backend instead of the
        // phone sign-in the guest test meets.
        Store.User user = signIn();
        MainActivity main = launch();
        post(openPost(main, clip("edited.mp4")), "Morning moves", true);

        idleUntil(() -> current(main) instanceof ExploreSuccessFragment);
        screenshot(main, "video-posted");
        // Exactly one video row is expected, named as typed and owned by the signed-in user's id;
        // its stored bytes must still last 3 s and keep both picture and sound.
        assertEquals(1, api.store.videos.size());
        Store.Video video = api.store.videos.get(0);
        assertEquals("Morning moves", video.name);
        assertEquals(user.id, video.userId);
        File stored = stored(video.videoUrl);
        assertDuration(3.0, stored);
        assertEquals("video,audio", streams(stored));
    }

    @Test
    public void nextOpensThePostScreenOnceSoBackReturnsToThePreview() throws Exception {
        MainActivity main = launch();
        openPost(main, clip("edited.mp4"));
        // One pop must land on the preview: had Next pushed the post screen twice, this pop would
        // leave another NewPostFragment on top.
        nav(main).popBackStack();
        settle();
        assertShown(VideoPreviewFragment.class, current(main));
    }

    @Test
    public void postingNeedsATitleTheDisclaimerAndASignedInUser() throws Exception {
        main = launch();
        NewPostFragment screen = openPost(main, clip("edited.mp4"));
        // No user is signed in here, so this first post attempt is expected to lead to the phone
        // sign-in.
        post(screen, "Morning moves", true);
        // A guest signs in with a phone and its code, then returns to the post screen
        idleUntil(() -> current(main) instanceof LoginMobileFragment && current(main).getView() != null);
        // The store files each code under the full number, the picker's country code with its plus
        // followed by the ten digits typed, so the test builds the same key.
        String phone = ((CountryCodePicker) view(R.id.ccp_mobile)).getSelectedCountryCodeWithPlus() + "9123456780";
        type(R.id.Et_MobileNo, "9123456780");
        click(R.id.ln_send);
        idleUntil(() -> current(main) instanceof OtpVerifyFragment && current(main).getView() != null);
        String code;
        // The read holds the store's monitor, so it is ordered with any writer that locks the same
        // object.
        synchronized (api.store) {
            code = api.store.codes.get(phone);
        }
        int[] boxes = {R.id.edtOne, R.id.edtTwo, R.id.edtThree, R.id.edtFour};
        // One character goes into each of the four boxes, e.g. a code 4821 puts 4, 8, 2 and 1 in
        // order; this needs the code to have at least four characters.
        for (int i = 0; i < 4; i++) type(boxes[i], code.substring(i, i + 1));
        SessionManager session = new SessionManager(main);
        // Sign-in counts as done only when the session holds user data and the app is back on a
        // post screen with a view; the token saved there must map to the phone just used.
        idleUntil(() -> session.getUserData() != null && current(main) instanceof NewPostFragment && current(main).getView() != null);
        assertEquals(phone, api.store.userByToken(session.getUserData().getToken()).phone);
        assertNull("the app is not restarted on its home screen", shadowOf(main).getNextStartedActivity());
        screen = (NewPostFragment) current(main);
        // A title of only spaces is rejected like an empty one; the same screen instance is reused
        // because a rejection keeps the app on it.
        post(screen, "   ", true);
        assertEquals("Please fill title or hash tag", ShadowToast.getTextOfLatestToast());
        post(screen, "Morning moves", false);
        assertEquals("Please accept the disclaimer", ShadowToast.getTextOfLatestToast());
        // Neither rejected attempt may have added a video or uploaded a file whose name starts
        // with videos_.
        assertTrue(api.store.videos.isEmpty());
        assertTrue(api.store.files.keySet().stream().noneMatch(name -> name.startsWith("videos_")));
    }

    @Test
    public void aCelebrityPostsAVideoToExplore() throws Exception {
        MainActivity main = launch();
        Store.User celebrity = signInCelebrity();
        Bundle args = new Bundle();
        args.putString("uri", "");
        args.putString("strPath", clip("explore.mp4").getAbsolutePath());
        // The celebrity post screen is opened directly, with the clip's path in strPath.
        nav(main).navigate(R.id.nav_celeb_new_post, args);
        idleUntil(() -> current(main) instanceof CelebNewPostFragment && current(main).getView() != null);
        post(current(main), "Backstage", true);

        // Success is judged first by the message shown, then by the stored row: owned by the
        // celebrity's id, named as typed, and still 3 s long.
        idleUntil(() -> current(main) instanceof VideoUploadSuccessFragment && current(main).getView() != null);
        assertEquals("Upload Success", ((TextView) current(main).requireView().findViewById(R.id.messagePost)).getText().toString());
        Store.Video video = api.store.videos.get(0);
        assertEquals(celebrity.id, video.userId);
        assertEquals("Backstage", video.name);
        assertDuration(3.0, stored(video.videoUrl));
        // OK leads to the celebrity's uploads, on their explore tab
        current(main).requireView().findViewById(R.id.okButton).performClick();
        // After OK the uploads screen must show its second page, index 1.
        idleUntil(() -> current(main) instanceof MyUploadsFragment && current(main).getView() != null);
        assertEquals(1, ((ViewPager) current(main).requireView().findViewById(R.id.viewpager)).getCurrentItem());
    }
}
