package com.galroren.ui.utils.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.galroren.R;
import com.galroren.core.enums.FirstCigaretteInDay;

import java.util.Arrays;

/**
 * A {@link NumberPicker} for the {@link FirstCigaretteInDay} selection.
 * <p/>
 */
public class FirstCigaretteInDayPicker extends NumberPicker {

    /**
     * The enum values.
     */
    private final FirstCigaretteInDay[] values = new FirstCigaretteInDay[]{
            FirstCigaretteInDay.LESS_THAN_FIVE_MINUTES,
            FirstCigaretteInDay.FIVE_THIRTY_MINUTES,
            FirstCigaretteInDay.THIRTY_SIXTY_MINUTES,
            FirstCigaretteInDay.MORE_THAN_SIXTY_MINUTES
    };

    /**
     * Constructor.
     *
     * @param context the application context.
     */
    public FirstCigaretteInDayPicker(Context context) {
        super(context);
        init();
    }

    /**
     * Constructor.
     *
     * @param context the application context.
     * @param attrs   the attributes set.
     */
    public FirstCigaretteInDayPicker(Context context, AttributeSet attrs) {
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
    public FirstCigaretteInDayPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Initialization method.
     */
    private void init() {
        // Entry i of this resource array is the label for values[i]; the two must keep the same
        // order and length.
        String[] pickerValues = getResources().getStringArray(R.array.profile_first_cigarette_readable_strings);
        // Derives the range from the label count, e.g. four labels give 0..3, matching the four
        // enum entries.
        setMaxValue(pickerValues.length - 1);
        setMinValue(0);
        // No wrapping, so the wheel stops at the first and last entries.
        setWrapSelectorWheel(false);
        setDisplayedValues(pickerValues);
        // Prevents focus on the embedded text field, so the value cannot be typed.
        setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Initialize the picker offset with the defined {@link FirstCigaretteInDay}.
     *
     * @param firstCigaretteInDay the {@link FirstCigaretteInDay} initializer.
     */
    public void setPickerOffset(FirstCigaretteInDay firstCigaretteInDay) {
        // indexOf yields -1 for null or an unlisted value, and the picker clamps that to 0.
        setValue(Arrays.asList(values).indexOf(firstCigaretteInDay));
    }

    /**
     * Get the chose {@link FirstCigaretteInDay}.
     *
     * @return the chose {@link FirstCigaretteInDay}.
     */
    public FirstCigaretteInDay getFirstCigaretteInDay() {
        // The index is the picker value, so the label order must follow values.
        return values[getValue()];
    }
}
