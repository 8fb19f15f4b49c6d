/*
 * Shared steps for the editor's instrumented tests, run under Robolectric with real ffmpeg and
 * ffprobe processes. Clips are generated into a temporary folder, and their probed metadata is fed
 * to the shadow metadata retriever, since the framework cannot decode them. The UI steps then
 * drive the hub and its bottom sheets. Outputs are decoded back into small RGB frames for pixel
 * statistics. Audio playback uses a shadow that advances with the Robolectric clock. Because of
 * that, waits that need players to progress go through waitFor, which moves the clock, rather than
 * plain idleUntil.
 */
package com.galrarix.challenge.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.media.AudioTrack;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galrarix.challenge.AppTest;
import com.galrarix.challenge.R;
import com.galrarix.challenge.activity.MainActivity;
import com.galrarix.challenge.fragments.VideoEditorFragment;
import com.galrarix.challenge.fragments.videoEditor.adapter.OptionAdapter;
import com.galrarix.challenge.fragments.videoEditor.music.MusicFragment;
import com.galrarix.challenge.fragments.videoEditor.music.OpenBottomFragment;
import com.galrarix.challenge.fragments.videoEditor.text.TextFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the editor's tests: clips made with ffmpeg, frames and streams read back, the hub opened. */
@Config(shadows = EditorTest.TimedAudioTrack.class)
public abstract class EditorTest extends AppTest {
    /**
     * Sound plays for as long as it lasts on the Robolectric clock. Robolectric's own AudioTrack counts what is
     * written as played at once, so a player would end a sound as soon as it has loaded it.
     */
    @Implements(AudioTrack.class)
    public static class TimedAudioTrack extends ShadowAudioTrack {
        /**
         * The shadowed AudioTrack itself, read for its play state and sample rate.
         */
        @RealObject AudioTrack track;
        /**
         * head is the simulated playback position in frames; last is the uptime in ms of the
         * previous position query or play call.
         */
        private long head, last;

        /**
         * The head advances by elapsed ms × sample rate / 1000 while playing, capped at what the
         * base shadow reports as played. At 44100 Hz, 20 ms of clock gives 882 frames.
         */
        @Implementation
        @Override
        protected int getPlaybackHeadPosition() {
            // Each call measures elapsed time from the previous call, so the position is only as
            // fine as the polling.
            long now = SystemClock.uptimeMillis();
            if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                head = Math.min(super.getPlaybackHeadPosition(), head + (now - last) * track.getSampleRate() / 1000);
            }
            // Updated even when not playing, so time spent paused or stopped is never counted once
            // playback resumes.
            last = now;
            return (int) head;
        }

        /**
         * Starting playback resets the reference time, so clock time before play() does not
         * advance the head.
         */
        @Implementation
        @Override
        protected void play() {
            super.play();
            last = SystemClock.uptimeMillis();
        }

