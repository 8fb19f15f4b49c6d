/*
 * Tests the signed-in user's profile screens: the picture, the dashboard, and the forms that
 * change the password, email, phone number and full name. profile() relaunches the app and opens
 * the profile from the challenge tab's picture. confirm() waits for the server's success dialog
 * and accepts it, which returns the app to the profile. Each change is checked in the server's
 * store and, where the session holds that field, in the session's user data too. The last two
 * tests check the refusals: some are made on the form before any request, others come from the
 * server.
 */
package com.galrarix.challenge.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galrarix.challenge.R;
import com.galrarix.challenge.fragments.ChangeEmailFragment;
import com.galrarix.challenge.fragments.ChangeMobileNumberFragment;
import com.galrarix.challenge.fragments.ChangePasswordFragment;
import com.galrarix.challenge.fragments.ProfileImageFragment;
import com.galrarix.challenge.fragments.user.ChangeFullNameFragment;
import com.galrarix.challenge.fragments.user.UserDashboardFragment;
import com.galrarix.challenge.fragments.user.UserProfileFragment;
import com.galrarix.challenge.model.login.UserDataLogin;
import com.hbb20.CountryCodePicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

import apiserver.Store;

/** A signed-in user's profile: its picture, its dashboard and the changes of its password, email, phone and name. */
public class ProfileTest extends AccountsTest {

    /** The profile, as the signed-in user opens it from the challenge tab's picture. */
    private void profile() {
        // A fresh launch is used so the screen reads the session as signedIn() left it, or as a
        // test changed it.
        main = launch();
        click(R.id.imgUser);
        until(UserProfileFragment.class);
    }

