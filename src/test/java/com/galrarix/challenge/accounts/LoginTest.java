/*
 * Exercises the user sign-in screens: the email and password form against the backend's accounts,
 * the password's show and hide toggle, the prompt shown to a guest, and the Google and Facebook
 * sign-ins ended by cancelling. Tests seed a verified account through AccountsTest, fill the form
 * with signIn, and then check the session, the screen reached and the dialogs or toasts shown.
 * Form errors appear as dialogs before any request is made, while the backend's own refusals are
 * shown as they are sent.
 */
package com.galrarix.challenge.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.galrarix.challenge.R;
import com.galrarix.challenge.fragments.ChallengeFragment;
import com.galrarix.challenge.fragments.LoginFragment;
import com.galrarix.challenge.fragments.LoginMobileFragment;
import com.galrarix.challenge.fragments.LoginRedirectFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;

/** Signing in with an email and password, the guest's sign-in prompt, and the social sign-ins. */
public class LoginTest extends AccountsTest {

    /**
     * Retypes both fields before every tap, so each attempt stands alone.
     */
    private void signIn(String email, String password) {
        type(R.id.edtEmail, email);
        type(R.id.edtPassword, password);
        click(R.id.linearSignIn);
    }

    @Test
    public void anEmailAndPasswordSignIn() {
        Store.User u = account(false, "Dev Shah", "dev@example.com", "+919123456780", "secret12");
        open(R.id.navigation_login, null);
        signIn("dev@example.com", "secret12");
        idleUntil(() -> session().getUserData() != null);
        assertEquals("Dev Shah", session().getUserData().getUsername());
        // The session's token must match the backend's record for the same user.
        assertEquals(u.token, session().getUserData().getToken());
        // A completed sign-in ends by restarting home with a cleared task.
        assertTrue(startedHome());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        account(false, "Dev Shah", "dev@example.com", "+919123456780", "secret12");
        open(R.id.navigation_login, null);
        signIn("dev@example.com", "secret13");
        // The message comes from the backend's refusal, and the screen stays put with no session
        // written.
        idleUntil(() -> "Invalid email or password".equals(dialog()));
        assertNull(session().getUserData());
        assertTrue(current(main) instanceof LoginFragment);
    }

    @Test
    public void theEyeShowsTheMaskedPasswordAndTheLockMasksItAgain() {
        open(R.id.navigation_login, null);
        EditText password = view(R.id.edtPassword);
        // The icons swap: tapping password_hide_login unmasks the text, and password_show_login
        // then appears and masks it again.
        assertTrue(view(R.id.password_hide_login).isShown());
        click(R.id.password_hide_login);
        assertNull(password.getTransformationMethod());
        assertTrue(view(R.id.password_show_login).isShown());
        click(R.id.password_show_login);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void theGuestsPromptSignsInAndReturnsToTheScreenThatAsked() {
        account(false, "Dev Shah", "dev@example.com", "+919123456780", "secret12");
        open(R.id.nav_login_redirect_frag, null);
        // The redirect screen reuses the login form's ids for its fields and its eye icons.
        screenshot(main, "login-redirect");
        EditText password = view(R.id.edtPassword);
        click(R.id.password_hide_login);
        assertNull(password.getTransformationMethod());
        click(R.id.password_show_login);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        signIn("dev@example.com", "secret12");
        idleUntil(() -> session().getUserData() != null);
        // Signing in from the guest's prompt goes on to the challenge screen.
        until(ChallengeFragment.class);
        open(R.id.nav_login_redirect_frag, null);
        // The prompt's phone link leads to the mobile login instead.
        click(R.id.tvPhoneRedirect);
        until(LoginMobileFragment.class);
    }

    @Test
    public void googleAndFacebookSignInsEndNotSignedIn() {
        open(R.id.navigation_login, null);
        click(R.id.tvGoogle);
        ShadowActivity.IntentForResult google = shadowOf(main).getNextStartedActivityForResult();
        // A cancelled Google result ends with the "Login Failed" toast.
        shadowOf(main).receiveResult(google.intent, Activity.RESULT_CANCELED, new Intent());
        idleUntil(() -> "Login Failed".equals(ShadowToast.getTextOfLatestToast()));
        click(R.id.tvFb);
        ShadowActivity.IntentForResult facebook = shadowOf(main).getNextStartedActivityForResult();
        // The Facebook sign-in is started as the SDK's own activity, which is then cancelled the
        // same way.
        assertEquals("com.facebook.FacebookActivity", facebook.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(facebook.intent, Activity.RESULT_CANCELED, new Intent());
        idleUntil(() -> true);
        assertNull(session().getUserData());
        assertTrue(current(main) instanceof LoginFragment);
    }

    @Test
    public void theSignInRefusesEmptyAndInvalidFieldsWithoutAsking() {
        open(R.id.navigation_login, null);
        signIn("", "");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_blank_email), dialog());
        signIn("dev@example", "");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_valid_email_address), dialog());
        signIn("dev@example.com", "");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.enter_password), dialog());
        signIn("dev@example.com", "12345");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.password_length), dialog());
        assertNull(session().getUserData());
    }
}
