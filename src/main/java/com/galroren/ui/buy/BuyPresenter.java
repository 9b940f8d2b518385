/*
 * Loads the shop, then its products, and on request a checkout for the first variant of the first
 * product. The steps are chained through ShopifyAPI observers: the shop's completion starts the
 * products request, and the products' completion shows the price and, if checkout was asked for,
 * starts the checkout. The checkout's completion passes its web URL to the view. Each result is
 * cached in a field, and each request first cancels the previous subscription of its kind. The
 * display flag gates the view updates made through the private helpers.
 */
package com.galroren.ui.buy;

import android.content.Context;

import com.renvatia.shopify.ShopifyAPI;
import com.shopify.buy.model.Checkout;
import com.shopify.buy.model.Product;
import com.shopify.buy.model.ProductVariant;
import com.shopify.buy.model.Shop;
import com.galroren.R;
import com.galroren.core.Registry;
import com.galroren.core.exceptions.ICanHandleExceptionsFromBackground;

import java.util.List;

import retrofit.RetrofitError;

import rx.Observer;
import rx.Subscription;

public class BuyPresenter {

    public interface View {
        void onNetworkError();

        void onError(String error);

        void displayProductName(String name);

        void displayCheckoutWithPrice(String price);

        void displayLoading(boolean activate);

        void goToCheckout(String url);

        void displayCheckoutDefault();
    }


    private final View view;
    private final Context mContext;
    private final String mDeepLinkTracker;
    private Checkout mCheckout;
    private Shop mShop;
    private List<Product> mProducts;
    private Subscription subscriptionShop;
    private Subscription subscriptionProducts;
    private Subscription subscriptionCheckout;
    /**
     * Set by checkout and cleared by onResume. It decides whether a finished product load goes on
     * to a checkout, and whether a failure is reported to the user.
     */
    private boolean checkoutRequested = false;

    Observer<Shop> mObserverShop = new Observer<Shop>() {
        @Override
        public void onCompleted() {
            // onNext sets mShop before onCompleted, so the shop currency is ready when the product
            // price is shown.
            getProducts();
        }

        @Override
        public void onError(Throwable e) {
            BuyPresenter.this.handleError((RetrofitError) e);
        }

        @Override
        public void onNext(Shop shop) {
            mShop = shop;
        }
    };

    Observer<List<Product>> mObserverProducts = new Observer<List<Product>>() {
        @Override
        public void onCompleted() {
            displayProduct();
            // A checkout tap made while loading continues here, once a first product with a
            // variant has loaded.
            if (checkoutRequested && isProductAccessible()) {
                getCheckout();
            }
        }

        @Override
        public void onError(Throwable e) {
            BuyPresenter.this.handleError((RetrofitError) e);
        }

        @Override
        public void onNext(List<Product> products) {
            mProducts = products;
        }
    };

    Observer<Checkout> mObserverCheckout = new Observer<Checkout>() {
        @Override
        public void onCompleted() {
            // Calls the view directly rather than through the helpers gated by display.
            view.goToCheckout(mCheckout.getWebUrl());
        }

        @Override
        public void onError(Throwable e) {
            BuyPresenter.this.handleError((RetrofitError) e);
        }

        @Override
        public void onNext(Checkout checkout) {
            mCheckout = checkout;
        }
    };

    /**
     * True between onResume and onPause. A view update made while it is false is dropped, not
     * queued.
     */
    private boolean display = false;

    public BuyPresenter(View view, Context context, String deepLinkTracker) {
        this.view = view;
        this.mContext = context;
        this.mDeepLinkTracker = deepLinkTracker;
        ShopifyAPI.initializeBuyClient(context);
    }

    public void onResume() {
        display = true;
        // Resuming clears any checkout request, so coming back from the browser shows the product
        // again instead of starting a new checkout.
        checkoutRequested = false;
        // On the first resume there is no cached product, so the spinner shows and the chain
        // starts. Later resumes reuse mProducts and show the price at once.
        if (!isProductAccessible()) {
            displayLoading(true);
            getProduct();
        } else {
            displayLoading(false);
            displayProduct();
        }
    }

