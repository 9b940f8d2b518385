package com.galroren.ui.utils.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.galroren.R;
import com.galroren.core.enums.DaysSinceLastCigarette;

import java.util.Arrays;

/**
 * A {@link NumberPicker} for the {@link DaysSinceLastCigarette} selection.
 * <p/>
 */
public class DaysSinceLastCigarettePicker extends NumberPicker {

    /**
     * String array containing the picker visible values.
     */
    private String[] pickerValues;

    /**
     * The enum values.
     */
    private final DaysSinceLastCigarette[] values = new DaysSinceLastCigarette[]{
            DaysSinceLastCigarette.TODAY,
            DaysSinceLastCigarette.ONE_DAY,
            DaysSinceLastCigarette.TWO_DAYS,
            DaysSinceLastCigarette.THREE_DAYS,
            DaysSinceLastCigarette.LESS_THAN_ONE_WEEK,
            DaysSinceLastCigarette.LESS_THAN_ONE_MONTH,
            DaysSinceLastCigarette.LESS_THAN_THREE_MONTHS,
            DaysSinceLastCigarette.LESS_THAN_SIX_MONTHS,
            DaysSinceLastCigarette.LESS_THAN_ONE_YEAR,
            DaysSinceLastCigarette.MORE_THAN_ONE_YEAR
    };

    /**
     * Constructor.
     *
     * @param context the application context.
     */
    public DaysSinceLastCigarettePicker(Context context) {
        super(context);
        init();
    }

    /**
     * Constructor.
     *
     * @param context the application context.
     * @param attrs   the attributes set.
     */
    public DaysSinceLastCigarettePicker(Context context, AttributeSet attrs) {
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
    public DaysSinceLastCigarettePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Initialization method.
     */
    private void init() {
        // Display strings from the resource. Entry i must describe values[i], since selection maps
        // by position alone.
        pickerValues = getResources().getStringArray(R.array.profile_last_cigarette_values);
        // The range covers every display string, and setDisplayedValues needs at least max-min+1
        // entries. Setting it from the same array keeps that true.
        setMaxValue(pickerValues.length - 1);
        setMinValue(0);
        // Wrapping is off, so TODAY and MORE_THAN_ONE_YEAR are hard ends of the list.
        setWrapSelectorWheel(false);
        setDisplayedValues(pickerValues);
        // Blocks focus on the embedded text field, so the value cannot be typed in.
        setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Initialize the picker offset with the defined {@link DaysSinceLastCigarette}.
     *
     * @param daysSinceLastCigarette the {@link DaysSinceLastCigarette} initializer.
     */
    public void setPickerOffset(DaysSinceLastCigarette daysSinceLastCigarette) {
        // A null or unlisted argument gives -1, which the non-wrapping picker clamps to the first
        // entry, TODAY.
        setValue(Arrays.asList(values).indexOf(daysSinceLastCigarette));
    }

    /**
     * Get the chose {@link DaysSinceLastCigarette}.
     *
     * @return the chose {@link DaysSinceLastCigarette}.
     */
    public DaysSinceLastCigarette getDaysSinceLastCigarette() {
        // Valid only while the resource array has no more entries than values.
        return values[getValue()];
    }
}
