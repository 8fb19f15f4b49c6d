/*
 * Checks withdrawals of won points: by PayPal or gift card from the screen opened through My
 * points, and to a bank from the bank screen opened directly. openWithdraw() seeds 40 points, of
 * which a recorded 30-point performance win is the amount that can be withdrawn. Each test then
 * checks the screen reached, the messages shown, and the balance and history left in the store. A
 * refused request must leave the balance at 40.
 */
package com.galrarix.challenge.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.R;
import com.galrarix.challenge.fragments.MoreFragment;
import com.galrarix.challenge.fragments.payment.UserWithdrawFragment;
import com.galrarix.challenge.fragments.payment.UserWithdrawPayPalFragment;
import com.galrarix.challenge.fragments.user.MyPointsFragment;
import com.galrarix.challenge.fragments.user.UserWithdrawFailFragment;
import com.galrarix.challenge.fragments.user.UserWithdrawSuccessFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.PaymentsApi;
import apiserver.Store;

/** Withdrawing the points won: by PayPal or gift card from My points, or to a saved bank. */
public class WithdrawTest extends PaymentsAppTest {

    /** 40 points, 30 of them won by a performance, and the withdrawal screen opened from My points. */
    void openWithdraw() {
        // The total balance is 40, and the recorded 30 points won are the amount open to
        // withdrawal.
        start(40);
        PaymentsApi.record(api.store, user, "Winner: Dance off", 30, "performance");
        click(R.id.CL_MyPoints);
        click(R.id.tvWithdraw);
        assertShown(UserWithdrawPayPalFragment.class, current(main));
    }

    @Test
    public void aPayPalWithdrawalTakesThePointsWon() {
        openWithdraw();
        assertEquals("40", text(R.id.balanceAcnt));
        // balanceAcnt shows the whole balance, and balanceAcnt0 shows only the 30 points won.
        assertEquals("30", text(R.id.balanceAcnt0));
        type(R.id.amountTake, "20");
        // The charge is 20% of the amount typed: 20 × 0.2 = 4.0.
        assertEquals("20% (4.0)", text(R.id.transChargeVal));
        type(R.id.emailInput, "ann@paypal.example");
        click(R.id.withdrawBtn);

        assertShown(UserWithdrawSuccessFragment.class, current(main));
        // 40 − 20 leaves 20, and the last history record is the withdrawal of −20.
        assertEquals(20, user.points, 0);
        PaymentsApi.Entry last = api.store.payments.history.get(api.store.payments.history.size() - 1);
        assertEquals(-20, last.points, 0);
        screenshot(main, "payments-withdraw-success");
        // back leads to My points, with the withdrawal screens gone from the way back
        main.onBackPressed();
        settle();
        assertShown(MyPointsFragment.class, current(main));
        // My points shows the reduced balance, 20.0.
        assertEquals("$ 20.0", text(R.id.tvPoints));
        main.onBackPressed();
        settle();
        // A second back skips the withdrawal screens and lands on More.
        assertShown(MoreFragment.class, current(main));
    }

    @Test
    public void aRefusedGiftCardWithdrawalShowsTheFailureScreen() {
        openWithdraw();
        click(R.id.giftCard);
        type(R.id.amountTake, "10");
        // The space makes the address invalid, so the request is refused with a toast and the
        // failure screen.
        type(R.id.emailInput, "ann smith@mail.example");
        click(R.id.withdrawBtn);
        assertEquals("Email must be valid", ShadowToast.getTextOfLatestToast());
        assertShown(UserWithdrawFailFragment.class, current(main));
        click(R.id.backButtonCelebReg);
        // The failure screen's back button returns to the withdrawal form, and the balance is
        // still 40.
        assertShown(UserWithdrawPayPalFragment.class, current(main));
        assertEquals(40, user.points, 0);
    }

