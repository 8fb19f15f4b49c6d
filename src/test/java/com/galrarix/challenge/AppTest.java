package com.galrarix.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.galrarix.challenge.activity.MainActivity;
import com.simplemobiletools.camera.activities.CameraMainActivity;
import com.google.firebase.FirebaseApp;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Base of the app's tests: the backend replacement runs on a free port, which the api_base_url
 * property points the app at, and the app starts as a user starts it, from the launcher intent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected ApiServer api;
    /** The app's main screen, once a test has started it. */
    protected MainActivity main;

    @Before
    public void startBackend() throws Exception {
        // The app of an earlier test may still be registered: start from this test's application.
        FirebaseApp.clearInstancesForTest();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        // The system creates the manifest's providers at start; Picasso's gives Picasso.get() its context.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.galrarix.challenge.com.squareup.picasso");
        int port;
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            port = free.getLocalPort();
        }
        api = ApiServer.start(port);
        System.setProperty("api_base_url", "http://localhost:" + port + "/");
    }

    @After
    public void stopBackend() {
        api.stop();
    }

    /** Runs the main looper until the condition holds (the backend answers on other threads). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the recorder that the screen started: records for the given seconds, then stops. */
    public static Intent record(Intent started, int seconds) {
        CameraMainActivity recorder = Robolectric.buildActivity(CameraMainActivity.class, started).setup().get();
        recorder.findViewById(R.id.toggle_video).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        if (!recorder.isFinishing()) recorder.findViewById(R.id.toggle_video).performClick();
        idleUntil(recorder::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        return shadowOf(recorder).getResultIntent();
    }

    /** Runs the main looper until every call to the backend has been answered and handled. */
    public static void settle() {
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) com.galrarix.challenge.network.BaseApplication
                .getRetrofitInstance().callFactory()).dispatcher();
        idleUntil(() -> {
            pushTokenAnswered();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /**
     * Firebase messaging answers token requests one at a time on its own thread: once a request
     * made now is answered, so are the app's earlier ones, whose listeners then wait on the main looper.
     */
    static void pushTokenAnswered() {
        com.google.android.gms.tasks.Task<String> token = com.google.firebase.messaging.FirebaseMessaging.getInstance().getToken();
        long end = System.currentTimeMillis() + 15000;
        while (!token.isComplete() && System.currentTimeMillis() < end) Thread.onSpinWait();
    }

    /** The launcher intent: SplashActivity plays its intro, then MainActivity opens. */
    public MainActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        screenshot(splash.get(), "splash");
        VideoView video = splash.get().findViewById(R.id.videoView);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        return open(next);
    }

    /** The system's hold on the MainActivity last opened: a rotation is its recreate(). */
    protected ActivityController<MainActivity> screen;

    /** Starts MainActivity with the given intent, as the system would. */
    public MainActivity open(Intent intent) {
        screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    public static NavController nav(MainActivity main) {
        return Navigation.findNavController(main, R.id.nav_host_fragment);
    }

    /** The fragment the NavHostFragment shows now. */
    public static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Opens the destination, as the screen that leads there would. */
    protected Fragment go(int destination, Bundle args) {
        nav(main).navigate(destination, args);
        settle();
        return current(main);
    }

    protected <T extends View> T view(int id) {
        return current(main).requireView().findViewById(id);
    }

    protected void click(int id) {
        click(view(id));
    }

    protected static void click(View v) {
        v.performClick();
        settle();
    }

    protected void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected static String latestDialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    protected static void assertShown(Class<?> screen, Fragment shown) {
        assertEquals(screen, shown.getClass());
    }

    /** Saves a PNG of the activity's window under target/screens. */
    public static File screenshot(Activity activity, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth() > 0 ? decor.getWidth() : 320;
        int h = decor.getHeight() > 0 ? decor.getHeight() : 480;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File dir = new File(System.getProperty("screens.out", "target/screens"));
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return out;
    }

    /** The device's media store, whose one video row is the clip: what a picker's content uri resolves to. */
    protected static void mediaStoreWith(File clip) {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Video.Media.DATA});
                rows.addRow(new Object[] {clip.getAbsolutePath()});
                return rows;
            }
            @Override public String getType(Uri uri) { return "video/mp4"; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
    }

    /** Answers the gallery picker that the app has just started with the media store's video. */
    protected void answerVideoPicker() {
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals("video/*", picker.intent.getType());
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "7")));
        settle();
    }
}
