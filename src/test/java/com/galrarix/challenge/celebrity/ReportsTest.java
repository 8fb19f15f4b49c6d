/*
 * Seeds two challenges with known creation times and view counts, opens the reports screen, and
 * checks the list order and row texts before and after the oldest-first filter.
 */
package com.galrarix.challenge.celebrity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import apiserver.Store;

/** The celebrity's reports: the challenges posted, newest first, and the oldest-first filter. */
public class ReportsTest extends CelebrityAppTest {

    private void challenge(String name, long createdAt, int views) {
        Store.Challenge c = new Store.Challenge();
        c.id = api.store.ids.getAndIncrement();
        c.userId = celebrity.id;
        c.name = name;
        // The hash is built from the id, so each seeded challenge has its own.
        c.hash = "h" + c.id;
        c.createdAt = createdAt;
        c.views = views;
        api.store.challenges.add(c);
    }

    private String row(int i, int id) {
        RecyclerView list = view(R.id.reportsRecycler);
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    @Test
    public void reportsListTheChallengesAndTheFilterReordersThem() {
        start();
        challenge("SunriseSprint", 1714557600000L, 12); // 2024-05-01
        challenge("NightOwlNotes", 1717236000000L, 3); // 2024-06-01
        click(R.id.reports);
        // The later challenge comes first by default. Its date is shown as day/month/year, and row
        // 1's view count is the earlier challenge's 12.
        assertEquals("NightOwlNotes", row(0, R.id.textView5));
        assertEquals("Date : 01/06/2024", row(0, R.id.textView18));
        assertEquals("12", row(1, R.id.textView32));

        click(R.id.filter_report);
        PopupMenu filter = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's click listener is called directly with the oldest-first item, as a tap
        // would, and settle then lets the list redraw.
        shadowOf(filter).getOnMenuItemClickListener().onMenuItemClick(filter.getMenu().findItem(R.id.oldf));
        settle();
        assertEquals("SunriseSprint", row(0, R.id.textView5));
    }
}
