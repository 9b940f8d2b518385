/*
 * Stand-in for a model class of the Shopify buy SDK (com.shopify.buy.model), which no registry
 * serves. The store behind it is the stand-in in com.shopify.buy.dataprovider.BuyClient.
 */
package com.shopify.buy.model;

/**
 * A shipping address.
 */
public class Address {

    private String mFirstName;
    private String mLastName;
    private String mAddress1;
    private String mCity;
    private String mProvince;
    private String mZip;
    private String mCountryCode;

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public void setLastName(String lastName) {
        mLastName = lastName;
    }

    /**
     * First line of the street address.
     */
    public void setAddress1(String address1) {
        mAddress1 = address1;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public void setProvince(String province) {
        mProvince = province;
    }

    public void setZip(String zip) {
        mZip = zip;
    }

    /**
     * Two-letter country code (for example "FR").
     */
    public void setCountryCode(String countryCode) {
        mCountryCode = countryCode;
    }
}
