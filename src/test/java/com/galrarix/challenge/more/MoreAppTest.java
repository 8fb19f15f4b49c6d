/*
 * Provides shared setup for the More-area tests. It creates accounts in the in-process backend
 * store and writes a matching signed-in state into SessionManager, as the login screens would. It
 * then launches MainActivity on the More tab. Tests call a sign-in helper before openMore so that
 * the launched activity sees the session. click and shown act on whatever fragment current
 * returns.
 */
package com.galrarix.challenge.more;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galrarix.challenge.AppTest;
import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.model.celebrity_login.Data;
import com.galrarix.challenge.model.login.UserDataLogin;
import com.galrarix.challenge.utils.SessionManager;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import apiserver.Store;
import meow.bottomnavigation.MeowBottomNavigation;

/** The More area's tests: accounts made in the backend and kept in SessionManager, the More tab. */
abstract class MoreAppTest extends AppTest {

    /**
     * Built fresh on each call. The sign-in helpers write through separate instances, so they rely
     * on the data living in application-wide storage rather than in the object.
     */
    protected SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    /**
     * Ids come from the store's shared counter, so every account created in a test gets a distinct
     * id. The list add happens under the store's monitor, the same lock other code can hold while
     * reading users.
     */
    protected Store.User account(String name, boolean celebrity) {
        Store.User u = new Store.User();
        u.id = api.store.ids.getAndIncrement();
        u.username = name;
        u.email = name + "@mail.example";
        u.token = api.store.newToken();
        u.celebrity = celebrity;
        synchronized (api.store) {
            api.store.users.add(u);
        }
        return u;
    }

    /** A signed-in user, as the login screens leave the session. */
    protected Store.User signInUser() {
        Store.User u = account("ann", false);
        // Parsing JSON sets only id, username and token on the session object. The token equals
        // the backend account's token, which authenticated requests need.
        session().setUserData(new Gson().fromJson(
                "{\"id\":" + u.id + ",\"username\":\"ann\",\"token\":\"" + u.token + "\"}", UserDataLogin.class));
        return u;
    }

    /** A signed-in celebrity with social links and a referral code, as the login leaves the session. */
    protected Store.User signInCelebrity() {
        Store.User u = account("cele", true);
        // The empty Youtube handle is kept on purpose: MoreMenuTest expects that icon to be
        // disabled until a handle is set.
        u.extra.put("social_media", Map.of("Facebook", "celefb", "Instagram", "celeig", "Twitter", "celetw", "Youtube", ""));
        u.extra.put("celebrityCodeMasters", List.of(Map.of("ref_code", "CELE" + u.id)));
        // The session copy carries an empty code list and zero counts. The referral code exists
        // only on the backend record set just above.
        session().setCelebData(new Gson().fromJson("{\"id\":" + u.id + ",\"username\":\"cele\",\"token\":\""
                + u.token + "\",\"celebrityCodeMasters\":[],\"followers\":0,\"likesCount\":0}", Data.class));
        session().setCelebLogin(true);
        return u;
    }

    /** Starts the app and opens the More tab from the bottom navigation. */
    protected MainActivity openMore() {
        MainActivity main = launch();
        ((MeowBottomNavigation) main.findViewById(R.id.bottomNavigation)).cellOf(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens the More tab as the signed-in celebrity, once the dashboard's profile has arrived. */
    protected MainActivity openCelebrityMore() {
        MainActivity main = openMore();
        // The name field is filled from the celebrity profile fetch, so matching the account name
        // means the dashboard data has arrived.
        idleUntil(() -> "cele".contentEquals(((TextView) current(main).requireView().findViewById(R.id.nameValuetext)).getText()));
        return main;
    }

    /** Clicks the view with the id on the shown screen. */
    protected static void click(MainActivity main, int id) {
        current(main).requireView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static boolean shown(MainActivity main, int id) {
        View v = current(main).requireView().findViewById(id);
        return v.isShown();
    }
}
