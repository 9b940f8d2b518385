package com.galroren.ui.utils.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.galroren.R;
import com.galroren.core.enums.GenderType;

import java.util.Arrays;

/**
 * A {@link NumberPicker} for the {@link GenderType} selection.
 * <p/>
 */
public class GenderPicker extends NumberPicker {

    /**
     * The enum values.
     */
    private final GenderType[] values = new GenderType[]{GenderType.MALE, GenderType.FEMALE};

    /**
     * Constructor.
     *
     * @param context the application context.
     */
    public GenderPicker(Context context) {
        super(context);
        init();
    }

    /**
     * Constructor.
     *
     * @param context the application context.
     * @param attrs   the attributes set.
     */
    public GenderPicker(Context context, AttributeSet attrs) {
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
    public GenderPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Initialization method.
     */
    private void init() {
        setMinValue(0);
        // Two labels give the range 0..1, indexing MALE and FEMALE in values. The resource order
        // must match that array.
        setMaxValue(getResources().getStringArray(R.array.profile_gender_values).length - 1);
        // The same resource is read again; its length already fixed the range, so
        // setDisplayedValues gets enough entries.
        setDisplayedValues(getResources().getStringArray(R.array.profile_gender_values));
        // Stops the embedded text field from taking focus and typed input.
        setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Initialize the picker offset with the defined {@link GenderType}.
     *
     * @param genderType the {@link GenderType} initializer.
     */
    public void setPickerOffset(GenderType genderType) {
        // indexOf returns -1 for null or any value other than MALE and FEMALE; the picker then
        // adjusts it into range.
        setValue(Arrays.asList(values).indexOf(genderType));
    }

    /**
     * Get the chose {@link GenderType}.
     *
     * @return the chose {@link GenderType}.
     */
    public GenderType getGenderType() {
        // The picker value indexes values directly, so the label order decides the returned
        // gender.
        return values[getValue()];
    }
}
