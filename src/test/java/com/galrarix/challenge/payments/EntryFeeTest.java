/*
 * Pays an elite challenge's entry from the payment-options screen in three ways and checks what
 * reaches the backend store. openPaymentOptions() must run first. It signs the user in, adds a
 * running elite challenge that costs 5 points and sets its id in the session. It then writes a
 * short temp file as the recording and opens the options screen with the arguments for the upload.
 * A paid entry shows up as a performance for that challenge, read back by entries(); a refused or
 * card payment leaves no entry.
 */
package com.galrarix.challenge.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.R;
import com.galrarix.challenge.fragments.PaymentoptionFragment;
import com.galrarix.challenge.fragments.user.DuetELitePaymentFragment;
import com.galrarix.challenge.model.SingleQuestionAnswer;
import com.galrarix.challenge.utils.SessionManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import apiserver.Store;

/** An elite challenge's entry: its points paid by a coupon, by points, or by card (which ends unpaid). */
public class EntryFeeTest extends PaymentsAppTest {
    /**
     * Set by openPaymentOptions(); entries() filters on its id, so it must be set before entries()
     * is called.
     */
    Store.Challenge elite;

    /** The payment options for a recorded entry in a running elite challenge of 5 points. */
    void openPaymentOptions(float points) throws Exception {
        start(points);
        elite = new Store.Challenge();
        elite.id = api.store.ids.getAndIncrement();
        elite.name = "Dance off";
        elite.hash = "danceoff01";
        // Started one hour ago and ending one day from now, so the challenge is running while the
        // test runs.
        elite.start = System.currentTimeMillis() - 3600_000;
        elite.end = System.currentTimeMillis() + 86_400_000;
        elite.isEliteChallenge = 1;
        elite.points = 5;
        api.store.challenges.add(elite);
        // The session and the screen's arguments carry the same challenge id.
        new SessionManager(RuntimeEnvironment.getApplication()).setChallengeId(String.valueOf(elite.id));
        File recorded = File.createTempFile("entry", ".mp4");
        Files.write(recorded.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Bundle args = new Bundle();
        args.putString("VideoDuration", "30");
        args.putString("strPath", recorded.getAbsolutePath());
        args.putString("challengePath", recorded.getAbsolutePath());
        args.putString("celebrityChallengeId", String.valueOf(elite.id));
        // One answered question goes with the entry; its answer Salsa is later looked for in the
        // stored performance.
        args.putSerializable("listData", new ArrayList<>(List.of(new SingleQuestionAnswer("Salsa", "Your style?"))));
        go(R.id.nav_payment_option, args);
        assertShown(PaymentoptionFragment.class, current(main));
    }

    List<Store.Performance> entries() {
        return api.store.performances.stream().filter(p -> p.challengeId == elite.id).collect(Collectors.toList());
    }

    void applyCoupon(String code) {
        // Picks the coupon option, presses pay, fills the code into the dialog that opens and
        // applies it; the options screen must already be shown.
        click(R.id.layCoupon);
        click(R.id.btnMakePayment);
        Dialog coupon = ShadowDialog.getLatestDialog();
        ((EditText) coupon.findViewById(R.id.etCouponCode)).setText(code);
        click(coupon.findViewById(R.id.CL_applynow));
    }

    @Test
    public void aCouponPaysTheEntryPointsAfterTheUpload() throws Exception {
        openPaymentOptions(0);
        // With 0 points the balance reads No Points Available.
        assertEquals("No Points Available", text(R.id.tv_points));
        api.store.series.coupons.put("ENTRY10", 10f);
        applyCoupon("ENTRY10");
        idleUntil(() -> dialogShows(R.id.tvVieweDuet));
        settle();
        List<Store.Performance> entries = entries();
        assertEquals(1, entries.size());
        assertTrue(entries.get(0).answers.contains("Salsa"));
        // The coupon's 10 points come in and the entry's 5 go out: 0 + 10 − 5 leaves 5.
        assertEquals(5, user.points, 0);
        // Index 1 is the history's second record, the 5 points charged for the entry.
        assertEquals(-5, api.store.payments.history.get(1).points, 0);
        screenshot(main, "payments-entry-paid");
    }

    @Test
    public void aRefusedCouponOrNoPointsUploadNothing() throws Exception {
        openPaymentOptions(0);
        applyCoupon("");
        assertEquals("Please Enter Code", latestDialogMessage());
        // button1 is the alert's positive button; pressing it closes the message before the next
        // code is tried.
        click(((Dialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.button1));
        applyCoupon("NOPE");
        assertEquals("Invalid coupon code", latestDialogMessage());
        // No progress dialog is left showing after the refused codes.
        assertEquals(0, dialogsShowing(R.id.dialogProgressBar));

        click(R.id.laypoints);
        click(R.id.btnMakePayment);
        assertEquals("You don't have points", latestDialogMessage());
        // With 0 points the points option is refused, and none of the refusals uploaded an entry
        // or changed the balance.
        assertEquals(0, entries().size());
        assertEquals(0, user.points, 0);
    }

    @Test
    public void aCardPaymentForTheEntryEndsUnpaid() throws Exception {
        openPaymentOptions(0);
        card("Visa", "4242");
        click(R.id.laypayment);
        click(R.id.btnMakePayment);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.CL_submit));
        assertShown(DuetELitePaymentFragment.class, current(main));
        RecyclerView cards = view(R.id.rcvPaymentCards);
        click(cards.getChildAt(0));
        click(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        idleUntil(() -> dialogShows(R.id.imgCancel));
        // The card charge left the balance at 0 and recorded nothing in the history.
        assertEquals(0, user.points, 0);
        assertEquals(0, api.store.payments.history.size());
        // retrying sends the charge once more, and one failure screen is left
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvRetry));
        assertEquals(1, dialogsShowing(R.id.tvRetry));
    }
}
