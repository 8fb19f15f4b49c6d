package com.galrarix.challenge.kseries;

import android.app.Dialog;
import android.widget.TextView;

import com.galrarix.challenge.AppTest;
import com.galrarix.challenge.model.login.UserDataLogin;
import com.galrarix.challenge.utils.SessionManager;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import apiserver.SeriesApi;
import apiserver.Store;

/** Helpers of the K-series tests: accounts, sessions and series kept by the backend replacement. */
abstract class KSeriesTest extends AppTest {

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
        Map<String, Object> data = Map.of("id", u.id, "username", u.username, "email", u.email, "token", u.token, "points", u.points);
        new SessionManager(RuntimeEnvironment.getApplication()).setUserData(new Gson().fromJson(new Gson().toJson(data), UserDataLogin.class));
    }

    /** The app's session of a signed-in celebrity. */
    static void signInCelebrity(Store.User u) {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        Map<String, Object> data = Map.of("id", u.id, "username", u.username, "email", u.email, "token", u.token);
        session.setCelebData(new Gson().fromJson(new Gson().toJson(data), com.galrarix.challenge.model.celebrity_login.Data.class));
        session.setCelebLogin(true);
    }

    /** A series of the celebrity's in the first category, with one video and a plan per price (30 days each). */
    SeriesApi.Series series(Store.User owner, String name, double... prices) {
        SeriesApi.Series s = new SeriesApi.Series();
        s.id = api.store.ids.getAndIncrement();
        s.userId = owner.id;
        s.categoryId = api.store.categories.keySet().iterator().next();
        s.name = name;
        s.description = "All about " + name;
        s.createdBy = s.updatedBy = owner.username;
        s.promoVideoLocation = "http://localhost:8085/files/promo.mp4";
        s.promoVideoThumbNail = "http://localhost:8085/files/promo.jpg";
        s.free = prices.length > 0 && prices[0] == 0;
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
        v.createdBy = owner.username;
        s.videos.add(v);
        api.store.series.series.add(s);
        return s;
    }

    /** The message of the dialog shown last (DialogUtil's alerts). */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
