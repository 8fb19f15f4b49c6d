/*
 * Covers the K-series tab as a fan or a guest sees it: the header slider, one row per category
 * with its series strip, the celebrities strip, search, category chips, a performer's page, and
 * the promo player with its series, report and sign-in paths. Each test puts accounts and series
 * into the fake API's store first, then launches and opens the tab through openTab, which waits
 * for the tab's own fragment before reading rcv_result. twoSeries gives Kai a paid header series
 * in the first category and a free series in the second, and several tests read category names
 * back from the store in that same order. Guests get a sign-in sheet where a signed-in user would
 * open a series.
 */
package com.galrarix.challenge.kseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.celebrity.CelebrityProfileFragment;
import com.galrarix.challenge.fragments.k_series_performer.KSeriesPerformerFragment;
import com.galrarix.challenge.fragments.k_series_performer.KseriesPerformerDetailsFragment;
import com.galrarix.challenge.fragments.k_series_performer.VideoPlayerFragment;
import com.galrarix.challenge.fragments.user.ReportVideoFragment;
import com.galrarix.challenge.fragments.user.UserExploreFragment;
import com.google.android.exoplayer2.ui.PlayerView;
import com.smarteist.autoimageslider.SliderView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import apiserver.SeriesApi;
import apiserver.Store;
import meow.bottomnavigation.MeowBottomNavigation;

/** The K-series tab: header slider, category rows, search, celebrities; a performer's page; the promo players. */
public class KSeriesTabTest extends KSeriesTest {

    /** The tab's rows once the series have loaded. */
    static RecyclerView openTab(MainActivity main) {
        ((MeowBottomNavigation) main.findViewById(R.id.bottomNavigation)).cellOf(2).performClick();
        // the challenge tab has a rcv_result too: wait for the K-series tab's own view
        idleUntil(() -> current(main) instanceof KSeriesPerformerFragment && current(main).getView() != null);
        // settle runs after the wait so the series have loaded, and laidOut gives the rows child
        // views that the callers can read.
        settle();
        return laidOut(main.findViewById(R.id.rcv_result));
    }