    public void onPause() {
        display = false;
    }

    /**
     * Cancels all three requests so no observer reaches the view after the activity is destroyed,
     * and drops the cached results.
     */
    public void onDestroy() {
        cleanShop();
        cleanCheckout();
        cleanProducts();
    }

    private void getShop() {
        cleanShop();
        subscriptionShop = ShopifyAPI.observeShop(mObserverShop);
    }

    private void cleanShop() {
        if (subscriptionShop != null && !subscriptionShop.isUnsubscribed()) {
            subscriptionShop.unsubscribe();
        }
        mShop = null;
    }

    private void getProducts() {
        cleanProducts();
        subscriptionProducts = ShopifyAPI.observeProducts(mObserverProducts);
    }

    private void cleanProducts() {
        if (subscriptionProducts != null && !subscriptionProducts.isUnsubscribed()) {
            subscriptionProducts.unsubscribe();
        }
        mProducts = null;
    }

    /**
     * Only the first product and its first variant are checked, since these alone are used for the
     * price and the checkout. For example, one product with an empty variant list gives false.
     */
    private boolean isProductAccessible() {
        return (mProducts != null
                && mProducts.size() != 0
                && mProducts.get(0).getVariants() != null
                && mProducts.get(0).getVariants().size() != 0);
    }

    private void getCheckout() {
        cleanCheckout();
        subscriptionCheckout = ShopifyAPI.observeCheckout(mObserverCheckout,
                (ProductVariant) mProducts.get(0).getVariants().get(0),
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                mContext.getString(R.string.activity_buy_return_label),
                mContext.getString(R.string.deeplink_returning_from_buy, mDeepLinkTracker));
    }

    private void cleanCheckout() {
        if (subscriptionCheckout != null && !subscriptionCheckout.isUnsubscribed()) {
            subscriptionCheckout.unsubscribe();
        }
        mCheckout = null;
    }

    public void getProduct() {
        if (mShop == null) {
            getShop();
        } else {
            getProducts();
        }
    }

    public void checkout() {
        checkoutRequested = true;
        // Example: a tap before the products arrive starts the shop or products request, and the
        // products observer then goes on to the checkout. A tap after they arrive goes straight to
        // the checkout.
        displayLoading(true);
        if (!isProductAccessible()) {
            getProduct();
        } else {
            getCheckout();
        }
    }

    private void handleError(RetrofitError e) {
        displayLoading(false);

        // Without a usable product, the button shows the default label instead of a price.
        if (!isProductAccessible()) {
            displayCheckoutDefault();
        }

        // A failed load in the background is silent. After a checkout tap, a network failure shows
        // the network toast; any other kind is first reported to the app-wide handler and then
        // shown as a generic error.
        if (checkoutRequested) {
            if (e.getKind() == RetrofitError.Kind.NETWORK) {
                displayNetworkError();
            } else {
                final ICanHandleExceptionsFromBackground iCanHandleExceptionsFromBackground = (ICanHandleExceptionsFromBackground) Registry.iCanHandleExceptionsFromBackground().get();
                iCanHandleExceptionsFromBackground.handleBackgroundException(e);
                displayError(e.getMessage());
            }
        }
    }

    private void displayProduct() {
        if (display) {
            displayLoading(false);

            if (isProductAccessible()) {
                view.displayProductName(mProducts.get(0).getTitle());

                // Price and currency are joined with a space, so a price of 10.00 and a currency
                // of EUR show as "10.00 EUR".
                view.displayCheckoutWithPrice(((ProductVariant) mProducts.get(0).getVariants().get(0)).getPrice() + " " + mShop.getCurrency());
            }
        }
    }

    private void displayError(String error) {
        if (display) {
            view.onError(error);
        }
    }

    private void displayNetworkError() {
        if (display) {
            view.onNetworkError();
        }
    }

    private void displayCheckoutDefault() {
        if (display) {
            view.displayCheckoutDefault();
        }
    }

    private void displayLoading(boolean loading) {
        if (display) {
            view.displayLoading(loading);
        }
    }

}
