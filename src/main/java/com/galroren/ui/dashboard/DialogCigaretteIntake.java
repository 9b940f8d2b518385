/*
 * A modal dialog for correcting one day's cigarette count. It shows the day's short weekday and
 * date, offers a picker from 0 to 200 preset to the stored count, and reports either the picked
 * value or a cancel to the listener before closing. Views and click handlers are built in the
 * constructor, but the listener field is read only on click, so it may be set after construction.
 */
package com.galroren.ui.dashboard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galroren.R;
import com.galroren.core.offline.DailyConsumption;
import com.galroren.utils.SwDateUtils;

/**
 * Dialog to edit the number of cigarettes smoked on a given day.
 */
public class DialogCigaretteIntake extends Dialog {

    /**
     * The day being edited. It must be non-null, because init reads its day and count right away.
     */
    DailyConsumption dailyConsumption;

    public DialogCigaretteIntake(Context context, DailyConsumption dailyConsumption) {
        super(context);
        this.dailyConsumption = dailyConsumption;

        init();
    }

    public DialogCigaretteIntake(Context context, int theme, DailyConsumption dailyConsumption) {
        super(context, theme);
        this.dailyConsumption = dailyConsumption;

        init();
    }

    protected DialogCigaretteIntake(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, DailyConsumption dailyConsumption) {
        super(context, cancelable, cancelListener);
        this.dailyConsumption = dailyConsumption;

        init();
    }

    protected OnEditCigarettesIntakeListener onEditCigarettesIntakeListener;

    public interface OnEditCigarettesIntakeListener {
        void onEditCigarettesIntake(Integer newNrOfCigs);
        void onEditCigarettesIntakeDismissed();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_daily_cigarette_intake);
        // Not cancelable, so back presses and outside taps do not close it; only OK and Cancel do,
        // and each notifies the listener.
        setCancelable(false);

        // A transparent window background lets only the layout's own background show.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView textViewWeekDay = (TextView) findViewById(R.id.text_view_message_1);
        TextView textViewDate = (TextView) findViewById(R.id.text_view_message_2);
        textViewWeekDay.setText(SwDateUtils.formatShortWeekDay(dailyConsumption.getDay().toDate()) + ", ");
        textViewDate.setText(SwDateUtils.formatDate(dailyConsumption.getDay().toDate()));

        final NumberPicker numberPicker = (NumberPicker) findViewById(R.id.setup_number_picker);
        // 201 labels, one per value from 0 to 200 inclusive, matching the picker's range.
        String nums[] = new String[201];
        for(int i=0; i< nums.length; i++) {
            nums[i] = Integer.toString(i);
        }
        numberPicker.setMaxValue(200);
        numberPicker.setMinValue(0);
        numberPicker.setWrapSelectorWheel(false);
        // With wrapping off, a stored count above 200 is clamped to 200.
        numberPicker.setValue(dailyConsumption.getNrOfCigs());
        numberPicker.setDisplayedValues(nums);
        // Keeps the inner text field from taking focus, so the value is changed by scrolling.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        Button buttonOk = (Button) findViewById(R.id.button_ok);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one the button only closes the dialog.
                if (onEditCigarettesIntakeListener != null) {
                    onEditCigarettesIntakeListener.onEditCigarettesIntake(numberPicker.getValue());
                }
                dismiss();
            }

        });

        Button buttonCancel = (Button)findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onEditCigarettesIntakeListener != null) {
                    onEditCigarettesIntakeListener.onEditCigarettesIntakeDismissed();
                }
                dismiss();
            }

        });

    }

    public void setOnEditCigarettesIntakeListener(OnEditCigarettesIntakeListener listener) {
        onEditCigarettesIntakeListener = listener;
    }

}
