package com.galroren.ui.utils.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.galroren.R;
import com.galroren.core.enums.LiquidLastFor;

import java.util.Arrays;

/**
 * A {@link NumberPicker} fot the {@link LiquidLastFor} selection.
 * <p/>
 */
public class LiquidLastForPicker extends NumberPicker {

    /**
     * The enum values.
     */
    private final LiquidLastFor[] values = new LiquidLastFor[]{
            LiquidLastFor.ONE_TWO_DAYS,
            LiquidLastFor.THREE_FOUR,
            LiquidLastFor.FIVE_SIX
    };

    /**
     * Constructor.
     *
     * @param context the application context.
     */
    public LiquidLastForPicker(Context context) {
        super(context);
        init();
    }

    /**
     * Constructor.
     *
     * @param context the application context.
     * @param attrs   the attributes set.
     */
    public LiquidLastForPicker(Context context, AttributeSet attrs) {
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
    public LiquidLastForPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Initialization method.
     */
    private void init() {
        // Label i must describe values[i]; three labels give the range 0..2.
        String[] pickerValues = getResources().getStringArray(R.array.profile_refill_frequency_values);
        setMaxValue(pickerValues.length - 1);
        setMinValue(0);
        // Without wrapping, ONE_TWO_DAYS and FIVE_SIX are the fixed ends.
        setWrapSelectorWheel(false);
        setDisplayedValues(pickerValues);
        // Keeps the embedded text field from taking focus, so only scrolling changes the value.
        setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Initialize the picker offset with the defined {@link LiquidLastFor}.
     *
     * @param liquidLastFor the {@link LiquidLastFor} initializer.
     */
    public void setPickerOffset(LiquidLastFor liquidLastFor) {
        // A null or unlisted argument gives -1, which the non-wrapping picker clamps to 0.
        setValue(Arrays.asList(values).indexOf(liquidLastFor));
    }

    /**
     * Get the chose {@link LiquidLastFor}.
     *
     * @return the chose {@link LiquidLastFor}.
     */
    public LiquidLastFor getLiquidLastFor() {
        // Correct only while the resource array and values agree in order and length.
        return values[getValue()];
    }
}
