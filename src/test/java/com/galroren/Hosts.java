package com.galroren;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.galroren.core.SessionService;
import com.galroren.core.sync.SyncManager;
import com.galroren.hosts.backend.Backend;
import com.galroren.hosts.backend.Store;
import com.galroren.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start share: the backend stand-in on the port that api_url names,
 * started once, and the moves a user makes from one screen to the next.
 */
public final class Hosts {

    private static Backend sBackend;

    private Hosts() {
    }

    /** The backend stand-in, started on first use. */
    public static synchronized Backend backend() {
        if (sBackend == null) {
            try {
                sBackend = Backend.start(Backend.DEFAULT_PORT);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return sBackend;
    }

    /**
     * An account with a complete profile (a smoker of 10-15 a day, on the relaxed coach) made on
     * the backend as if set up on another phone, then signed in through the app's SessionService.
     */
    public static Store.User signIn(String email) throws Exception {
        Store.User user = backend().store().addUser(email, "secret1", "Sam", false);
        user.gender = "M";
        user.birthDate = new java.util.Date(0);
        user.coach = "relaxed";
        Store.SmokingProfile profile = new Store.SmokingProfile();
        profile.smokeCigarette = true;
        profile.cigarettesPerDay = "10-15";
        profile.firstCigaretteInDay = "5-30";
        profile.cigarettesPrice = 8f;
        profile.cigarettesPriceCurrency = "EUR";
        profile.since = profile.updatedAt = new java.util.Date();
        user.smokingProfile = profile;
        SessionService.signIn(email, "secret1");
        return user;
    }

    /** MainActivity, opened as the app opens it after sign-in. */
    public static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** A sync as the app queues one (at its start, on a push), waited for, and with it every sync queued before. */
    public static void sync() throws Exception {
        final AtomicBoolean done = new AtomicBoolean();
        SyncManager.queueSync(() -> done.set(true));
        await(done::get);
    }

    /** Waits (up to ten seconds) for the app's background work, running the UI thread meanwhile. */
    public static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Starts the activity that the given one started last, as Android would. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        return Robolectric.buildActivity(intent.getComponent() == null ? null : classOf(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Draws the activity's window into target/NAME.png. */
    public static File picture(Activity activity, String name) throws IOException {
        View v = activity.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File f = new File("target", name + ".png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }
}
