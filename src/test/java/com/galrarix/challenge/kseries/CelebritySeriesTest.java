/*
 * Covers what a signed-in celebrity can do with their own K-series: the my-uploads list grouped by
 * category, creating a series with a promo, thumbnail and validity rows, adding episodes, comments
 * and the earnings report, editing, gallery picks with the permission prompt, and deleting. Every
 * test calls start() first, which signs Kai in and launches the activity into the shared main
 * field. Series are placed directly in the fake API's store and the tests assert on that store
 * after submitting, while helpers such as myUploads, openSeries, pickThumbnail and validity drive
 * the screens. The helpers depend on order: a series has to be in the store before myUploads
 * loads, and fillSeriesForm has to run on a screen that has the series form.
 */
package com.galrarix.challenge.kseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.R;
import com.galrarix.challenge.fragments.celebrity.AddKseriesVideoFragment;
import com.galrarix.challenge.fragments.celebrity.CreateKseriesFragment;
import com.galrarix.challenge.fragments.celebrity.KseriesEditFragment;
import com.galrarix.challenge.fragments.celebrity.KseriesVideosFragment;
import com.galrarix.challenge.fragments.celebrity.MyUploadsFragment;
import com.galrarix.challenge.fragments.celebrity.VideoUploadSuccessFragment;
import com.galrarix.challenge.activity.ExoPlayerKSeriesExpisodeActivity;
import com.galrarix.challenge.fragments.VideoTrimmerFragment;
import com.galrarix.challenge.fragments.user.UserExploreFragment;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import apiserver.SeriesApi;
import apiserver.Store;

/** A celebrity's own series: the list, creating one, its videos, comments, report, edit, delete. */
public class CelebritySeriesTest extends KSeriesTest {
    /**
     * The signed-in celebrity for the running test; its id is compared with the owner of created
     * series and the author of comments.
     */
    Store.User kai;
    /**
     * Signing in has to happen before launch, so the activity starts with Kai's celebrity session
     * already in place.
     */
    void start() {
        kai = account("Kai Rivers", true, 0);
        signInCelebrity(kai);
        main = launch();
    }

    /** My uploads on its K-series tab, once the celebrity's series have loaded. */
    ExpandableListView myUploads() {
        // The tab index 2 passed as "tabselectionPos" makes my uploads open on its K-series tab.
        Bundle tab = new Bundle();
        tab.putInt("tabselectionPos", 2);
        nav(main).navigate(R.id.navigation_myuploads, tab);
        settle();
        ExpandableListView list = main.findViewById(R.id.expandableListView);
        // The list gets an explicit 480x2000 size and layout because an ExpandableListView creates
        // no child rows until it has been laid out, and openSeries searches those rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /** The series' videos screen, opened from its card in my uploads. */
    /** Answers the recorder with a clip, then Next and Go live on the video screen. */
    void recordAndGoLive() throws Exception {
        // Answers the recorder with a clip; Next must then show Go live, and Go live leads on to
        // whatever screen opened the recorder (the series form or the episode form).
        record(main);
        click(R.id.btnNext);
        assertTrue(view(R.id.goLive).isShown());
        click(R.id.goLive);
    }

    /**
     * Searches every row of my uploads for a card whose tvName matches and clicks it; rows without
     * a series strip are skipped. The loop keeps going after a match, so two cards with the same
     * name would both be clicked. The assertion requires that the videos screen ends up current.
     */
    void openSeries(String name) {
        ExpandableListView list = myUploads();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView strip = list.getChildAt(i).findViewById(R.id.rvKseriesSubVideos);
            if (strip == null) continue;
            // The strip is laid out before its children are read, since a RecyclerView has no item
            // views before layout.
            laidOut(strip);
            for (int j = 0; j < strip.getChildCount(); j++) {
                if (name.equals(((TextView) strip.getChildAt(j).findViewById(R.id.tvName)).getText().toString())) {
                    strip.getChildAt(j).performClick();
                }
            }
        }
        settle();
        assertTrue(current(main) instanceof KseriesVideosFragment);
    }

    /** Answers the thumbnail picker with a fresh image. */
    void pickThumbnail() throws Exception {
        click(R.id.changeThumb);
        // The pending result request is taken before the image is written; receiveResult then
        // replies to that same intent, so the fragment that asked gets the answer.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "thumb.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // Writes a real 64x36 PNG, giving the picked file readable content whose URI goes back
            // as the result data.
            Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        settle();
    }

    /** The validity row's choice and price. */
    void validity(int row, int choice, String price) {
        RecyclerView rows = laidOut(main.findViewById(R.id.validityPriceRecyclerView));
        ((Spinner) rows.getChildAt(row).findViewById(R.id.spinnerValidity)).setSelection(choice, false);
        settle();
        // A null price leaves the field alone, which is what the free row needs because the app
        // sets its price to "0" and disables it.
        if (price != null) ((EditText) rows.getChildAt(row).findViewById(R.id.etPrice)).setText(price);
    }

