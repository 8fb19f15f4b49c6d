/*
 * Shared helpers for the video tests, on top of AppTest's launcher and backend. Clips are copies
 * of one raw resource written to the app's cache dir; probe runs the ffprobe command line tool on
 * them, and duration, streams, assertDuration and registerMetadata all build on its output, so
 * ffprobe must be found on the PATH. stored turns bytes the backend received back into a temp file
 * for the same checks, while signIn and signInCelebrity create a user in api.store and write
 * matching data into the session.
 */
package com.galrarix.challenge.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;

import com.galrarix.challenge.AppTest;
import com.galrarix.challenge.model.celebrity_login.Data;
import com.galrarix.challenge.model.login.UserDataLogin;
import com.galrarix.challenge.utils.SessionManager;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import apiserver.Store;

/** The video tests: clips on disk, what ffprobe says of them, a signed-in user. */
abstract class VideoAppTest extends AppTest {

    /** A copy of the clip the project ships (3 s, 160x284, picture and sound). */
    static File clip(String name) throws Exception {
        // The cache file takes the given name and is overwritten on each call, so a test always
        // starts from the untouched clip even when it reuses a name.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(
                com.galrarix.challenge.R.raw.camera_feed)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** ffprobe's answer for one entry, e.g. "format=duration" or "stream=codec_type". */
    static String probe(File file, String entries) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries,
                "-of", "default=noprint_wrappers=1:nokey=1", file.getAbsolutePath()).start();
        // Standard output is read to its end before waitFor, so a full pipe cannot stall the
        // process; with no wrappers and no keys each value is printed bare on its own line.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        // A nonzero exit fails the calling test with the file's path in the message.
        assertEquals("ffprobe " + file, 0, p.waitFor());
        return out;
    }

    static double duration(File file) throws Exception {
        return Double.parseDouble(probe(file, "format=duration"));
    }

    /** The stream types in order, e.g. "video,audio". */
    static String streams(File file) throws Exception {
        // e.g. ffprobe's lines video and audio become "video,audio".
        return probe(file, "stream=codec_type").replace('\n', ',');
    }

    static void assertDuration(double expected, File file) throws Exception {
        double d = duration(file);
        // The tolerance is 0.15 s either way: against 3.0, 3.1 passes and 3.2 fails.
        assertTrue(file + " lasts " + d + " s, not " + expected, Math.abs(d - expected) < 0.15);
    }

    /** Lets MediaMetadataRetriever read the file's duration and size, as ffprobe gives them. */
    static void registerMetadata(File file) throws Exception {
        String path = file.getAbsolutePath();
        // The first printed line is taken as width and the second as height.
        String[] size = probe(file, "stream=width,height").split("\n");
        // Duration is stored in whole milliseconds, e.g. 3.0 s becomes "3000"; entries are kept
        // per path, so a copy at another path needs its own call.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(Math.round(duration(file) * 1000)));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, size[0]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, size[1]);
    }

    /** Waits (without running the app) until ffmpeg has finished writing the file. */
    static void awaitWritten(String path) throws Exception {
        // Polls for up to 30 s from now, every 20 ms.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            File f = new File(path);
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=noprint_wrappers=1:nokey=1", path).redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
            // The file counts as written only when it exists, ffprobe exits 0 and its whole output
            // is a plain number, the duration.
            if (f.exists() && p.waitFor() == 0 && out.matches("[0-9.]+")) return;
            // Past the deadline the test fails naming the path.
            assertTrue("not written: " + path, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The bytes the backend holds for a file the app uploaded, as a file. */
    File stored(String url) throws Exception {
        // The store key is everything after files/, e.g. base/files/a.mp4 gives a.mp4; a missing
        // entry fails the test with the URL.
        String name = url.substring(url.indexOf("files/") + 6);
        byte[] bytes = api.store.files.get(name);
        assertTrue("not stored: " + url, bytes != null);
        // Each call writes a fresh temp file, so the checks measure exactly the uploaded bytes.
        File f = File.createTempFile("stored", ".mp4");
        Files.write(f.toPath(), bytes);
        return f;
    }

    /** A signed-in user, as the sign-in leaves the session. */
    Store.User signIn() {
        Store.User u = new Store.User();
        // Ids come from the store's shared counter, so each call gets a new one; the user is added
        // to the store's users along with its new token.
        u.id = api.store.ids.getAndIncrement();
        u.username = "Mira Sen";
        u.email = "mira.sen@example.com";
        u.token = api.store.newToken();
        api.store.users.add(u);
        // The session data goes through Gson twice: the map becomes JSON and is read back as
        // UserDataLogin, filling only the fields the map names.
        new SessionManager(RuntimeEnvironment.getApplication()).setUserData(new Gson().fromJson(new Gson().toJson(
                Map.of("id", u.id, "username", u.username, "email", u.email, "token", u.token)), UserDataLogin.class));
        return u;
    }

    /** A signed-in celebrity, as the celebrity sign-in leaves the session. */
    Store.User signInCelebrity() {
        Store.User celebrity = new Store.User();
        celebrity.id = api.store.ids.getAndIncrement();
        celebrity.username = "Nova Reyes";
        celebrity.token = api.store.newToken();
        // The celebrity flag is set on the stored user, and the session gets celebrity data rather
        // than user data, read as Data.
        celebrity.celebrity = true;
        api.store.users.add(celebrity);
        new SessionManager(RuntimeEnvironment.getApplication()).setCelebData(new Gson().fromJson(new Gson().toJson(Map.of(
                "id", celebrity.id, "username", celebrity.username, "token", celebrity.token)), Data.class));
        return celebrity;
    }
}
