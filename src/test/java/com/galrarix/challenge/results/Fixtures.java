/*
 * Static builders that add users, challenges, entries and videos to the test backend's Store, plus
 * helpers that lay out a RecyclerView so its rows can be read. Every record takes its id from the
 * store's shared ids counter, so ids are unique across all kinds of record. The challenge, ended
 * and celebrity builders rely on the store already holding a challenge named "StandUpMinute", and
 * they copy its owner, category and dates. signIn both creates the account and writes the matching
 * user into the app's session.
 */
package com.galrarix.challenge.results;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.model.login.UserDataLogin;
import com.galrarix.challenge.utils.SessionManager;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import apiserver.Store;

/** What the tests of results, entries and explore start from. */
public final class Fixtures {
    private Fixtures() {
    }

    /** A signed-in user, as the sign-in would leave the session. */
    public static Store.User signIn(Store store) {
        Store.User u = account(store, "Ravi Kaur", false);
        // The map is converted to JSON and back, so UserDataLogin receives only these four fields
        // and leaves the rest at their defaults.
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
        // Returns the first challenge whose name matches exactly, and fails with the name as the
        // message if none does.
        for (Store.Challenge c : store.challenges) if (c.name.equals(name)) return c;
        throw new AssertionError(name);
    }

    /** A challenge of the seeded celebrity that ran from 20 to 6 days ago, without entries. */
    static Store.Challenge ended(Store store, String name) {
        Store.Challenge c = new Store.Challenge();
        Store.Challenge seeded = challenge(store, "StandUpMinute");
        c.id = store.ids.getAndIncrement();
        // Owner, category and dates are copied from the seeded challenge, so the new one shares
        // its celebrity and its time window.
        c.userId = seeded.userId;
        c.categoryId = seeded.categoryId;
        c.name = name;
        c.description = name;
        // The first 10 characters of a fresh token; this needs newToken to return at least 10
        // characters, otherwise substring throws.
        c.hash = store.newToken().substring(0, 10);
        // Each file path includes the new id, so no two records share a file.
        c.videoUrl = "files/challenge-" + c.id + ".mp4";
        c.gifUrl = "files/challenge-" + c.id + ".gif";
        c.thumbnailUrl = "files/challenge-" + c.id + ".jpg";
        c.prize = 40;
        c.videoDuration = 30;
        c.start = seeded.start;
        c.end = seeded.end;
        c.createdAt = seeded.createdAt;
        store.challenges.add(c);
        return c;
    }

    /** A user's entry to a challenge, as the upload leaves it. */
    static Store.Performance entry(Store store, Store.User u, Store.Challenge c, boolean winner) {
        Store.Performance e = new Store.Performance();
        e.id = store.ids.getAndIncrement();
        e.userId = u.id;
        e.challengeId = c.id;
        // The entry's name is built from both parties, for example "StandUpMinute by Ravi Kaur".
        e.name = c.name + " by " + u.username;
        e.videoUrl = "files/entry-" + e.id + ".mp4";
        e.gifUrl = "files/entry-" + e.id + ".gif";
        e.thumbnailUrl = "files/entry-" + e.id + ".jpg";
        e.hash = store.newToken().substring(0, 10);
        e.createdAt = System.currentTimeMillis();
        e.winner = winner;
        store.performances.add(e);
        return e;
    }

    /** A video the account posted to explore. */
    static Store.Video video(Store store, Store.User u, String name) {
        Store.Video v = new Store.Video();
        v.id = store.ids.getAndIncrement();
        v.userId = u.id;
        v.name = name;
        v.videoUrl = "files/video-" + v.id + ".mp4";
        v.hash = store.newToken().substring(0, 10);
        v.createdAt = System.currentTimeMillis();
        store.videos.add(v);
        return v;
    }

    /** The seeded celebrity. */
    static Store.User celebrity(Store store) {
        // The seeded celebrity is found as the owner of "StandUpMinute".
        return store.userById(challenge(store, "StandUpMinute").userId);
    }

    /** The list with a child view for each of its first items (as on a tall screen). */
    static RecyclerView laidOut(RecyclerView list, int height) {
        // The list is measured at exactly 480 wide and the given height, then placed at the
        // origin. It creates child views only for the rows that fit, so the height limits how many
        // rows can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
        return list;
    }

    /** The list's row whose text view (id) shows the text. */
    static View row(RecyclerView list, int id, String text) {
        // At 4000 pixels tall, many rows get views. The first row with a matching text is
        // returned, and a row with no view ends in an AssertionError.
        laidOut(list, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(id)).getText().toString().equals(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }
}
