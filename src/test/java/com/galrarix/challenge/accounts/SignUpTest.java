/*
 * Tests signing up and signing in by phone. Both flows end on a four-box code screen whose code
 * comes from the test server's store, and success is judged by the session gaining user data and
 * the home screen starting. signInSheet() reaches the flows as a guest would, from the challenge
 * tab's sheet. Other tests open the code screen directly with codeFor(), after issuing a code in
 * the store, to check SMS autofill, resends and wrong codes. The last tests check that unknown
 * phones and invalid forms never issue a code or create an account.
 */
package com.galrarix.challenge.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.galrarix.challenge.R;
import com.galrarix.challenge.fragments.CreateAccountFragment;
import com.galrarix.challenge.fragments.LoginFragment;
import com.galrarix.challenge.fragments.LoginMobileFragment;
import com.galrarix.challenge.fragments.OtpVerifyFragment;
import com.hbb20.CountryCodePicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.Store;

/** Creating an account and verifying its phone; signing in with a phone and its code. */
public class SignUpTest extends AccountsTest {

    /** The guest's sign-in sheet on the challenge tab (LoginDialogNew), and the choice of one of its ways. */
    private void signInSheet(int way) {
        // The latest dialog after tapping the user image is the sign-in sheet, so the chosen way
        // is looked up in it.
        main = launch();
        click(R.id.imgUser);
        ShadowDialog.getLatestDialog().findViewById(way).performClick();
    }

    /** The arguments the phone sign-in gives the code screen. */
    private static Bundle codeFor(String phone) {
        // The code screen gets the same keys as the phone sign-in gives it.
        Bundle args = new Bundle();
        args.putString("PhoneNumber", phone);
        args.putString("id", "");
        args.putString("videoUrl", "");
        return args;
    }

    private String countryCode(int picker) {
        return ((CountryCodePicker) main.findViewById(picker)).getSelectedCountryCodeWithPlus();
    }

    @Test
    public void anAccountIsCreatedAndItsPhoneVerifiedWithTheFourBoxCode() {
        signInSheet(R.id.tv_Email);
        until(LoginFragment.class);
        click(R.id.tv_createacc);
        until(CreateAccountFragment.class);
        type(R.id.et_username, "Asha Rao");
        type(R.id.et_password, "secret12");
        type(R.id.et_email, "asha@example.com");
        type(R.id.et_phnumber, "9876543210");
        // The expected phone takes the picker's default country code, so code(phone) looks up the
        // code under the number the app actually sent.
        String phone = countryCode(R.id.ccPicker) + "9876543210";
        click(R.id.ln_signup);
        until(OtpVerifyFragment.class);
        screenshot(main, "otp-verify");
        typeCode(code(phone), R.id.edtOne, R.id.edtTwo, R.id.edtThree, R.id.edtFour);
        idleUntil(() -> session().getUserData() != null);
        assertEquals("Asha Rao", session().getUserData().getUsername());
        assertEquals(phone, session().getUserData().getPhone());
        // The account is found by the session's token, which ties the stored record to this
        // sign-in.
        Store.User account = api.store.userByToken(session().getUserData().getToken());
        assertEquals("asha@example.com", account.email);
        // The store keeps the verified flag as the string "true" in the account's extra fields.
        assertEquals("true", account.extra.get("isVerified"));
        assertTrue(startedHome());
    }

    @Test
    public void aPhoneSignsInWithTheCodeSentToIt() {
        Store.User u = account(false, "Dev Shah", "dev@example.com", null, "secret12");
        signInSheet(R.id.tv_phonenumber);
        until(LoginMobileFragment.class);
        // The account is created without a phone and given the picker's prefix plus the typed
        // digits, so the server matches the number the app sends.
        u.phone = countryCode(R.id.ccp_mobile) + "9123456780";
        type(R.id.Et_MobileNo, "9123456780");
        click(R.id.ln_send);
        until(OtpVerifyFragment.class);
        typeCode(code(u.phone), R.id.edtOne, R.id.edtTwo, R.id.edtThree, R.id.edtFour);
        idleUntil(() -> session().getUserData() != null);
        // The cast unboxes the session's id so that both sides are compared as ints.
        assertEquals(u.id, (int) session().getUserData().getId());
        assertEquals(u.token, session().getUserData().getToken());
        assertTrue(startedHome());
    }

