package com.galroren.ui.utils.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.galroren.R;
import com.galroren.core.enums.CigarettesPerDay;

import java.util.Arrays;

/**
 * A {@link NumberPicker} fot the {@link CigarettesPerDay} selection.
 * <p/>
 */
public class CigarettesPerDayPicker extends NumberPicker {

    /**
     * The enum values.
     */
    private final CigarettesPerDay[] values = new CigarettesPerDay[]{
            CigarettesPerDay.ONE,
            CigarettesPerDay.TWO,
            CigarettesPerDay.THREE,
            CigarettesPerDay.LESS_THAN_TEN,
            CigarettesPerDay.TEN_FIFTEEN,
            CigarettesPerDay.FIFTEEN_TWENTY,
            CigarettesPerDay.TWENTY_TWENTY_FIVE,
            CigarettesPerDay.TWENTY_FIVE_THIRTY,
            CigarettesPerDay.THIRTY_THIRTY_FIVE,
            CigarettesPerDay.THIRTY_FIVE_FORTY,
            CigarettesPerDay.MORE_THAN_FORTY
    };

    /**
     * Constructor.
     *
     * @param context the application context.
     */
    public CigarettesPerDayPicker(Context context) {
        super(context);
        init();
    }

    /**
     * Constructor.
     *
     * @param context the application context.
     * @param attrs   the attributes set.
     */
    public CigarettesPerDayPicker(Context context, AttributeSet attrs) {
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
    public CigarettesPerDayPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Initialization method.
     */
    private void init() {
        String[] pickerValues = getResources().getStringArray(R.array.profile_cigarette_count_readable_strings);
        // Position i shows string i of the resource array and maps to values[i], so both must list
        // entries in the same order. The range is 0..length-1; a resource array longer than values
        // would let getValue() go past its end.
        setMaxValue(pickerValues.length - 1);
        setMinValue(0);
        // No wrapping, so scrolling stops at ONE and at MORE_THAN_FORTY.
        setWrapSelectorWheel(false);
        setDisplayedValues(pickerValues);
        // Keeps the embedded text field from taking focus, so values are chosen by scrolling and
        // not typed.
        setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * Initialize the picker offset with the defined {@link CigarettesPerDay}.
     *
     * @param cigarettesPerDay the {@link CigarettesPerDay} initializer.
     */
    public void setPickerOffset(CigarettesPerDay cigarettesPerDay) {
        // indexOf returns -1 for null or for a value missing from values. With wrapping off, the
        // picker clamps -1 to 0.
        setValue(Arrays.asList(values).indexOf(cigarettesPerDay));
    }

    /**
     * Get the chose {@link CigarettesPerDay}.
     *
     * @return the chose {@link CigarettesPerDay}.
     */
    public CigarettesPerDay getCigarettesPerDay() {
        // getValue() stays within 0..max, so the index is valid while the resource array is no
        // longer than values.
        return values[getValue()];
    }
}
