/*
 * Covers the celebrity's screens from the More tab and the login screen: signing in and out,
 * registering with fields of expertise and a photo, editing the profile, and changing the
 * password. It also covers an ordinary user logging out and both forms' validation. Each test
 * seeds the backend's store or the session through AccountsTest. It then drives the screens by
 * clicks and typing, and checks the backend's stored user, its files and the session afterward.
 * The expertise picker is shared by registration and editing: row finds a checkbox by its label,
 * and addMagicAndClose adds a new category through the picker and closes it.
 */
package com.galrarix.challenge.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.R;
import com.galrarix.challenge.fragments.CelebChangePasswordFragment;
import com.galrarix.challenge.fragments.MoreFragment;
import com.galrarix.challenge.fragments.celebrity.CelebRegFragmentNew;
import com.galrarix.challenge.fragments.celebrity.CelebrityEditProfile;
import com.galrarix.challenge.fragments.celebrity.CelebrityLoginFragment;
import com.galrarix.challenge.model.guest.login.new_response.DataGuest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import apiserver.Store;

/** Celebrities: logging in, registering, editing the profile, changing the password; logging out. */
public class CelebrityTest extends AccountsTest {

    /**
     * Returns the More screen once it has a view, for tests that must wait on its loaded data.
     */
    private MoreFragment more() {
        open(R.id.navigation_more, null);
        until(MoreFragment.class);
        return (MoreFragment) current(main);
    }

