/*
 * Lets the user set an e-liquid strength in reply to one coach message. The constructor makes an
 * untitled, non-cancellable window, binds the views, and sets the coach image and message text. It
 * then logs that the action was displayed. OK is the only bound control that closes the dialog. It
 * marks the message read, reads the strength from the picker, passes it to the optional listener,
 * logs the trigger and dismisses.
 */
package com.galroren.ui.utils.layout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galroren.R;
import com.galroren.core.Registry;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.enums.CoachType;
import com.galroren.core.offline.messages.Message;
import com.galroren.core.updaters.MessageUpdater;
import com.galroren.ui.utils.layout.LiquidStrengthPicker;
import com.galroren.utils.Formatter;

public class ActionEditELiquidDialog extends Dialog {

  Context mContext;
  Message mMessage;
  @Bind(R.id.dialog_action_edit_image)
  ImageView coachHead;
  @Bind(R.id.dialog_action_e_liquid_message)
  TextView messageView;
  @Bind(R.id.dialog_action_e_liquid_strength_picker)
  LiquidStrengthPicker picker;
  protected OnActionELiquidListener onActionELiquidListener;

  public static ActionEditELiquidDialog newInstance(Context context, Message message, OnActionELiquidListener onActionELiquidListener) {
    return new ActionEditELiquidDialog(context, message, onActionELiquidListener);
  }

  public ActionEditELiquidDialog(Context context, Message message, OnActionELiquidListener onActionELiquidListener) {
    super(context);
    this.mContext = context;
    this.mMessage = message;
    this.onActionELiquidListener = onActionELiquidListener;

    // This call must come before setContentView, as Android requires. With cancelling disabled,
    // the back key and outside taps leave the dialog open.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setCancelable(false);
    setContentView(R.layout.layout_dialog_action_e_liquid);

    // Follows setContentView, because the picker and text views exist only in the inflated layout.
    ButterKnife.bind(this);

    // Coach Image
    CoachType coachType = Registry.iProvideOfflineProfile().get().getUserProfile().getAccountInfo().getCoach();
    // Only a null coach is skipped; the image the layout gave the ImageView then remains.
    if (coachType != null) {
      coachHead.setImageDrawable(context.getResources().getDrawable(
          Formatter.formatCoachDrawableResId(coachType)
      ));
    }

    // Message
    messageView.setText(mMessage.getText());

    Analytics.trackActionDisplayed("E-Liquid");
  }

  @OnClick(R.id.dialog_action_edit_ok)
  public void onValidate() {
    MessageUpdater.markMessagesAsRead(mMessage.getId());
    // The strength is read before dismissal while the picker is still bound, and it is read even
    // when no listener is set. Its value and whether it can be null come from
    // LiquidStrengthPicker.
    Float eLiquidStrength = picker.getLiquidStrength();
    if (onActionELiquidListener != null) {
      // The Float is passed unchanged to the listener.
      onActionELiquidListener.onActionELiquid(eLiquidStrength);
    }
    Analytics.trackActionTriggered("E-Liquid");
    dismiss();
  }

  public interface OnActionELiquidListener {
    void onActionELiquid(Float liquidStrength);
  }
}
