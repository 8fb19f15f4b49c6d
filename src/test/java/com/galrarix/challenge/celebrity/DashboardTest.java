package com.galrarix.challenge.celebrity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galrarix.challenge.R;
import com.galrarix.challenge.fragments.celebrity.CelebrityVideoViewFragment;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.File;
import java.util.Set;

import apiserver.Store;

/** The dashboard: the profile and its counters, a social link, and recording a new challenge. */
public class DashboardTest extends CelebrityAppTest {

    @Test
    public void theDashboardShowsTheProfileAndItsLinks() {
        start();
        celebrity.extra.put("social_media", JsonParser.parseString("{\"Facebook\":\"nova.reyes\"}"));
        api.store.followers.put(celebrity.id, Set.of(101, 102));
        Store.Challenge liked = new Store.Challenge();
        liked.id = api.store.ids.getAndIncrement();
        liked.userId = celebrity.id;
        liked.name = "SunriseSprint";
        liked.hash = "sunrise";
        liked.likedBy.addAll(Set.of(101, 102, 103));
        api.store.challenges.add(liked);

        go(R.id.celebrityDashboardFragment, null);
        assertEquals("Nova Reyes", text(R.id.nameValueText));
        assertEquals("3", text(R.id.starValueText));
        assertEquals("2", text(R.id.rankValueText));

        click(R.id.ivfacebook);
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.facebook.com/nova.reyes", link.getDataString());
    }

    @Test
    public void recordingFromTheDashboardOpensTheVideoScreen() throws Exception {
        start();
        File clip = clip();
        recordFromDashboard(clip);
        assertShown(CelebrityVideoViewFragment.class, current(main));
        assertEquals(clip.getAbsolutePath(), ((CelebrityVideoViewFragment) current(main)).getStrPath());
    }
}
