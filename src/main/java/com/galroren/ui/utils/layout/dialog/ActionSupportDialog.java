/*
 * Shows one coach message that offers two kinds of support, adding a watcher or buying an
 * e-cigarette, plus an ignore option. The constructor builds an untitled, non-cancellable window,
 * binds the views, and sets the coach image and text. It then logs a display event. Each of the
 * three buttons marks the message read, logs its own event and dismisses the dialog. Only the two
 * support buttons call the optional listener, each through its own method.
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

public class ActionSupportDialog extends Dialog {

  Context mContext;
  Message mMessage;
  @Bind(R.id.dialog_action_edit_image)
  ImageView coachHead;
  @Bind(R.id.dialog_action_support_message)
  TextView messageView;
  protected OnActionSupportListener onActionSupportListener;

  public static ActionSupportDialog newInstance(Context context, Message message, OnActionSupportListener onActionSupportListener) {
    return new ActionSupportDialog(context, message, onActionSupportListener);
  }

  public ActionSupportDialog(Context context, Message message, OnActionSupportListener onActionSupportListener) {
    super(context);
    this.mContext = context;
    this.mMessage = message;
    this.onActionSupportListener = onActionSupportListener;

    // Android requires this call before setContentView. Non-cancellable leaves the three buttons
    // as the exits, and each marks the message read.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setCancelable(false);
    setContentView(R.layout.layout_dialog_action_support);

    // Binding after setContentView is required because the bound views are looked up in the
    // inflated content.
    ButterKnife.bind(this);

    // Coach Image
    CoachType coachType = Registry.iProvideOfflineProfile().get().getUserProfile().getAccountInfo().getCoach();
    // When no coach is set, the ImageView keeps its layout image.
    if (coachType != null) {
      coachHead.setImageDrawable(context.getResources().getDrawable(
          Formatter.formatCoachDrawableResId(coachType)
      ));
    }

    // Message
    messageView.setText(mMessage.getText());

    Analytics.trackActionDisplayed("Support");
  }

  @OnClick(R.id.dialog_action_support_add_watcher)
  public void onAddWatcher() {
    // The message is marked read first, so it is recorded as read even when the listener is null.
    MessageUpdater.markMessagesAsRead(mMessage.getId());
    if (onActionSupportListener != null) {
      onActionSupportListener.onActionSupportAddWatcher();
    }
    // The trigger label names the chosen option, so the two support paths are logged apart, while
    // the display and ignore events both use plain "Support".
    Analytics.trackActionTriggered("Support - Add Watcher");
    dismiss();
  }

  @OnClick(R.id.dialog_action_support_buy_ecig)
  public void onBuyEcig() {
    MessageUpdater.markMessagesAsRead(mMessage.getId());
    if (onActionSupportListener != null) {
      // The listener may be null; in that case this path only marks the message read and logs
      // before dismissing.
      onActionSupportListener.onActionSupportBuyEcig();
    }
    Analytics.trackActionTriggered("Support - Buy E-Cig");
    dismiss();
  }

  @OnClick(R.id.dialog_action_support_ignore)
  public void onIgnore() {
    MessageUpdater.markMessagesAsRead(mMessage.getId());
    Analytics.trackActionIgnored("Support");
    dismiss();
  }

  /**
   * A listener must implement both methods, one for each support button; ignore has no callback.
   */
  public interface OnActionSupportListener {
    void onActionSupportAddWatcher();
    void onActionSupportBuyEcig();
  }
}
