/*
 * Tests subscribing to a paid series, from the episode tap to the payment result. plans, subscribe
 * and applyCoupon must run in that order on one MainActivity. Tapping an episode of an
 * unsubscribed series opens the plans dialog, a picked plan leads to the payment method screen,
 * and the coupon option opens a code dialog whose code the backend checks. The tests then check
 * both the dialogs the app shows and the subscriptions, points, income and cards in the store.
 * Saved cards are reached through savedCards, and the My series screen is searched by name and
 * filtered by category chips.
 */
package com.galrarix.challenge.kseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.k_series_performer.MyKSeriesPerformerFragment;
import com.galrarix.challenge.fragments.payment.PaynowFragment;
import com.galrarix.challenge.fragments.k_series_performer.payment_k_series.ChooseMethodAddFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.util.ArrayList;
import java.util.List;

import apiserver.PaymentsApi;
import apiserver.SeriesApi;
import apiserver.Store;

/** Subscribing to a series' plan: the plans, the payment method, a coupon checked by the backend, a saved or new card. */
public class SubscribeTest extends KSeriesTest {

    /** The plans dialog of a series the user does not subscribe to, opened by tapping an episode. */
    static Dialog plans(MainActivity main) {
        playFirstEpisode(main);
        // The plans dialog is recognised by its subscribe button, which also tells it apart from
        // any earlier dialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnSubscribePlan) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the plan in the given row and goes on to the payment method. */
    static void subscribe(MainActivity main, Dialog plans, int row) {
        RecyclerView rows = plans.findViewById(R.id.rv_subscribe_item);
        // Rows follow the price order given to series(), so row 0 is the first plan.
        rows.getChildAt(row).findViewById(R.id.rowSubscribe).performClick();
        plans.findViewById(R.id.btnSubscribePlan).performClick();
        // The wait ends only when the payment method screen is current and its coupon option
        // exists.
        idleUntil(() -> current(main) instanceof ChooseMethodAddFragment && main.findViewById(R.id.rlCoupon) != null);
    }

    /** Chooses the coupon option and applies the code. */
    static void applyCoupon(MainActivity main, String code) {
        main.findViewById(R.id.rlCoupon).performClick();
        // Continuing with the coupon option selected opens the coupon dialog, which the next line
        // reads as the latest dialog.
        main.findViewById(R.id.tvContinue).performClick();
        Dialog coupon = ShadowDialog.getLatestDialog();
        ((EditText) coupon.findViewById(R.id.etCouponCode)).setText(code);
        coupon.findViewById(R.id.CL_applynow).performClick();
    }

    static boolean subscribedDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the success dialog has the link to the subscriptions, so its presence means the
        // subscription went through.
        return d != null && d.findViewById(R.id.tvGoToSubscriptions) != null;
    }

    @Test
    public void aUserPicksAPlanAndACouponPaysForIt() {
        Store.User fan = account("Ana Fan", false, 0);
        Store.User kai = account("Kai Rivers", true, 0);
        // Creates two plans, 5 and 40, plus a second series from the same owner that the fan never
        // subscribes to; the My series check below must leave that series out.
        SeriesApi.Series s = series(kai, "Guitar Basics", 5, 40);
        series(kai, "Drum Grooves", 5);
        api.store.series.coupons.put("WELCOME10", 10f);
        signIn(fan);
        MainActivity main = openByLink(s, false);
        Dialog plans = plans(main);
        RecyclerView rows = plans.findViewById(R.id.rv_subscribe_item);
        assertEquals(2, rows.getAdapter().getItemCount());
        // The second row shows the 40 plan as "$ 40", with no decimals.
        assertEquals("$ 40", ((TextView) rows.getChildAt(1).findViewById(R.id.tvPoints)).getText().toString());
        plans.findViewById(R.id.btnSubscribePlan).performClick();
        // Tapping subscribe before picking a row only shows a toast asking for a plan.
        assertEquals("Please select plan", ShadowToast.getTextOfLatestToast());

        subscribe(main, plans, 0);
        applyCoupon(main, "WELCOME10");
        idleUntil(SubscribeTest::subscribedDialog);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tvPointText);
        assertEquals("You have subscribed successfully", text.getText().toString());
        assertTrue(api.store.series.subscribed(fan.id, s));
        assertEquals(s.plans.get(0).id, api.store.series.subscriptions.get(0).planId);
        // The test expects the fan's points to end at 5, which is the coupon's 10 less the plan's
        // 5.
        assertEquals(5f, fan.points, 0f);
        Store.Income income = api.store.income.get(0);
        assertEquals(kai.id, income.user_id);
        assertEquals("kseries", income.type);
        // The owner gets one income entry of type kseries, worth 3.5.
        assertEquals(3.5, income.points, 0);
        screenshot(main, "kseries-subscribed");

