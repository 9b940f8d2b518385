/*
 * Drives the purchase flow from the tour's final page into BuyActivity. Each test opens the tour,
 * pages to its last screen, taps buy and takes the activity that starts next, then waits for the
 * checkout button to show before asserting on it. The checkout test follows the started browser
 * intent and then feeds the return deep link to DeepLinkActivity. The error test first switches
 * BuyClient to unreachable; that flag is static state shared across tests, so it is reset after
 * each one.
 */
package com.galroren.ui.buy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;

import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.ui.DeepLinkActivity;
import com.galroren.ui.onboarding.SignUpActivity;
import com.galroren.ui.presentation.TakeATourActivity;
import com.shopify.buy.dataprovider.BuyClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying the e-cigarette from the tour's last page, against the Shopify stand-in: the price shown,
 * the checkout opened in the phone's browser and the way back into the app, and a store that
 * can't be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyActivityTest {

    /**
     * Runs after every test, failed ones included, so a test that made the store unreachable
     * cannot carry that into the next test.
     */
    @After
    public void reachable() {
        BuyClient.setReachable(true);
    }

    /** The tour, moved to its last page, where the user taps "buy". */
    private static BuyActivity openFromTour() {
        TakeATourActivity tour = Robolectric.buildActivity(TakeATourActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) tour.findViewById(R.id.pager)).setCurrentItem(4, false);
        // Lets the pager's queued layout and page-change work run on the main looper before the
        // button is clicked.
        ShadowLooper.idleMainLooper();
        tour.findViewById(R.id.take_a_tour_buy_button).performClick();
        // Takes the activity the click started and casts it to BuyActivity, so the cast fails if
        // the tap opened anything else.
        return (BuyActivity) Hosts.next(tour);
    }

    @Test
    public void showsTheProductsPrice() throws Exception {
        final BuyActivity buy = openFromTour();
        // The button shows only once the product has loaded, so its text is read only after
        // waiting.
        Hosts.await(() -> buy.buy.isShown());
        assertEquals(buy.getString(R.string.activity_buy_checkout_with_price, "49.00 EUR"), buy.buy.getText().toString());
    }

    @Test
    public void checkoutOpensTheBrowserAndItsPageLeadsBack() throws Exception {
        final BuyActivity buy = openFromTour();
        Hosts.await(() -> buy.buy.isShown());
        buy.buy.performClick();
        // The browser starts asynchronously, after the checkout is created. Peeking waits without
        // consuming the intent, so getNextStartedActivity below still finds it.
        Hosts.await(() -> shadowOf(buy).peekNextStartedActivity() != null);

        Intent browser = shadowOf(buy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().startsWith("https://shop.galroren.example/checkouts/"));
        // The add-to-cart event, as the Answers stand-in logs it.
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Answers")) {
            // The |= keeps the flag true once any log line under the tag starts with AddToCart.
            logged |= item.msg.startsWith("AddToCart");
        }
        assertTrue(logged);

        // The checkout page's return link, opened by the browser as Android opens a link.
        Uri back = Uri.parse(buy.getString(R.string.deeplink_returning_from_buy, "register"));
        // Builds DeepLinkActivity with the return URI as its launching intent, as the system would
        // on a link tap; setup runs it through to resumed.
        Activity link = Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, back)).setup().get();
        Intent next = shadowOf(link).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(DeepLinkActivity.RETURNING_FROM_BUY_DEEP_LINK, false));
    }

    @Test
    public void unreachableStoreShowsTheAppsError() throws Exception {
        BuyClient.setReachable(false);
        final BuyActivity buy = openFromTour();
        Hosts.await(() -> buy.buy.isShown());
        // With the store unreachable there is no price, so the button keeps the default label
        // instead of the priced one.
        assertEquals(buy.getString(R.string.activity_buy_checkout_default), buy.buy.getText().toString());

        buy.buy.performClick();
        Hosts.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(buy.getString(R.string.activity_buy_no_internet_connection), ShadowToast.getTextOfLatestToast());
        // Null here means the failed checkout started no browser activity.
        assertEquals(null, shadowOf(buy).getNextStartedActivity());
    }
}
