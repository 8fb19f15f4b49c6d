/*
 * Tests the challenge tab against the fake backend's seeded challenges. It covers the active,
 * upcoming and all pages and their tabs, loading the next page as the last card shows, the
 * category filter, the search and its paging, and the daily subscription offer. The static helpers
 * wait for a page's fragment and adapter, lay a list out tall enough that its cards get child
 * views, and read the names off the cards. They also let the screen finish its layout before a tap
 * is sent as real touch events at the view's place.
 */
package com.galrarix.challenge.challenges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galrarix.challenge.AppTest;
import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.ActiveChallengeFragment;
import com.galrarix.challenge.fragments.AllChallengeFragment;
import com.galrarix.challenge.fragments.BeatChallengeFragment;
import com.galrarix.challenge.fragments.ChallengeFragment;
import com.galrarix.challenge.fragments.SubscriptionFragment;
import com.galrarix.challenge.fragments.UpcomingChallengeFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apiserver.Store;

/** The challenge tab: its pages, its category filter and its search. */
public class ChallengeTabTest extends AppTest {

    /** The names on the cards of the tab's page of the given class, once it has loaded. */
    static List<String> cards(MainActivity main, Class<? extends Fragment> page) {
        return names(page(main, page));
    }

    /** The card list of the tab's page of the given class, once it has loaded. */
    static RecyclerView page(MainActivity main, Class<? extends Fragment> page) {
        // The pages are child fragments of the tab and appear only once the pager makes them. Each
        // pass looks for one of exactly the asked class that has a view, and the wait lasts until
        // its list has an adapter.
        ChallengeFragment tab = (ChallengeFragment) current(main);
        RecyclerView[] list = new RecyclerView[1];
        idleUntil(() -> {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f.getClass() == page && f.getView() != null) list[0] = f.getView().findViewById(R.id.rcvChallengePage);
            }
            return list[0] != null && list[0].getAdapter() != null;
        });
        return laidOut(list[0]);
    }

    /** The list with a child view for each of its items (laid out taller when the screen is too short). */
    static RecyclerView laidOut(RecyclerView list) {
        // A condition that is already true runs the main looper just once.
        idleUntil(() -> true);
        // Every item already has a child view, so no layout is needed.
        if (list.getChildCount() == list.getAdapter().getItemCount()) return list;
        // Measuring and laying out at an exact 480 by 4000 gives the list far more height than the
        // test screen, so more cards get child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    static List<String> names(RecyclerView list) {
        laidOut(list);
        List<String> names = new ArrayList<>();
        // Only items with a child view are named, top child first.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvHash)).getText().toString());
        }
        return names;
    }

    @Test
    public void thePagesShowTheActiveAllAndUpcomingChallenges() {
        MainActivity main = launch();
        assertEquals(List.of("MoonwalkMonday"), cards(main, ActiveChallengeFragment.class));
        assertEquals(List.of("HighNoteFriday"), cards(main, UpcomingChallengeFragment.class));
        // The all page holds all three seeded challenges, in the order the backend sends them.
        assertEquals(List.of("StandUpMinute", "HighNoteFriday", "MoonwalkMonday"), cards(main, AllChallengeFragment.class));
        screenshot(main, "challenge-tab");

        // tapping a tab turns the pager to its page and marks that tab alone as chosen
        SmartTabLayout tabs = main.findViewById(R.id.viewpagertab);
        // This is the third tab: the pager must turn to page 2, and the accent colour must be on
        // that tab's title only.
        tabs.getTabAt(2).performClick();
        idleUntil(() -> true);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        int accent = main.getResources().getColor(R.color.colorAccent);
        for (int i = 0; i < 3; i++) {
            TextView title = tabs.getTabAt(i).findViewById(R.id.tvTitle);
            assertEquals(title.getText().toString(), i == 2, title.getCurrentTextColor() == accent);
        }
    }

    /** Adds challenges Round1 to Round{count}, running as the first seeded one. */
    private void rounds(int count) {
        // Each round copies the first seeded challenge's owner, category and dates, and takes a
        // fresh id from the store's counter so none clashes.
        Store.Challenge seeded = api.store.challenges.get(0);
        for (int i = 1; i <= count; i++) {
            Store.Challenge c = new Store.Challenge();
            c.id = api.store.ids.getAndIncrement();
            c.userId = seeded.userId;
            c.categoryId = seeded.categoryId;
            c.name = "Round" + i;
            c.hash = "round" + i;
            c.start = seeded.start;
            c.end = seeded.end;
            api.store.challenges.add(c);
        }
    }

    @Test
    public void aPageLoadsItsNextPageWhenItsLastCardShows() {
        // 22 rounds plus the active seeded challenge make 23: the first load holds 20, and
        // scrolling past the end loads the other 3.
        rounds(22);
        MainActivity main = launch();
        RecyclerView active = page(main, ActiveChallengeFragment.class);
        assertEquals(20, active.getAdapter().getItemCount());
        active.scrollBy(0, 100000);
        idleUntil(() -> active.getAdapter().getItemCount() == 23);
        // The seeded challenge comes after all 22 rounds.
        assertEquals("MoonwalkMonday", names(active).get(22));
    }

    @Test
    public void theCategoryFilterNarrowsThePages() {
        MainActivity main = launch();
        cards(main, AllChallengeFragment.class);
        main.findViewById(R.id.linCategory).performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView_expertise_list);
        RecyclerView categories = (RecyclerView) dialog;
        // The categories load from the backend into the dialog: there are four rows, and the
        // second must be Singing.
        idleUntil(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 4);
        CheckBox singing = laidOut(categories).getChildAt(1).findViewById(R.id.checkboxExpertise);
        assertEquals("Singing", singing.getText().toString());
        singing.performClick();
        // The confirm button applies the choice: the badge counts one category, the all page keeps
        // only the singing challenge, and the active page has none.
        ShadowDialog.getLatestDialog().findViewById(R.id.cardViewSigninExpertise).performClick();

        assertEquals("1", ((TextView) main.findViewById(R.id.tvCount)).getText().toString());
        assertEquals(List.of("HighNoteFriday"), cards(main, AllChallengeFragment.class));
        assertEquals(List.of(), cards(main, ActiveChallengeFragment.class));
    }

    @Test
    public void theSearchFindsChallengesByName() {
        MainActivity main = launch();
        View pages = main.findViewById(R.id.viewpager);
        cards(main, ActiveChallengeFragment.class);
        drawn(main);
        // The pages' height on the finished layout, to compare once the search closes.
        int height = pages.getHeight();
        main.findViewById(R.id.imgSearch).performClick();
        ((EditText) main.findViewById(R.id.edtSearch)).setText("note");
        RecyclerView results = main.findViewById(R.id.rcvChallenge);
        // While a search runs, the results list takes the place of the pages.
        idleUntil(() -> results.getVisibility() == View.VISIBLE && results.getAdapter() != null);
        assertEquals(View.GONE, pages.getVisibility());
        assertEquals(List.of("HighNoteFriday"), names(results));
        screenshot(main, "challenge-search");
        // Waits for every backend call, including the results' next page, to be answered.
        settle();
        // the next page, loaded as the last card shows, is empty: the results stand, without "No challenge found"
        assertFalse(main.findViewById(R.id.notfountTextView).isShown());

        // closing the search empties it and brings the pages back, whole and over the results:
        // a tap on the first card shown opens the active challenge
        main.findViewById(R.id.imgClose).performClick();
        idleUntil(() -> true);
        assertEquals("", ((EditText) main.findViewById(R.id.edtSearch)).getText().toString());
        // Opening the beat screen with this card's hashtag shows that the card, not the results
        // list, was on top where the tap landed.
        View card = page(main, ActiveChallengeFragment.class).getChildAt(0);
        drawn(main);
        // The height matches the one measured before the search.
        assertEquals(height, pages.getHeight());
        tap(main, card);
        idleUntil(() -> current(main) instanceof BeatChallengeFragment);
        assertEquals("#MoonwalkMonday", ((TextView) main.findViewById(R.id.tvHash)).getText().toString());
    }

    @Test
    public void theSearchLoadsEachNextPageAndANewSearchStartsAtTheFirst() {
        // The 45 rounds match "round" and no seeded challenge does; with pages of 20 the count
        // goes 20, then 40, then 45.
        rounds(45);
        MainActivity main = launch();
        cards(main, ActiveChallengeFragment.class);
        main.findViewById(R.id.imgSearch).performClick();
        EditText search = main.findViewById(R.id.edtSearch);
        search.setText("round");
        RecyclerView results = main.findViewById(R.id.rcvChallenge);
        idleUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 20);
        for (int count : new int[] {40, 45}) {
            results.scrollBy(0, 100000);
            idleUntil(() -> results.getAdapter().getItemCount() == count);
        }
        // A changed query starts again from its first page: 20 results, then 40, rather than
        // carrying on from 45.
        search.setText("roun");
        idleUntil(() -> results.getAdapter().getItemCount() == 20);
        results.scrollBy(0, 100000);
        idleUntil(() -> results.getAdapter().getItemCount() == 40);
    }

    @Test
    public void theCategoryChoiceClosesWhenTheCategoriesFailedToLoad() {
        MainActivity main = launch();
        cards(main, AllChallengeFragment.class);
        // With the backend stopped, the categories request fails while the choice dialog opens.
        api.stop();
        main.findViewById(R.id.linCategory).performClick();
        android.app.Dialog choice = ShadowDialog.getLatestDialog();
        settle();
        CheckBox all = choice.findViewById(R.id.checkboxAll);
        // All is toggled twice, and then the confirm button must still close the dialog.
        all.performClick();
        all.performClick();
        choice.findViewById(R.id.cardViewSigninExpertise).performClick();
        assertFalse(choice.isShowing());
    }

    /** Runs the screen's frames until its layout is done, as it is before a user sees it. */
    static void drawn(MainActivity main) {
        View screen = main.getWindow().getDecorView();
        idleUntil(() -> {
            // Moves the clock 20 ms per pass so posted frames run, until no view in the window
            // asks for another layout.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return !screen.isLayoutRequested();
        });
    }

    /** A finger's tap on the screen where the view lies, once the screen is drawn: whatever is on top there gets it. */
    static void tap(MainActivity main, View view) {
        View screen = main.getWindow().getDecorView();
        drawn(main);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // This is the view's centre in window coordinates: a 480 by 300 view at (0, 200) gives
        // (240, 350).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and, 50 ms later, an up at the same point go to the decor view, so normal touch
        // dispatch picks the view on top there.
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleUntil(() -> true);
    }

    @Test
    public void aSignedInUserWithoutASubscriptionIsOfferedOneOnceADay() {
        BeatChallengeTest.signIn(api.store);
        MainActivity main = launch();
        // Waits until the latest dialog is the offer, recognised by its subscribe button.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnSubscribeNow) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubscribeNow).performClick();
        settle();
        assertShown(SubscriptionFragment.class, current(main));

        // the challenge tab again, the same day: no offer
        ShadowDialog.reset();
        nav(main).navigate(R.id.navigation_challenge);
        idleUntil(() -> current(main) instanceof ChallengeFragment);
        // Loading the all page shows the tab has done its start-up work, and no offer came.
        cards(main, AllChallengeFragment.class);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
