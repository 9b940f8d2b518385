/*
 * Presents one coach message with a prompt to buy an e-cigarette. The constructor builds a
 * non-cancellable, untitled window and binds its views. It fills the coach image and message text,
 * then records a display event. The buy button marks the message read, calls the optional
 * listener, logs a trigger and dismisses the dialog. The ignore button does the same without the
 * listener and logs an ignore instead.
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
import com.galroren.utils.Formatter;

public class ActionBuyEcigDialog extends Dialog {

  Context mContext;
  Message mMessage;
  @Bind(R.id.dialog_action_edit_image)
  ImageView coachHead;
  @Bind(R.id.dialog_action_buy_ecig_message)
  TextView messageView;
  protected OnActionBuyEcigListener onActionBuyEcigListener;

  public static ActionBuyEcigDialog newInstance(Context context, Message message, OnActionBuyEcigListener onActionBuyEcigListener) {
    return new ActionBuyEcigDialog(context, message, onActionBuyEcigListener);
  }

  public ActionBuyEcigDialog(Context context, Message message, OnActionBuyEcigListener onActionBuyEcigListener) {
    super(context);
    this.mContext = context;
    this.mMessage = message;
    this.onActionBuyEcigListener = onActionBuyEcigListener;

    // This must precede setContentView, or Android rejects the feature request. Non-cancellable
    // means back and outside taps leave it open until a button is pressed.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setCancelable(false);
    setContentView(R.layout.layout_dialog_action_buy_ecig);

    // Binding must follow setContentView, since the views it looks up exist only once the layout
    // is inflated.
    ButterKnife.bind(this);

    // Coach Image
    CoachType coachType = Registry.iProvideOfflineProfile().get().getUserProfile().getAccountInfo().getCoach();
    // When the profile has no coach, the layout's default image is left in place.
    if (coachType != null) {
      coachHead.setImageDrawable(context.getResources().getDrawable(
          Formatter.formatCoachDrawableResId(coachType)
      ));
    }

    // Message
    messageView.setText(mMessage.getText());

    Analytics.trackActionDisplayed("Buy E-Cig");
  }

  @OnClick(R.id.dialog_action_buy_ecig)
  public void onBuyEcig() {
    MessageUpdater.markMessagesAsRead(mMessage.getId());
    // A null listener is allowed; the message is then only marked read and the event logged before
    // dismissal.
    if (onActionBuyEcigListener != null) {
      onActionBuyEcigListener.onActionBuyEcig();
    }
    Analytics.trackActionTriggered("Buy E-Cig");
    dismiss();
  }

  @OnClick(R.id.dialog_action_buy_ecig_ignore)
  public void onIgnore() {
    MessageUpdater.markMessagesAsRead(mMessage.getId());
    Analytics.trackActionIgnored("Buy E-Cig");
    dismiss();
  }

  public interface OnActionBuyEcigListener {
    void onActionBuyEcig();
  }
}
