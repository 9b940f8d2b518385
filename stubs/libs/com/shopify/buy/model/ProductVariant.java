/*
 * Stand-in for a model class of the Shopify buy SDK (com.shopify.buy.model), which no registry
 * serves. The store behind it is the stand-in in com.shopify.buy.dataprovider.BuyClient.
 */
package com.shopify.buy.model;

/**
 * One buyable form of a product, with its price.
 */
public class ProductVariant {

    private final String mPrice;

    /**
     * @param price the price in the store's currency, as the store writes it (for example "49.00").
     */
    public ProductVariant(String price) {
        mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }
}
