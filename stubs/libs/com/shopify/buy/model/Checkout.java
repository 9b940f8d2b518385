/*
 * Stand-in for a model class of the Shopify buy SDK (com.shopify.buy.model), which no registry
 * serves. The store behind it is the stand-in in com.shopify.buy.dataprovider.BuyClient.
 */
package com.shopify.buy.model;

/**
 * A checkout of a cart: what the buyer fills in before paying. The store gives it the address of
 * the web page where the buyer would pay; payment happens only there, never in the app.
 */
public class Checkout {

    private final Cart mCart;
    private Address mShippingAddress;
    private String mEmail;
    private String mWebReturnToLabel;
    private String mWebReturnToUrl;
    private String mWebUrl;

    public Checkout(Cart cart) {
        mCart = cart;
    }

    public void setShippingAddress(Address shippingAddress) {
        mShippingAddress = shippingAddress;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    /**
     * Label of the web page's link back to the app.
     */
    public void setWebReturnToLabel(String webReturnToLabel) {
        mWebReturnToLabel = webReturnToLabel;
    }

    /**
     * Where the web page's link back to the app leads.
     */
    public void setWebReturnToUrl(String webReturnToUrl) {
        mWebReturnToUrl = webReturnToUrl;
    }

    /**
     * The address of the web page of this checkout, or null until the store has created it.
     */
    public String getWebUrl() {
        return mWebUrl;
    }

    /**
     * Set by the store when it creates the checkout.
     */
    public void setWebUrl(String webUrl) {
        mWebUrl = webUrl;
    }
}
