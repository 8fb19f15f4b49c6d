package com.galrarix.challenge.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.galrarix.challenge.R;
import com.galrarix.challenge.fragments.CreateAccountFragment;
import com.galrarix.challenge.fragments.OtpVerifyFragment;
import com.hbb20.CountryCodePicker;

import org.junit.Test;

import apiserver.Store;

/** Creating an account and verifying its phone; signing in with a phone and its code. */
public class SignUpTest extends AccountsTest {

    @Test
    public void anAccountIsCreatedAndItsPhoneVerifiedWithTheFourBoxCode() {
        open(R.id.navigation_createAccount, null);
        type(R.id.et_username, "Asha Rao");
        type(R.id.et_password, "secret12");
        type(R.id.et_email, "asha@example.com");
        type(R.id.et_phnumber, "9876543210");
        String phone = ((CountryCodePicker) main.findViewById(R.id.ccPicker)).getSelectedCountryCodeWithPlus() + "9876543210";
        click(R.id.ln_signup);
        until(OtpVerifyFragment.class);
        String code = api.store.codes.get(phone);
        assertNotNull(code);
        type(R.id.edtOne, code.substring(0, 1));
        type(R.id.edtTwo, code.substring(1, 2));
        type(R.id.edtThree, code.substring(2, 3));
        type(R.id.edtFour, code.substring(3));
        idleUntil(() -> session().getUserData() != null);
        assertEquals("Asha Rao", session().getUserData().getUsername());
        assertEquals(phone, session().getUserData().getPhone());
        screenshot(main, "otp-verify");
    }
}
