package com.galroren.ui.utils.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.galroren.R;

import java.util.Arrays;

/**
 * A {@link NumberPicker} for the liquid strength selection.
 * <p/>
 */
public class LiquidStrengthPicker extends NumberPicker {

    /**
     * String array containing the picker enum values.
     */
    private String[] pickerValuesEnum;

    /**
     * Constructor.
     *
     * @param context the application context.
     */
    public LiquidStrengthPicker(Context context) {
        super(context);
        init();
    }

    /**
     * Constructor.
     *
     * @param context the application context.
     * @param attrs   the attributes set.
     */
    public LiquidStrengthPicker(Context context, AttributeSet attrs) {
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
    public LiquidStrengthPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Initialization method.
     */
    private void init() {
        // Two parallel arrays: pickerValues holds the shown labels and pickerValuesEnum holds the
        // numeric strings at the same index. The enum array must be at least as long as the
        // labels.
        pickerValuesEnum = getResources().getStringArray(R.array.profile_liquid_strength_values_enum);
        String[] pickerValues = getResources().getStringArray(R.array.profile_liquid_strength_values);
        setMaxValue(pickerValues.length - 1);
        setMinValue(0);
        setWrapSelectorWheel(false);
        setDisplayedValues(pickerValues);
        setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Initialize the picker offset with the defined {@link Float}.
     *
     * @param strength the liquid strength initializer.
     */
    public void setPickerOffset(Float strength) {
        // The strength is truncated to a whole number and matched as text, e.g. 6.9f gives "6". A
        // null strength throws NullPointerException, and a value with no match gives -1.
        setValue(Arrays.asList(pickerValuesEnum).indexOf(Integer.toString(strength.intValue())));
    }

    /**
     * Get the chose {@link Float}.
     *
     * @return the chose {@link Float}.
     */
    public Float getLiquidStrength() {
        // Parses the numeric string at the picker index, e.g. "12" gives 12.0f. The result carries
        // no fraction unless the resource string has one.
        return Float.valueOf(pickerValuesEnum[getValue()]);
    }
}