        // My series: only the subscribed one, marked so; it opens as subscribed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGoToSubscriptions).performClick();
        // The link opens My series; the wait needs both the fragment and its list with an adapter.
        idleUntil(() -> current(main) instanceof MyKSeriesPerformerFragment && laidOut(main.findViewById(R.id.rcv_result)) != null);
        RecyclerView mine = laidOut(main.findViewById(R.id.rcv_result));
        assertEquals(1, mine.getAdapter().getItemCount());
        // Each row of the result list holds its own horizontal list of series cards, which must
        // also be laid out before its first card exists.
        View card = laidOut(mine.getChildAt(0).findViewById(R.id.rvKseriesSubVideos)).getChildAt(0);
        assertEquals("Guitar Basics", ((TextView) card.findViewById(R.id.tvName)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.tvSubscribed).getVisibility());
        card.findViewById(R.id.imgChallenge).performClick();
        // The card reopens the series page, which now shows the subscribed badge.
        idleUntil(() -> episodes(main) != null && episodes(main).getChildCount() == 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvSubscribed).getVisibility());
    }

    @Test
    public void aSubscriberPlaysEpisodesWithoutThePlans() {
        Store.User fan = account("Ana Fan", false, 0);
        signIn(fan);
        SeriesApi.Series s = series(account("Kai Rivers", true, 0), "Guitar Basics", 5);
        // The subscribed extra is true, so the page treats the fan as a subscriber.
        MainActivity main = openByLink(s, true);
        // 0 is View.VISIBLE.
        assertEquals(0, main.findViewById(R.id.tvSubscribed).getVisibility());
        playFirstEpisode(main);
        assertEquals(s.videos.get(0).fileLocation, shadowOf(main).getNextStartedActivity().getStringExtra("play_url"));
        // Passes when no dialog was shown or the latest one has no subscribe button; either way,
        // no plans dialog appeared.
        assertNull(ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.btnSubscribePlan));
    }

    @Test
    public void anUnknownCouponIsRefused() {
        Store.User fan = account("Ana Fan", false, 0);
        SeriesApi.Series s = series(account("Kai Rivers", true, 0), "Guitar Basics", 5);
        api.store.series.coupons.put("WELCOME10", 10f);
        signIn(fan);
        MainActivity main = openByLink(s, false);
        subscribe(main, plans(main), 0);
        applyCoupon(main, "NOPE");
        // The refusal comes as an alert whose message dialogMessage reads; nothing is subscribed
        // and the points stay at 0.
        idleUntil(() -> "Invalid coupon code".equals(dialogMessage()));
        assertFalse(api.store.series.subscribed(fan.id, s));
        assertEquals(0f, fan.points, 0f);
    }

    @Test
    public void aCouponWorthLessThanThePlanSubscribesNothing() {
        Store.User fan = account("Ana Fan", false, 0);
        // A plan of 50 against a coupon worth 10 leaves the coupon short of the price.
        SeriesApi.Series s = series(account("Kai Rivers", true, 0), "Guitar Basics", 50);
        api.store.series.coupons.put("SMALL", 10f);
        signIn(fan);
        MainActivity main = openByLink(s, false);
        subscribe(main, plans(main), 0);
        applyCoupon(main, "SMALL");
        // The failed case is recognised by a result dialog that has a retry option and no
        // subscriptions link.
        idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d.findViewById(R.id.tvRetry) != null && d.findViewById(R.id.tvGoToSubscriptions) == null;
        });
        assertFalse(api.store.series.subscribed(fan.id, s));
        // The fan ends with 10 points, the coupon's value, and nothing is taken for the plan.
        assertEquals(10f, fan.points, 0f);
    }

    @Test
    public void aSavedCardPaymentEndsUnpaidAndSubscribesNothing() {
        Store.User fan = account("Ana Fan", false, 0);
        SeriesApi.Series s = series(account("Kai Rivers", true, 0), "Guitar Basics", 5);
        card(fan, "card_1", "4242");
        signIn(fan);
        MainActivity main = openByLink(s, false);
        RecyclerView cards = savedCards(main);
        // Saved cards show only the last four digits, after four asterisks.
        assertEquals("****4242", ((TextView) cards.getChildAt(0).findViewById(R.id.tvCardNumber)).getText().toString());
        cards.getChildAt(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The payment result dialog, with its cancel image, is shown, and no subscription is
        // stored.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.imgCancel));
        assertFalse(api.store.series.subscribed(fan.id, s));
    }

    @Test
    public void aNewCardForThePlanIsEnteredWithThePlansSeriesAndValidity() {
        Store.User fan = account("Ana Fan", false, 0);
        SeriesApi.Series s = series(account("Kai Rivers", true, 0), "Guitar Basics", 5);
        signIn(fan);
        MainActivity main = openByLink(s, false);
        subscribe(main, plans(main), 0);
        // choosing the coupon, then the card again, continues to the cards
        main.findViewById(R.id.rlCoupon).performClick();
        main.findViewById(R.id.rlCreditCard).performClick();
        main.findViewById(R.id.tvContinue).performClick();
        settle();
        main.findViewById(R.id.cardViewAddCard).performClick();
        settle();
        assertTrue(current(main) instanceof PaynowFragment);
        // The pay screen's arguments hold the series id and the plan id, both as strings.
        assertEquals(String.valueOf(s.id), current(main).requireArguments().getString("kSeriesMasterId"));
        assertEquals(String.valueOf(s.plans.get(0).id), current(main).requireArguments().getString("validityId"));
    }

    /** A saved card of the user's. */
    /** Picks the first plan, then the card option: the saved cards, laid out. */
    RecyclerView savedCards(MainActivity main) {
        // Without picking an option first, continuing goes straight to the saved cards.
        subscribe(main, plans(main), 0);
        main.findViewById(R.id.tvContinue).performClick();
        settle();
        return laidOut(main.findViewById(R.id.rcvPaymentCards));
    }

    PaymentsApi.Card card(Store.User owner, String id, String last4) {
        // Creates a card with a fixed brand and expiry, stored under the given id and owner so it
        // appears among that user's saved cards.
        PaymentsApi.Card card = new PaymentsApi.Card();
        card.id = id;
        card.userId = owner.id;
        card.brand = "Visa";
        card.last4 = last4;
        card.exp_month = "12";
        card.exp_year = "2030";
        api.store.payments.cards.add(card);
        return card;
    }

    /** A finger dragging the row most of the list's width to the left. */
    static void swipeLeft(RecyclerView list, View row) {
        long t = SystemClock.uptimeMillis();
        // The drag runs along the row's vertical centre.
        float y = row.getTop() + row.getHeight() / 2f;
        // Starts 40 pixels from the right edge of the 480-pixel list and moves left 40 pixels
        // every 20 ms for ten steps, ending at x 40, a 400-pixel drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 440, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, 440 - step * 40, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 40, y, 0));
        settle();
    }

    @Test
    public void aSavedCardSwipedAwayIsDeletedOnlyOnYes() {
        Store.User fan = account("Ana Fan", false, 0);
        SeriesApi.Series s = series(account("Kai Rivers", true, 0), "Guitar Basics", 5);
        PaymentsApi.Card first = card(fan, "card_1", "4242");
        card(fan, "card_2", "1881");
        signIn(fan);
        MainActivity main = openByLink(s, false);
        RecyclerView cards = savedCards(main);
        // The second card is swiped and refused first; the first card is then swiped and
        // confirmed.
        swipeLeft(cards, cards.getChildAt(1));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("are you sure want to delete?", dialogMessage());
        // Answering No keeps both cards in the store.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(2, api.store.payments.cards.size());

        // The list is found and laid out again after the dialog so its rows exist before the first
        // row is swiped.
        swipeLeft(laidOut(main.findViewById(R.id.rcvPaymentCards)), laidOut(main.findViewById(R.id.rcvPaymentCards)).getChildAt(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Answering Yes removes only the swiped card and shows a toast confirming the deletion.
        assertEquals("Card deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(api.store.payments.cards.contains(first));
        assertEquals(1, api.store.payments.cards.size());
    }

    /** Taps the category chip of that name. */
    static void tapChip(MainActivity main, String name) {
        RecyclerView chips = laidOut(main.findViewById(R.id.recyclerView_expertise_list));
        // Taps every chip whose title matches; a name with no matching chip taps nothing.
        for (int i = 0; i < chips.getChildCount(); i++) {
            TextView title = chips.getChildAt(i).findViewById(R.id.tv_title);
            if (name.equals(title.getText().toString())) title.performClick();
        }
    }

    static String firstSeries(RecyclerView rows) {
        // The first result row's nested card list is laid out before its first card's name is
        // read.
        return ((TextView) laidOut(rows.getChildAt(0).findViewById(R.id.rvKseriesSubVideos)).getChildAt(0).findViewById(R.id.tvName)).getText().toString();
    }

    @Test
    public void mySeriesAreSearchedByNameAndNarrowedByCategory() {
        Store.User fan = account("Ana Fan", false, 0);
        Store.User kai = account("Kai Rivers", true, 0);
        SeriesApi.Series guitar = series(kai, "Guitar Basics", 5);
        SeriesApi.Series drums = series(kai, "Drum Grooves", 5);
        // Moves the drum series to the second category; get(1) needs the store to hold at least
        // two categories.
        drums.categoryId = new ArrayList<>(api.store.categories.keySet()).get(1);
        series(kai, "Piano Steps", 5);
        // Creates two subscriptions directly in the store, with no payment, each lasting until
        // Long.MAX_VALUE so it never lapses; the third series stays unsubscribed.
        for (SeriesApi.Series s : List.of(guitar, drums)) {
            SeriesApi.Subscription sub = new SeriesApi.Subscription();
            sub.userId = fan.id;
            sub.seriesId = s.id;
            sub.planId = s.plans.get(0).id;
            sub.price = 5;
            sub.until = Long.MAX_VALUE;
            api.store.series.subscriptions.add(sub);
        }
        signIn(fan);
        main = launch();
        go(R.id.navigation_my_k_series, null);
        // Only the two subscribed series are listed.
        assertEquals(2, laidOut(view(R.id.rcv_result)).getAdapter().getItemCount());

        // The lowercase query "drum" finds "Drum Grooves".
        type(R.id.edtSearch, "drum");
        RecyclerView rows = laidOut(view(R.id.rcv_result));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Drum Grooves", firstSeries(rows));
        type(R.id.edtSearch, "zzz");
        // A query with no match shows the empty state and hides the list.
        assertEquals(View.VISIBLE, view(R.id.linearResultNoData).getVisibility());
        assertEquals(View.GONE, view(R.id.rcv_result).getVisibility());
        // Closing the search clears the field and brings back both series.
        click(R.id.imgCloseSearch);
        assertEquals("", text(R.id.edtSearch));
        assertEquals(2, laidOut(view(R.id.rcv_result)).getAdapter().getItemCount());

        String second = api.store.categories.get(drums.categoryId);
        // Tapping the drum series' category chip narrows the list to that series, and tapping it
        // again clears the filter.
        tapChip(main, second);
        rows = laidOut(view(R.id.rcv_result));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Drum Grooves", firstSeries(rows));
        tapChip(main, second);
        assertEquals(2, laidOut(view(R.id.rcv_result)).getAdapter().getItemCount());
    }
}
