package com.galroren.ui.utils.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.galroren.core.offline.Money;

import java.util.Currency;
import java.util.Locale;

/**
 * A {@link NumberPicker} for the price of a pack of cigarettes, in whole units of the device
 * locale's currency.
 * <p/>
 */
public class CigarettePricePicker extends NumberPicker {

    /**
     * The lowest price shown.
     */
    private static final int MIN_PRICE = 1;
    /**
     * The highest price shown.
     */
    private static final int MAX_PRICE = 100;
    /**
     * The price shown first.
     */
    private static final int DEFAULT_PRICE = 7;
    /**
     * The currency used when the locale's country has none.
     */
    private static final String FALLBACK_CURRENCY = "EUR";

    /**
     * Constructor.
     *
     * @param context the application context.
     */
    public CigarettePricePicker(Context context) {
        super(context);
        init();
    }

    /**
     * Constructor.
     *
     * @param context the application context.
     * @param attrs   the attributes set.
     */
    public CigarettePricePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Constructor.
     *
     * @param context  the application context.
     * @param attrs    the attributes set.
     * @param defStyle the default style.
     */
    public CigarettePricePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Initialization method.
     */
    private void init() {
        // The picker value is the price itself, so getValue() is the amount.
        setMinValue(MIN_PRICE);
        setMaxValue(MAX_PRICE);
        setValue(DEFAULT_PRICE);
        setWrapSelectorWheel(false);
        // Keeps the embedded text field from taking focus, so the price is chosen by scrolling.
        setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Get the chosen price.
     *
     * @return the chosen price, in the currency of the device locale (euros when the locale's
     * country has no currency).
     */
    public Money getMoney() {
        Currency currency = null;
        try {
            currency = Currency.getInstance(Locale.getDefault());
        } catch (IllegalArgumentException e) {
            // The locale has no country, or one that is not a supported ISO 3166 code.
        }
        // A country without a currency of its own also gives null.
        if (currency == null) {
            currency = Currency.getInstance(FALLBACK_CURRENCY);
        }

        return new Money(getValue(), currency.getCurrencyCode());
    }
}
