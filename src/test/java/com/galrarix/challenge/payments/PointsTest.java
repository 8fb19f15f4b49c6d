/*
 * Checks the My points screen reached from the More tab. The balance and history come from entries
 * recorded straight into the store with PaymentsApi.record. The deposit flow runs from an amount
 * dialog to the card list, and the report screen uses radio buttons to switch between kinds of
 * points. Card charges end unpaid here, so the deposit tests check that a failure dialog shows and
 * that neither the balance nor the history changed.
 */
package com.galrarix.challenge.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.R;
import com.galrarix.challenge.fragments.payment.PaymentCardListFragment;
import com.galrarix.challenge.fragments.payment.PaynowFragment;
import com.galrarix.challenge.fragments.user.MyPointsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apiserver.PaymentsApi;

/** My points: the balance and its history, buying points (which ends unpaid), the points reports. */
public class PointsTest extends PaymentsAppTest {

    @Test
    public void myPointsShowTheBalanceAndTheHistory() {
        start(7);
        // The two entries net +10 − 3 = 7, the same as the balance start() gave the user.
        PaymentsApi.record(api.store, user, "Coupon WELCOME10", 10, "coupon");
        PaymentsApi.record(api.store, user, "Entry: Dance off", -3, "entry");
        click(R.id.CL_MyPoints);
        assertShown(MyPointsFragment.class, current(main));
        assertEquals("$ 7.0", text(R.id.tvPoints));
        RecyclerView history = view(R.id.rcvTransaction);
        assertEquals(2, history.getAdapter().getItemCount());
        // The history lists the newest record first, so the −3 entry, recorded last, is row 0.
        assertEquals("Entry: Dance off", rowText(history, 0, R.id.tvTitle));
        assertEquals("$-3", rowText(history, 0, R.id.tvPoints));
        // Points show as a dollar sign before a whole number with its sign kept: $-3 and $10.
        assertEquals("$10", rowText(history, 1, R.id.tvPoints));
        screenshot(main, "payments-my-points");
    }

    @Test
    public void aDepositLeadsToTheCardsAndBuyingPointsEndsUnpaid() {
        start(7);
        card("Visa", "4242");
        click(R.id.CL_MyPoints);
        click(R.id.tvDeposit);
        // the first amount, 5 USD, is the spinner's selection
        click(ShadowDialog.getLatestDialog().findViewById(R.id.CL_submit));
        assertShown(PaymentCardListFragment.class, current(main));
        // The first amount goes on as the string 5, with no decimals.
        assertEquals("5", current(main).requireArguments().getString("Amount"));

        RecyclerView cards = view(R.id.rcvPaymentCards);
        assertEquals("****4242", rowText(cards, 0, R.id.tvCardNumber));
        click(cards.getChildAt(0));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(dialogShows(R.id.imgCancel));
        // The balance and the history are untouched, so nothing was paid.
        assertEquals(7, user.points, 0);
        assertEquals(0, api.store.payments.history.size());
    }

    @Test
    public void retryingAnUnpaidCardPaymentLeavesOneFailureScreen() {
        start(7);
        card("Visa", "4242");
        click(R.id.CL_MyPoints);
        click(R.id.tvDeposit);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.CL_submit));
        click(((RecyclerView) view(R.id.rcvPaymentCards)).getChildAt(0));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, dialogsShowing(R.id.tvRetry));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvRetry));
        // One failure screen is open before the retry and still only one after it.
        assertEquals(1, dialogsShowing(R.id.tvRetry));
    }

    @Test
    public void aDepositsCardIsSwipedAwayAndANewCardIsAskedForTheSameAmount() {
        start(7);
        card("Visa", "4242");
        card("MasterCard", "4444");
        click(R.id.CL_MyPoints);
        click(R.id.tvDeposit);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.CL_submit));
        // Swiping row 1 removes the 4444 card, the second one seeded.
        swipeLeft(view(R.id.rcvPaymentCards), 1);
        assertEquals("are you sure want to delete?", latestDialogMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Card deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("4242"), storedCards());

        click(R.id.cardViewAddCard);
        assertShown(PaynowFragment.class, current(main));
        // The card-entry screen is told it came from this card list, under the name myCard1, and
        // it keeps the amount 5.
        assertEquals("myCard1", current(main).requireArguments().getString("fromFragment"));
        assertEquals("5", current(main).requireArguments().getString("Amount"));
    }

    @Test
    public void myReportShowsEachKindOfPoints() {
        start(30);
        PaymentsApi.record(api.store, user, "Winner: Dance off", 20, "performance");
        PaymentsApi.record(api.store, user, "Coupon WELCOME10", 10, "coupon");
        PaymentsApi.record(api.store, user, "Backstage: 2 subscribers", 6, "kseries");
        click(R.id.ClMyReport);
        RecyclerView rows = view(R.id.rcvReport);
        // The report opens on performance points, so only the 20-point win of the three records is
        // listed.
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Performance points", rowText(rows, 0, R.id.tvBeatChallenge));
        // Report values keep one decimal, so 20 shows as 20.0.
        assertEquals("20.0", rowText(rows, 0, R.id.tvPPPoints));

        click(R.id.rdCoupon);
        rows = view(R.id.rcvReport);
        assertEquals("Coupon points", rowText(rows, 0, R.id.tvBeatChallenge));
        assertEquals("10.0", rowText(rows, 0, R.id.tvPPPoints));
        click(R.id.rdKseries);
        rows = view(R.id.rcvReport);
        assertEquals("K-series points", rowText(rows, 0, R.id.tvBeatChallenge));
        assertEquals("6.0", rowText(rows, 0, R.id.tvPPPoints));
        click(R.id.rdPurchase);
        // No purchase has been recorded, so that tab shows the no-data text.
        assertTrue(view(R.id.tvNoData).isShown());
    }
}