    static String text(View row, int id) {
        // Finds a TextView by id under the given view, which may be a single row or the whole
        // activity, and returns its text.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Kai's paid series in the first category (in the header slider) and free one in the second. */
    List<SeriesApi.Series> twoSeries(Store.User kai) {
        SeriesApi.Series guitar = series(kai, "Guitar Basics", 5);
        // headerView puts the guitar series into the first row's header slider, which is why the
        // slider shows exactly one page.
        guitar.headerView = true;
        SeriesApi.Series drums = series(kai, "Drum Grooves", 0);
        // Moving the drum series to the second category key gives the tab two rows; that series'
        // price of 0 shows it with the free badge.
        drums.categoryId = new ArrayList<>(api.store.categories.keySet()).get(1);
        return List.of(guitar, drums);
    }

    @Test
    public void theTabShowsTheHeaderSliderTheCategoryRowsAndTheCelebrities() {
        signIn(account("Ana Fan", false, 0));
        twoSeries(account("Kai Rivers", true, 0));
        MainActivity main = launch();
        RecyclerView rows = openTab(main);
        assertEquals(2, rows.getAdapter().getItemCount());
        View first = rows.getChildAt(0);
        // The category names come from the same map as the keys used in twoSeries, so index 0 and
        // index 1 line up with the guitar row and the drum row.
        List<String> categories = new ArrayList<>(api.store.categories.values());
        assertEquals(categories.get(0), text(first, R.id.tvCategoryName));
        assertEquals("Guitar Basics", text(laidOut(first.findViewById(R.id.rvKseriesSubVideos)).getChildAt(0), R.id.tvName));
        SliderView slider = first.findViewById(R.id.imageSlider);
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals(1, slider.getSliderAdapter().getCount());
        // Only the first row carries the slider and the celebrities strip; the second row's slider
        // is GONE.
        assertEquals(View.VISIBLE, first.findViewById(R.id.llCelebrities).getVisibility());
        RecyclerView celebrities = laidOut(first.findViewById(R.id.rvCelebrities));
        assertEquals("Kai Rivers", text(celebrities.getChildAt(0), R.id.tvCelebName));
        View second = rows.getChildAt(1);
        assertEquals(categories.get(1), text(second, R.id.tvCategoryName));
        assertEquals(View.VISIBLE, laidOut(second.findViewById(R.id.rvKseriesSubVideos)).getChildAt(0).findViewById(R.id.tvFreeSeries).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.imageSlider).getVisibility());
        screenshot(main, "kseries-tab");

        laidOut(first.findViewById(R.id.rvKseriesSubVideos)).getChildAt(0).findViewById(R.id.imgChallenge).performClick();
        idleUntil(() -> current(main) instanceof KseriesPerformerDetailsFragment && current(main).getView() != null);
        // the series' promo plays on the explore player
        main.findViewById(R.id.imgKSeries).performClick();
        idleUntil(() -> current(main) instanceof UserExploreFragment && current(main).getView() != null);
        assertEquals("Guitar Basics", text(main, R.id.tvHash1));
        // The promo is played from the fake server's files URL, so this shows the player received
        // the series' promoVideoLocation.
        assertEquals("http://localhost:8085/files/promo.mp4",
                ((PlayerView) main.findViewById(R.id.playerView)).getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    }

    /** Taps the performer of that name in the tab's celebrities strip. */
    static void tapCelebrity(MainActivity main, String name) {
        // The celebrities strip lives in the first category row, so both the tab and that row are
        // laid out before the strip's children are searched.
        RecyclerView celebrities = laidOut(laidOut(main.findViewById(R.id.rcv_result)).getChildAt(0).findViewById(R.id.rvCelebrities));
        for (int i = 0; i < celebrities.getChildCount(); i++) {
            if (name.equals(text(celebrities.getChildAt(i), R.id.tvCelebName))) {
                celebrities.getChildAt(i).findViewById(R.id.llCelebrities).performClick();
            }
        }
        // Waits for the profile fragment, then settles so its rows and name are filled in before
        // the name is compared.
        idleUntil(() -> current(main) instanceof CelebrityProfileFragment && laidOut(main.findViewById(R.id.rcv_result)) != null);
        settle();
        assertEquals(name, text(main, R.id.tvCelebName));
    }

    @Test
    public void aPerformerInTheStripOpensTheirPageAndTheirSeries() {
        signIn(account("Ana Fan", false, 0));
        twoSeries(account("Kai Rivers", true, 0));
        series(account("Lia Moon", true, 0), "Salsa Steps", 3);
        MainActivity main = launch();
        openTab(main);
        tapCelebrity(main, "Lia Moon");
        RecyclerView rows = laidOut(main.findViewById(R.id.rcv_result));
        // Lia's page lists only her own series, one row whose strip opens her series' details.
        assertEquals(1, rows.getAdapter().getItemCount());
        RecyclerView strip = laidOut(rows.getChildAt(0).findViewById(R.id.rvKseriesSubVideos));
        assertEquals("Salsa Steps", text(strip.getChildAt(0), R.id.tvName));
        strip.getChildAt(0).findViewById(R.id.imgChallenge).performClick();
        idleUntil(() -> current(main) instanceof KseriesPerformerDetailsFragment && episodes(main) != null);
        assertEquals("Salsa Steps", text(main, R.id.tvName));
    }

    @Test
    public void theSearchKeepsTheSeriesWhoseNameCategoryOrCreatorMatch() {
        signIn(account("Ana Fan", false, 0));
        twoSeries(account("Kai Rivers", true, 0));
        MainActivity main = launch();
        openTab(main);
        main.findViewById(R.id.imgSearch).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rilSearch).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rilMain).getVisibility());
        EditText search = main.findViewById(R.id.edtSearch);
        // Matching ignores case: "guitar" finds "Guitar Basics" by name, "singing" finds the drum
        // series through its category, and "kai" finds both series through their creator.
        search.setText("guitar");
        RecyclerView rows = laidOut(main.findViewById(R.id.rcv_result));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Guitar Basics", text(laidOut(rows.getChildAt(0).findViewById(R.id.rvKseriesSubVideos)).getChildAt(0), R.id.tvName));
        search.setText("singing");
        rows = laidOut(main.findViewById(R.id.rcv_result));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Drum Grooves", text(laidOut(rows.getChildAt(0).findViewById(R.id.rvKseriesSubVideos)).getChildAt(0), R.id.tvName));
        search.setText("kai");
        assertEquals(2, laidOut(main.findViewById(R.id.rcv_result)).getAdapter().getItemCount());
        search.setText("zzz");
        // When nothing matches, the no-data view is shown and the list is hidden; the close button
        // clears the query and brings back both rows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearResultNoData).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rcv_result).getVisibility());
        main.findViewById(R.id.imgClose).performClick();
        assertEquals("", search.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rcv_result).getVisibility());
        assertEquals(2, laidOut(main.findViewById(R.id.rcv_result)).getAdapter().getItemCount());
    }

    @Test
    public void aGuestsLoginButtonOutlastsTheSearchAndLeadsToTheCelebrityLogin() {
        guest();
        MainActivity main = launch();
        openTab(main);
        main.findViewById(R.id.imgSearch).performClick();
        // After search opens, the guest's login button is still shown, and it leads to the
        // celebrity login and not to the user login.
        assertTrue(main.findViewById(R.id.fab_Login).isShown());
        main.findViewById(R.id.fab_Login).performClick();
        settle();
        assertEquals(R.id.navigation_celeb_login, nav(main).getCurrentDestination().getId());
    }

    @Test
    public void theCategoryChipsNarrowTheRows() {
        signIn(account("Ana Fan", false, 0));
        twoSeries(account("Kai Rivers", true, 0));
        MainActivity main = launch();
        openTab(main);
        RecyclerView chips = laidOut(main.findViewById(R.id.recyclerView_expertise_list));
        List<String> categories = new ArrayList<>(api.store.categories.values());
        // Chips are read in the same order as the store's categories, so the second chip keeps
        // only the second category's row; tapping it again clears the filter.
        chips.getChildAt(1).performClick();
        RecyclerView rows = laidOut(main.findViewById(R.id.rcv_result));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(categories.get(1), text(rows.getChildAt(0), R.id.tvCategoryName));
        chips.getChildAt(1).performClick();
        assertEquals(2, laidOut(main.findViewById(R.id.rcv_result)).getAdapter().getItemCount());
    }

    /** Taps the header slider's first promo: the promo player opens. */
    static void openHeaderPlayer(MainActivity main) {
        SliderView slider = openTab(main).getChildAt(0).findViewById(R.id.imageSlider);
        // The slider gets an explicit 480x200 size so its page views exist; the tap goes to the
        // first child inside its first child.
        slider.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 480, 200);
        ((ViewGroup) slider.getChildAt(0)).getChildAt(0).performClick();
        idleUntil(() -> current(main) instanceof VideoPlayerFragment);
    }

    @Test
    public void aGuestOnThePromoPlayerIsOfferedTheSignInSheetForTheSeries() {
        guest();
        twoSeries(account("Kai Rivers", true, 0));
        MainActivity main = launch();
        openHeaderPlayer(main);
        main.findViewById(R.id.gotoSeries).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // A guest gets the sign-in sheet, detected by its email option, instead of the series, and
        // the promo player stays current underneath.
        assertNotNull(sheet.findViewById(R.id.tv_Email));
        assertTrue(current(main) instanceof VideoPlayerFragment);
        sheet.findViewById(R.id.tv_Email).performClick();
        settle();
        // Choosing email closes the sheet before moving to the login destination.
        assertFalse(sheet.isShowing());
        assertEquals(R.id.navigation_login, nav(main).getCurrentDestination().getId());
    }

    @Test
    public void theHeaderSliderPlaysThePromoAndLeadsToTheSeries() {
        signIn(account("Ana Fan", false, 0));
        twoSeries(account("Kai Rivers", true, 0));
        MainActivity main = launch();
        openHeaderPlayer(main);
        assertEquals("http://localhost:8085/files/promo.mp4",
                ((PlayerView) main.findViewById(R.id.playerView)).getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        main.findViewById(R.id.gotoSeries).performClick();
        idleUntil(() -> current(main) instanceof KseriesPerformerDetailsFragment && episodes(main) != null);
        assertEquals("Guitar Basics", text(main, R.id.tvName));
    }

    @Test
    public void reportingThePromoReportsItsSeries() {
        signIn(account("Ana Fan", false, 0));
        SeriesApi.Series guitar = twoSeries(account("Kai Rivers", true, 0)).get(0);
        MainActivity main = launch();
        openHeaderPlayer(main);
        main.findViewById(R.id.reportButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.reportClick).performClick();
        idleUntil(() -> current(main) instanceof ReportVideoFragment);
        // Picks the first reason and submits; the stored report's videoId is the series id as a
        // string, not an id of the promo.
        main.findViewById(R.id.c1).performClick();
        main.findViewById(R.id.button3).performClick();
        idleUntil(() -> !api.store.reports.isEmpty());
        assertEquals(String.valueOf(guitar.id), api.store.reports.get(0).videoId);
    }

    @Test
    public void aGuestIsOfferedTheSignInSheetOnTheTabAndOnAPerformersPage() {
        guest();
        twoSeries(account("Kai Rivers", true, 0));
        series(account("Lia Moon", true, 0), "Salsa Steps", 3);
        MainActivity main = launch();
        RecyclerView tab = openTab(main);
        laidOut(tab.getChildAt(0).findViewById(R.id.rvKseriesSubVideos)).getChildAt(0).findViewById(R.id.imgChallenge).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet.findViewById(R.id.tv_Email));
        // For a guest, tapping a series on the tab shows the sheet and leaves the tab in place;
        // closing the sheet dismisses it.
        assertTrue(current(main) instanceof KSeriesPerformerFragment);
        sheet.findViewById(R.id.imgClose).performClick();
        assertFalse(sheet.isShowing());

        tapCelebrity(main, "Kai Rivers");
        RecyclerView rows = laidOut(main.findViewById(R.id.rcv_result));
        assertEquals(2, rows.getAdapter().getItemCount());
        RecyclerView strip = laidOut(rows.getChildAt(0).findViewById(R.id.rvKseriesSubVideos));
        assertEquals("Guitar Basics", text(strip.getChildAt(0), R.id.tvName));
        strip.getChildAt(0).findViewById(R.id.imgChallenge).performClick();
        // The performer page opens its own new sheet instead of showing the earlier one again, and
        // its phone option leads to the mobile login.
        assertNotSame(sheet, ShadowDialog.getLatestDialog());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_Email));
        assertTrue(!(current(main) instanceof KseriesPerformerDetailsFragment));
        screenshot(main, "kseries-performer");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_phonenumber).performClick();
        settle();
        assertEquals(R.id.navigation_mobile_login, nav(main).getCurrentDestination().getId());
    }
}
