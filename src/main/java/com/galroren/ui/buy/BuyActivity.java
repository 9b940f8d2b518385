/*
 * Screen for buying a product. It passes lifecycle events and checkout taps to a BuyPresenter and
 * implements that presenter's View callbacks. Those callbacks swap the button for a spinner, show
 * the price or a default label, show error toasts and open the checkout URL in a browser. The
 * analytics origin and deep-link tracker come from the launching intent: the tracker goes to the
 * presenter, and the origin is logged with the add-to-cart event.
 */
package com.galroren.ui.buy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galroren.R;
import com.galroren.core.Registry;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.exceptions.ICanHandleExceptionsFromBackground;

public class BuyActivity extends AppCompatActivity implements BuyPresenter.View {


    /**
     * Intent extra keys under which callers pass the analytics origin and the deep-link tracker.
     */
    public final static String BUY_ORIGIN = "BUY_ORIGIN";
    public static final String DEEP_LINK_ACTIVITY_TRACKER = "DEEP_LINK_ACTIVITY_TRACKER";
    @Bind(R.id.activity_buy_checkout_button)
    Button buy;
    @Bind(R.id.activity_buy_loading)
    ProgressBar loading;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    private BuyPresenter presenter;
    private String analyticsOrigin;
    private String deepLinkTracker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);

        // Binding has to follow setContentView, because the views are looked up in the layout that
        // call inflates.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The toolbar's back arrow acts like the system back button.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final Intent intent = getIntent();
        // An extra that is absent stays null, and a null tracker is passed to the presenter as it
        // is.
        if (intent != null) {
            analyticsOrigin = intent.getStringExtra(BUY_ORIGIN);
            deepLinkTracker = intent.getStringExtra(DEEP_LINK_ACTIVITY_TRACKER);
        }

        if (presenter == null) {
            presenter = new BuyPresenter(this, getApplicationContext(), deepLinkTracker);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onNetworkError() {
        Toast.makeText(this, R.string.activity_buy_no_internet_connection, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(String error) {
        // Shows a fixed communication-error message; the error text itself is not displayed.
        Toast.makeText(this, R.string.activity_buy_shopify_communication_error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void displayProductName(String name) {
    }

    @Override
    public void displayCheckoutWithPrice(String price) {
        buy.setText(getString(R.string.activity_buy_checkout_with_price, price));
    }

    @Override
    public void displayLoading(boolean activate) {
        // The spinner and the checkout button are shown one at a time, never both at once.
        if (activate) {
            loading.setVisibility(View.VISIBLE);
            buy.setVisibility(View.GONE);
        } else {
            loading.setVisibility(View.GONE);
            buy.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void goToCheckout(String url) {
        Intent defaultBrowser = new Intent(Intent.ACTION_VIEW);
        // With both flags set, the browser starts in a new task that is cleared of earlier
        // activities first.
        defaultBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        defaultBrowser.setData(Uri.parse(url));

        // Prefer Chrome, fall back to any browser
        try {
            // The first attempt targets one package, and startActivity throws if no activity in it
            // can handle the URL. The catch then clears the package so the system can choose any
            // handler.
            defaultBrowser.setPackage("com.android.chrome");
            startActivity(defaultBrowser);
        } catch (Exception e) {
            try {
                defaultBrowser.setPackage(null);
                startActivity(defaultBrowser);
            } catch (Exception exception) {
                // If no app can open the URL, the exception goes to the app-wide handler taken
                // from the registry and a generic error toast is shown.
                final ICanHandleExceptionsFromBackground iCanHandleExceptionsFromBackground = (ICanHandleExceptionsFromBackground) Registry.iCanHandleExceptionsFromBackground().get();
                iCanHandleExceptionsFromBackground.handleBackgroundException(exception);
                Toast.makeText(this, R.string.activity_buy_default_error, Toast.LENGTH_LONG).show();
            }
        }
        // The add-to-cart event is logged after every attempt, including one that opened nothing.
        Analytics.trackAddToCartEvent(analyticsOrigin);
    }

    @Override
    public void displayCheckoutDefault() {
        buy.setText(getString(R.string.activity_buy_checkout_default));
    }

    @OnClick(R.id.activity_buy_checkout_button)
    public void buy() {
        presenter.checkout();
    }

}