    @Test
    public void anSmsFromTheBoundSenderFillsTheBoxesAndVerifies() {
        Store.User u = account(false, "Dev Shah", "dev@example.com", "+919123456780", "secret12");
        api.store.issueCode(u.phone);
        open(R.id.navigation_otp_verify, codeFor(u.phone));
        // An SMS from a different sender must be ignored; the at-once-true wait only lets the
        // broadcast be handled before the first box is checked.
        RuntimeEnvironment.getApplication().sendBroadcast(sms("+1555", "Your code is 0000"));
        idleUntil(() -> true);
        assertEquals("", ((EditText) main.findViewById(R.id.edtOne)).getText().toString());
        // Here the bound sender is the account's own number, and its SMS both fills the boxes and
        // verifies them, with no tap.
        RuntimeEnvironment.getApplication().sendBroadcast(sms(u.phone, "Your code is " + code(u.phone)));
        idleUntil(() -> session().getUserData() != null);
        assertEquals(u.id, (int) session().getUserData().getId());
    }

    @Test
    public void aResentCodeReplacesTheFirstAndSignsIn() {
        Store.User u = account(false, "Dev Shah", "dev@example.com", "+919123456780", "secret12");
        api.store.issueCode(u.phone);
        open(R.id.navigation_otp_verify, codeFor(u.phone));
        // resend returns the new code the store issued, and the first code is never typed.
        String fresh = resend(R.id.txtResendOTP, u.phone, "Otp sent to your registered phone number");
        typeCode(fresh, R.id.edtOne, R.id.edtTwo, R.id.edtThree, R.id.edtFour);
        idleUntil(() -> session().getUserData() != null);
        assertEquals(u.token, session().getUserData().getToken());
    }

    @Test
    public void aWrongCodeShowsTheServersMessageAndEmptiesTheBoxes() {
        Store.User u = account(false, "Dev Shah", "dev@example.com", "+919123456780", "secret12");
        String sent = api.store.issueCode(u.phone);
        open(R.id.navigation_otp_verify, codeFor(u.phone));
        // This always picks a wrong code: "2222" when the store sent "1111", and otherwise "1111".
        typeCode(sent.equals("1111") ? "2222" : "1111", R.id.edtOne, R.id.edtTwo, R.id.edtThree, R.id.edtFour);
        idleUntil(() -> shown("The code is not correct"));
        // The fourth box, the last one filled, is emptied after the refusal, and no session is
        // created.
        assertEquals("", ((EditText) main.findViewById(R.id.edtFour)).getText().toString());
        assertNull(session().getUserData());
        assertTrue(current(main) instanceof OtpVerifyFragment);
    }

    @Test
    public void anUnknownPhoneIsOfferedAnAccountWithItsNumber() {
        open(R.id.navigation_mobile_login, null);
        type(R.id.Et_MobileNo, "9000011111");
        click(R.id.ln_send);
        until(CreateAccountFragment.class);
        assertEquals("9000011111", ((EditText) main.findViewById(R.id.et_phnumber)).getText().toString());
        // The number is handed on to the new-account form, and no code is issued for an unknown
        // phone.
        assertTrue(api.store.codes.isEmpty());
    }

    @Test
    public void theFormsRefuseEmptyAndInvalidFieldsWithoutAsking() {
        open(R.id.navigation_createAccount, null);
        click(R.id.ln_signup);
        // The checks run field by field, so each fix below uncovers the next message.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_blank_name), dialog());
        type(R.id.et_username, "Asha Rao");
        type(R.id.et_password, "12345");
        EditText password = view(R.id.et_password);
        // Tapping the hide icon removes the masking and reveals the show icon; tapping the show
        // icon masks the password again.
        click(R.id.password_hide_login1);
        assertNull(password.getTransformationMethod());
        assertTrue(view(R.id.password_show_login1).isShown());
        click(R.id.password_show_login1);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(R.id.ln_signup);
        // Five characters are refused; the six-character password typed next gets past this check.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.password_length), dialog());
        type(R.id.et_password, "123456");
        type(R.id.et_email, "asha.example.com");
        click(R.id.ln_signup);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_valid_email_address), dialog());
        type(R.id.et_email, "asha@example.com");
        click(R.id.ln_signup);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_blank_phone_number), dialog());
        open(R.id.navigation_mobile_login, null);
        click(R.id.ln_send);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_blank_mobile_number), dialog());
        type(R.id.Et_MobileNo, "12345");
        click(R.id.ln_send);
        assertEquals("Enter Valid Mobile number", dialog());
        // None of the refusals above may create an account or issue a code.
        assertFalse(api.store.users.stream().anyMatch(x -> "asha@example.com".equals(x.email)));
        assertTrue(api.store.codes.isEmpty());
        open(R.id.navigation_otp_verify, codeFor("+919123456780"));
        type(R.id.edtOne, "1");
        type(R.id.edtTwo, "2");
        type(R.id.edtThree, "3");
        // With only three of the four boxes filled, the screen refuses before asking the server.
        click(R.id.ln_verify);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.enter_otp), dialog());
        assertNull(session().getUserData());
    }
}
