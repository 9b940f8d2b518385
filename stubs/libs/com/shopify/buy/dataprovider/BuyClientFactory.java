/*
 * Stand-in for BuyClientFactory of the Shopify buy SDK (com.shopify.buy.dataprovider), which no
 * registry serves. It hands out the stand-in BuyClient.
 */
package com.shopify.buy.dataprovider;

/**
 * Makes the client of a store.
 */
public final class BuyClientFactory {

    private BuyClientFactory() {
    }

    /**
     * @param shopDomain      the store's address, in the form "myshop.myshopify.com".
     * @param apiKey          the key the app was given by the store.
     * @param channelId       the sales channel the app sells through.
     * @param applicationName the app's name (its package name).
     */
    public static BuyClient getBuyClient(String shopDomain, String apiKey, String channelId,
                                         String applicationName) {
        return new BuyClient(shopDomain, apiKey, channelId, applicationName);
    }
}
