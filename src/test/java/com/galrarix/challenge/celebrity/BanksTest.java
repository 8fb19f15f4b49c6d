/*
 * Tests a signed-in celebrity's saved banks, reached from the payment tab's withdraw screen. Banks
 * are added through the form, and edited or deleted through each row's popup menu, found by
 * chooseFromRowMenu. Each test checks both the screen and the server's bank list, and seeds a bank
 * with bank() where it needs one.
 */
package com.galrarix.challenge.celebrity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.R;
import com.galrarix.challenge.fragments.celebrity.CelebrityWithdrewFragment;
import com.galrarix.challenge.fragments.celebrity.UpdateBankCelebFragment;
import com.galrarix.challenge.fragments.payment.AddBankDetailsFregment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import apiserver.Store;

/** A celebrity's saved banks, from the withdraw screen: add, update, delete, and the list. */
public class BanksTest extends CelebrityAppTest {

    /**
     * Depends on start() having signed the celebrity in and left the app on the screen with the
     * payment tab.
     */
    private void openWithdraw() {
        click(R.id.payment);
        click(R.id.tvWithdraw);
    }

    /**
     * Fills every field of the form; the bank name is a parameter so the missing-field test can
     * leave only that one empty.
     */
    private void fillBankForm(String bankName) {
        type(R.id.et_BeneficiaryName, "Nova Reyes");
        type(R.id.et_nickname, "savings");
        type(R.id.et_bankname, bankName);
        type(R.id.et_bankbranch, "Harbour");
        type(R.id.et_bankcity, "Lisbon");
        type(R.id.et_swiftcode, "BPIPPTPL");
        type(R.id.et_IntermediaryBank, "None");
        type(R.id.et_BankCode, "0010");
        type(R.id.et_accoutnumber, "0010 0000 1234");
    }

    /** Taps the row's more icon, then the item in the popup menu the app shows (an AppCompat one). */
    private void chooseFromRowMenu(int row, int item) {
        RecyclerView banks = view(R.id.recycleCard);
        click(banks.getChildAt(row).findViewById(R.id.moreCard));
        // The popup is the application's latest popup window, so this relies on the more icon
        // being the last thing to open one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        ListView items = (ListView) popup.getContentView();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItemAtPosition(i)).getItemId() == item) {
                // ListView children exist only for visible rows, so the child view is taken at the
                // position minus the first visible position, while the click reports the adapter
                // position and its id.
                items.performItemClick(items.getChildAt(i - items.getFirstVisiblePosition()), i, items.getItemIdAtPosition(i));
                settle();
                return;
            }
        }
        // Reached only when no menu entry has the requested id.
        throw new AssertionError("no such item in the row menu");
    }

    @Test
    public void aBankAddedFromTheWithdrawScreenIsListed() {
        start();
        openWithdraw();
        // The store has no banks yet, so the empty-list text must show.
        assertEquals(View.VISIBLE, view(R.id.noBanktext).getVisibility());
        click(R.id.addNewCard);
        assertShown(AddBankDetailsFregment.class, current(main));
        fillBankForm("Atlantic Bank");
        click(R.id.btn_Addbank);

        assertShown(CelebrityWithdrewFragment.class, current(main));
        assertEquals(1, api.store.banks.size());
        Store.Bank saved = api.store.banks.get(0);
        // The saved bank must belong to the signed-in celebrity.
        assertEquals(celebrity.id, saved.UserId);
        assertEquals("0010 0000 1234", saved.accountNumber);
        RecyclerView banks = view(R.id.recycleCard);
        assertEquals("Atlantic Bank", ((TextView) banks.getChildAt(0).findViewById(R.id.bankName)).getText().toString());
    }

    @Test
    public void aBankIsUpdatedFromItsRowMenu() {
        start();
        Store.Bank bank = bank("Atlantic Bank");
        openWithdraw();
        chooseFromRowMenu(0, R.id.edit);
        assertShown(UpdateBankCelebFragment.class, current(main));
        assertEquals("Atlantic Bank", text(R.id.et_bankname));
        type(R.id.et_bankname, "Pacific Bank");
        click(R.id.btn_Addbank);

        // The dialog is kept so that its positive button can be pressed after the message is
        // checked.
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Bank details updated", latestDialogMessage());
        click(done.getButton(DialogInterface.BUTTON_POSITIVE));
        assertShown(CelebrityWithdrewFragment.class, current(main));
        assertEquals("Pacific Bank", bank.bankName);
        // The country and the IBAN flag are not typed on the form; the update must keep the stored
        // values from bank().
        assertEquals("Portugal", bank.bankCountry);
        assertTrue(bank.isIBAN);
    }

    @Test
    public void aBankIsDeletedFromItsRowMenu() {
        start();
        bank("Atlantic Bank");
        openWithdraw();
        chooseFromRowMenu(0, R.id.delete);
        assertEquals("Bank details deleted", latestDialogMessage());
        assertTrue(api.store.banks.isEmpty());
        // After the delete the list is empty again, so the empty-list text comes back.
        assertEquals(View.VISIBLE, view(R.id.noBanktext).getVisibility());
    }

    @Test
    public void aBankWithAMissingFieldIsNotSaved() {
        start();
        openWithdraw();
        click(R.id.addNewCard);
        fillBankForm("");
        click(R.id.btn_Addbank);

        // The form refuses locally, so the screen stays on the form and nothing reaches the store.
        assertEquals("Enter bankname", latestDialogMessage());
        assertShown(AddBankDetailsFregment.class, current(main));
        assertTrue(api.store.banks.isEmpty());
    }
}
