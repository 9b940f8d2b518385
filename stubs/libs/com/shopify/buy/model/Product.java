/*
 * Stand-in for a model class of the Shopify buy SDK (com.shopify.buy.model), which no registry
 * serves. The store behind it is the stand-in in com.shopify.buy.dataprovider.BuyClient.
 */
package com.shopify.buy.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A product of the store, with its variants.
 */
public class Product {

    private final String mTitle;
    private final List<ProductVariant> mVariants;

    public Product(String title, List<ProductVariant> variants) {
        mTitle = title;
        mVariants = Collections.unmodifiableList(new ArrayList<>(variants));
    }

    public String getTitle() {
        return mTitle;
    }

    public List<ProductVariant> getVariants() {
        return mVariants;
    }
}
