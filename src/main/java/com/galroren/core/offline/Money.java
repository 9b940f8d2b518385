package com.galroren.core.offline;

/**
 * An amount of money in a currency given by its ISO 4217 code ("EUR", "USD"...). The currency
 * may be null where it is not known yet (money saved before a pack price is set).
 */
public class Money {

    private final float mAmount;
    private final String mCurrency;

    public Money(float amount, String currency) {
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
        // No separator is added: amount 4.5 with currency "EUR" gives "4.5EUR".
        return Float.toString(mAmount) + mCurrency;
    }
}
