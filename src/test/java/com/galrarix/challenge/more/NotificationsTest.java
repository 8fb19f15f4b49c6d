/*
 * Seeds notifications into the backend store and checks the list that the notification screen
 * builds from it. Items with a null recipient go to everyone, and per-user items go only to their
 * owner. Results come in pages of 20, newest first, and scrolling fetches the next page. titles
 * collects the adapter's items into a set, so comparing the set size with the item count reveals a
 * page added twice.
 */
package com.galrarix.challenge.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.adapter.NotificationListAdapter;
import com.galrarix.challenge.model.MessageItem;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import apiserver.Store;

/** Notifications: everyone's for a guest, with the user's own once signed in; pages of 20. */
public class NotificationsTest extends MoreAppTest {

    private static RecyclerView list(MainActivity main) {
        return current(main).requireView().findViewById(R.id.rv_notification);
    }

    /** The distinct titles the list holds. */
    private static Set<String> titles(MainActivity main) {
        // A set drops repeated titles. Fewer titles than getItemCount therefore means some items
        // were added more than once.
        Set<String> titles = new HashSet<>();
        for (MessageItem m : ((NotificationListAdapter) list(main).getAdapter()).getNotificationList()) titles.add(m.getTitle());
        return titles;
    }

    @Test
    public void guestPagesThroughEveryonesNotifications() {
        // 25 general items make one full page of 20 and a second page of 5.
        for (int i = 1; i <= 25; i++) api.store.addNotification(null, "News " + i, "Read it", "general");
        api.store.addNotification(account("bob", false).id, "For Bob", "Private", "user");
        MainActivity main = openMore();
        click(main, R.id.CL_Notification);
        idleUntil(() -> list(main).getChildCount() > 0);
        assertEquals(20, list(main).getAdapter().getItemCount());
        // Newest first: the first row is the last item added, News 25.
        assertEquals("News 25", ((TextView) list(main).getChildAt(0).findViewById(R.id.txtNotificationTitle)).getText().toString());
        // Scrolling toward the end requests the second page. 25 distinct titles means both pages
        // are in.
        list(main).scrollBy(0, 200);
        idleUntil(() -> titles(main).size() == 25);
        // The other account's item never appears, even after paging, because its recipient is not
        // the guest.
        assertFalse(titles(main).contains("For Bob"));
    }

    @Test
    public void scrollingWhileTheNextPageLoadsAddsThatPageOnce() {
        for (int i = 1; i <= 25; i++) api.store.addNotification(null, "News " + i, "Read it", "general");
        MainActivity main = openMore();
        click(main, R.id.CL_Notification);
        idleUntil(() -> list(main).getChildCount() > 0);
        // several scroll events before the next page arrives
        list(main).scrollBy(0, 100);
        list(main).scrollBy(0, 100);
        list(main).scrollBy(0, 100);
        settle();
        assertEquals(25, titles(main).size());
        assertEquals(25, list(main).getAdapter().getItemCount());
    }

    @Test
    public void userSeesOwnAndEveryonesNotifications() {
        Store.User ann = signInUser();
        api.store.addNotification(null, "For all", "Hello", "general");
        api.store.addNotification(ann.id, "For Ann", "Your video won", "user");
        api.store.addNotification(account("bob", false).id, "For Bob", "Private", "user");
        MainActivity main = openMore();
        click(main, R.id.CL_NotificationL);
        // Two of the three items: the general one and the signed-in account's own. The other
        // account's item is filtered out.
        idleUntil(() -> list(main).getAdapter().getItemCount() == 2);
        assertEquals(Set.of("For all", "For Ann"), titles(main));
    }

    @Test
    public void noNotificationsShowsTheEmptyView() {
        MainActivity main = openMore();
        click(main, R.id.CL_Notification);
        // With nothing to show, the empty view replaces the list, which is hidden.
        idleUntil(() -> shown(main, R.id.linearNoDataFound));
        assertFalse(shown(main, R.id.rv_notification));
    }
}
