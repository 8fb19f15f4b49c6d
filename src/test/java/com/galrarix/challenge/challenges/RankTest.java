/*
 * Ranks creators on the rank tab by the likes on their challenges, against the in-memory store. It
 * adds a guest session and a second celebrity whose challenge has two likes. The test then opens
 * the tab and checks the row order, the name search and that a row opens the creator's profile.
 * rows turns each laid-out row into one string of name and like count.
 */
package com.galrarix.challenge.challenges;

import static com.galrarix.challenge.challenges.ChallengeTabTest.laidOut;
import static com.galrarix.challenge.challenges.WinnersTest.guest;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.AppTest;
import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.RankFragment;
import com.galrarix.challenge.fragments.celebrity.CelebrityProfileFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import apiserver.Store;

/** The rank tab: the creators by the likes of their challenges, with the name search. */
public class RankTest extends AppTest {

    /**
     * Each row becomes its name and like count joined by a space, so a creator with two likes
     * reads as the name followed by " 2".
     */
    private List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.tvLikes)).getText());
        }
        return rows;
    }

    @Test
    public void theCreatorsAreRankedByLikesAndFoundByName() {
        // A guest session from WinnersTest.guest is set up before launch.
        guest(api.store);
        Store.User celebrity = new Store.User();
        celebrity.id = api.store.ids.getAndIncrement();
        celebrity.username = "Jon Bell";
        // The celebrity flag puts this user among the ranked creators.
        celebrity.celebrity = true;
        api.store.users.add(celebrity);
        Store.Challenge liked = new Store.Challenge();
        liked.id = api.store.ids.getAndIncrement();
        liked.userId = celebrity.id;
        liked.name = "TapDance";
        liked.hash = "tapdance01";
        // Two likes on the challenge give this creator a count of 2, ahead of the seeded creator's
        // 0.
        liked.likedBy.addAll(List.of(101, 102));
        api.store.challenges.add(liked);

        MainActivity main = launch();
        nav(main).navigate(R.id.navigation_rank);
        idleUntil(() -> current(main) instanceof RankFragment);
        RecyclerView list = main.findViewById(R.id.rcvRank);
        // Two rows: the new creator and the one already in the store.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Ordered by likes: 2 before 0.
        assertEquals(List.of("Jon Bell 2", "Mira Sol 0"), rows(list));
        screenshot(main, "rank");

        ((EditText) main.findViewById(R.id.edtSearch)).setText("mira");
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Mira Sol 0"), rows(list));
        // a row opens the creator's profile
        list.getChildAt(0).performClick();
        // Waits for the profile to show the tapped creator's name, which is filled in after the
        // fragment appears.
        idleUntil(() -> current(main) instanceof CelebrityProfileFragment
                && "Mira Sol".contentEquals(((TextView) main.findViewById(R.id.tvCelebName)).getText()));
    }
}
