/*
 * Immutable pair of an amount and a currency string.
 */
package com.galroren.core.sync.online;

public class OnlineMoney {

    private final float mAmount;
    private final String mCurrency;

    public OnlineMoney(float amount, String currency) {
        mAmount = amount;
        mCurrency = currency;
    }

    public float getAmount() {
        return mAmount;
    }

    public String getCurrency() {
        return mCurrency;
    }

    @Override
    public String toString() {
        // Concatenates with no separator: amount 4.5f and currency "EUR" give "4.5EUR", and a null
        // currency gives "4.5null".
        return Float.toString(mAmount) + mCurrency;
    }
}
