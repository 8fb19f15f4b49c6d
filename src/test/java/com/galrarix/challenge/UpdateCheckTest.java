package com.galrarix.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.galrarix.challenge.utils.RemoteConfigUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** MainActivity's update check on resume, against the remote config the backend serves. */
public class UpdateCheckTest extends AppTest {

    /** Starts the app with the given remote config and waits until it is fetched and applied. */
    private AlertDialog startWith(String version, String update) {
        api.store.remoteConfig.put("android_version", version);
        api.store.remoteConfig.put("android_update", update);
        launch();
        idleUntil(() -> update.equals(RemoteConfigUtils.INSTANCE.getFirebaseRemoteConfig().getString("android_update")));
        // the check runs in the fetch's completion listener, posted just after the values are active
        long until = System.currentTimeMillis() + 500;
        idleUntil(() -> updateDialog() != null || System.currentTimeMillis() > until);
        return updateDialog();
    }

    private static AlertDialog updateDialog() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && "update".contentEquals(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).getText())) return (AlertDialog) d;
        }
        return null;
    }

    @Test
    public void aNewerVersionPromptsAnUpdateThatCanWait() {
        AlertDialog dialog = startWith("2", "normal");
        assertNotNull(dialog);
        assertNotNull(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void aCriticalUpdateCannotBePutOff() {
        AlertDialog dialog = startWith("2", "critical");
        assertNotNull(dialog);
        assertEquals("update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void theInstalledVersionPromptsNothing() {
        assertNull(startWith("1", "critical"));
    }
}