    /** Waits for the server's answer and confirms it, which returns to the profile. */
    private void confirm(String message) {
        idleUntil(() -> message.equals(dialog()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only after the dialog is accepted does the app navigate back, so the check for the
        // profile comes after the click.
        until(UserProfileFragment.class);
    }

    @Test
    public void thePasswordIsChanged() {
        Store.User u = signedIn();
        profile();
        click(R.id.tv_change_password);
        until(ChangePasswordFragment.class);
        type(R.id.et_currentpass, "secret12");
        type(R.id.et_newpass, "fresh123");
        type(R.id.et_repeatpass, "fresh123");
        click(R.id.ln_changepass);
        // The old password "secret12" is the one signedIn() gives the account, as the refusal test
        // also relies on.
        confirm("Your password has been changed");
        assertEquals("fresh123", u.password);
    }

    @Test
    public void theEmailIsChanged() {
        Store.User u = signedIn();
        profile();
        click(R.id.tv_profile_email);
        until(ChangeEmailFragment.class);
        assertEquals("dev@example.com", ((TextView) main.findViewById(R.id.et_currentemail)).getText().toString());
        type(R.id.et_newemail, "dev.shah@example.com");
        click(R.id.ln_go);
        confirm("Your email has been changed");
        assertEquals("dev.shah@example.com", u.email);
        // The session must follow the server, or the profile would keep showing the old email.
        assertEquals("dev.shah@example.com", session().getUserData().getEmail());
    }

    @Test
    public void theMobileNumberIsChanged() {
        Store.User u = signedIn();
        profile();
        click(R.id.tv_profile_phone);
        until(ChangeMobileNumberFragment.class);
        // The expected new number is built from the new-number picker's default country code,
        // because the app sends it with that prefix.
        String code = ((CountryCodePicker) main.findViewById(R.id.ccp_newNo)).getSelectedCountryCodeWithPlus();
        // The stored phone is rebuilt from the current-number picker's default code, so the typed
        // current number matches the server's record whatever that default is.
        u.phone = ((CountryCodePicker) main.findViewById(R.id.ccp_currentNo)).getSelectedCountryCodeWithPlus() + "9123456780";
        type(R.id.tv_currentNumber, "9123456780");
        type(R.id.tv_newNumber, "9000022222");
        click(R.id.ln_go);
        confirm("Your phone number has been changed");
        assertEquals(code + "9000022222", u.phone);
        assertEquals(code + "9000022222", session().getUserData().getPhone());
    }

    @Test
    public void theFullNameIsChanged() {
        Store.User u = signedIn();
        profile();
        click(R.id.tv_profile_name);
        until(ChangeFullNameFragment.class);
        assertEquals("Dev Shah", ((EditText) main.findViewById(R.id.et_fullname)).getText().toString());
        // The surrounding spaces are there to show that the name is trimmed: "  Devika Shah " is
        // stored as "Devika Shah".
        type(R.id.et_fullname, "  Devika Shah ");
        click(R.id.ln_changefullname);
        confirm("Your profile has been updated");
        assertEquals("Devika Shah", u.username);
        assertEquals("Devika Shah", session().getUserData().getUsername());
    }

    @Test
    public void theProfilePictureShowsTheStoredImage() {
        Store.User u = signedIn();
        // A 40 by 30 solid green PNG is stored in the server's files, and its URL is put both in
        // the store and in the session. The profile reads the session, so a URL set only in the
        // store would not reach the screen.
        Bitmap green = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        green.compress(Bitmap.CompressFormat.PNG, 100, png);
        api.store.files.put("dev.png", png.toByteArray());
        u.profile_url = System.getProperty("api_base_url") + "files/dev.png";
        UserDataLogin data = session().getUserData();
        data.setProfile_url(u.profile_url);
        session().setUserData(data);
        profile();
        click(R.id.iv_profile);
        until(ProfileImageFragment.class);
        ImageView image = main.findViewById(R.id.profileImage);
        // Loading is asynchronous, so the test waits for a bitmap drawable and then checks its
        // colour, to rule out a placeholder image.
        idleUntil(() -> image.getDrawable() instanceof BitmapDrawable && centre(image) == Color.GREEN);
        screenshot(main, "profile-image");
    }

    /**
     * Reads the middle pixel of the displayed bitmap; for an unscaled 40 by 30 bitmap that is
     * pixel (20, 15). One uniform colour makes the check hold whatever the scaling.
     */
    private static int centre(ImageView image) {
        Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void theDashboardShowsTheAccountFromTheServer() {
        signedIn();
        profile();
        click(R.id.tv_dashboard);
        until(UserDashboardFragment.class);
        TextView since = main.findViewById(R.id.memberSinceValue);
        // The member-since text is filled from the server's answer, so it is waited for first; the
        // other fields are read only after it appears.
        idleUntil(() -> "Mar 2024".contentEquals(since.getText()));
        assertEquals("Dev Shah", ((TextView) main.findViewById(R.id.uname)).getText().toString());
        assertEquals("$ 12.5", ((TextView) main.findViewById(R.id.tv_balance)).getText().toString());
        assertEquals("0", ((TextView) main.findViewById(R.id.challengeDoneValue)).getText().toString());
        screenshot(main, "user-dashboard");
    }

    @Test
    public void wrongOrUnchangedValuesAreRefused() {
        Store.User u = signedIn();
        // A second account holds the email that the change form must refuse as already registered.
        account(false, "Ana Lima", "ana@example.com", "+919000033333", "secret12");
        profile();
        click(R.id.tv_change_password);
        until(ChangePasswordFragment.class);
        type(R.id.et_currentpass, "secret12");
        type(R.id.et_newpass, "fresh123");
        type(R.id.et_repeatpass, "fresh124");
        click(R.id.ln_changepass);
        // A mismatched repeat password is caught on the form, before any request.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.enter_password_match), dialog());
        type(R.id.et_currentpass, "secret13");
        type(R.id.et_repeatpass, "fresh123");
        click(R.id.ln_changepass);
        // With the repeat fixed but a wrong current password, the refusal comes from the server
        // and the stored password stays as it was.
        idleUntil(() -> "The current password is not correct".equals(dialog()));
        assertEquals("secret12", u.password);
        main.onBackPressed();
        until(UserProfileFragment.class);
        click(R.id.tv_profile_email);
        until(ChangeEmailFragment.class);
        click(R.id.ln_go);
        assertEquals("Please enter your new email", dialog());
        type(R.id.et_newemail, "dev@example.com");
        click(R.id.ln_go);
        // An email equal to the current one is refused locally; an email owned by another account
        // is refused by the server below.
        assertEquals("Your new and current email can not be same", dialog());
        type(R.id.et_newemail, "ana@example.com");
        click(R.id.ln_go);
        idleUntil(() -> "This email is already registered".equals(dialog()));
        assertEquals("dev@example.com", u.email);
        assertTrue(current(main) instanceof ChangeEmailFragment);
    }

    @Test
    public void aShortOrUnchangedNumberAndABlankNameAreRefusedWithoutAsking() {
        Store.User u = signedIn();
        open(R.id.navigation_change_mobile, null);
        // Each row holds the current number, the new number and the expected message: first a
        // five-digit current number, then a five-digit new number, then a new number equal to the
        // current one.
        String[][] steps = {
                {"12345", "", "Enter Your Current Number"},
                {"9123456780", "12345", "Enter Your New Number"},
                {"9123456780", "9123456780", "Enter New Number To Change"}};
        for (String[] step : steps) {
            type(R.id.tv_currentNumber, step[0]);
            type(R.id.tv_newNumber, step[1]);
            click(R.id.ln_go);
            assertEquals(step[2], dialog());
        }
        open(R.id.navigation_change_fullname, null);
        // A name made only of spaces counts as blank.
        type(R.id.et_fullname, "  ");
        click(R.id.ln_changefullname);
        assertEquals("Please enter your name", dialog());
        // No refusal above may reach the server's record.
        assertEquals("+919123456780", u.phone);
        assertEquals("Dev Shah", u.username);
    }
}
