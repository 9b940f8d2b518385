package com.galroren;

import android.app.Activity;

import com.galroren.splash.Splashscreen;
import com.galroren.ui.onboarding.LoginActivity;
import com.galroren.ui.presentation.TakeATourActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;

/**
 * The app's start, as the README's start command runs it: GalroRenApplication, then the splash,
 * which after a second opens the user's first screen. Prints that screen and saves its picture
 * as target/start-SCREEN.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startBackend() {
        Hosts.backend();
    }

    private static Activity launch() throws Exception {
        Activity splash = Robolectric.buildActivity(Splashscreen.class).setup().get();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        Activity screen = Hosts.next(splash);
        String name = screen.getClass().getSimpleName();
        System.out.println("Start: " + name + " -> " + Hosts.picture(screen, "start-" + name));
        return screen;
    }

    @Test
    public void firstLaunchOpensTheTour() throws Exception {
        assertEquals(TakeATourActivity.class, launch().getClass());
    }

    @Test
    public void laterLaunchOpensLogin() throws Exception {
        launch();
        assertEquals(LoginActivity.class, launch().getClass());
    }
}
