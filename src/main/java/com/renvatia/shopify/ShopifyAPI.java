package com.renvatia.shopify;

import android.content.Context;
import android.text.TextUtils;

import com.shopify.buy.dataprovider.BuyClient;
import com.shopify.buy.dataprovider.BuyClientFactory;
import com.shopify.buy.model.Address;
import com.shopify.buy.model.Cart;
import com.shopify.buy.model.Checkout;
import com.shopify.buy.model.Product;
import com.shopify.buy.model.ProductVariant;
import com.shopify.buy.model.Shop;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Wraps Shopify Buy SDK calls into observables.
 */
public class ShopifyAPI {

    static BuyClient mBuyClient;

    /**
     * Initializes a BuyClient singleton instance.
     */
    public static void initializeBuyClient(Context context) {
        // Retrieve the shop url from strings.xml
        String shopUrl = context.getResources().getString(R.string.shop_url);
        if (TextUtils.isEmpty(shopUrl)) {
            throw new IllegalArgumentException("You must populate the 'shop_url' entry in strings.xml, in the form '<myshop>.myshopify.com'");
        }

        String shopifyApiKey = context.getResources().getString(R.string.shopify_api_key);
        if (TextUtils.isEmpty(shopifyApiKey)) {
            throw new IllegalArgumentException("You must populate the 'shopify_api_key' entry in strings.xml");
        }
        String channelId = context.getResources().getString(R.string.channel_id);
        if (TextUtils.isEmpty(channelId)) {
            throw new IllegalArgumentException("You must populate the 'channel_id' entry in the strings.xml");
        }
        String applicationName = context.getPackageName();

        // Create a BuyClient instance
        mBuyClient = BuyClientFactory.getBuyClient(shopUrl, shopifyApiKey, channelId, applicationName);
    }

    /**
     * Prepare to retrieve a shop.
     *
     * @param observer the observer which will receive results.
     * @return the subscription.
     */
    public static Subscription observeShop(final Observer<Shop> observer) {
        if (mBuyClient == null) {
            throw new IllegalArgumentException("You must initialize BuyClient");
        }

        Observable<Shop> observable = Observable.create(new Observable.OnSubscribe<Shop>() {
            @Override
            public void call(final Subscriber<? super Shop> subscriber) {
                mBuyClient.getShop(new Callback<Shop>() {
                    @Override
                    public void success(Shop shop, Response response) {
                        subscriber.onNext(shop);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        subscriber.onError(error);
                    }
                });
            }
        });

        return observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Prepare to retrieve products.
     *
     * @param observer the observer which will receive results.
     * @return the subscription.
     */
    public static Subscription observeProducts(final Observer<List<Product>> observer) {
        if (mBuyClient == null) {
            throw new IllegalArgumentException("You must initialize BuyClient");
        }

        Observable<List<Product>> observable = Observable.create(new Observable.OnSubscribe<List<Product>>() {
            @Override
            public void call(final Subscriber<? super List<Product>> subscriber) {
                int page = 1;
                mBuyClient.getProductPage(page, new Callback<List<Product>>() {
                    @Override
                    public void success(List<Product> products, Response response) {
                        subscriber.onNext(products);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        subscriber.onError(error);
                    }
                });
            }
        });

        return observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Prepare to create a checkout based on a product variant and an address to ship to.
     *
     * @param observer      the observer which will receive results.
     * @param pv            the product variant to put in the cart.
     * @param firstName     shipping address first name.
     * @param lastName      shipping address last name.
     * @param addressStr    shipping address line 1.
     * @param city          shipping address city.
     * @param province      shipping address province.
     * @param zip           shipping address zip.
     * @param countryCode   shipping address country code.
     * @param email         email for the checkout.
     * @param returnToLabel web return-to label of the checkout.
     * @param returnToUrl   web return-to url of the checkout.
     * @return the subscription.
     */
    public static Subscription observeCheckout(final Observer<Checkout> observer, ProductVariant pv, String firstName,
                                               String lastName, String addressStr, String city, String province,
                                               String zip, String countryCode, String email, String returnToLabel, String returnToUrl) {
        if (mBuyClient == null) {
            throw new IllegalArgumentException("You must initialize BuyClient");
        }

        Cart mCart = new Cart();
        mCart.addVariant(pv);
        final Checkout mCheckout = new Checkout(mCart);

        if (firstName != null &&
                lastName != null &&
                addressStr != null &&
                city != null &&
                zip != null &&
                countryCode != null) {

            Address shippingAddress = new Address();
            shippingAddress.setFirstName(firstName);
            shippingAddress.setLastName(lastName);
            shippingAddress.setAddress1(addressStr);
            shippingAddress.setCity(city);
            shippingAddress.setProvince(province);
            shippingAddress.setZip(zip);
            shippingAddress.setCountryCode(countryCode);

            mCheckout.setShippingAddress(shippingAddress);
        }

        if (email != null) {
            mCheckout.setEmail(email);
        }
        mCheckout.setWebReturnToLabel(returnToLabel);
        mCheckout.setWebReturnToUrl(returnToUrl);

        Observable<Checkout> observable = Observable.create(new Observable.OnSubscribe<Checkout>() {
            @Override
            public void call(final Subscriber<? super Checkout> subscriber) {
                mBuyClient.createCheckout(mCheckout, new Callback<Checkout>() {
                    @Override
                    public void success(Checkout checkout, Response response) {
                        subscriber.onNext(checkout);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        subscriber.onError(error);
                    }
                });
            }
        });

        return observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
