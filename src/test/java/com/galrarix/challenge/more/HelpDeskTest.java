/*
 * Runs the help-desk screens in MainActivity against the in-process backend store. Tickets are
 * seeded directly into api.store.tickets, and the list is read from the RecyclerView. A new ticket
 * is made by filling the create form and pressing submit. Each test signs in before opening the
 * More tab, so the session token matches a backend account. list and fill look views up on
 * whatever fragment current returns, so they only work while their screen is shown. Assertions
 * wait with idleUntil because loads and submits finish later on the main looper.
 */
package com.galrarix.challenge.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.CreateTicketFragment;
import com.galrarix.challenge.fragments.HelpDeskFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import apiserver.Store;

/** Help desk: the signed-in account's tickets and a new ticket, from the user's or celebrity's menu. */
public class HelpDeskTest extends MoreAppTest {

    /**
     * Only meaningful while HelpDeskFragment is the current screen, since the lookup goes through
     * whatever fragment current returns.
     */
    private static RecyclerView list(MainActivity main) {
        return current(main).requireView().findViewById(R.id.rv_helpDesk);
    }

    /**
     * Sets all three fields and submits in one step. category is a spinner position, and position
     * 0 is the entry the validation test expects to be refused as no category.
     */
    private static void fill(MainActivity main, int category, String title, String description) {
        View v = current(main).requireView();
        ((Spinner) v.findViewById(R.id.spinnerSelectCategory)).setSelection(category);
        ((EditText) v.findViewById(R.id.txtCreateTicketTitle)).setText(title);
        ((EditText) v.findViewById(R.id.txtdescription)).setText(description);
        click(main, R.id.submitCreateTicketButton);
    }

    /**
     * Writes straight into the backend store and skips the app entirely. The Map.of result is
     * copied into a HashMap because Map.of maps cannot be changed.
     */
    private void ticketOf(Store.User owner, String title) {
        api.store.tickets.add(new java.util.HashMap<>(Map.of("UserId", owner.id, "ticketTitle", title,
                "ticketDesc", "d", "ticketType", "Others", "ticketStatus", "Open", "createdAt", "2024-03-05T10:00:00.000Z")));
    }

    @Test
    public void userSeesOwnTicketsAndCreatesOne() {
        Store.User ann = signInUser();
        ticketOf(ann, "Video stuck");
        // A ticket owned by a second account shows that the list filters by the signed-in owner:
        // only one row is expected below.
        ticketOf(account("bob", false), "Not mine");
        MainActivity main = openMore();
        click(main, R.id.CL_HelpDeskL);
        assertTrue(current(main) instanceof HelpDeskFragment);
        // getChildCount counts laid-out rows, so it stays at 0 until the ticket response has been
        // bound.
        idleUntil(() -> list(main).getChildCount() == 1);
        View row = list(main).getChildAt(0);
        assertEquals("Video stuck", ((TextView) row.findViewById(R.id.txHelpDeskTitle)).getText().toString());
        assertEquals("05/03/2024", ((TextView) row.findViewById(R.id.CreatedAtHelpDesk)).getText().toString());

        click(main, R.id.txtAddNew);
        assertTrue(current(main) instanceof CreateTicketFragment);
        // Spinner position 2 is the category stored as the Payments ticket type checked below.
        fill(main, 2, "Card refused", "My card was refused twice");
        // Success shows a dialog, so the store is read only after the dialog appears.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Index 2 because the two seeded tickets sit at 0 and 1 and the submitted one is appended
        // after them.
        Map<String, Object> t = api.store.tickets.get(2);
        assertEquals("Payments", t.get("ticketType"));
        assertEquals("Card refused", t.get("ticketTitle"));
        assertEquals(ann.id, t.get("UserId"));

        // Confirming the dialog returns to the list, which loads again and now holds this
        // account's two tickets.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(main) instanceof HelpDeskFragment);
        idleUntil(() -> list(main).getAdapter().getItemCount() == 2);
    }

    @Test
    public void celebrityHelpDeskUsesTheCelebritySession() {
        Store.User cele = signInCelebrity();
        ticketOf(cele, "Payout late");
        MainActivity main = openCelebrityMore();
        click(main, R.id.helpdeskDashboard);
        idleUntil(() -> list(main).getAdapter().getItemCount() == 1);
        click(main, R.id.txtAddNew);
        fill(main, 4, "Upload fails", "The upload stops at 50%");
        // The store holds one seeded ticket, so a size of 2 means the submit reached the backend.
        // The new ticket is then at index 1.
        idleUntil(() -> api.store.tickets.size() == 2);
        // The owner being the celebrity's id shows that the celebrity session supplied the
        // identity for the request.
        assertEquals(cele.id, api.store.tickets.get(1).get("UserId"));
    }

    @Test
    public void emptyTicketFieldsAreRejected() {
        signInUser();
        MainActivity main = openMore();
        click(main, R.id.CL_HelpDeskL);
        // With no tickets, the empty view is shown instead of rows.
        idleUntil(() -> shown(main, R.id.linearNoDataFoundHelpDesk));
        click(main, R.id.txtAddNew);
        // Each invalid submit is refused on screen with a toast, so the store stays untouched
        // through these calls.
        fill(main, 0, "Title", "Description");
        assertEquals("Please select category", ShadowToast.getTextOfLatestToast());
        fill(main, 1, "", "Description");
        assertEquals("Title must not be empty", ShadowToast.getTextOfLatestToast());
        fill(main, 1, "Title", "");
        assertEquals("Description must not be empty", ShadowToast.getTextOfLatestToast());
        // Blank but not empty text passes the screen's check; the server refuses it and the
        // button comes back.
        fill(main, 1, "Title", "   ");
        Button submit = current(main).requireView().findViewById(R.id.submitCreateTicketButton);
        // Waiting for the button to be enabled again is how the test knows the server has answered
        // the blank description.
        idleUntil(submit::isEnabled);
        assertTrue(api.store.tickets.isEmpty());
    }
}
