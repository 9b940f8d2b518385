/*
 * Asks the user to correct a day's cigarette count shown next to a coach message. The constructor
 * binds the views and fills the coach image and text. It sets a wheel from 0 to 200, starting at
 * the count held by the given DailyConsumption, and logs a display event. OK is the only bound
 * control that closes the dialog. It marks the message read, hands the same DailyConsumption and
 * the picked number to the optional listener, logs the trigger and dismisses.
 */
package com.galroren.ui.utils.layout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galroren.R;
import com.galroren.core.Registry;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.enums.CoachType;
import com.galroren.core.offline.DailyConsumption;
import com.galroren.core.offline.messages.Message;
import com.galroren.core.updaters.MessageUpdater;
import com.galroren.utils.Formatter;

public class ActionEditCigDialog extends Dialog {

  Context mContext;
  Message mMessage;
  DailyConsumption mDailyConsumption;
  @Bind(R.id.dialog_action_edit_image)
  ImageView coachHead;
  @Bind(R.id.dialog_action_edit_cig_message)
  TextView messageView;
  @Bind(R.id.dialog_action_edit_cig_number_picker)
  NumberPicker numberPicker;
  protected OnActionEditCigListener onActionEditCigListener;

  public static ActionEditCigDialog newInstance(Context context, Message message, DailyConsumption dailyConsumption, OnActionEditCigListener onActionEditCigListener) {
    return new ActionEditCigDialog(context, message, dailyConsumption, onActionEditCigListener);
  }

  public ActionEditCigDialog(Context context, Message message, DailyConsumption dailyConsumption, OnActionEditCigListener onActionEditCigListener) {
    super(context);
    this.mContext = context;
    this.mMessage = message;
    this.mDailyConsumption = dailyConsumption;
    this.onActionEditCigListener = onActionEditCigListener;

    // Window features must be requested before setContentView. Because the dialog is
    // non-cancellable, the back key cannot close it and OK is the only bound control that does.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setCancelable(false);
    setContentView(R.layout.layout_dialog_action_edit_cig);

    // Must come after setContentView, so that the three bound fields can be found in the inflated
    // layout.
    ButterKnife.bind(this);

    // Coach Image
    CoachType coachType = Registry.iProvideOfflineProfile().get().getUserProfile().getAccountInfo().getCoach();
    // The null check covers only the coach; without one, the image from the layout stays.
    if (coachType != null) {
      coachHead.setImageDrawable(context.getResources().getDrawable(
          Formatter.formatCoachDrawableResId(coachType)
      ));
    }

    // Message
    messageView.setText(mMessage.getText());

    // Number picker
    String[] nums = new String[201];
    // Labels run from "0" to "200" in order, so each label's index equals its value.
    // setDisplayedValues needs at least max-min+1 = 201 entries.
    for(int i=0; i<nums.length; i++)
      nums[i] = Integer.toString(i);

    numberPicker.setMaxValue(200);
    numberPicker.setMinValue(0);
    // Wrapping is turned off before setValue, so an out-of-range count is clamped rather than
    // wrapped: 250 shows as 200 and -3 shows as 0.
    numberPicker.setWrapSelectorWheel(false);
    numberPicker.setValue(dailyConsumption.getNrOfCigs());
    numberPicker.setDisplayedValues(nums);
    // Blocking focus on the picker's inner text field stops the keyboard from opening. The value
    // can then only be changed by scrolling the wheel.
    numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

    Analytics.trackActionDisplayed("Edit cig");
  }

  @OnClick(R.id.dialog_action_edit_ok)
  public void onValidate() {
    // The message is marked read before the callback, so it is already read even if the listener
    // fails.
    MessageUpdater.markMessagesAsRead(mMessage.getId());
    if (onActionEditCigListener != null) {
      // getValue gives the picked count from 0 to 200. It is boxed to Integer and passed with the
      // DailyConsumption object received at construction, not a copy.
      onActionEditCigListener.onActionEditCig(mDailyConsumption, numberPicker.getValue());
    }
    Analytics.trackActionTriggered("Edit cig");
    dismiss();
  }

  public interface OnActionEditCigListener {
    /**
     * dc is the same object given at construction, and realExpectedCigsNbr is the value picked on
     * the wheel.
     */
    void onActionEditCig(DailyConsumption dc, Integer realExpectedCigsNbr);
  }
}
