/*
 * Walks a celebrity's challenge from recording to upload. openTermsAndFill records a clip on the
 * dashboard, chooses go live or schedule, and fills the terms screen with a category, a name, a
 * description, the retake and duration spinners, one question and the accepted terms. Each test
 * then sets the elite choice and any dates. submit() waits for VideoUploadSuccessFragment and
 * returns the newest challenge in api.store for the field checks. Helpers build a clip padded past
 * 15 MB and a large thumbnail photo, and read uploaded bytes back from the store's files by name.
 */
package com.galrarix.challenge.celebrity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.R;
import com.galrarix.challenge.fragments.celebrity.CelebritySetTerms;
import com.galrarix.challenge.fragments.celebrity.CelebrityVideoViewFragment;
import com.galrarix.challenge.fragments.celebrity.VideoUploadErrorFragment;
import com.galrarix.challenge.fragments.celebrity.VideoUploadSuccessFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.List;

import apiserver.Store;

/** Posting a challenge: record, go live, the terms, the upload, then the success screen. */
public class PostChallengeTest extends CelebrityAppTest {

    /** Records on the dashboard, goes live and fills the terms every challenge needs. */
    private void openTermsAndFill() throws Exception {
        openTermsAndFill(R.id.goLive);
    }

    /** Records on the dashboard, goes live or schedules, and fills the terms. */
    private void openTermsAndFill(int when) throws Exception {
        openTermsAndFill(when, clip());
    }