        /**
         * A flush discards what was written, so the simulated head goes back to zero along with
         * it.
         */
        @Implementation
        @Override
        protected void flush() {
            super.flush();
            head = 0;
        }
    }

    /**
     * Every generated clip, song and long clip lives here and is deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** One frame at the given second as 160x120 RGB bytes. */
    static byte[] frame(String path, double second) throws Exception {
        // Here -ss before -i seeks the input, and the frame is scaled to 160x120 raw rgb24 on
        // stdout. The stdout bytes must be read fully before waitFor, or a full pipe could stall
        // the process.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(second), "-i", path, "-frames:v", "1",
                "-s", "160x120", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        // 160 × 120 pixels × 3 channels = 57600 bytes, which is the layout brightness,
        // colourfulness and difference index into.
        assertEquals(160 * 120 * 3, rgb.length);
        return rgb;
    }

    /**
     * The mean of every channel byte, from 0 (black) to 255 (white), read as unsigned through the
     * & 0xff mask.
     */
    static double brightness(byte[] rgb) {
        long sum = 0;
        for (byte v : rgb) sum += v & 0xff;
        return (double) sum / rgb.length;
    }

    /** The mean spread between a pixel's largest and smallest channel. */
    static double colourfulness(byte[] rgb) {
        long sum = 0;
        for (int i = 0; i < rgb.length; i += 3) {
            int r = rgb[i] & 0xff, g = rgb[i + 1] & 0xff, b = rgb[i + 2] & 0xff;
            sum += Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b));
        }
        // sum × 3 / byte count is the sum divided by the pixel count. A pure red pixel contributes
        // 255, any grey contributes 0.
        return sum * 3.0 / rgb.length;
    }

    /** The mean difference of two frames inside a rectangle. */
    static double difference(byte[] a, byte[] b, int left, int top, int right, int bottom) {
        long sum = 0;
        // x runs over bytes, not pixels, so each pixel's three channels are compared one by one.
        for (int y = top; y < bottom; y++) for (int x = left * 3; x < right * 3; x++) {
            int i = y * 160 * 3 + x;
            sum += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
        }
        // The divisor is the rectangle's byte count. For (120, 5, 155, 40) that is 35 × 35 × 3 =
        // 3675. An empty rectangle gives 0/0, which is NaN.
        return (double) sum / ((bottom - top) * (right - left) * 3);
    }

    /** Drags a view horizontally from one fraction of its width to another. */
    static void drag(View view, float from, float to) {
        // Waits for layout, since a zero width would put all three events at x = 0.
        idleUntil(() -> view.getWidth() > 0);
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // All three events share downTime t, and move and up follow 50 and 100 ms later. With
        // width 400, from = 1 and to = 0.25 press at x = 400 and release at x = 100.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() * from, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, view.getWidth() * to, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, view.getWidth() * to, y, 0));
    }

    /** Taps a button that opens the gallery and answers with the file. */
    static void pick(Fragment host, View button, File file) {
        button.performClick();
        ShadowActivity activity = shadowOf(host.requireActivity());
        // Takes the request the click started, so a button that launched nothing fails here
        // instead of hanging later.
        Intent request = activity.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        activity.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idleUntil(() -> true);
    }

    /** A clip of 2 s, 640x480 at 10 fps, with a tone when audio is true; its metadata registered. */
    File clip(String name, boolean audio) throws Exception {
        // In testsrc the picture changes across the frame, which the colour, brightness and region
        // checks rely on. With audio, a 440 Hz sine is muxed in, and -shortest ends the file with
        // the shorter stream.
        File out = new File(folder.getRoot(), name);
        run(audio
                ? new String[]{"ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=640x480:rate=10:duration=2",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=2", "-c:v", "libx264", "-preset", "ultrafast",
                "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", out.getPath()}
                : new String[]{"ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=640x480:rate=10:duration=2",
                "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", out.getPath()});
        // Registered under the same path the app is handed, or the shadow retriever would report
        // nothing for it.
        register(out.getPath());
        return out;
    }

    /** The media framework has no decoders here: its metadata of a file comes from ffprobe. */
    static void register(String path) throws Exception {
        // Only codec_type, width, height and the container duration are requested, as JSON.
        JsonObject probe = JsonParser.parseString(run(new String[]{"ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type,width,height:format=duration", "-of", "json", path})).getAsJsonObject();
        // Probed seconds become rounded milliseconds, for example 2.02 becomes 2020.
        long ms = Math.round(probe.getAsJsonObject("format").get("duration").getAsDouble() * 1000);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        // The rotation is always registered as 0, whatever the file holds.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // Any stream that is not audio is read as video and must carry width and height.
        for (var s : probe.getAsJsonArray("streams")) {
            JsonObject stream = s.getAsJsonObject();
            if (stream.get("codec_type").getAsString().equals("audio")) {
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
            } else {
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, stream.get("width").getAsString());
                ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, stream.get("height").getAsString());
            }
        }
    }

    /**
     * Stderr goes to the test's own output, so ffmpeg errors are visible. A nonzero exit fails
     * with the whole command line as the message.
     */
    static String run(String[] command) throws Exception {
        Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(String.join(" ", command), 0, p.waitFor());
        return out;
    }

    static double duration(String path) throws Exception {
        // With csv=p=0 the output is the bare number of seconds, so it parses directly.
        return Double.parseDouble(run(new String[]{"ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", path}).trim());
    }

    static boolean hasAudio(String path) throws Exception {
        // One stream index per audio stream is printed, so empty output means the file has no
        // audio.
        return run(new String[]{"ffprobe", "-v", "error", "-select_streams", "a", "-show_entries", "stream=index",
                "-of", "csv=p=0", path}).trim().length() > 0;
    }

    /** The editing hub as its callers open it, on the given clip, once its player is up. */
    VideoEditorFragment openEditor(File clip) {
        // The arguments are the uri/strPath/fromFragment keys the hub reads. The wait ends only
        // once its player exists, so getExoPlayer is non-null for callers.
        MainActivity main = launch();
        Bundle args = new Bundle();
        args.putString("uri", "file://" + clip.getPath());
        args.putString("strPath", clip.getPath());
        args.putString("fromFragment", "WinnerFragment");
        nav(main).navigate(R.id.nav_video_editor, args);
        idleUntil(() -> current(main) instanceof VideoEditorFragment && ((VideoEditorFragment) current(main)).getExoPlayer() != null);
        return (VideoEditorFragment) current(main);
    }

    /** Opens the hub's music tool and picks the file from the phone, as the audio picker answers. */
    static MusicFragment musicFromPhone(VideoEditorFragment hub, File file) {
        mediaStoreWith(file);
        MainActivity main = (MainActivity) hub.requireActivity();
        // The grant comes before the tap, so the music tool can go straight to the picker.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(hub.requireView().findViewById(R.id.rvVideoOptions), "music");
        MusicFragment music = sheet(hub, MusicFragment.class);
        music.requireView().findViewById(R.id.tv_selected_audio).performClick();
        idleUntil(() -> true);
        // The picker must be an ACTION_PICK on the external audio collection. The answer is a
        // content Uri under that collection, not the file itself.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, picker.intent.getData());
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 7)));
        return music;
    }

    static String shownPath(VideoEditorFragment hub) {
        // The path of the media item the hub's player currently holds. Tools that produce a new
        // file swap this item.
        return hub.getExoPlayer().getCurrentMediaItem().playbackProperties.uri.getPath();
    }

    /** Waits until the hub shows another file than before; returns it (metadata registered). */
    static String waitForNewClip(VideoEditorFragment hub, String before) throws Exception {
        // The player is re-checked because the hub may replace it while loading the new clip.
        idleUntil(() -> hub.getExoPlayer() != null && !shownPath(hub).equals(before));
        String path = shownPath(hub);
        // Registered so the app's own metadata reads of the output succeed in any later tool step.
        register(path);
        return path;
    }

    /** Taps the row of a list that shows the given text. */
    static void click(RecyclerView list, String text) {
        idleUntil(() -> list.getChildCount() > 0);
        // The row is first scrolled into view by its index in the adapter's items, since only
        // laid-out children can be searched below.
        list.scrollToPosition(((OptionAdapter) list.getAdapter()).getItems().indexOf(text));
        idleUntil(() -> true);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row.findViewById(R.id.tvOption);
            // Rows are matched by their tvOption label. The first visible match is tapped, and no
            // match at all fails the test.
            if (label != null && text.contentEquals(label.getText())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The bottom sheet of the given class that the fragment opened, once shown. */
    static <T extends Fragment> T sheet(Fragment host, Class<T> type) {
        // Polled until the sheet exists and has its view, since showing a dialog fragment is
        // asynchronous.
        idleUntil(() -> find(host, type) != null && find(host, type).getView() != null);
        return find(host, type);
    }

    /**
     * Searches the host's parent manager, where the hub shows its sheets, and returns the first
     * fragment of the type, or null.
     */
    private static <T extends Fragment> T find(Fragment host, Class<T> type) {
        for (Fragment f : host.getParentFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** Like idleUntil, with the clock let run, so delayed work (the players' loops) goes on too. */
    static void waitFor(BooleanSupplier condition) {
        idleUntil(() -> {
            // Each check advances the main looper 20 ms, which also drives the TimedAudioTrack
            // head forward.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /** From the hub: the music tool, then its sound library; returns the music sheet. */
    static MusicFragment openLibrary(VideoEditorFragment hub) {
        click(hub.requireView().findViewById(R.id.rvVideoOptions), "music");
        return library(hub);
    }

    /** The music sheet the host opened, with its sound library opened; returns the music sheet. */
    static MusicFragment library(Fragment host) {
        MusicFragment music = sheet(host, MusicFragment.class);
        music.requireView().findViewById(R.id.tvSelectedLibrary).performClick();
        settle();
        return music;
    }

    /** The library's page (0 Discover, 1 Favourite) once it shows its list. */
    static RecyclerView libraryList(Fragment hub, int page, int listId) {
        // Pages are looked up by index in the library sheet's child fragments, so the wait is for
        // enough pages to exist and the wanted one to have a view.
        OpenBottomFragment library = sheet(hub, OpenBottomFragment.class);
        idleUntil(() -> library.getChildFragmentManager().getFragments().size() > page
                && library.getChildFragmentManager().getFragments().get(page).getView() != null);
        RecyclerView list = library.getChildFragmentManager().getFragments().get(page).requireView().findViewById(listId);
        idleUntil(() -> list.getChildCount() > 0);
        return list;
    }

    /** The sound rows of the Discover page's first shown section. */
    static RecyclerView sounds(Fragment hub) {
        // Takes the first section row's nested rvSoundList. It has its own adapter, so its rows
        // appear after the outer list's.
        RecyclerView sounds = libraryList(hub, 0, R.id.mRecyclerView).getChildAt(0).findViewById(R.id.rvSoundList);
        idleUntil(() -> sounds.getChildCount() > 0);
        return sounds;
    }

    /** Picks a library sound as a user does: taps its row, which starts the preview, then its tick once shown. */
    static void pickSound(View row) {
        row.performClick();
        View tick = row.findViewById(R.id.ivTick);
        // waitFor rather than idleUntil, because the tick appears only after clock-driven work.
        waitFor(() -> tick.getVisibility() == View.VISIBLE);
        tick.performClick();
    }

    /** The text tool (TextFragment, as the hub shows its sheets) writes "Hi" in red at the position. */
    static String placeText(VideoEditorFragment hub, File clip, String position) throws Exception {
        String before = shownPath(hub);
        // Built and shown directly on the hub's parent manager, which is where sheet() looks for
        // it.
        TextFragment text = new TextFragment(hub);
        text.setFilePathFromSource(clip);
        text.show(hub.getParentFragmentManager(), null);
        View sheet = sheet(hub, TextFragment.class).requireView();
        ((EditText) sheet.findViewById(R.id.etText)).setText("Hi");
        // The position is chosen by the label of its row, as in "TopLeft".
        click(sheet.findViewById(R.id.rvPosition), position);
        click(sheet.findViewById(R.id.rvColor), "red");
        sheet.findViewById(R.id.iv_done).performClick();
        // The path recorded before showing the sheet lets the wait detect the rendered output.
        return waitForNewClip(hub, before);
    }
}