    /** The series form filled in, but for its validity rows. */
    void fillSeriesForm(String name) throws Exception {
        ((Spinner) main.findViewById(R.id.spinnerCategory)).setSelection(1, false);
        settle();
        type(R.id.challengeName, name);
        type(R.id.challengeNameDesc, "Lessons for beginners");
        pickThumbnail();
        click(R.id.checkBoxAcceptTerms);
    }

    @Test
    public void theCelebritysSeriesAreListedByCategoryInMyUploads() {
        start();
        // Kai owns two series and Lia one. The drum series is moved to the store's second category
        // so the list has two groups, and Lia's series must not add a third.
        series(kai, "Guitar Basics", 5);
        SeriesApi.Series drums = series(kai, "Drum Grooves", 0);
        drums.categoryId = new ArrayList<>(api.store.categories.keySet()).get(1);
        series(account("Lia Moon", true, 0), "Salsa Steps", 3);
        ExpandableListView list = myUploads();
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab_addKseries).getVisibility());
        screenshot(main, "kseries-my-uploads");
        openSeries("Drum Grooves");
        assertEquals("Drum Grooves", ((TextView) main.findViewById(R.id.tvName)).getText().toString());
        // The first episode's label is the series name followed by 1; its play button starts the
        // episode player activity with that video's file location as play_url.
        assertEquals("Drum Grooves 1", ((TextView) episodes(main).getChildAt(0).findViewById(R.id.tvHash)).getText().toString());
        // an episode plays in the episode player, the promo on the explore player
        click(episodes(main).getChildAt(0).findViewById(R.id.playBtn));
        Intent episode = shadowOf(main).getNextStartedActivity();
        assertEquals(ExoPlayerKSeriesExpisodeActivity.class.getName(), episode.getComponent().getClassName());
        assertEquals(drums.videos.get(0).fileLocation, episode.getStringExtra("play_url"));
        // The promo, by contrast, plays inside the app: the explore fragment becomes current and
        // its player's media item is the series' promo location.
        click(R.id.playPromoBtn);
        assertTrue(current(main) instanceof UserExploreFragment);
        assertEquals(drums.promoVideoLocation,
                ((PlayerView) main.findViewById(R.id.playerView)).getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void aCelebrityRecordsAPromoAndCreatesASeries() throws Exception {
        start();
        myUploads();
        click(R.id.fab_addKseries);
        recordAndGoLive();
        assertTrue(current(main) instanceof CreateKseriesFragment);
        fillSeriesForm("Piano Steps");
        // Validity choice 3 with price 9 must be stored as a paid plan of 30 days at 9.0, so a
        // non-zero price makes the series not free.
        validity(0, 3, "9");
        click(R.id.submitButton);
        idleUntil(() -> current(main) instanceof VideoUploadSuccessFragment);
        SeriesApi.Series s = api.store.series.series.get(0);
        assertEquals("Piano Steps", s.name);
        assertEquals(kai.id, s.userId);
        assertFalse(s.free);
        assertEquals(30, s.plans.get(0).days);
        assertEquals(9.0, s.plans.get(0).price, 0);
        // The file key is the part of the URL after the last '/': for a location ending in
        // files/x.mp4 the key is x.mp4, so this shows the recorded promo was uploaded to the
        // store.
        assertTrue(api.store.files.containsKey(s.promoVideoLocation.substring(s.promoVideoLocation.lastIndexOf('/') + 1)));
        assertTrue(s.promoVideoThumbNail.contains("thumbnail"));
        screenshot(main, "kseries-created");
    }

    @Test
    public void theValidityRowsAreCheckedLimitedAndAFreeRowMakesAFreeSeries() throws Exception {
        start();
        Bundle recorded = new Bundle();
        // Navigates straight to the create form with a clip's uri and strPath, skipping the
        // recorder, so only the form is under test.
        recorded.putString("uri", Uri.fromFile(clip()).toString());
        recorded.putString("strPath", clip().getAbsolutePath());
        nav(main).navigate(R.id.nav_create_k_series, recorded);
        settle();
        fillSeriesForm("Free Flute");
        // A submit with no validity rows must be refused with a toast and must not create a
        // series.
        click(R.id.submitButton);
        assertEquals("Enter Validity/Price", ShadowToast.getTextOfLatestToast());
        click(R.id.addRowClick);
        click(R.id.addRowClick);
        click(R.id.addRowClick);
        // Three taps leave three rows and the limit dialog is showing, so three rows is the most
        // the form accepts.
        assertEquals("No more validity can be added!", dialogMessage());
        RecyclerView rows = laidOut(main.findViewById(R.id.validityPriceRecyclerView));
        assertEquals(3, rows.getAdapter().getItemCount());
        // Rows are removed from the last one back; the list is laid out again before the second
        // removal because the old child views no longer match the adapter.
        click(rows.getChildAt(2).findViewById(R.id.ivRemove));
        click(laidOut(main.findViewById(R.id.validityPriceRecyclerView)).getChildAt(1).findViewById(R.id.ivRemove));
        // Choice 1 is the free option: the price becomes "0" and is locked, and submitting stores
        // a free series with one plan of 0 days.
        validity(0, 1, null);
        EditText price = laidOut(main.findViewById(R.id.validityPriceRecyclerView)).getChildAt(0).findViewById(R.id.etPrice);
        assertEquals("0", price.getText().toString());
        assertFalse(price.isEnabled());
        click(R.id.submitButton);
        idleUntil(() -> !api.store.series.series.isEmpty());
        SeriesApi.Series s = api.store.series.series.get(0);
        assertTrue(s.free);
        assertEquals(1, s.plans.size());
        assertEquals(0, s.plans.get(0).days);
    }

    @Test
    public void aCelebrityAddsAVideoToTheSeries() throws Exception {
        start();
        SeriesApi.Series s = series(kai, "Guitar Basics", 5);
        openSeries("Guitar Basics");
        click(R.id.fab_addExploreVideos);
        recordAndGoLive();
        assertTrue(current(main) instanceof AddKseriesVideoFragment);
        type(R.id.videoTitle, "Chords");
        type(R.id.videoDescription, "The first chords");
        click(R.id.submitButton);
        idleUntil(() -> current(main) instanceof VideoUploadSuccessFragment);
        // The new episode is appended after the series' existing video, giving two videos with
        // "Chords" second.
        assertEquals(2, s.videos.size());
        assertEquals("Chords", s.videos.get(1).title);
        click(R.id.okButton);
        assertTrue(current(main) instanceof KseriesVideosFragment);
        assertEquals(2, episodes(main).getChildCount());
        // the list is there once: back leads to the uploads
        nav(main).popBackStack();
        settle();
        assertTrue(current(main) instanceof MyUploadsFragment);
    }

    @Test
    public void aCelebrityReadsCommentsAndTheSeriesReport() {
        start();
        SeriesApi.Series s = series(kai, "Guitar Basics", 5);
        SeriesApi.Subscription sub = new SeriesApi.Subscription();
        sub.seriesId = s.id;
        sub.price = 5;
        // A subscription that runs until Long.MAX_VALUE never lapses, so the report counts it as
        // active.
        sub.until = Long.MAX_VALUE;
        api.store.series.subscriptions.add(sub);
        openSeries("Guitar Basics");

        click(R.id.ivComment);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("0 Comment", ((TextView) sheet.findViewById(R.id.tvTitle)).getText().toString());
        ((EditText) sheet.findViewById(R.id.edtComment)).setText("Thanks for watching");
        click(sheet.findViewById(R.id.sendCommentButton));
        // The title counts comments in the form "N Comment"; sending one turns 0 into 1, and the
        // stored comment's author is Kai.
        assertEquals("1 Comment", ((TextView) sheet.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(kai.id, s.comments.get(0).user.id);

        click(R.id.moreMenu);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.reportClick));
        Dialog report = ShadowDialog.getLatestDialog();
        // One subscription at 5 gives a total of 5.00, split 3.50 (70%) to the celebrity and 1.50
        // (30%) to faceoff_share, all shown with two decimals.
        assertEquals("1", ((TextView) report.findViewById(R.id.total_subscription)).getText().toString());
        assertEquals("5.00", ((TextView) report.findViewById(R.id.total_amount)).getText().toString());
        assertEquals("3.50", ((TextView) report.findViewById(R.id.celebrity_share)).getText().toString());
        assertEquals("1.50", ((TextView) report.findViewById(R.id.faceoff_share)).getText().toString());
    }

    @Test
    public void aCelebrityEditsTheSeries() throws Exception {
        start();
        SeriesApi.Series s = series(kai, "Guitar Basics", 5);
        openSeries("Guitar Basics");
        click(R.id.moreMenu);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.llEdit));
        assertTrue(current(main) instanceof KseriesEditFragment);
        // The edit form opens filled with the series' current name, so typing replaces that text.
        assertEquals("Guitar Basics", ((TextView) main.findViewById(R.id.challengeName)).getText().toString());
        ((Spinner) main.findViewById(R.id.spinnerCategory)).setSelection(1, false);
        type(R.id.challengeName, "Guitar Basics II");
        // On the edit form choice 4 stores 9999 days and choice 2 stores 7; the added row becomes
        // the second plan, so the order of rows is kept.
        validity(0, 4, "20");
        click(R.id.addRowClick);
        validity(1, 2, "12");
        // a new thumbnail and a newly recorded promo
        pickThumbnail();
        // selectVideo opens the recorder again, so the submitted series gets a newly uploaded
        // promo along with the new thumbnail.
        click(R.id.selectVideo);
        record(main);
        click(R.id.checkBoxAcceptTerms);
        click(R.id.submitButton);
        idleUntil(() -> current(main) instanceof VideoUploadSuccessFragment);
        assertEquals("Guitar Basics II", s.name);
        assertEquals(9999, s.plans.get(0).days);
        assertEquals(20.0, s.plans.get(0).price, 0);
        assertEquals(2, s.plans.size());
        assertEquals(7, s.plans.get(1).days);
        assertEquals(12.0, s.plans.get(1).price, 0);
        assertTrue(api.store.files.containsKey(s.promoVideoLocation.substring(s.promoVideoLocation.lastIndexOf('/') + 1)));
        assertTrue(s.promoVideoThumbNail.contains("thumbnail"));
    }

    /** Chooses the gallery in the open chooser and answers the picker with the clip; the trimmer opens on it. */
    void pickFromGallery(File clip) {
        // Assumes the source chooser dialog is already showing and that gallery access has been
        // granted, so the picker opens with no permission prompt.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lytGalleryPick));
        answerVideoPicker();
        assertTrue(current(main) instanceof VideoTrimmerFragment);
        assertEquals(clip.getAbsolutePath(), ((VideoTrimmerFragment) current(main)).getStrPath());
    }

    @Test
    public void aCelebrityPicksThePromoAndAnEpisodeFromTheGallery() throws Exception {
        start();
        SeriesApi.Series s = series(kai, "Guitar Basics", 5);
        File clip = clip();
        mediaStoreWith(clip);
        // the series form's first gallery pick asks for access; once granted the picker opens
        myUploads();
        click(R.id.fab_addKseries);
        recordAndGoLive();
        click(R.id.selectVideo);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lytGalleryPick));
        // the system's permission request, not the picker
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        // new int[n] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every requested
        // permission is reported as granted, matching the shadow grant made just before.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        settle();
        answerVideoPicker();
        assertTrue(current(main) instanceof VideoTrimmerFragment);
        assertEquals(clip.getAbsolutePath(), ((VideoTrimmerFragment) current(main)).getStrPath());

        // a new series' promo from my uploads
        myUploads();
        click(R.id.fab_addKseries);
        pickFromGallery(clip);
        // an episode for the series
        openSeries("Guitar Basics");
        click(R.id.fab_addExploreVideos);
        pickFromGallery(clip);
        // A trimmer opened from the series' add-episode button carries the series id as masterId,
        // which is what links the trimmed clip to that series.
        assertEquals(s.id, current(main).requireArguments().getInt("masterId"));
    }

    @Test
    public void anEpisodesGalleryPickAsksForAccessAndOpensThePickerOnceGranted() throws Exception {
        start();
        series(kai, "Guitar Basics", 5);
        File clip = clip();
        mediaStoreWith(clip);
        openSeries("Guitar Basics");
        click(R.id.fab_addExploreVideos);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lytGalleryPick));
        // The add-episode path asks for access the same way as the series form, so a fresh grant
        // is needed here too.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        settle();
        answerVideoPicker();
        assertTrue(current(main) instanceof VideoTrimmerFragment);
        assertEquals(clip.getAbsolutePath(), ((VideoTrimmerFragment) current(main)).getStrPath());
    }

    @Test
    public void deletingAsksFirstAndNoKeepsTheVideoAndTheSeries() {
        start();
        SeriesApi.Series s = series(kai, "Guitar Basics", 5);
        openSeries("Guitar Basics");

        click(episodes(main).getChildAt(0).findViewById(R.id.deleteBtn));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button is the No answer: the video is still there afterwards, while the
        // positive button deletes it and shows the success toast.
        click(confirm.getButton(DialogInterface.BUTTON_NEUTRAL));
        assertEquals(1, s.videos.size());
        click(episodes(main).getChildAt(0).findViewById(R.id.deleteBtn));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Video deleted successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(s.videos.isEmpty());

        click(R.id.moreMenu);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.deleteClick));
        // Deleting the whole series works the same way: neutral keeps it in the store; positive
        // removes it and leaves the videos screen.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL));
        assertTrue(api.store.series.series.contains(s));
        click(R.id.moreMenu);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.deleteClick));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(api.store.series.series.contains(s));
        assertFalse(current(main) instanceof KseriesVideosFragment);
    }
}
