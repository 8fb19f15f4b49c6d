package com.galrarix.challenge.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.AppTest;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.model.celebrity_login.Data;
import com.galrarix.challenge.model.login.UserDataLogin;
import com.galrarix.challenge.utils.SessionManager;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import apiserver.Store;

/** The accounts area's tests: the app from its start, its screens reached as a user reaches them. */
abstract class AccountsTest extends AppTest {
    /** Starts the app and opens the destination, as the screen that leads there would. */
    @SuppressWarnings("unchecked")
    <T extends Fragment> T open(int destination, Bundle args) {
        // Launches only once per test, so calling open a second time navigates within the same
        // activity.
        if (main == null) main = launch();
        nav(main).navigate(destination, args);
        // A fragment exists before its view does, and tests look views up right after this
        // returns, so the wait needs both.
        idleUntil(() -> current(main) != null && current(main).getView() != null);
        // The cast is unchecked: a caller naming the wrong fragment type fails only at its own use
        // of the result.
        return (T) current(main);
    }

    /** Waits until the screen of the class shows. */
    void until(Class<? extends Fragment> screen) {
        idleUntil(() -> screen.isInstance(current(main)) && current(main).getView() != null);
    }

    /** The message of the latest dialog shown (the app's DialogUtil and AlertDialogs). */
    static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown or the latest one was dismissed, so a stale
        // message is never reported.
        if (d == null || !d.isShowing()) return null;
        // Works only for dialogs that use the platform message view, which covers AlertDialogs and
        // the app's DialogUtil.
        TextView message = d.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** True when the app restarted its home screen, clearing the task (the end of a sign-in). */
    boolean startedHome() {
        // Drains the queue of started activities, so a second call in the same test sees only
        // activities started after the first call.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) {
            // A home start without the clear-task flag does not count, because only the sign-in's
            // restart clears the task.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(MainActivity.class.getName())
                    && (i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) return true;
        }
        return false;
    }

    /** The one-time code the backend's SMS gateway stand-in sent to the phone or email. */
    String code(String to) {
        // The backend writes codes on its own threads, so the read takes the same lock.
        synchronized (api.store) {
            return api.store.codes.get(to);
        }
    }

    /**
     * Taps the code screen's "Resend code", checks its toast, and returns the new code the backend sent
     * (tapping again, at most twice, should the new random code repeat the first).
     */
    String resend(int button, String to, String toast) {
        String first = code(to);
        // Clicks at most three times, stopping once the code differs. For example, if the first
        // resend happens to draw the same code, a second click is made.
        for (int i = 0; i < 3 && Objects.equals(first, code(to)); i++) {
            click(button);
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        // Fails if three resends in a row kept the old code.
        assertNotEquals(first, code(to));
        return code(to);
    }

    /** Types a four-digit code into the four boxes, one digit each. */
    void typeCode(String code, int... boxes) {
        // Needs at least four box ids and a code of at least four characters. For example, "4821"
        // puts "4" in boxes[0] through "1" in boxes[3].
        for (int i = 0; i < 4; i++) type(boxes[i], code.substring(i, i + 1));
    }

    /** An incoming SMS as the system broadcasts it: one GSM SMS-DELIVER PDU. */
    static Intent sms(String from, String text) {
        // The PDU is built byte by byte: a zero first byte, one header byte, the sender's digit
        // count, and a type byte that depends on whether the number starts with "+".
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        String digits = from.replace("+", "");
        o.write(0);
        o.write(0x04);
        o.write(digits.length());
        o.write(from.startsWith("+") ? 0x91 : 0x81);
        // Packs the sender's digits two per byte, low digit first, and pads an odd count with 0xF.
        // For example, "12345" gives 0x21 0x43 0xF5.
        for (int i = 0; i < digits.length(); i += 2) {
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            o.write(high << 4 | (digits.charAt(i) - '0'));
        }
        // Two zero bytes follow, then seven 0x10 bytes, then the text length counted in
        // characters, not bytes.
        o.write(0);
        o.write(0);
        for (int i = 0; i < 7; i++) o.write(0x10);
        o.write(text.length());
        // Packs each character's low 7 bits back to back and writes a byte whenever 8 bits are
        // pending. For example, "hi" (0x68, 0x69) gives acc 0x34E8 after the second character,
        // which writes 0xE8; the 6 bits left are written as 0x34.
        int bits = 0, acc = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7F) << bits;
            for (bits += 7; bits >= 8; bits -= 8, acc >>= 8) o.write(acc & 0xFF);
        }
        // Flushes the final partial byte, which holds the last character's leftover bits.
        if (bits > 0) o.write(acc & 0xFF);
        // The system's SMS_RECEIVED action with a "pdus" array and the "3gpp" format is what a
        // receiver expects in order to decode the message.
        return new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{o.toByteArray()}).putExtra("format", "3gpp");
    }

    /** True when a dialog with this message has been shown (a later one may cover it). */
    static boolean shown(String message) {
        // Counts from the first dialog shown, so this holds even if the dialog was dismissed or
        // covered.
        return shownSince(0, message);
    }

    /** True when a dialog with this message is among those shown after the first ones (a count). */
    static boolean shownSince(int first, String message) {
        // first is the number of dialogs shown before the action under test, so only dialogs from
        // that action are searched.
        for (Dialog d : ShadowDialog.getShownDialogs().subList(first, ShadowDialog.getShownDialogs().size())) {
            TextView text = d.findViewById(android.R.id.message);
            if (text != null && message.contentEquals(text.getText())) return true;
        }
        return false;
    }

    static SessionManager session() {
        // A fresh SessionManager each time, over the application context, reads whatever the app
        // last stored.
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    /** An account the backend already holds: a verified user, or a celebrity. */
    Store.User account(boolean celebrity, String name, String email, String phone, String password) {
        Store.User u = new Store.User();
        // Ids come from the store's shared counter, so each account's id is unique within a test.
        u.id = api.store.ids.getAndIncrement();
        u.username = name;
        u.email = email;
        u.phone = phone;
        u.password = password;
        u.celebrity = celebrity;
        // The account is created already verified, so sign-ins skip the verification step.
        u.extra.put("isVerified", "true");
        u.extra.put("createdAt", "2024-03-05T10:00:00.000Z");
        synchronized (api.store) {
            // Added under the store's lock, because the backend may be reading users on another
            // thread.
            api.store.users.add(u);
        }
        return u;
    }

    /** A user signed in as the login leaves the session: the account's data with its token. */
    Store.User signedIn() {
        Store.User u = account(false, "Dev Shah", "dev@example.com", "+919123456780", "secret12");
        // The token lives only on the backend's record and in the session below, which is how the
        // app would hold it after a real login.
        u.token = api.store.newToken();
        u.points = 12.5f;
        // A Gson round trip through a map fills only these fields of UserDataLogin, so fields such
        // as points stay at the backend alone.
        session().setUserData(new Gson().fromJson(new Gson().toJson(Map.of("id", u.id, "username", u.username,
                "email", u.email, "phone", u.phone, "token", u.token)), UserDataLogin.class));
        return u;
    }

    /** A celebrity signed in as the celebrity login leaves the session ("Not Now" to the fingerprint). */
    Store.User signedInCelebrity() {
        // The celebrity has no phone, so the JSON below leaves phone out; Map.of would throw on a
        // null value.
        Store.User c = account(true, "Mira Sol", "mira@celebrity.example", null, "secret12");
        c.token = api.store.newToken();
        c.extra.put("country", "India");
        c.extra.put("field_of_experties", List.of("Dance"));
        c.extra.put("social_media", Map.of("Instagram", "instagram.com/mira"));
        // The backend holds the referral code, but the session's celebrityCodeMasters is empty, so
        // a screen that shows "MIRA7" must have fetched it.
        c.extra.put("celebrityCodeMasters", List.of(Map.of("ref_code", "MIRA7")));
        String json = new Gson().toJson(Map.of("id", c.id, "username", c.username, "email", c.email, "token", c.token,
                "field_of_experties", List.of("Dance"), "celebrityCodeMasters", List.of()));
        Data data = new Gson().fromJson(json, Data.class);
        // The same Data is stored as both the user and the celebrity data, and the celebrity flag
        // is set, as the celebrity login does.
        session().setUserData(data);
        session().setCelebData(data);
        session().setCelebLogin(true);
        return c;
    }

    /** The list measured and laid out at a phone's size, so its rows exist. */
    static RecyclerView laidOut(RecyclerView list) {
        // Exact measure specs of 480 by 3000 lay the list out tall enough that every row of a
        // short list is created at once, so getChildAt can reach each one.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        return list;
    }
}
