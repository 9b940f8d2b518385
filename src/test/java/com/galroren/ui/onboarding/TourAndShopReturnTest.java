/*
 * Covers the tour pager and the return from the web shop. tapAt and frames feed touches and drawn
 * frames so that the CirclePageIndicator and the ViewPager react as on a device. returnFromShop
 * takes a BuyActivity intent and builds the shop's return link from its tracker extra. It checks
 * that the manifest routes that link to DeepLinkActivity, launches the activity DeepLinkActivity
 * starts, and looks for the returning-from-buy dialog. The purchase tests reach a BuyActivity
 * intent from different screens and compare the screen each link leads back to.
 */
package com.galroren.ui.onboarding;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.ui.DeepLinkActivity;
import com.galroren.ui.MainActivity;
import com.galroren.ui.buy.BuyActivity;
import com.galroren.ui.deviceSettings.SetupDeviceActivity;
import com.galroren.ui.presentation.TakeATourActivity;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tour before sign-up, and the way back from the web shop: the shop opens the app's link,
 * which DeepLinkActivity turns into the screen the purchase started from, with its dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class TourAndShopReturnTest {

    /** A tap on the view at x, as the touch screen delivers it. */
    private static void tapAt(View view, float x) {
        // Down and up share the downTime t, with up 50 ms later, well under the long-press
        // timeout, so the view reads a tap; y is the vertical middle of the view.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs what the touch posted, such as the pager's page change.
        ShadowLooper.idleMainLooper();
    }

    /** A second of the screen's frames: the pager scrolls as it is drawn. */
    private static void frames(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // The canvas is backed by a bitmap of the decor view's size, so draw() has somewhere to
        // paint.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 steps of 16 ms is 960 ms, about one second at 60 frames per second; the clock moves
        // before each draw, so time-based scrolling advances frame by frame.
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            screen.draw(canvas);
        }
    }

    @Test
    public void theTourPagesFollowTheIndicatorThenLeadToSignUp() {
        TakeATourActivity tour = Steps.open(TakeATourActivity.class);
        ViewPager pager = (ViewPager) tour.findViewById(R.id.pager);
        // Page 3 is set first, and frames let the pager settle there before the indicator is
        // tapped.
        pager.setCurrentItem(3);
        frames(tour);
        View indicator = tour.findViewById(R.id.indicator);
        // width - 1 is the last pixel inside the indicator, to the right of the current dot; the
        // assertion expects this to move the pager from page 3 to page 4.
        tapAt(indicator, indicator.getWidth() - 1);
        assertEquals(4, pager.getCurrentItem());
        // The fill colour marks the current page's dot, so it must differ from the white the test
        // compares it with.
        assertNotEquals("the current page's dot shows on the screen", tour.getResources().getColor(R.color.white),
                ((CirclePageIndicator) indicator).getFillColor());
        assertTrue(tour.findViewById(R.id.take_a_tour_buy_button).isShown());

        Steps.tap(tour, R.id.welcome_get_started);
        // Get started must both finish the tour and open SignUpActivity.
        assertTrue(tour.isFinishing());
        assertEquals(SignUpActivity.class, Hosts.next(tour).getClass());
    }

    @Test
    public void aTurnedScreenKeepsTheTourPage() {
        // The controller is kept, rather than only the activity, so that recreate() can be called
        // on it.
        ActivityController<TakeATourActivity> controller = Robolectric.buildActivity(TakeATourActivity.class).setup();
        ((ViewPager) controller.get().findViewById(R.id.pager)).setCurrentItem(4);
        ShadowLooper.idleMainLooper();
        // recreate() rebuilds the activity as a configuration change does; the buy button the
        // first test sees on page 4 is shown again only if the page survived.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().findViewById(R.id.take_a_tour_buy_button).isShown());
    }

    /**
     * The shop's return link for the buy intent's tracker, as the shop opens it (BuyPresenter
     * gives it the app's deeplink_returning_from_buy); returns the kind of screen it led to, which
     * is closed again so that it hears no later test's data.
     */
    private static Class<?> returnFromShop(Intent buy) throws Exception {
        // The tracker extra is read from BuyActivity's intent, so any other target is refused
        // first.
        assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
        // A plain Activity gives access to resources and the package manager without starting an
        // app screen.
        Activity app = Robolectric.setupActivity(Activity.class);
        Uri link = Uri.parse(app.getString(R.string.deeplink_returning_from_buy, buy.getStringExtra(BuyActivity.DEEP_LINK_ACTIVITY_TRACKER)));
        Intent view = new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving the VIEW/BROWSABLE intent through the package manager checks the manifest's
        // intent filter, not just the class name.
        ResolveInfo handler = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(DeepLinkActivity.class.getName(), handler.activityInfo.name);

        Activity deepLink = Robolectric.buildActivity(DeepLinkActivity.class, view).setup().get();
        // The intent DeepLinkActivity starts is read from its shadow and then launched by hand, as
        // Android would launch it.
        Intent next = shadowOf(deepLink).getNextStartedActivity();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(classOf(next), next).setup();
        Activity screen = controller.get();
        // Idling lets the new screen show any dialog it posted.
        ShadowLooper.idleMainLooper();
        String title = screen.getString(R.string.main_activity_returning_from_buy_title);
        boolean shown = false;
        // A dialog matches only if it is a MaterialDialog, still showing, and titled as a return
        // from the shop; |= keeps shown true once one matches.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            shown |= d instanceof MaterialDialog && d.isShowing() && title.equals(((MaterialDialog) d).getTitleView().getText().toString());
        }
        assertTrue(shown);
        controller.pause().stop().destroy();
        // getClass() needs no live activity, so the class can be returned after destroy.
        return screen.getClass();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) throws ClassNotFoundException {
        // Class.forName throws ClassNotFoundException if the component's name does not load; the
        // cast is unchecked.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    @Test
    public void aPurchaseFromTheTourReturnsToSignUp() throws Exception {
        TakeATourActivity tour = Steps.open(TakeATourActivity.class);
        ((ViewPager) tour.findViewById(R.id.pager)).setCurrentItem(4);
        ShadowLooper.idleMainLooper();
        Steps.tap(tour, R.id.take_a_tour_buy_button);
        assertEquals(SignUpActivity.class, returnFromShop(shadowOf(tour).getNextStartedActivity()));
    }

    @Test
    public void aPurchaseDuringDeviceSetUpReturnsToTheCoachStep() throws Exception {
        // An account is signed up before the device set-up screen opens.
        Steps.signUp("shop-coach@galroren.example");
        SetupDeviceActivity device = Steps.open(SetupDeviceActivity.class);
        Steps.tap(device, R.id.activity_setup_device_buy_button);
        assertEquals(SetupCoachActivity.class, returnFromShop(shadowOf(device).getNextStartedActivity()));
    }

    @Test
    public void aLinkToMainOpensTheMainScreen() throws Exception {
        Hosts.signIn("shop-main@galroren.example");
        // The BuyActivity intent is built by hand with DEEP_LINK_REDIRECT_MAIN as its tracker, so
        // the redirect to the main screen is checked without a buy tap.
        Intent buy = new Intent(Robolectric.setupActivity(Activity.class), BuyActivity.class)
                .putExtra(BuyActivity.DEEP_LINK_ACTIVITY_TRACKER, DeepLinkActivity.DEEP_LINK_REDIRECT_MAIN);
        assertEquals(MainActivity.class, returnFromShop(buy));
    }
}
