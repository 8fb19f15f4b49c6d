package com.galrarix.challenge.accounts;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galrarix.challenge.AppTest;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.utils.SessionManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.Store;

/** The accounts area's tests: the app from its start, its screens reached as a user reaches them. */
abstract class AccountsTest extends AppTest {
    MainActivity main;

    /** Starts the app and opens the destination, as the screen that leads there would. */
    @SuppressWarnings("unchecked")
    <T extends Fragment> T open(int destination, Bundle args) {
        if (main == null) main = launch();
        nav(main).navigate(destination, args);
        idleUntil(() -> current(main) != null && current(main).getView() != null);
        return (T) current(main);
    }

    void type(int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    void click(int id) {
        main.findViewById(id).performClick();
        idleUntil(() -> true);
    }

    /** Waits until the screen of the class shows. */
    void until(Class<? extends Fragment> screen) {
        idleUntil(() -> screen.isInstance(current(main)) && current(main).getView() != null);
    }

    /** The message of the latest dialog shown (the app's DialogUtil and AlertDialogs). */
    static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return null;
        TextView message = d.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    static SessionManager session() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    /** An account the backend already holds: a verified user, or a celebrity. */
    Store.User account(boolean celebrity, String name, String email, String phone, String password) {
        Store.User u = new Store.User();
        u.id = api.store.ids.getAndIncrement();
        u.username = name;
        u.email = email;
        u.phone = phone;
        u.password = password;
        u.celebrity = celebrity;
        u.extra.put("isVerified", "true");
        synchronized (api.store) {
            api.store.users.add(u);
        }
        return u;
    }
}
