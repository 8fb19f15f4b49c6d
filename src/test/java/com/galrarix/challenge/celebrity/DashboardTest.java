/*
 * Drives the celebrity dashboard under Robolectric: each test calls start(), seeds the backend's
 * store through api.store, opens the dashboard and acts on its views. One test checks the profile
 * counters and the intents the social icons fire. Another confirms logout in a dialog, then checks
 * the cleared session and the restart of MainActivity. Three follow a new clip, picked or
 * recorded, to the screen that must receive its path.
 */
package com.galrarix.challenge.celebrity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.celebrity.CelebNewPostFragment;
import com.galrarix.challenge.utils.SessionManager;
import com.galrarix.challenge.fragments.celebrity.CelebrityVideoViewFragment;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Set;

import apiserver.Store;

/** The dashboard: the profile and its counters, a social link, and recording or picking a new challenge. */
public class DashboardTest extends CelebrityAppTest {

    @Test
    public void theDashboardShowsTheProfileAndItsLinks() {
        start();
        // The social handles live in the celebrity's extra JSON, and each expected link below is
        // built from one of these three values.
        celebrity.extra.put("social_media", JsonParser.parseString(
                "{\"Facebook\":\"nova.reyes\",\"Instagram\":\"nova.sings\",\"Youtube\":\"NovaReyesMusic\"}"));
        // The setup is two followers here and, below, one challenge liked by three users. The
        // assertions expect 3 on the star counter and 2 on the rank counter, so the two counts
        // differ on purpose to tell which one feeds which counter.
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
        // getNextStartedActivity takes each started intent off the shadow's queue, so each click
        // is followed by exactly one read and the three links cannot be mixed up.
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.facebook.com/nova.reyes", link.getDataString());

        click(R.id.ivinsta);
        link = shadowOf(main).getNextStartedActivity();
        // Unlike the other two links, this one names a package, so the intent resolves only to
        // that installed app.
        assertEquals("com.instagram.android", link.getPackage());
        assertEquals("http://instagram.com/_u/nova.sings", link.getDataString());

        click(R.id.ivyoutube);
        link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.youtube.com/user/NovaReyesMusic", link.getDataString());
    }

    @Test
    public void theCelebrityLogsOutFromTheDashboard() {
        start();
        go(R.id.celebrityDashboardFragment, null);
        click(R.id.logoutIcon);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to Logout ?", latestDialogMessage());
        // Only the positive button logs out, and the flag is read through a new SessionManager
        // rather than from the screen.
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(new SessionManager(main).getCelebLogin());
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The bit test passes whatever other flags the intent carries, as long as the task is
        // cleared and back cannot return to the dashboard.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void aClipUploadedToExploreFromTheDashboardOpensThePostScreen() throws Exception {
        File clip = startWithAClipToPick();

        go(R.id.celebrityDashboardFragment, null);
        click(R.id.uploadExplore);
        answerVideoPicker();
        assertShown(CelebNewPostFragment.class, current(main));
        // The post screen must receive the picked file's absolute path unchanged.
        assertEquals(clip.getAbsolutePath(), ((CelebNewPostFragment) current(main)).getStrPath());
    }

    @Test
    public void recordingFromTheDashboardOpensTheVideoScreen() throws Exception {
        start();
        File clip = clip();
        recordFromDashboard(clip);
        assertShown(CelebrityVideoViewFragment.class, current(main));
        assertEquals(clip.getAbsolutePath(), ((CelebrityVideoViewFragment) current(main)).getStrPath());
    }

    @Test
    public void aClipPickedFromTheGalleryOpensTheVideoScreen() throws Exception {
        File clip = startWithAClipToPick();

        go(R.id.celebrityDashboardFragment, null);
        click(R.id.addNewChallenge);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lytGalleryPick));
        answerVideoPicker();
        assertShown(CelebrityVideoViewFragment.class, current(main));
        assertEquals(clip.getAbsolutePath(), ((CelebrityVideoViewFragment) current(main)).getStrPath());
    }
}
