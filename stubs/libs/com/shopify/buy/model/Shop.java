/*
 * Stand-in for a model class of the Shopify buy SDK (com.shopify.buy.model), which no registry
 * serves. The store behind it is the stand-in in com.shopify.buy.dataprovider.BuyClient.
 */
package com.shopify.buy.model;

/**
 * The store.
 */
public class Shop {

    private final String mCurrency;

    /**
     * @param currency the currency the store's prices are in (for example "EUR").
     */
    public Shop(String currency) {
        mCurrency = currency;
    }

    public String getCurrency() {
        return mCurrency;
    }
}
