/*
 * Drives the forgotten-password flows through the app's screens against the test server's store. A
 * user asks for a code by phone and a celebrity by email; the code is then typed into four boxes
 * or arrives as an SMS, and reset() sets the new password. The happy paths check the store's
 * record and then sign in again with the new password. Other tests open the code and reset screens
 * directly with a "PhoneNumber" argument to check resends, wrong codes, unknown accounts and the
 * forms' own checks, all of which report through dialogs.
 */
package com.galrarix.challenge.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.galrarix.challenge.R;
import com.galrarix.challenge.fragments.ForgotpasswordFragment;
import com.galrarix.challenge.fragments.LoginFragment;
import com.galrarix.challenge.fragments.OtpVerifyForgotPassFragment;
import com.galrarix.challenge.fragments.ResetPasswordFragment;
import com.galrarix.challenge.fragments.celebrity.CelebrityForgotPWDFragment;
import com.galrarix.challenge.fragments.celebrity.CelebrityLoginFragment;
import com.hbb20.CountryCodePicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.Store;

/** Forgotten passwords: a code to the phone (users) or email (celebrities), then a new password. */
public class PasswordTest extends AccountsTest {

    /**
     * The code screen's four boxes, in the order typeCode fills them with the code's digits; every
     * test here uses the same screen, so they share this array.
     */
    private static final int[] BOXES = {R.id.fp_edtOne, R.id.fp_edtTwo, R.id.fp_edtThree, R.id.fp_edtFour};

