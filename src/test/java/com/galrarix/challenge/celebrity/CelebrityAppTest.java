/*
 * Base for the celebrity tests. start() launches the app, registers a celebrity directly in the
 * server's store, and signs it in through the celebrity login screen. income() and bank() seed
 * records owned by that celebrity, so start() must run before them. The clip helpers copy a
 * bundled video into the cache and answer the recorder's result with it, so recording flows can
 * run without a camera.
 */
package com.galrarix.challenge.celebrity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.galrarix.challenge.AppTest;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.R;
import com.galrarix.challenge.fragments.MoreFragment;

import com.simplemobiletools.camera.activities.CameraMainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;



import apiserver.Store;

/** The celebrity's tests: the app started and a celebrity signed in. */
abstract class CelebrityAppTest extends AppTest {
    /**
     * Set only by start(); income() and bank() read its id.
     */
    Store.User celebrity;
    /** Starts the app and signs a registered celebrity in on the celebrity login screen. */
    void start() {
        main = launch();
        celebrity = new Store.User();
        // All seeded records take their ids from the store's one shared counter, so users, incomes
        // and banks never reuse an id.
        celebrity.id = api.store.ids.getAndIncrement();
        celebrity.username = "Nova Reyes";
        celebrity.email = "nova@celebrity.example";
        celebrity.password = "sunlit-42";
        celebrity.celebrity = true;
        api.store.users.add(celebrity);
        go(R.id.navigation_celeb_login, null);
        type(R.id.edtCelebrityEmail, celebrity.email);
        type(R.id.edtCelebrityPassword, celebrity.password);
        click(R.id.signin_celebrity);
        // After sign-in a dialog appears, which PasswordTest shows to be the fingerprint offer;
        // its negative button declines it so that the More screen is reached.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertShown(MoreFragment.class, current(main));
    }

    Store.Income income(String type, double points) {
        Store.Income e = new Store.Income();
        e.id = api.store.ids.getAndIncrement();
        e.user_id = celebrity.id;
        e.type = type;
        e.points = points;
        // Every seeded income is a credit, and its transaction text is built from its type, for
        // example "gift" gives "gift income".
        e.credit = true;
        e.transection_data = type + " income";
        // Both timestamps share one fixed value, so listings and sorting by time are predictable.
        e.createdAt = e.updatedAt = "2024-05-01T10:00:00.000Z";
        api.store.income.add(e);
        return e;
    }

    Store.Bank bank(String name) {
        Store.Bank b = new Store.Bank();
        b.id = api.store.ids.getAndIncrement();
        b.UserId = celebrity.id;
        b.beneficiaryName = "Nova Reyes";
        b.nickname = "main";
        b.bankName = name;
        b.bankBranch = "Harbour";
        b.bankCity = "Lisbon";
        b.bankCountry = "Portugal";
        b.bankCode = "0033";
        b.beneficiaryResidentCountry = "Portugal";
        b.accountNumber = "PT50000201231234567890154";
        // The account number is stored together with the IBAN flag; BanksTest relies on the flag
        // surviving an update.
        b.isIBAN = true;
        api.store.banks.add(b);
        return b;
    }

    /** A copy of the clip the project ships, as the recorder leaves it. */
    static File clip() throws Exception {
        // The copy always goes to the same cache file, and REPLACE_EXISTING lets repeated calls
        // overwrite it rather than fail.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "recorded.mp4");
        // try-with-resources closes the resource stream even when the copy throws.
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.camera_feed)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** Starts as start() does, with the clip as the media store's video and the pickers' permissions granted. */
    File startWithAClipToPick() throws Exception {
        start();
        File clip = clip();
        // The order matters: the celebrity is signed in first, then the clip exists before the
        // media store is pointed at it, and the permissions are granted last so the pickers can
        // open without prompting.
        mediaStoreWith(clip);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return clip;
    }

    /** On the dashboard, chooses to record, and answers the recorder's start with the clip. */
    void recordFromDashboard(File clip) {
        go(R.id.celebrityDashboardFragment, null);
        click(R.id.addNewChallenge);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lytCameraPick));
        // Clicking the camera choice must have started the recorder for a result; the test checks
        // its class and its duration extra, which is passed as a String.
        ShadowActivity.IntentForResult recorder = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CameraMainActivity.class.getName(), recorder.intent.getComponent().getClassName());
        assertEquals("3600", recorder.intent.getStringExtra("DurationInSeconds"));
        // A RESULT_OK with both the clip's file URI and its absolute path stands in for a finished
        // recording, and settle() then lets the app handle it.
        shadowOf(main).receiveResult(recorder.intent, Activity.RESULT_OK, new Intent()
                .putExtra("uri", Uri.fromFile(clip).toString()).putExtra("strPath", clip.getAbsolutePath()));
        settle();
    }
}
