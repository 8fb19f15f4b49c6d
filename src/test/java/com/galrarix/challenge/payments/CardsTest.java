/*
 * Drives the saved-cards screen and the subscription flow against the backend store. Cards are
 * seeded straight into the store with card(), and the screens are reached from the More tab that
 * start() opens. Each outcome is checked both on screen and in the store's card list. A deletion
 * is confirmed through an alert, whether it starts from a row's delete icon or from a left swipe.
 * A new card goes through the card-entry screen, and every card charge here ends on a failure
 * dialog.
 */
package com.galrarix.challenge.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.R;
import com.galrarix.challenge.fragments.SavedCardsFragment;
import com.galrarix.challenge.fragments.SubscriptionCardListFragment;
import com.galrarix.challenge.fragments.SubscriptionFragment;
import com.galrarix.challenge.fragments.payment.PaynowFragment;
import com.stripe.android.view.CardMultilineWidget;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Saved cards, a new card (tokenized by Stripe, out of reach) and paying for a subscription plan. */
public class CardsTest extends PaymentsAppTest {

    @Test
    public void savedCardsAreListedAndDeletedAndGooglePayIsNotReady() {
        start(0);
        card("Visa", "4242");
        card("MasterCard", "4444");
        click(R.id.CL_PaymentMethod);
        assertShown(SavedCardsFragment.class, current(main));
        // Google Pay reports not ready here, so the saved-cards screen shows this toast when it
        // opens and keeps its button hidden.
        assertEquals("Unfortunately, Google Pay is not available on this device", ShadowToast.getTextOfLatestToast());
        assertFalse(view(R.id.googlePay).isShown());
        RecyclerView cards = view(R.id.rcvSavedCards);
        assertEquals(2, cards.getAdapter().getItemCount());
        // Rows follow the order of the card() calls, so row 1 is the MasterCard ending 4444; its
        // month 8 and year 2031 are joined as 8/2031.
        assertEquals("8/2031", rowText(cards, 1, R.id.tvCardExpDate));

        // Deletes the second row, the 4444 card, so only 4242 may remain in the backend's list.
        click(cards.getChildAt(1).findViewById(R.id.deleteCard));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Card deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, api.store.payments.cards.size());
        assertEquals("4242", api.store.payments.cards.get(0).last4);
    }

    @Test
    public void aSwipedCardIsDeletedOnlyWhenTheUserSaysYes() {
        start(0);
        card("Visa", "4242");
        card("MasterCard", "4444");
        click(R.id.CL_PaymentMethod);
        swipeLeft(view(R.id.rcvSavedCards), 0);
        assertEquals("are you sure want to delete?", latestDialogMessage());
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling leaves both cards in the store, in their order.
        assertEquals(List.of("4242", "4444"), storedCards());

        RecyclerView cards = view(R.id.rcvSavedCards);
        assertEquals("****4242", rowText(cards, 0, R.id.tvCardNumber));
        // The list still holds both rows after the cancelled swipe, so index 1 is the 4444 card.
        swipeLeft(cards, 1);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Card deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("4242"), storedCards());
    }

    @Test
    public void cardsThatCannotBeLoadedShowTheServersMessageAndNoCards() {
        start(0);
        card("Visa", "4242");
        // The session that start() stored keeps the old token, which no longer matches the store
        // user, so the card request is refused.
        user.token = api.store.newToken(); // the session ended on the server
        click(R.id.CL_PaymentMethod);
        assertEquals("Unauthorized", latestDialogMessage());
        // On the refused load the empty-state layout shows and the list stays hidden, even though
        // a card exists in the store.
        assertTrue(view(R.id.linearsavedNoDataFound).isShown());
        assertFalse(view(R.id.rcvSavedCards).isShown());
    }

    @Test
    public void aNewCardIsCheckedThenItsTokenIsRefused() {
        start(0);
        click(R.id.CL_PaymentMethod);
        assertTrue(view(R.id.linearsavedNoDataFound).isShown());
        click(R.id.cardViewAddNewCard);
        assertShown(PaynowFragment.class, current(main));
        // Saving with an empty widget is caught by the screen itself.
        click(R.id.save_payment);
        assertEquals("Please enter card details", ShadowToast.getTextOfLatestToast());

        CardMultilineWidget widget = view(R.id.card_input_widget);
        widget.setCardNumber("4242424242424242");
        widget.setExpiryDate(12, 2034);
        widget.setCvcCode("123");
        click(R.id.save_payment);
        // Stripe cannot be reached: its error is shown and no payment screen follows
        idleUntil(() -> !"Please enter card details".equals(ShadowToast.getTextOfLatestToast()));
        // The message must not be one of the screen's own field checks, which shows that the
        // number, expiry and CVC passed those checks.
        assertFalse(List.of("Invalid Card Number", "Invalid Expiry Date", "Invalid CVC").contains(ShadowToast.getTextOfLatestToast()));
        settle();
        assertShown(PaynowFragment.class, current(main));
    }

    @Test
    public void aSubscriptionPlanIsPaidByCardAndEndsUnpaid() {
        start(0);
        card("Visa", "4242");
        click(R.id.CL_mySUbscription);
        assertShown(SubscriptionFragment.class, current(main));
        RecyclerView plans = view(R.id.rcvPlans);
        assertEquals(2, plans.getAdapter().getItemCount());
        // Row 1 is the second plan; its price and period read $ 9.99 / 30 days.
        assertEquals("$ 9.99 / 30 days", rowText(plans, 1, R.id.tvPlanPrice));
        click(plans.getChildAt(1).findViewById(R.id.FrameLayout));
        type(R.id.etCelebrityCode, "CELE7");
        screenshot(main, "payments-subscription-plans");
        click(R.id.btnSubscribe);

        assertShown(SubscriptionCardListFragment.class, current(main));
        // Choosing row 1 passes its price and plan id 2 on as string arguments.
        assertEquals("9.99", current(main).requireArguments().getString("Amount"));
        assertEquals("2", current(main).requireArguments().getString("planId"));
        RecyclerView cards = view(R.id.rcvPaymentCards);
        click(cards.getChildAt(0));
        // Confirming the charge with the one saved card ends on the failure dialog that holds
        // imgCancel.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(dialogShows(R.id.imgCancel));

        // the refused card is swiped away, and a new one is to be entered for the same plan
        click(ShadowDialog.getLatestDialog().findViewById(R.id.imgSuccessCancel));
        swipeLeft(cards, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Card deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(storedCards().isEmpty());
        click(R.id.cardViewAddCard);
        assertShown(PaynowFragment.class, current(main));
        // The card-entry screen receives the name of the screen it came from, the amount, the plan
        // id and the celebrity code typed before subscribing, so a new card can pay for the same
        // plan.
        assertEquals("SubscriptionCardListFragment", current(main).requireArguments().getString("fromFragment"));
        assertEquals("9.99", current(main).requireArguments().getString("Amount"));
        assertEquals("2", current(main).requireArguments().getString("subscriptionPlan"));
        assertEquals("CELE7", current(main).requireArguments().getString("celebrityCode"));
    }
}