    /** Types the new password on the reset screen and confirms the server's answer. */
    private void reset(String password) {
        // Callers must already have passed code verification, because the server refuses a reset
        // without it (see the last test).
        until(ResetPasswordFragment.class);
        type(R.id.et_newpass, password);
        type(R.id.et_repeatpass, password);
        click(R.id.ln_resetpass);
        // Success is judged by the server's dialog text, not by the store changing, so the dialog
        // exists when its button is pressed below.
        idleUntil(() -> "Your password has been reset".equals(dialog()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition is at once true; the call only lets the work queued by the button click
        // run before the caller checks the next screen.
        idleUntil(() -> true);
    }

    @Test
    public void aForgottenPasswordIsResetWithThePhonesCodeAndWorksAtTheNextLogin() {
        Store.User u = account(false, "Dev Shah", "dev@example.com", null, "secret12");
        open(R.id.navigation_login, null);
        click(R.id.tv_forgotpass);
        until(ForgotpasswordFragment.class);
        // The account is created without a phone, so its phone is set to the picker's default
        // country code plus the typed digits. This is the same number the app sends, so the server
        // can find the account and code(u.phone) finds its code.
        u.phone = ((CountryCodePicker) main.findViewById(R.id.ccp_mobNo)).getSelectedCountryCodeWithPlus() + "9123456780";
        type(R.id.et_forgot_mobno, "9123456780");
        click(R.id.forgot_ln_send);
        until(OtpVerifyForgotPassFragment.class);
        typeCode(code(u.phone), BOXES);
        reset("fresh123");
        until(LoginFragment.class);
        // The reset has to change the server's record itself, not just show a message.
        assertEquals("fresh123", u.password);
        type(R.id.edtEmail, "dev@example.com");
        type(R.id.edtPassword, "fresh123");
        click(R.id.linearSignIn);
        // Sign-in is asynchronous, so the test waits for the session to hold user data before
        // comparing tokens.
        idleUntil(() -> session().getUserData() != null);
        assertEquals(u.token, session().getUserData().getToken());
    }

    @Test
    public void aCelebritysForgottenPasswordIsResetWithTheEmailsCode() {
        Store.User c = account(true, "Mira Sol", "mira@celebrity.example", null, "secret12");
        open(R.id.navigation_celeb_login, null);
        click(R.id.tv_forgotpass);
        until(CelebrityForgotPWDFragment.class);
        type(R.id.et_forgot_mobno, "mira@celebrity.example");
        click(R.id.forgot_ln_send);
        until(OtpVerifyForgotPassFragment.class);
        // Here the celebrity's code is never typed: it is sent as an SMS broadcast that the code
        // screen reads for itself.
        RuntimeEnvironment.getApplication().sendBroadcast(sms("50351", "Your code is " + code("mira@celebrity.example")));
        reset("fresh123");
        until(CelebrityLoginFragment.class);
        assertEquals("fresh123", c.password);
        type(R.id.edtCelebrityEmail, "mira@celebrity.example");
        type(R.id.edtCelebrityPassword, "fresh123");
        click(R.id.signin_celebrity);
        // For a celebrity, a successful sign-in shows up as the fingerprint offer, not as session
        // data.
        idleUntil(() -> "Enable fingerprint login ?".equals(dialog()));
    }

    @Test
    public void aResentCodeByPhoneOrEmailIsTheOneThatVerifies() {
        Store.User u = account(false, "Dev Shah", "dev@example.com", "+919123456780", "secret12");
        Store.User c = account(true, "Mira Sol", "mira@celebrity.example", null, "secret12");
        // Each row pairs the address the code goes to with the message the resend must show for
        // that kind of address.
        String[][] ways = {{u.phone, "Otp sent to your registered phone number"},
                {c.email, "Otp sent to your registered email address"}};
        for (String[] way : ways) {
            // A first code is issued so that the resend replaces it; the test then checks that the
            // resent code is the one that verifies.
            api.store.issueCode(way[0]);
            Bundle args = new Bundle();
            // The key is "PhoneNumber" even when it carries an email address.
            args.putString("PhoneNumber", way[0]);
            open(R.id.navigation_otpverifyforgotpass, args);
            typeCode(resend(R.id.fp_txtResendOTP, way[0], way[1]), BOXES);
            until(ResetPasswordFragment.class);
            assertTrue(api.store.verifiedForReset.contains(way[0]));
        }
    }

    @Test
    public void aWrongCodeOrAnUnknownAccountShowsTheServersMessage() {
        Store.User u = account(false, "Dev Shah", "dev@example.com", "+919123456780", "secret12");
        Store.User c = account(true, "Mira Sol", "mira@celebrity.example", null, "secret12");
        for (String way : new String[] {u.phone, c.email}) {
            String sent = api.store.issueCode(way);
            Bundle args = new Bundle();
            args.putString("PhoneNumber", way);
            open(R.id.navigation_otpverifyforgotpass, args);
            // Dialogs shown earlier, including those from the loop's first round, are counted out,
            // so shownSince only matches a dialog raised in this round.
            int shownBefore = ShadowDialog.getShownDialogs().size();
            // This always picks a code that differs from the one sent: if the store sent "1111"
            // the test types "2222", and otherwise "1111".
            typeCode(sent.equals("1111") ? "2222" : "1111", BOXES);
            idleUntil(() -> shownSince(shownBefore, "The code is not correct"));
            assertTrue(current(main) instanceof OtpVerifyForgotPassFragment);
            // Both the first and last boxes must be cleared, because the joined text is empty only
            // when both are.
            assertEquals("", text(R.id.fp_edtOne) + text(R.id.fp_edtFour));
            assertTrue(api.store.verifiedForReset.isEmpty());
        }
        // An unknown email never reaches the code screen; the server's refusal is shown on the
        // form.
        open(R.id.navigation_forgotpassword_celebrity, null);
        type(R.id.et_forgot_mobno, "nobody@celebrity.example");
        click(R.id.forgot_ln_send);
        idleUntil(() -> "No account was found".equals(dialog()));
        // None of the failures above may have touched the existing user's password.
        assertEquals("secret12", u.password);
    }

    @Test
    public void theFormsRefuseEmptyFieldsAndTheServerAResetWithoutACode() {
        account(false, "Dev Shah", "dev@example.com", "+919123456780", "secret12");
        open(R.id.navigation_forgotpassword, null);
        // A five-digit number gets the same message as an empty field.
        type(R.id.et_forgot_mobno, "12345");
        click(R.id.forgot_ln_send);
        assertEquals("Please enter your mobile number", dialog());
        open(R.id.navigation_forgotpassword_celebrity, null);
        click(R.id.forgot_ln_send);
        assertEquals("Please enter your email", dialog());
        Bundle args = new Bundle();
        args.putString("PhoneNumber", "+919123456780");
        // The reset screen is opened directly, without any verified code, so its server call must
        // fail after the local checks pass.
        open(R.id.navigation_resetpassword, args);
        click(R.id.ln_resetpass);
        // The local checks run in a fixed order: new password, then repeat, then whether they
        // match.
        assertEquals("Enter New Password", dialog());
        type(R.id.et_newpass, "fresh123");
        click(R.id.ln_resetpass);
        assertEquals("Enter Repeat Password", dialog());
        type(R.id.et_repeatpass, "fresh124");
        click(R.id.ln_resetpass);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.enter_password_match), dialog());
        type(R.id.et_repeatpass, "fresh123");
        click(R.id.ln_resetpass);
        idleUntil(() -> "Verify the code first".equals(dialog()));
        // No code was ever issued in this test, so the server's refusal cannot depend on a pending
        // code.
        assertTrue(api.store.codes.isEmpty());
    }
}
