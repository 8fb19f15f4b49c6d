package com.galrarix.challenge.results;

import com.galrarix.challenge.model.login.UserDataLogin;
import com.galrarix.challenge.utils.SessionManager;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import apiserver.Store;

/** What the tests of results, entries and explore start from. */
final class Fixtures {
    private Fixtures() {
    }

    /** A signed-in user, as the sign-in would leave the session. */
    static Store.User signIn(Store store) {
        Store.User u = account(store, "Ravi Kaur", false);
        new SessionManager(RuntimeEnvironment.getApplication()).setUserData(new Gson().fromJson(new Gson().toJson(
                Map.of("id", u.id, "username", u.username, "email", u.email, "token", u.token)), UserDataLogin.class));
        return u;
    }

    static Store.User account(Store store, String name, boolean celebrity) {
        Store.User u = new Store.User();
        u.id = store.ids.getAndIncrement();
        u.username = name;
        u.email = name.toLowerCase().replace(' ', '.') + "@example.com";
        u.token = store.newToken();
        u.celebrity = celebrity;
        store.users.add(u);
        return u;
    }

    static Store.Challenge challenge(Store store, String name) {
        for (Store.Challenge c : store.challenges) if (c.name.equals(name)) return c;
        throw new AssertionError(name);
    }

    /** A user's entry to a challenge, as the upload leaves it. */
    static Store.Performance entry(Store store, Store.User u, Store.Challenge c, boolean winner) {
        Store.Performance e = new Store.Performance();
        e.id = store.ids.getAndIncrement();
        e.userId = u.id;
        e.challengeId = c.id;
        e.name = c.name + " by " + u.username;
        e.videoUrl = "files/entry-" + e.id + ".mp4";
        e.gifUrl = "files/entry-" + e.id + ".gif";
        e.thumbnailUrl = "files/entry-" + e.id + ".jpg";
        e.createdAt = System.currentTimeMillis();
        e.winner = winner;
        store.performances.add(e);
        return e;
    }
}
