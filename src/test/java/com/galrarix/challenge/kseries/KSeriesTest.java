/*
 * Builds the fixtures the K-series tests share. It adds users, and series with plans and one
 * episode, to the in-memory store of the backend replacement, then writes the matching session
 * into the app's SessionManager so the screens act as that user, guest or celebrity. A test
 * usually creates its data first, then signs in, then opens the series page through openByLink,
 * and the other helpers read and tap the activity it returns. The list helpers force a layout
 * before reading rows, and the dialog helpers read whichever dialog Robolectric recorded last.
 */
package com.galrarix.challenge.kseries;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.AppTest;
import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.model.login.UserDataLogin;
import com.galrarix.challenge.utils.SessionManager;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import apiserver.SeriesApi;
import apiserver.Store;

/** Helpers of the K-series tests: accounts, sessions and series kept by the backend replacement. */
abstract class KSeriesTest extends AppTest {

    /**
     * Creates a store user with the next shared id and a fresh token; the email is the lowercased
     * name with spaces turned to dots. The store's one id counter also numbers series, plans and
     * videos, so no two fixtures share an id.
     */
    Store.User account(String name, boolean celebrity, float points) {
        Store.User u = new Store.User();
        u.id = api.store.ids.getAndIncrement();
        u.username = name;
        u.email = name.toLowerCase().replace(' ', '.') + "@example.com";
        u.token = api.store.newToken();
        u.celebrity = celebrity;
        u.points = points;
        api.store.users.add(u);
        return u;
    }

    /** The app's session of a signed-in user (as the sign-in screens store it). */
    static void signIn(Store.User u) {
        // The session model is filled by a Gson round trip through this map, so the keys must
        // match the model's JSON names. Map.of throws on a null value, so the user must have a
        // name, email and token set.
        Map<String, Object> data = Map.of("id", u.id, "username", u.username, "email", u.email, "token", u.token, "points", u.points, "profile_url", "");
        new SessionManager(RuntimeEnvironment.getApplication()).setUserData(new Gson().fromJson(new Gson().toJson(data), UserDataLogin.class));
    }

    /** The app's session of a guest: the token the backend issued for the device. */
    void guest() {
        // The token is also added to the store's guest tokens, so the backend can recognise the
        // guest's requests.
        String token = api.store.newToken();
        api.store.guestTokens.add(token);
        new SessionManager(RuntimeEnvironment.getApplication()).setGuestData(
                new Gson().fromJson(new Gson().toJson(Map.of("token", token)), com.galrarix.challenge.model.guest.login.new_response.DataGuest.class));
    }

    /** The app's session of a signed-in celebrity. */
    static void signInCelebrity(Store.User u) {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        Map<String, Object> data = Map.of("id", u.id, "username", u.username, "email", u.email, "token", u.token);
        // The celebrity data is stored before the login flag is raised, so a screen that checks
        // the flag finds the data already there.
        session.setCelebData(new Gson().fromJson(new Gson().toJson(data), com.galrarix.challenge.model.celebrity_login.Data.class));
        session.setCelebLogin(true);
    }

    /** A series of the celebrity's in the first category, with one video and a plan per price (30 days each). */
    SeriesApi.Series series(Store.User owner, String name, double... prices) {
        SeriesApi.Series s = new SeriesApi.Series();
        s.id = api.store.ids.getAndIncrement();
        s.userId = owner.id;
        // Takes the first key in the categories map's iteration order, so the store must hold at
        // least one category.
        s.categoryId = api.store.categories.keySet().iterator().next();
        s.name = name;
        s.description = "All about " + name;
        s.createdBy = s.updatedBy = owner.username;
        s.promoVideoLocation = "http://localhost:8085/files/promo.mp4";
        s.promoVideoThumbNail = "http://localhost:8085/files/promo.jpg";
        // The series is free only when the first price is 0. A call with prices 0 is free, while a
        // call with no prices gives no plans and a free flag of false.
        s.free = prices.length > 0 && prices[0] == 0;
        // Adds one 30-day plan per price, in the given order, so plan row i in the app matches
        // prices[i].
        for (double price : prices) {
            SeriesApi.Plan p = new SeriesApi.Plan();
            p.id = api.store.ids.getAndIncrement();
            p.days = 30;
            p.price = price;
            s.plans.add(p);
        }
        SeriesApi.Video v = new SeriesApi.Video();
        v.id = api.store.ids.getAndIncrement();
        v.title = name + " 1";
        v.description = "The first episode";
        v.fileLocation = "http://localhost:8085/files/episode1.mp4";
        v.thumbnail = "http://localhost:8085/files/episode1.jpg";
        v.createdBy = owner.username;
        s.videos.add(v);
        api.store.series.series.add(s);
        return s;
    }

    /** MainActivity opened by the series' share link (g/<id> with the series' extras). */
    MainActivity openByLink(SeriesApi.Series s, boolean subscribed) {
        // The app is started before the link is sent, so the link reaches a running MainActivity.
        launch();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.link/g/" + s.id));
        link.putExtra("name", s.name);
        link.putExtra("description", s.description);
        link.putExtra("category", "Music");
        // The state extras travel as strings: "true"/"false" for the subscription and "1.0"/"0.0"
        // for the free flag.
        link.putExtra("subscribed", String.valueOf(subscribed));
        link.putExtra("isFreeSeries", s.free ? "1.0" : "0.0");
        MainActivity main = open(link);
        settle();
        // episodes returns null until the list has an adapter, so the wait checks that first. It
        // ends once there is one laid-out row per video.
        idleUntil(() -> episodes(main) != null && episodes(main).getChildCount() == s.videos.size());
        return main;
    }

    static RecyclerView episodes(MainActivity main) {
        return laidOut(main.findViewById(R.id.rcvUserActiveAllChallenge));
    }

    /** The list with its rows laid out, or null while it has no adapter. */
    static RecyclerView laidOut(RecyclerView list) {
        if (list == null || list.getAdapter() == null) return null;
        // A RecyclerView creates its row views only during layout, so without this fixed 480 by
        // 2000 pixel measure and layout, getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** Taps the first episode's thumbnail. */
    static void playFirstEpisode(MainActivity main) {
        // Assumes the list is laid out with at least one row, as openByLink leaves it.
        episodes(main).getChildAt(0).findViewById(R.id.imgChallenge).performClick();
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** A copy of the clip the project ships, as the recorder leaves it. */
    static File clip() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "recorded.mp4");
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.camera_feed)) {
            // REPLACE_EXISTING lets the copy overwrite an earlier recorded.mp4 instead of failing
            // because the file already exists.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** Chooses to record in the open chooser and answers the recorder with the clip. */
    static void record(MainActivity main) throws Exception {
        // Expects the latest dialog to be the media chooser; tapping its camera option starts the
        // recorder for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.lytCameraPick).performClick();
        ShadowActivity.IntentForResult recorder = shadowOf(main).getNextStartedActivityForResult();
        File clip = clip();
        // Answers that request with RESULT_OK and the clip's uri and path extras; settle then lets
        // the app handle the result.
        shadowOf(main).receiveResult(recorder.intent, Activity.RESULT_OK, new Intent()
                .putExtra("uri", Uri.fromFile(clip).toString()).putExtra("strPath", clip.getAbsolutePath()));
        settle();
    }

    /** The message of the dialog shown last (DialogUtil's alerts). */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was shown or the latest one has no message view.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
