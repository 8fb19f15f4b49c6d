/*
 * Drives the app's update check end to end: each test puts a version and an update level into the
 * backend's remote config, launches the app and looks for the update dialog. startWith waits in
 * two stages. First it waits until the fetched update value is active, then it waits up to half a
 * second more for the dialog. The three tests cover a newer version with a deferrable update, a
 * newer version with a critical one, and the installed version.
 */
package com.galrarix.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.galrarix.challenge.utils.RemoteConfigUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's update check on resume, against the remote config the backend serves. */
public class UpdateCheckTest extends AppTest {

    /** Starts the app with the given remote config and waits until it is fetched and applied. */
    private AlertDialog startWith(String version, String update) {
        // The backend serves these two keys, so they must be in place before launch, when the app
        // fetches its config.
        api.store.remoteConfig.put("android_version", version);
        api.store.remoteConfig.put("android_update", update);
        main = launch();
        // This gate only proves the fetch was applied. The dialog itself is shown later, in the
        // fetch's completion listener.
        idleUntil(() -> update.equals(RemoteConfigUtils.INSTANCE.getFirebaseRemoteConfig().getString("android_update")));
        // the check runs in the fetch's completion listener, posted just after the values are active
        long until = System.currentTimeMillis() + 500;
        // Passes as soon as a dialog appears, or after the 500 ms deadline. On the deadline the
        // method returns null, which is what theInstalledVersionPromptsNothing relies on.
        idleUntil(() -> updateDialog() != null || System.currentTimeMillis() > until);
        return updateDialog();
    }

    /**
     * Finds the update prompt among every dialog shown so far, by its positive button reading
     * "update". Other AlertDialogs, and any that were dismissed, are skipped.
     */
    private static AlertDialog updateDialog() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && "update".contentEquals(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).getText())) return (AlertDialog) d;
        }
        return null;
    }

    @Test
    public void aNewerVersionPromptsAnUpdateThatCanWait() {
        // A config version of "2" is newer than the installed app (the "1" case prompts nothing),
        // and "normal" marks the update as one the user may defer.
        AlertDialog dialog = startWith("2", "normal");
        assertNotNull(dialog);
        assertNotNull(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // no store app on the device: the update says so
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // No activity handles the store intent here, so the click shows this toast and the
        // assertion below confirms nothing was started.
        assertEquals("Play Store not found in your device", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aCriticalUpdateCannotBePutOff() {
        // A "critical" level keeps the dialog's negative button but hides it, so "later" cannot be
        // tapped.
        AlertDialog dialog = startWith("2", "critical");
        assertNotNull(dialog);
        assertEquals("update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(android.view.View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // the store app opens the app's page
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + main.getPackageName()));
        // Registers a store activity with a VIEW filter for the market scheme in the shadow
        // package manager, so the update intent resolves instead of failing as it does in the
        // first test.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        IntentFilter pages = new IntentFilter(Intent.ACTION_VIEW);
        pages.addCategory(Intent.CATEGORY_DEFAULT);
        pages.addDataScheme("market");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(store, pages);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The started intent must point at the app's own store page, built from main's package
        // name.
        assertEquals(page.getData(), opened.getData());
    }

    @Test
    public void theInstalledVersionPromptsNothing() {
        // With the config version equal to the installed one, even a critical update shows nothing
        // within the wait, so startWith returns null.
        assertNull(startWith("1", "critical"));
    }
}
