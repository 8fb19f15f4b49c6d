/*
 * Checks the report form that MainActivity opens when its launch intent carries a videoType extra.
 * openReport starts the activity with a video type and id and requires the form to be showing at
 * once. The tests then tick checkboxes, submit with button3, and read the outcome from the store's
 * report list and the latest toast.
 */
package com.galrarix.challenge.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.galrarix.challenge.AppTest;
import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.user.ReportVideoFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.Store;

/** Reporting a video: the form MainActivity opens from the "videoType" extra. */
public class ReportVideoTest extends AppTest {

    /** MainActivity as a notification opens it, with the video to report. */
    private MainActivity openReport() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("videoType", "Talent").putExtra("videoId", "42");
        MainActivity main = open(intent);
        // This is asserted right after open, so the form must be chosen while the activity starts,
        // not after a later request.
        assertTrue(current(main) instanceof ReportVideoFragment);
        return main;
    }

    private static boolean checked(MainActivity main, int id) {
        return ((CheckBox) main.findViewById(id)).isChecked();
    }

    @Test
    public void aSignedInUserReportsAVideoWithOneReasonAndAComment() {
        Store.User user = Fixtures.signIn(api.store);
        MainActivity main = openReport();
        main.findViewById(R.id.c1).performClick();
        main.findViewById(R.id.c3).performClick();
        // Ticking c3 after c1 unticks c1, so the reasons behave as a single choice.
        assertFalse(checked(main, R.id.c1));
        assertTrue(checked(main, R.id.c3));
        ((EditText) main.findViewById(R.id.commentText)).setText("Uses my song");
        screenshot(main, "report-video");
        main.findViewById(R.id.button3).performClick();
        // Leaving the form is the sign that the report was sent, so the store is read only after
        // it.
        idleUntil(() -> !(current(main) instanceof ReportVideoFragment));

        assertEquals(1, api.store.reports.size());
        Store.Report report = api.store.reports.get(0);
        assertEquals("Copyright violated/Trademark infringement", report.reason);
        assertEquals("Uses my song", report.comment);
        assertEquals("Talent", report.videoType);
        assertEquals("42", report.videoId);
        // The reporter id comes from the session that Fixtures.signIn wrote, not from the intent.
        assertEquals(Integer.valueOf(user.id), report.reporterId);
        assertEquals("Thank you, the video has been reported", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFormSendsNothingUntilExactlyOneReasonIsChosen() {
        Fixtures.signIn(api.store);
        MainActivity main = openReport();
        main.findViewById(R.id.button3).performClick();
        // The empty submit is refused on the spot, with a toast and no stored report.
        assertEquals("Please select any of the option", ShadowToast.getTextOfLatestToast());

        // Tapping the chosen reason again clears the choice.
        main.findViewById(R.id.c2).performClick();
        main.findViewById(R.id.c2).performClick();
        for (int id : new int[]{R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5}) assertFalse(checked(main, id));
        main.findViewById(R.id.button3).performClick();
        // A condition that holds at once; the checks below then find the store still empty and the
        // form still open after the second empty submit.
        idleUntil(() -> true);
        assertTrue(api.store.reports.isEmpty());
        assertTrue(current(main) instanceof ReportVideoFragment);

        // Without a comment the form sends its placeholder text.
        main.findViewById(R.id.c5).performClick();
        main.findViewById(R.id.button3).performClick();
        // c5 is the last reason box, and its report carries the reason text asserted next.
        idleUntil(() -> !api.store.reports.isEmpty());
        assertEquals("Other issues", api.store.reports.get(0).reason);
        assertEquals("comment", api.store.reports.get(0).comment);
    }
}
