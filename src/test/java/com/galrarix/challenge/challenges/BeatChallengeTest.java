/*
 * Covers a viewer's path through a challenge: opening it from the Active page, its details and
 * counters, the terms and questions that gate recording, and the sign-in detour a guest takes from
 * Beat. signIn and account put users straight into api.store, and signIn also writes the session
 * so the app starts signed in. challenge(...) finds challenges the store already holds by name,
 * failing if one is absent. Many steps wait with idleUntil because screens and counts change only
 * after the backend answers.
 */
package com.galrarix.challenge.challenges;

import static com.galrarix.challenge.challenges.ChallengeTabTest.laidOut;
import static com.galrarix.challenge.challenges.ChallengeTabTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.AppTest;
import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.ActiveChallengeFragment;
import com.galrarix.challenge.fragments.AllChallengeFragment;
import com.galrarix.challenge.fragments.BeatChallengeFragment;
import com.galrarix.challenge.fragments.CelebChallengeDetailFragment;
import com.galrarix.challenge.fragments.ChallengeFragment;
import com.galrarix.challenge.fragments.ChallengeVideoTermsFragment;
import com.galrarix.challenge.fragments.LoginFragment;
import com.galrarix.challenge.fragments.LoginMobileFragment;
import com.galrarix.challenge.fragments.OtpVerifyFragment;
import com.galrarix.challenge.fragments.UpcomingChallengeFragment;
import com.galrarix.challenge.model.login.UserDataLogin;
import com.galrarix.challenge.utils.SessionManager;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import apiserver.Store;

/** A challenge's screen, its details, and beating it up to the recorder. */
public class BeatChallengeTest extends AppTest {

    /** A signed-in user, as the sign-in would leave the session. */
    static Store.User signIn(Store store) {
        Store.User u = new Store.User();
        u.id = store.ids.getAndIncrement();
        u.username = "Ravi Kaur";
        u.email = "ravi@example.com";
        u.token = store.newToken();
        u.profile_url = "http://localhost:8085/files/ravi.jpg";
        store.users.add(u);
        // The map goes through JSON and back so Gson fills UserDataLogin by field name, and the
        // session then holds the same id and token the store knows.
        new SessionManager(RuntimeEnvironment.getApplication()).setUserData(new Gson().fromJson(new Gson().toJson(
                Map.of("id", u.id, "username", u.username, "email", u.email, "token", u.token, "profile_url", u.profile_url)), UserDataLogin.class));
        return u;
    }

    static Store.Challenge challenge(Store store, String name) {
        // A linear search by exact name; a missing name fails the test, with the name as the
        // message.
        for (Store.Challenge c : store.challenges) if (c.name.equals(name)) return c;
        throw new AssertionError(name);
    }

    /** Opens the first card of the tab's Active page: the challenge screen. */
    private MainActivity openActiveChallenge() {
        MainActivity main = launch();
        // The Active page's first card is the challenge whose questions and author the tests below
        // expect.
        page(main, ActiveChallengeFragment.class).getChildAt(0).performClick();
        idleUntil(() -> current(main) instanceof BeatChallengeFragment);
        return main;
    }

    @Test
    public void beatingAChallengeStartsTheRecorderAfterTheTermsAndQuestions() {
        signIn(api.store);
        MainActivity main = openActiveChallenge();
        assertEquals("#MoonwalkMonday", ((TextView) main.findViewById(R.id.tvHash)).getText().toString());
        assertEquals("By Mira Sol", ((TextView) main.findViewById(R.id.tvName)).getText().toString());
        main.findViewById(R.id.tvBeat).performClick();
        idleUntil(() -> current(main) instanceof ChallengeVideoTermsFragment);
        RecyclerView questions = main.findViewById(R.id.rcvQuestions);
        idleUntil(() -> questions.getAdapter() != null);
        screenshot(main, "challenge-terms");
        // The answer box is taken now but filled only after the two record taps that must be
        // refused.
        EditText answer = laidOut(questions).getChildAt(0).findViewById(R.id.edtAnswer);
        assertEquals("Which song do you dance to?", ((TextView) questions.getChildAt(0).findViewById(R.id.tvQuestion)).getText().toString());

        main.findViewById(R.id.btnRecord).performClick();
        // Record with the terms not accepted starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.checkBoxTerms).performClick();
        main.findViewById(R.id.btnRecord).performClick();
        assertNull("no recording before the questions are answered", shadowOf(main).getNextStartedActivity());

        answer.setText("Billie Jean");
        main.findViewById(R.id.btnRecord).performClick();
        Intent recorder = shadowOf(main).getNextStartedActivity();
        // With the terms and answer in place, the tap starts the external camera activity. It
        // passes the 30-second duration as a string extra and 'challenge' as its origin.
        assertEquals("com.simplemobiletools.camera.activities.CameraMainActivity", recorder.getComponent().getClassName());
        assertEquals("30", recorder.getStringExtra("DurationInSeconds"));
        assertEquals("challenge", recorder.getStringExtra("from"));
        SessionManager session = new SessionManager(main);
        // The session is left holding this challenge's id and the retake value '2'.
        assertEquals(String.valueOf(challenge(api.store, "MoonwalkMonday").id), session.getChallengeId());
        assertEquals("2", session.getRetake());
    }

