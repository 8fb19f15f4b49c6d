/*
 * Feeds FireBaseReceiver messages built from a Bundle and inspects the notification it posts and
 * the PendingIntent behind it. receive starts the service through Robolectric, delivers the
 * message and reads back the notification posted under id 234. opens extracts the intent that
 * tapping would fire without starting anything. Extra key and value pairs decide whether and where
 * the notification deep-links. The token test checks that a refreshed device token reaches the
 * backend and that the returned guest token is stored in SessionManager.
 */
package com.galrarix.challenge.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galrarix.challenge.AppTest;
import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.BeatChallengeFragment;
import com.galrarix.challenge.utils.FireBaseReceiver;
import com.galrarix.challenge.utils.SessionManager;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import apiserver.Store;

/** Push messages: FireBaseReceiver shows them and registers the device's refreshed token. */
public class PushMessagesTest extends AppTest {

    private Notification receive(String... data) {
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "New challenge");
        bundle.putString("gcm.n.body", "Beat it now");
        // Extra arguments are key and value pairs, so their count must be even.
        for (int i = 0; i < data.length; i += 2) bundle.putString(data[i], data[i + 1]);
        // A fresh service instance handles each message. Every receive posts under the same id, so
        // the lookup returns the notification from this call.
        Robolectric.setupService(FireBaseReceiver.class).onMessageReceived(new RemoteMessage(bundle));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(234);
    }

    private static Intent opens(Notification n) {
        // getSavedIntent returns the intent the PendingIntent wraps, so no activity is started
        // here.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void incomingMessageIsShownAndOpensTheChallengeItLinks() {
        Notification n = receive("hasRedirect", "true", "videoType", "celebrityChallenge", "videoUrlHash", "abc");
        assertEquals("New challenge", shadowOf(n).getContentTitle());
        assertEquals("Beat it now", shadowOf(n).getContentText());
        assertEquals(MainActivity.class.getName(), opens(n).getComponent().getClassName());
        // Type celebrityChallenge with hash abc gives the data path c/abc on an intent for
        // MainActivity.
        assertEquals("c/abc", opens(n).getDataString());
    }

    @Test
    public void tappingTheMessageOpensTheLinkedChallengeWhichCanBeBeaten() {
        Store.Challenge challenge = api.store.challenges.get(0);
        Notification n = receive("hasRedirect", "true", "videoType", "userActiveChallenge", "videoUrlHash", challenge.hash);
        // Launching MainActivity with the tapped intent lands on the challenge detail, with the
        // hash passed as its id argument.
        MainActivity main = open(opens(n));
        assertEquals(R.id.navigation_celeb_challenge_detail, nav(main).getCurrentDestination().getId());
        assertEquals(challenge.hash, current(main).requireArguments().getString("id"));
        // The details resolve the hash; an active challenge's Beat opens the challenge screen with it
        idleUntil(() -> "Active".equals(((TextView) main.findViewById(R.id.tvStatus)).getText().toString()));
        assertEquals("#MoonwalkMonday", ((TextView) main.findViewById(R.id.tvHash)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvBeat).getVisibility());
        click(main.findViewById(R.id.tvBeat));
        // Beat navigates to BeatChallengeFragment. The check also waits for its view to exist
        // before reading the name field.
        idleUntil(() -> current(main) instanceof BeatChallengeFragment && current(main).getView() != null);
        assertEquals(R.id.navigation_challenge_detail, nav(main).getCurrentDestination().getId());
        // Beat passes the numeric challenge id, not the hash, along with the hashtag without its
        // leading #.
        assertEquals(String.valueOf(challenge.id), current(main).requireArguments().getString("id"));
        assertEquals("MoonwalkMonday", current(main).requireArguments().getString("name"));
        assertEquals("By Mira Sol", ((TextView) current(main).requireView().findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void redirectsFollowTheVideoTypeAndOnlyWhenAsked() {
        // Type generic with hash xyz gives w/xyz. An unknown type gives no data, and without
        // hasRedirect there is no data even for a known type.
        assertEquals("w/xyz", opens(receive("hasRedirect", "true", "videoType", "generic", "videoUrlHash", "xyz")).getDataString());
        assertNull(opens(receive("hasRedirect", "true", "videoType", "other", "videoUrlHash", "xyz")).getData());
        assertNull(opens(receive("videoType", "generic", "videoUrlHash", "xyz")).getData());
    }

    @Test
    public void refreshedTokenIsRegisteredAndTheGuestTokenKept() {
        Robolectric.setupService(FireBaseReceiver.class).onNewToken("device-1");
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // The token is registered later, so the test waits until guest data appears in the
        // session.
        idleUntil(() -> session.getGuestData() != null);
        // The backend maps the device token to the guest token it issued, and the session keeps
        // that same guest token.
        assertEquals(api.store.deviceTokens.get("device-1"), session.getGuestData().getToken());
        assertEquals(true, api.store.guestTokens.contains(session.getGuestData().getToken()));
    }
}