    private void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // A condition already met lets the work the click posted run before the caller checks its
        // results.
        idleUntil(() -> true);
    }

    /** The row of the expertise dialog's list that shows the name. */
    private static CheckBox row(RecyclerView list, String name) {
        // Lays the list out before scanning, because rows exist only after layout; only rows that
        // fit in the laid-out height are searched.
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.checkboxExpertise);
            if (name.contentEquals(box.getText())) return box;
        }
        // Throws an AssertionError naming the label that was missing, which hasRow turns into
        // false.
        throw new AssertionError(name);
    }

    /** "Other": the typed field is added to the server's and the list, ticked, and the picker closed with two fields. */
    private void addMagicAndClose(Dialog picker, RecyclerView list) {
        // Tapping "Other" shows the card for typing a new field. The checks below assume exactly
        // one field, Dance, is already ticked.
        row(list, "Other").performClick();
        assertEquals(View.VISIBLE, picker.findViewById(R.id.cardViewTypeOthers).getVisibility());
        ((EditText) picker.findViewById(R.id.edtTypeOthers)).setText("Magic");
        picker.findViewById(R.id.tv_add_others).performClick();
        // Adding posts the category to the backend, so the wait covers both the store and the new
        // row in the list.
        idleUntil(() -> api.store.categories.containsValue("Magic") && hasRow(list, "Magic"));
        row(list, "Magic").performClick();
        picker.findViewById(R.id.cardViewSigninExpertise).performClick();
        idleUntil(() -> true);
        // Closing the picker fills the screen's field list, and two rows means Dance and Magic.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.recyclerViewFieldOfExpert)).getAdapter().getItemCount());
    }

    @Test
    public void aCelebrityLogsInAndOutFromTheMoreTab() {
        // The account exists on the backend only, so the session starts empty.
        Store.User c = account(true, "Mira Sol", "mira@celebrity.example", null, "secret12");
        more();
        click(R.id.CL_CelebrityLoginBL);
        until(CelebrityLoginFragment.class);
        type(R.id.edtCelebrityEmail, "mira@celebrity.example");
        type(R.id.edtCelebrityPassword, "secret12");
        click(R.id.signin_celebrity);
        // A successful login first asks about fingerprint login; declining it returns to the More
        // tab.
        idleUntil(() -> "Enable fingerprint login ?".equals(dialog()));
        button(DialogInterface.BUTTON_NEGATIVE);
        until(MoreFragment.class);
        assertTrue(session().getCelebLogin());
        assertEquals(c.token, session().getCelebData().getToken());
        // The creator section appears only with the celebrity flag set in the session.
        assertEquals(View.VISIBLE, main.findViewById(R.id.CreatorLogin).getVisibility());

        click(R.id.logout);
        // Logging out is confirmed through a dialog, then clears both the celebrity flag and the
        // user data and restarts home.
        button(DialogInterface.BUTTON_POSITIVE);
        assertFalse(session().getCelebLogin());
        assertNull(session().getUserData());
        assertTrue(startedHome());
    }

    @Test
    public void aCelebrityRegistersWithExpertiseANewCategoryAndAPhotoInOneRequest() throws Exception {
        open(R.id.navigation_celeb_login, null);
        click(R.id.tv_dont_have_account);
        until(CelebRegFragmentNew.class);
        type(R.id.nameTextInput, "Kai Moreno");
        type(R.id.emailInputText, "kai@celebrity.example");
        type(R.id.passwordInput, "secret12");
        type(R.id.instaLink, "instagram.com/kai");

        click(R.id.addExpertiseButton);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView list = picker.findViewById(R.id.rvAlertExpertise);
        // The categories load from the backend, so the wait lasts until there is more than one
        // row.
        idleUntil(() -> list.getAdapter().getItemCount() > 1);
        row(list, "Dance").performClick();
        addMagicAndClose(picker, list);

        click(R.id.uploadPhoto);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "kai.png");
        Bitmap big = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            big.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands the picked file back as the content picker's result, as the system would after the
        // user chooses it.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idleUntil(() -> true);

        click(R.id.checkBoxAcceptTerms);
        click(R.id.checkBoxAcceptNda);
        click(R.id.signupButton);
        // The success panel shows only after the backend has accepted the registration, so the
        // store is checked after this.
        idleUntil(() -> main.findViewById(R.id.success_outer).getVisibility() == View.VISIBLE);
        screenshot(main, "celebrity-registered");
        Store.User kai = null;
        for (Store.User u : api.store.users) if ("kai@celebrity.example".equals(u.email)) kai = u;
        assertNotNull(kai);
        assertTrue(kai.celebrity);
        assertEquals("Kai Moreno", kai.username);
        // The fields arrive as one list, so the new category went in the same request as the
        // ticked one.
        assertEquals(List.of("Dance", "Magic"), kai.extra.get("field_of_experties"));
        // The backend keeps social_media as parsed JSON, so the link is read from a JsonObject.
        assertEquals("instagram.com/kai", ((JsonObject) kai.extra.get("social_media")).get("Instagram").getAsString());
        // The last path segment of the photo's URL is the key under which the backend stored the
        // uploaded bytes.
        byte[] stored = api.store.files.get(kai.profile_url.substring(kai.profile_url.lastIndexOf('/') + 1));
        Bitmap sent = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // The 2000 by 1500 photo arrives as 1080 by 810: the longer side is brought down to 1080
        // and the 4:3 ratio is kept.
        assertEquals(1080, sent.getWidth());
        assertEquals(810, sent.getHeight());
    }

    /**
     * Lets a row's presence serve as a polling condition, since row throws instead of returning
     * null.
     */
    private static boolean hasRow(RecyclerView list, String name) {
        try {
            return row(list, name) != null;
        } catch (AssertionError e) {
            return false;
        }
    }

    @Test
    public void aCelebrityEditsTheProfileFromTheMoreTab() {
        Store.User c = signedInCelebrity();
        MoreFragment more = more();
        // The edit screen starts from the data More fetches, so the test waits for it; the "MIRA7"
        // code proves it came from the backend and not from the session.
        idleUntil(() -> !more.getCelebData().isEmpty());
        click(R.id.editProfile);
        until(CelebrityEditProfile.class);
        assertEquals("MIRA7", ((EditText) main.findViewById(R.id.tvCelebCode)).getText().toString());
        type(R.id.nameTextInput, "Mira Sol Ray");
        type(R.id.fbLink, "facebook.com/mira");
        click(R.id.signupButton);
        until(MoreFragment.class);
        assertEquals("Your profile has been updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Mira Sol Ray", c.username);
        JsonObject links = (JsonObject) c.extra.get("social_media");
        assertEquals("facebook.com/mira", links.get("Facebook").getAsString());
        // Adding Facebook kept the existing Instagram link, so the backend's links were merged and
        // not replaced.
        assertEquals("instagram.com/mira", links.get("Instagram").getAsString());
        // The fields were not touched, so the saved Dance stays as the only one.
        assertEquals(List.of("Dance"), c.extra.get("field_of_experties"));
    }

    @Test
    public void aCelebrityChangesThePhotoAndTheFieldsOfExpertise() throws Exception {
        Store.User c = signedInCelebrity();
        MoreFragment more = more();
        idleUntil(() -> !more.getCelebData().isEmpty());
        click(R.id.editProfile);
        until(CelebrityEditProfile.class);

        click(R.id.addExpertiseButton);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView list = picker.findViewById(R.id.recyclerviewExpertiseList);
        idleUntil(() -> list.getAdapter().getItemCount() > 1);
        CheckBox all = picker.findViewById(R.id.checkboxAll);
        // Ticking All ticks every category, including ones such as Singing that were never saved.
        all.performClick();
        idleUntil(() -> true);
        assertTrue(row(list, "Singing").isChecked());
        // unticking All goes back to the saved fields
        all.performClick();
        idleUntil(() -> true);
        assertFalse(row(list, "Singing").isChecked());
        // Unticking All goes back to the saved fields, so Dance stays ticked and addMagicAndClose
        // can rely on one ticked field.
        assertTrue(row(list, "Dance").isChecked());
        addMagicAndClose(picker, list);

        click(R.id.uploadPhoto);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mira.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1500, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idleUntil(() -> true);

        click(R.id.signupButton);
        until(MoreFragment.class);
        assertEquals(List.of("Dance", "Magic"), c.extra.get("field_of_experties"));
        byte[] stored = api.store.files.get(c.profile_url.substring(c.profile_url.lastIndexOf('/') + 1));
        Bitmap sent = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // A portrait 1500 by 2000 photo is scaled to 810 by 1080, the longer side now being the
        // height.
        assertEquals(810, sent.getWidth());
        assertEquals(1080, sent.getHeight());
    }

    @Test
    public void aCelebrityChangesThePassword() {
        Store.User c = signedInCelebrity();
        more();
        click(R.id.editPwd);
        until(CelebChangePasswordFragment.class);
        type(R.id.et_currentpass, "secret12");
        type(R.id.et_newpass, "fresh123");
        type(R.id.et_repeatpass, "fresh123");
        click(R.id.ln_changepass);
        idleUntil(() -> "Your password has been changed".equals(dialog()));
        button(DialogInterface.BUTTON_POSITIVE);
        until(MoreFragment.class);
        // The backend record's password changed only after the success dialog was acknowledged and
        // More shown again.
        assertEquals("fresh123", c.password);
    }

    @Test
    public void aUserLogsOutFromTheMoreTabAndKeepsTheGuestToken() {
        signedIn();
        // A guest token placed next to the user's session must survive the logout.
        DataGuest guest = new DataGuest();
        guest.setToken("guest-token");
        session().setGuestData(guest);
        more();
        click(R.id.conLogout);
        button(DialogInterface.BUTTON_POSITIVE);
        assertNull(session().getUserData());
        assertEquals("guest-token", session().getGuestData().getToken());
        assertTrue(startedHome());
    }

    @Test
    public void theLoginRefusesAnIncompleteFormAndShowsTheServersMessageForAWrongPassword() {
        account(true, "Mira Sol", "mira@celebrity.example", null, "secret12");
        open(R.id.navigation_celeb_login, null);
        // Each row is an email, a password and the message expected for them: a blank email, an
        // email without a full domain, then a password that is only a space.
        String[][] steps = {
                {"", "", RuntimeEnvironment.getApplication().getString(R.string.msg_blank_email)},
                {"mira@celebrity", "", RuntimeEnvironment.getApplication().getString(R.string.msg_valid_email_address)},
                {"mira@celebrity.example", " ", RuntimeEnvironment.getApplication().getString(R.string.enter_password)}};
        for (String[] step : steps) {
            type(R.id.edtCelebrityEmail, step[0]);
            type(R.id.edtCelebrityPassword, step[1]);
            click(R.id.signin_celebrity);
            // Each refusal shows its dialog right away, with no request and no waiting.
            assertEquals(step[2], dialog());
        }
        // The email from the last step is still valid, so only the password is wrong; the
        // backend's message is then shown as it is sent.
        type(R.id.edtCelebrityPassword, "secret13");
        click(R.id.signin_celebrity);
        idleUntil(() -> "Invalid email or password".equals(dialog()));
        assertFalse(session().getCelebLogin());
        assertNull(session().getUserData());
        assertTrue(current(main) instanceof CelebrityLoginFragment);
    }

    @Test
    public void theRegistrationRefusesAnIncompleteForm() {
        open(R.id.navigation_CelebrityRegister, null);
        // Each row is a name, an email, a password and the toast expected. The last row is
        // complete except for the fields of expertise, which are checked last.
        String[][] steps = {
                {"", "", "", "Name must not be empty"},
                {"Kai", "", "", "Email must not be empty"},
                {"Kai", "kai@celebrity", "", "Email must be valid"},
                {"Kai", "kai@celebrity.example", "12345", "Password should be 6 characters"},
                {"Kai", "kai@celebrity.example", "123456", "Field of Expertise must not be empty"}};
        for (String[] step : steps) {
            type(R.id.nameTextInput, step[0]);
            type(R.id.emailInputText, step[1]);
            type(R.id.passwordInput, step[2]);
            click(R.id.signupButton);
            assertEquals(step[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused forms reached the backend.
        assertTrue(api.store.users.stream().noneMatch(u -> "kai@celebrity.example".equals(u.email)));
    }
}
