/*
 * Stand-in for a model class of the Shopify buy SDK (com.shopify.buy.model), which no registry
 * serves. The store behind it is the stand-in in com.shopify.buy.dataprovider.BuyClient.
 */
package com.shopify.buy.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The variants the buyer wants, one line each.
 */
public class Cart {

    private final List<ProductVariant> mVariants = new ArrayList<>();

    /**
     * Adds one of the given variant.
     */
    public void addVariant(ProductVariant variant) {
        mVariants.add(variant);
    }
}