    @Test
    public void theChallengesVideoGetsAFreshPlayerWhenTheAppComesBack() {
        Store.Challenge challenge = challenge(api.store, "MoonwalkMonday");
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setData(Uri.parse("ac/" + challenge.id))).setup();
        MainActivity main = app.get();
        idleUntil(() -> current(main) instanceof BeatChallengeFragment);
        // This is the activity's player before the app goes to the background.
        SimpleExoPlayer released = main.simpleExoPlayer;
        app.pause().stop();
        // Stopping and restarting the activity must leave the view on a new player, the one the
        // activity now holds, not the one captured before.
        app.start().resume();
        settle();
        PlayerView player = main.findViewById(R.id.playerView);
        assertNotSame(released, player.getPlayer());
        assertSame(main.simpleExoPlayer, player.getPlayer());
    }

    @Test
    public void backOnTheChallengeScreenLandsOnTheWinners() {
        signIn(api.store);
        MainActivity main = openActiveChallenge();
        assertEquals(R.id.navigation_challenge_detail, nav(main).getCurrentDestination().getId());
        main.onBackPressed();
        settle();
        // Back from the challenge detail goes to the winners destination.
        assertEquals(R.id.navigation_winner, nav(main).getCurrentDestination().getId());
    }

    /** An account the backend holds, with a verified phone and a password; nobody is signed in. */
    private Store.User account() {
        Store.User u = new Store.User();
        u.id = api.store.ids.getAndIncrement();
        u.username = "Dev Shah";
        u.email = "dev@example.com";
        u.phone = "+919123456780";
        u.password = "secret12";
        u.extra.put("isVerified", "true");
        // The user is added under the store's lock, which the phone test also takes to read the
        // sent code.
        synchronized (api.store) {
            api.store.users.add(u);
        }
        return u;
    }

    /** A guest taps Beat: the sign-in sheet opens over the challenge screen, then the way chosen in it. */
    private MainActivity beatAsGuest(int way) {
        MainActivity main = openActiveChallenge();
        main.findViewById(R.id.tvBeat).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The sheet opens over the challenge screen, and no navigation happens until a way is
        // chosen.
        assertTrue(current(main) instanceof BeatChallengeFragment);
        sheet.findViewById(way).performClick();
        // The wait needs a different screen with its view created before the test types into it.
        idleUntil(() -> current(main) != null && current(main).getView() != null && !(current(main) instanceof BeatChallengeFragment));
        return main;
    }

    /** The terms screen, once it shows the questions of the challenge it is for. */
    private static void termsOf(MainActivity main, String question) {
        idleUntil(() -> current(main) instanceof ChallengeVideoTermsFragment && current(main).getView() != null);
        RecyclerView questions = main.findViewById(R.id.rcvQuestions);
        // The questions arrive after the screen opens, so the wait needs a non-empty list; the
        // first question proves the terms are for this challenge.
        idleUntil(() -> questions.getAdapter() != null && questions.getAdapter().getItemCount() > 0);
        assertEquals(question, ((TextView) laidOut(questions).getChildAt(0).findViewById(R.id.tvQuestion)).getText().toString());
    }

    @Test
    public void aGuestSignsInByEmailFromBeatAndGoesOnToTheChallengesTerms() {
        Store.User u = account();
        MainActivity main = beatAsGuest(R.id.tv_Email);
        assertTrue(current(main) instanceof LoginFragment);
        ((EditText) main.findViewById(R.id.edtEmail)).setText(u.email);
        ((EditText) main.findViewById(R.id.edtPassword)).setText(u.password);
        main.findViewById(R.id.linearSignIn).performClick();
        termsOf(main, "Which song do you dance to?");
        // The session now holds the account's own token.
        assertEquals(u.token, new SessionManager(main).getUserData().getToken());
    }

    @Test
    public void aGuestSignsInByPhoneFromBeatAndGoesOnToTheChallengesTerms() {
        Store.User u = account();
        MainActivity main = beatAsGuest(R.id.tv_phonenumber);
        assertTrue(current(main) instanceof LoginMobileFragment);
        // The store's phone is reset to the picker's default code plus the typed number, so the
        // number the app sends matches the account whatever the default country is.
        u.phone = ((CountryCodePicker) main.findViewById(R.id.ccp_mobile)).getSelectedCountryCodeWithPlus() + "9123456780";
        ((EditText) main.findViewById(R.id.Et_MobileNo)).setText("9123456780");
        main.findViewById(R.id.ln_send).performClick();
        idleUntil(() -> current(main) instanceof OtpVerifyFragment && current(main).getView() != null);
        String code;
        synchronized (api.store) {
            // The code the backend issued for this phone is read under the store's lock.
            code = api.store.codes.get(u.phone);
        }
        int[] boxes = {R.id.edtOne, R.id.edtTwo, R.id.edtThree, R.id.edtFour};
        // Each of the four boxes gets one character of the code; no button is tapped afterwards,
        // yet the terms screen is still expected.
        for (int i = 0; i < 4; i++) ((EditText) main.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        termsOf(main, "Which song do you dance to?");
        assertEquals(u.token, new SessionManager(main).getUserData().getToken());
    }

    @Test
    public void aUserLikesUnlikesCommentsOnAndSharesAChallenge() {
        Store.User user = signIn(api.store);
        MainActivity main = openActiveChallenge();
        Store.Challenge challenge = challenge(api.store, "MoonwalkMonday");
        main.findViewById(R.id.ll_Like).performClick();
        // The count updates only after the server answers, so the test waits for 1, then for 0
        // after the second tap, checking the store's likes each time.
        idleUntil(() -> "1".equals(((TextView) main.findViewById(R.id.tv_like)).getText().toString()));
        assertTrue(challenge.likedBy.contains(user.id));
        main.findViewById(R.id.ll_Like).performClick();
        idleUntil(() -> "0".equals(((TextView) main.findViewById(R.id.tv_like)).getText().toString()));
        assertTrue(challenge.likedBy.isEmpty());

        main.findViewById(R.id.llComment).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edtComment) != null);
        Dialog comments = ShadowDialog.getLatestDialog();
        ((EditText) comments.findViewById(R.id.edtComment)).setText("Smooth moves");
        comments.findViewById(R.id.sendCommentButton).performClick();
        // The counter reads '1 Comment' once the posted comment comes back, and the store keeps
        // its text and the author's id.
        idleUntil(() -> "1 Comment".equals(((TextView) comments.findViewById(R.id.tvCount)).getText().toString()));
        assertEquals("Smooth moves", challenge.comments.get(0).text);
        assertEquals(user.id, challenge.comments.get(0).userId);
        comments.dismiss();

        main.findViewById(R.id.shareBtN).performClick();
        Intent[] share = new Intent[1];
        // The one-slot array lets the lambda keep the intent it takes off the queue, since a
        // captured local variable must be effectively final.
        idleUntil(() -> (share[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND, share[0].getAction());
        // The share text begins with the challenge's name and its author.
        assertTrue(share[0].getStringExtra(Intent.EXTRA_TEXT).startsWith("Watch this wonderful video MoonwalkMonday by Mira Sol"));
    }

    @Test
    public void upcomingAndFinishedChallengesShowTheirDetailsWithoutBeating() {
        MainActivity main = launch();
        page(main, UpcomingChallengeFragment.class).getChildAt(0).performClick();
        idleUntil(() -> current(main) instanceof CelebChallengeDetailFragment
                && "Upcoming".equals(((TextView) main.findViewById(R.id.tvStatus)).getText().toString()));
        assertEquals("#HighNoteFriday", ((TextView) main.findViewById(R.id.tvHash)).getText().toString());
        // Upcoming and finished challenges hide Beat entirely (GONE).
        assertEquals(android.view.View.GONE, main.findViewById(R.id.tvBeat).getVisibility());

        main.findViewById(R.id.imgBack).performClick();
        // Back returns to the challenges tab, so the All page can be opened next.
        idleUntil(() -> current(main) instanceof ChallengeFragment);
        page(main, AllChallengeFragment.class).getChildAt(0).performClick();
        idleUntil(() -> current(main) instanceof CelebChallengeDetailFragment
                && "Finished".equals(((TextView) main.findViewById(R.id.tvStatus)).getText().toString()));
        assertEquals("#StandUpMinute", ((TextView) main.findViewById(R.id.tvHash)).getText().toString());
        assertEquals(android.view.View.GONE, main.findViewById(R.id.tvBeat).getVisibility());
    }
}
