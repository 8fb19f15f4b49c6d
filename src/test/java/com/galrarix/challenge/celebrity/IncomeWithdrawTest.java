/*
 * Tests the celebrity's income screen and withdrawing to a saved bank against the fake backend.
 * Each test seeds income records or banks in the store, opens the payment screen, and checks what
 * it shows or what the store holds afterwards. The income screen lists each income type on its own
 * tab, while the total balance is credits less debits.
 */
package com.galrarix.challenge.celebrity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.R;
import com.galrarix.challenge.fragments.celebrity.CelebWithdrawSuccessFragment;
import com.galrarix.challenge.fragments.celebrity.CelebWithdrawTermsFragment;
import com.galrarix.challenge.fragments.celebrity.CelebrityWithdrewFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;

/** Income (the balance, the list by income type) and withdrawing to a saved bank. */
public class IncomeWithdrawTest extends CelebrityAppTest {

    @Test
    public void incomeShowsTheBalanceAndTheRecordsOfTheChosenType() {
        start();
        income("challenge", 40);
        income("subscription", 15);
        income("kseries", 25);
        click(R.id.payment);
        // The total adds every type, 40 + 15 + 25 = 80, with two decimals; the chosen type's total
        // below it has one decimal.
        assertEquals("$ 80.00", text(R.id.tvTotalBalance));
        assertEquals("$ 40.0", text(R.id.tvPoints));
        RecyclerView list = view(R.id.rcvTransaction);
        // The challenge tab is the one shown first, with its single record.
        assertEquals(1, list.getAdapter().getItemCount());

        click(R.id.rdSubscription);
        assertEquals("$ 15.0", text(R.id.tvPoints));
        list = view(R.id.rcvTransaction);
        // A credit shows a plus sign before the amount.
        assertEquals("+$15.0", ((TextView) list.getChildAt(0).findViewById(R.id.tvPoints)).getText().toString());

        // The kseries record is the one the talent tab lists.
        click(R.id.rdTalent);
        assertEquals("$ 25.0", text(R.id.tvPoints));
        list = view(R.id.rcvTransaction);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("+$25.0", ((TextView) list.getChildAt(0).findViewById(R.id.tvPoints)).getText().toString());
    }

    @Test
    public void anIncomeTypeWithoutRecordsListsNoneOfAnotherTypes() {
        start();
        income("challenge", 40);
        click(R.id.payment);
        RecyclerView list = view(R.id.rcvTransaction);
        assertEquals(1, list.getAdapter().getItemCount());

        click(R.id.rdSubscription);
        list = view(R.id.rcvTransaction);
        // The previous tab's record must not stay listed; having no adapter and having an empty
        // one both pass.
        assertTrue(list.getAdapter() == null || list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void theRecordsStayListedOnceAllIsWithdrawn() {
        start();
        income("challenge", 40);
        // Turning credit off on the returned record makes it a debit of the whole 40, so the
        // balance is 40 - 40 = 0.
        income("withdrawal", 40).credit = false;
        click(R.id.payment);
        assertEquals("$ 0.00", text(R.id.tvTotalBalance));
        RecyclerView list = view(R.id.rcvTransaction);
        // The challenge credit is still listed, and the empty-state view stays hidden.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, view(R.id.nothingFound).getVisibility());
    }

    @Test
    public void eachIncomeTabShowsTheServersRefusal() {
        start();
        income("challenge", 40);
        // the account is no longer a celebrity's: the server refuses its income reports
        celebrity.celebrity = false;
        click(R.id.payment);
        // The refusal comes for the first tab shown and for each tab clicked after it: four checks
        // in all, the last one after the loop.
        for (int tab : new int[] {R.id.rdSubscription, R.id.rdTalent, R.id.rdChallenge}) {
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("Unauthorized", latestDialogMessage());
            assertEquals(View.VISIBLE, view(R.id.nothingFound).getVisibility());
            ShadowDialog.getLatestDialog().dismiss();
            click(tab);
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Unauthorized", latestDialogMessage());
    }

    @Test
    public void withdrawingToAChosenBankDebitsTheBalance() {
        start();
        income("challenge", 50);
        Store.Bank bank = bank("Atlantic Bank");
        click(R.id.payment);
        click(R.id.tvWithdraw);
        assertShown(CelebrityWithdrewFragment.class, current(main));
        // The withdraw screen prints the balance of 50 without decimals.
        assertEquals("$50", text(R.id.balanceAcnt));

        // The terms screen opens from the withdraw screen, and its back button returns there.
        click(R.id.termsScreenInput);
        assertShown(CelebWithdrawTermsFragment.class, current(main));
        click(R.id.backButtonCelebReg);
        assertShown(CelebrityWithdrewFragment.class, current(main));

        RecyclerView banks = view(R.id.recycleCard);
        assertEquals("Atlantic Bank", ((TextView) banks.getChildAt(0).findViewById(R.id.bankName)).getText().toString());
        click(banks.getChildAt(0).findViewById(R.id.selectCard));
        type(R.id.amountTake, "20");
        ((CheckBox) view(R.id.checkBoxAcceptTerms)).setChecked(true);
        click(R.id.withdrawBtn);

        assertShown(CelebWithdrawSuccessFragment.class, current(main));
        // The debit is the newest record in the store, for exactly 20 (a delta of 0).
        Store.Income debit = api.store.income.get(api.store.income.size() - 1);
        assertFalse(debit.credit);
        assertEquals(20, debit.points, 0);
    }

    @Test
    public void anAmountAboveTheBalanceIsRefused() {
        start();
        income("challenge", 50);
        bank("Atlantic Bank");
        click(R.id.payment);
        click(R.id.tvWithdraw);
        RecyclerView banks = view(R.id.recycleCard);
        click(banks.getChildAt(0).findViewById(R.id.selectCard));
        // 80 is above the balance of 50, so the toast shows and the screen stays.
        type(R.id.amountTake, "80");
        ((CheckBox) view(R.id.checkBoxAcceptTerms)).setChecked(true);
        click(R.id.withdrawBtn);

        assertEquals("No sufficient balance available", ShadowToast.getTextOfLatestToast());
        assertShown(CelebrityWithdrewFragment.class, current(main));
        // an amount too long for a whole number is refused the same way
        ShadowToast.reset();
        // Eleven digits are beyond the largest int, so this amount can't be read as a whole
        // number.
        type(R.id.amountTake, "99999999999");
        click(R.id.withdrawBtn);
        assertEquals("No sufficient balance available", ShadowToast.getTextOfLatestToast());
        // Neither refused amount wrote a record; only the seeded credit is left.
        assertEquals(1, api.store.income.size());
        assertTrue(api.store.income.get(0).credit);
    }
}
