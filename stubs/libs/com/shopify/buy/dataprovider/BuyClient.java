/*
 * Stand-in for BuyClient of the Shopify buy SDK (com.shopify.buy.dataprovider), which no registry
 * serves. No store is rebuilt and no network is used: the client answers as a store that has one
 * product and takes no payment here. A checkout is created with the address of its web page, and
 * nothing is ever paid. For tests, setReachable(false) makes the store unreachable: every call
 * then fails with a network error, as it would without a connection.
 */
package com.shopify.buy.dataprovider;

import android.os.Handler;
import android.os.Looper;

import com.shopify.buy.model.Checkout;
import com.shopify.buy.model.Product;
import com.shopify.buy.model.ProductVariant;
import com.shopify.buy.model.Shop;

import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

/**
 * The store's client. Every answer is delivered later on the main thread, as retrofit delivers
 * its callbacks.
 */
public class BuyClient {

    /**
     * The store's data: its currency, and its one product with a single variant.
     */
    private static final String STORE_CURRENCY = "EUR";
    private static final String PRODUCT_TITLE = "GalroRen e-cigarette";
    private static final String PRODUCT_PRICE = "49.00";

    /**
     * False once a test made the store unreachable.
     */
    private static volatile boolean mReachable = true;

    private final String mShopDomain;
    private final String mChannelId;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The API key and application name only identify the app to a real store; they are not
     * checked here.
     */
    BuyClient(String shopDomain, String apiKey, String channelId, String applicationName) {
        mShopDomain = shopDomain;
        mChannelId = channelId;
    }

    /**
     * For tests only: makes the store reachable or not. While it is not, every call fails with
     * a network error.
     */
    public static void setReachable(boolean reachable) {
        mReachable = reachable;
    }

    /**
     * Gets the store.
     */
    public void getShop(Callback<Shop> callback) {
        deliver(callback, "/meta.json", new Shop(STORE_CURRENCY));
    }

    /**
     * Gets a page of the store's products. The store has one product, so page 1 holds it and the
     * pages after it are empty.
     *
     * @param page the page, from 1.
     */
    public void getProductPage(int page, Callback<List<Product>> callback) {
        List<Product> products;
        if (page == 1) {
            products = Collections.singletonList(new Product(PRODUCT_TITLE,
                    Collections.singletonList(new ProductVariant(PRODUCT_PRICE))));
        } else {
            products = Collections.emptyList();
        }
        deliver(callback, "/api/channels/" + mChannelId + "/product_listings?page=" + page, products);
    }

    /**
     * Creates a checkout: the store gives it the address of the web page where it would be paid.
     * Nothing is paid here.
     */
    public void createCheckout(Checkout checkout, Callback<Checkout> callback) {
        String token = UUID.randomUUID().toString().replace("-", "");
        if (mReachable) {
            checkout.setWebUrl(storeUrl("/checkouts/" + token));
        }
        deliver(callback, "/anywhere/checkouts.json", checkout);
    }

    /**
     * Posts the answer to the main thread: the value, or a network error while unreachable.
     */
    private <T> void deliver(final Callback<T> callback, String path, final T value) {
        final String url = storeUrl(path);
        final boolean reachable = mReachable;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (reachable) {
                    callback.success(value, new Response(url, 200, "OK",
                            Collections.<Header>emptyList(), null));
                } else {
                    callback.failure(RetrofitError.networkError(url,
                            new UnknownHostException("Unable to resolve host \"" + mShopDomain + "\"")));
                }
            }
        });
    }

    private String storeUrl(String path) {
        return (mShopDomain.contains("://") ? mShopDomain : "https://" + mShopDomain) + path;
    }
}