    /** Records the clip on the dashboard, goes live or schedules, and fills the terms. */
    private void openTermsAndFill(int when, File clip) throws Exception {
        start();
        recordFromDashboard(clip);
        click(R.id.btnNext);
        // The chosen button must be showing after Next before it is tapped, so a missing live or
        // schedule choice fails here rather than at the click.
        assertTrue(view(when).isShown());
        click(when);
        assertShown(CelebritySetTerms.class, current(main));

        click(R.id.tvSpinner);
        RecyclerView categories = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerviewExpertiseList);
        // The dialog's list is measured and laid out by hand so the RecyclerView creates its row
        // views; without this, getChildAt would find no rows.
        categories.measure(0, 0);
        categories.layout(0, 0, 480, 800);
        // The second row's checkbox is the category whose label the next assertion expects to read
        // back.
        click(categories.getChildAt(1).findViewById(R.id.checkboxExpertise));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cardViewSigninExpertise));
        assertEquals("Singing", text(R.id.tvSpinner));

        type(R.id.challengeName, "HighNoteHeroes");
        type(R.id.challengeNameDesc, "Hold your highest note for ten seconds.");
        // Retake position 2 and duration position 3 are posted as 1 retake and 30 seconds, as the
        // first test checks.
        select(R.id.spinnerRetake, 2);
        select(R.id.spinnerVideoDuration, 3);
        question(0, "Which song did you pick?");
        click(R.id.checkBoxAcceptTerms);
    }

    /** Chooses a spinner row as a tap does (the real selection, which reports the row's view). */
    private void select(int spinner, int position) {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ((Spinner) view(spinner)).setSelection(position);
        settle();
    }

    private void question(int row, String text) {
        RecyclerView rows = view(R.id.questionAnswerRecyclerView);
        ((EditText) rows.getChildAt(row).findViewById(R.id.etQuestion)).setText(text);
    }

    private void pickDate(int opener, int year, int month, int day) {
        click(opener);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker counts months from zero, so month 4 is the fifth month; the schedule test's
        // LocalDate uses 5 for the same day.
        picker.updateDate(year, month, day);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Submits, and waits for the upload and the post to end on the success screen. */
    private Store.Challenge submit() {
        click(R.id.submitButton);
        // The upload and post finish later than the click, so the test waits for the success
        // screen, then settles before reading the store.
        idleUntil(() -> current(main) instanceof VideoUploadSuccessFragment);
        settle();
        // The newest challenge is the last one in the store's list.
        return api.store.challenges.get(api.store.challenges.size() - 1);
    }

    @Test
    public void aRecordedChallengeGoesLiveWithItsTerms() throws Exception {
        openTermsAndFill();
        select(R.id.spinnerEliteChallenge, 2);
        Store.Challenge posted = submit();

        assertEquals("HighNoteHeroes", posted.name);
        assertEquals(celebrity.id, posted.userId);
        assertEquals("Singing", api.store.categories.get(posted.categoryId));
        // These values come from the spinner positions chosen in openTermsAndFill, plus the elite
        // spinner's position 2, which posts 0.
        assertEquals(1, posted.retakes);
        assertEquals(30, posted.videoDuration);
        assertEquals(0, posted.isEliteChallenge);
        assertEquals(List.of("Which song did you pick?"), posted.questions);
        // Going live starts the challenge at or before now and ends it after now.
        assertTrue(posted.start <= System.currentTimeMillis() && posted.end > System.currentTimeMillis());
        // The video URL is 'files/' plus the key the uploaded bytes are kept under, so a hit shows
        // the upload reached the store.
        assertTrue(api.store.files.containsKey(posted.videoUrl.substring("files/".length())));
    }

    @Test
    public void anEliteChallengeNeedsItsStartBeforeItsEnd() throws Exception {
        openTermsAndFill();
        select(R.id.spinnerEliteChallenge, 1);
        type(R.id.etMaxParticipant, "25");
        select(R.id.spinnerPaymentType, 1);
        select(R.id.spinnerPoints, 3);
        pickDate(R.id.startdateClick, 2031, 4, 20);
        // The end date falls ten days before the start, which the screen must refuse with a toast
        // while staying on the terms.
        pickDate(R.id.enddateClick, 2031, 4, 10);
        click(R.id.submitButton);
        assertEquals("Start date cannot be beyond end date", ShadowToast.getTextOfLatestToast());
        assertShown(CelebritySetTerms.class, current(main));

        pickDate(R.id.enddateClick, 2031, 4, 30);
        Store.Challenge posted = submit();
        assertEquals(1, posted.isEliteChallenge);
        assertEquals(25, posted.maxParticipant);
        // Points position 3 posts 2.99, and the 25 typed becomes the participant limit.
        assertEquals(2.99, posted.points, 0.001);
        assertTrue(posted.start < posted.end);
    }

    @Test
    public void aScheduledChallengeStartsOnItsDay() throws Exception {
        openTermsAndFill(R.id.schedule);
        select(R.id.spinnerEliteChallenge, 2);
        click(R.id.submitButton);
        // Submitting a scheduled challenge with no date is refused before anything is posted.
        assertEquals("Choose a date", ShadowToast.getTextOfLatestToast());
        pickDate(R.id.dateClick, 2031, 4, 20);
        Store.Challenge posted = submit();
        // The start is midnight UTC of the picked day, in epoch milliseconds.
        assertEquals(LocalDate.of(2031, 5, 20).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(), posted.start);
    }

    @Test
    public void aRefusedScheduleShowsTheErrorScreenAndTryAgainLeadsBackToTheVideo() throws Exception {
        openTermsAndFill(R.id.schedule);
        select(R.id.spinnerEliteChallenge, 2);
        pickDate(R.id.dateClick, 2031, 4, 20);
        // a name of spaces passes the screen's check; the server refuses it
        type(R.id.challengeName, "   ");
        // Only the name differs from a form that passes, so the error screen comes from the
        // server's refusal.
        click(R.id.submitButton);
        idleUntil(() -> current(main) instanceof VideoUploadErrorFragment);
        settle();
        // Try again leads back to the video screen, not to the terms.
        click(R.id.btnTryAgain);
        assertShown(CelebrityVideoViewFragment.class, current(main));
    }

    @Test
    public void aQuestionnaireWhoseFirstRowIsEmptyIsPostedWithoutQuestions() throws Exception {
        openTermsAndFill();
        select(R.id.spinnerEliteChallenge, 2);
        // This adds a second question row, and settle lets the list show it before getChildAt(1)
        // is read.
        click(R.id.addRowClick);
        settle();
        question(0, "");
        question(1, "Which key did you sing in?");
        Store.Challenge posted = submit();
        // With the first row empty, even the filled second row is not posted.
        assertEquals(List.of(), posted.questions);
    }

    /** The row of the category dialog's list that shows the name. */
    private static CheckBox categoryRow(Dialog dialog, String name) {
        RecyclerView categories = dialog.findViewById(R.id.recyclerviewExpertiseList);
        categories.measure(0, 0);
        categories.layout(0, 0, 480, 800);
        // Rows are matched by their checkbox text; a name not on screen throws, with the name as
        // the message.
        for (int i = 0; i < categories.getChildCount(); i++) {
            CheckBox box = categories.getChildAt(i).findViewById(R.id.checkboxExpertise);
            if (name.contentEquals(box.getText())) return box;
        }
        throw new AssertionError(name);
    }

    /** The clip, over 15 MB: a free atom (padding every MP4 reader skips) added at its end. */
    private static File largeClip() throws Exception {
        File clip = clip();
        // 15,200 × 1024 = 15,564,800 bytes of padding, above the 15,000 × 1024 = 15,360,000 bytes
        // the uploaded copy must stay under.
        int padding = 15_200 * 1024;
        try (RandomAccessFile file = new RandomAccessFile(clip, "rw")) {
            file.seek(file.length());
            // An MP4 box starts with its total size as a big-endian int, then its four-letter
            // type. These 8 header bytes are why the body is padding - 8 bytes long, which makes
            // the whole box exactly padding bytes.
            file.writeInt(padding);
            file.writeBytes("free");
            file.write(new byte[padding - 8]);
        }
        return clip;
    }

    /** Taps Change thumbnail and answers the image picker with a large photo. */
    private void pickThumbnail() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 1600 × 1200 photo: the posted cover is expected at 1080 × 810, the same 4:3 shape
            // with the width cut to 1080 (1200 × 1080 / 1600 = 810).
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(R.id.changeThumb);
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // The thumbnail picker must be a get-content request, and the answer hands back a file URI
        // for the photo.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        settle();
    }

    private byte[] stored(String url) {
        // The store keys files by the text after the last '/' of a URL.
        return api.store.files.get(url.substring(url.lastIndexOf('/') + 1));
    }

    @Test
    public void aCategoryAddedOnTheTermsIsTheChallengesCategory() throws Exception {
        openTermsAndFill();
        select(R.id.spinnerEliteChallenge, 2);
        click(R.id.tvSpinner);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.tvAddNew));
        ((EditText) dialog.findViewById(R.id.edtname)).setText("Beatbox");
        click(dialog.findViewById(R.id.tvAdd));
        // The added category reaches the backend before it is picked, then appears as a row in the
        // same dialog.
        assertTrue(api.store.categories.containsValue("Beatbox"));
        click(categoryRow(dialog, "Beatbox"));
        click(dialog.findViewById(R.id.cardViewSigninExpertise));
        assertEquals("Beatbox", text(R.id.tvSpinner));

        Store.Challenge posted = submit();
        assertEquals("Beatbox", api.store.categories.get(posted.categoryId));
    }

    @Test
    public void aLargeClipIsCompressedBeforeItsUpload() throws Exception {
        File clip = largeClip();
        openTermsAndFill(R.id.goLive, clip);
        select(R.id.spinnerEliteChallenge, 2);
        Store.Challenge posted = submit();
        byte[] video = stored(posted.videoUrl);
        // The stored video must be under the limit while the source was above it, so it was
        // compressed before upload.
        assertTrue(video.length > 0 && video.length < 15000 * 1024);
    }

    @Test
    public void aPickedThumbnailIsPostedWithTheCompressedClip() throws Exception {
        File clip = largeClip();
        openTermsAndFill(R.id.goLive, clip);
        select(R.id.spinnerEliteChallenge, 2);
        pickThumbnail();
        Store.Challenge posted = submit();
        byte[] thumbnail = stored(posted.thumbnailUrl);
        Bitmap cover = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
        assertEquals(1080, cover.getWidth());
        assertEquals(810, cover.getHeight());
        byte[] video = stored(posted.videoUrl);
        assertTrue(video.length > 0 && video.length < 15000 * 1024);
    }
}
