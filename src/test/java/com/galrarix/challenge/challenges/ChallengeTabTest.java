package com.galrarix.challenge.challenges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.AppTest;
import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.ActiveChallengeFragment;
import com.galrarix.challenge.fragments.AllChallengeFragment;
import com.galrarix.challenge.fragments.ChallengeFragment;
import com.galrarix.challenge.fragments.SubscriptionFragment;
import com.galrarix.challenge.fragments.UpcomingChallengeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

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
        idleUntil(() -> true);
        if (list.getChildCount() == list.getAdapter().getItemCount()) return list;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    static List<String> names(RecyclerView list) {
        laidOut(list);
        List<String> names = new ArrayList<>();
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
        assertEquals(List.of("StandUpMinute", "HighNoteFriday", "MoonwalkMonday"), cards(main, AllChallengeFragment.class));
        screenshot(main, "challenge-tab");
    }

    @Test
    public void aPageLoadsItsNextPageWhenItsLastCardShows() {
        Store.Challenge seeded = api.store.challenges.get(0);
        for (int i = 1; i <= 22; i++) {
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
        MainActivity main = launch();
        RecyclerView active = page(main, ActiveChallengeFragment.class);
        assertEquals(20, active.getAdapter().getItemCount());
        active.scrollBy(0, 100000);
        idleUntil(() -> active.getAdapter().getItemCount() == 23);
        assertEquals("MoonwalkMonday", names(active).get(22));
    }

    @Test
    public void theCategoryFilterNarrowsThePages() {
        MainActivity main = launch();
        cards(main, AllChallengeFragment.class);
        main.findViewById(R.id.linCategory).performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView_expertise_list);
        RecyclerView categories = (RecyclerView) dialog;
        idleUntil(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 4);
        CheckBox singing = laidOut(categories).getChildAt(1).findViewById(R.id.checkboxExpertise);
        assertEquals("Singing", singing.getText().toString());
        singing.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cardViewSigninExpertise).performClick();

        assertEquals("1", ((TextView) main.findViewById(R.id.tvCount)).getText().toString());
        assertEquals(List.of("HighNoteFriday"), cards(main, AllChallengeFragment.class));
        assertEquals(List.of(), cards(main, ActiveChallengeFragment.class));
    }

    @Test
    public void theSearchFindsChallengesByName() {
        MainActivity main = launch();
        main.findViewById(R.id.imgSearch).performClick();
        ((EditText) main.findViewById(R.id.edtSearch)).setText("note");
        RecyclerView results = main.findViewById(R.id.rcvChallenge);
        idleUntil(() -> results.getVisibility() == View.VISIBLE && results.getAdapter() != null);
        assertEquals(View.GONE, main.findViewById(R.id.viewpager).getVisibility());
        assertEquals(List.of("HighNoteFriday"), names(results));
        screenshot(main, "challenge-search");
    }

    @Test
    public void aSignedInUserWithoutASubscriptionIsOfferedOneOnceADay() {
        BeatChallengeTest.signIn(api.store);
        MainActivity main = launch();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnSubscribeNow) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubscribeNow).performClick();
        settle();
        assertShown(SubscriptionFragment.class, current(main));

        // the challenge tab again, the same day: no offer
        ShadowDialog.reset();
        nav(main).navigate(R.id.navigation_challenge);
        idleUntil(() -> current(main) instanceof ChallengeFragment);
        cards(main, AllChallengeFragment.class);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