    @Test
    public void moreThanThePointsWonIsRefused() {
        openWithdraw();
        type(R.id.amountTake, "35");
        // 35 exceeds the 30 points won, so the field is cleared as soon as the amount is typed,
        // before any submit.
        assertEquals("No sufficient balance available", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.amountTake));
        type(R.id.emailInput, "ann@paypal.example");
        click(R.id.withdrawBtn);
        // The field was cleared, so the submit fails on the missing amount, and the history still
        // holds only the win.
        assertEquals("Enter points for withdrawal", ShadowToast.getTextOfLatestToast());
        assertShown(UserWithdrawPayPalFragment.class, current(main));
        assertEquals(40, user.points, 0);
        assertEquals(1, api.store.payments.history.size());
    }

    @Test
    public void deletingTheOnlyBankEmptiesTheListAndLeavesNoBankChosen() {
        start(40);
        Store.Bank bank = new Store.Bank();
        bank.id = api.store.ids.getAndIncrement();
        // The bank is linked to the user through UserId, and no points won are recorded in this
        // test.
        bank.UserId = user.id;
        bank.bankName = "Atlantic Bank";
        bank.accountNumber = "PT50000201231234567890154";
        api.store.banks.add(bank);
        go(R.id.nav_user_withdraw_bank, null);
        swipeLeft(view(R.id.rcvCards), 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(api.store.banks.isEmpty());
        // Deleting removes the bank from the store and from the list, which then shows the no-bank
        // text.
        assertEquals(0, ((RecyclerView) view(R.id.rcvCards)).getAdapter().getItemCount());
        assertTrue(view(R.id.noBanktext).isShown());
        type(R.id.edtWithdrawAmount, "25");
        click(R.id.withdrawBtn);
        // With the only bank gone, an amount still fails on the missing bank choice.
        assertEquals("Please select any bank", latestDialogMessage());
    }

    @Test
    public void aBankWithdrawalNeedsAnAmountABankTheTermsAndThePointsWon() {
        start(40);
        PaymentsApi.record(api.store, user, "Winner: Dance off", 30, "performance");
        Store.Bank bank = new Store.Bank();
        bank.id = api.store.ids.getAndIncrement();
        bank.UserId = user.id;
        bank.bankName = "Atlantic Bank";
        bank.accountNumber = "PT50000201231234567890154";
        bank.beneficiaryName = "Ann";
        api.store.banks.add(bank);
        go(R.id.nav_user_withdraw_bank, null);
        assertShown(UserWithdrawFragment.class, current(main));
        assertEquals("$40.0", text(R.id.edtBalanceAmount));
        // The balance shows with one decimal and the bank charge as a whole $5.
        assertEquals("$5", text(R.id.edtBankCharge));

        // The checks run in order: amount, then bank, then terms, then points won. Each has its
        // own alert and is reached only once the earlier checks pass.
        click(R.id.withdrawBtn);
        assertEquals("Please enter withdraw amount", latestDialogMessage());
        type(R.id.edtWithdrawAmount, "25");
        click(R.id.withdrawBtn);
        assertEquals("Please select any bank", latestDialogMessage());
        RecyclerView banks = view(R.id.rcvCards);
        assertEquals("Atlantic Bank", rowText(banks, 0, R.id.bankName));
        click(banks.getChildAt(0));
        click(R.id.withdrawBtn);
        assertEquals("Please accept terms & conditions", latestDialogMessage());
        ((CheckBox) view(R.id.checkBoxAcceptTerms)).setChecked(true);
        type(R.id.edtWithdrawAmount, "35");
        click(R.id.withdrawBtn);
        // 35 is over the 30 points won though under the 40 balance, so it is refused and the
        // balance stays 40.
        assertEquals("No sufficient balance available", latestDialogMessage());
        assertEquals(40, user.points, 0);
        type(R.id.edtWithdrawAmount, "25");
        click(R.id.withdrawBtn);

        assertEquals("Your withdrawal request has been sent", latestDialogMessage());
        // 40 − 25 leaves 15 once the request is sent.
        assertEquals(15, user.points, 0);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertShown(MoreFragment.class, current(main));
    }
}
