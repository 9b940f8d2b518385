/*
 * Shows one coach message in a dialog that offers to add a watcher. The constructor inflates the
 * layout, binds the views, and sets the coach image and message text. It then logs a display
 * event. Either button marks the message read, logs the choice and dismisses the dialog, but only
 * the validate button notifies the listener. The back key and outside taps cannot close it.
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

public class ActionAddWatcherDialog extends Dialog {

  Context mContext;
  Message mMessage;
  @Bind(R.id.dialog_action_edit_image)
  ImageView coachHead;
  @Bind(R.id.dialog_action_add_watcher_message)
  TextView messageView;
  protected OnActionAddWatcherListener onActionAddWatcherListener;

  public static ActionAddWatcherDialog newInstance(Context context, Message message, OnActionAddWatcherListener onActionAddWatcherListener) {
    return new ActionAddWatcherDialog(context, message, onActionAddWatcherListener);
  }

  public ActionAddWatcherDialog(Context context, Message message, OnActionAddWatcherListener onActionAddWatcherListener) {
    super(context);
    this.mContext = context;
    this.mMessage = message;
    this.onActionAddWatcherListener = onActionAddWatcherListener;

    // Android requires window features to be requested before setContentView. Making the dialog
    // non-cancellable leaves the two bound buttons as the user's way out, so each visible path
    // marks the message read.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setCancelable(false);
    setContentView(R.layout.layout_dialog_action_add_watcher);

    // This must run after setContentView, because binding looks up views in the content just set.
    // coachHead and messageView are null until it runs.
    ButterKnife.bind(this);

    // Coach Image
    CoachType coachType = Registry.iProvideOfflineProfile().get().getUserProfile().getAccountInfo().getCoach();
    // Only a missing coach is handled here; in that case the ImageView keeps whatever the layout
    // gave it.
    if (coachType != null) {
      coachHead.setImageDrawable(context.getResources().getDrawable(
          Formatter.formatCoachDrawableResId(coachType)
      ));
    }

    // Message
    messageView.setText(mMessage.getText());

    Analytics.trackActionDisplayed("Add Watcher");
  }

  @OnClick(R.id.dialog_action_add_watcher)
  public void onValidate() {
    MessageUpdater.markMessagesAsRead(mMessage.getId());
    // The listener may be null. The message is still marked read and the trigger is still logged,
    // so the result of accepting is the same except for the callback.
    if (onActionAddWatcherListener != null) {
      onActionAddWatcherListener.onActionAddWatcher();
    }
    Analytics.trackActionTriggered("Add Watcher");
    dismiss();
  }

  @OnClick(R.id.dialog_action_add_watcher_ignore)
  public void onIgnore() {
    MessageUpdater.markMessagesAsRead(mMessage.getId());
    Analytics.trackActionIgnored("Add Watcher");
    dismiss();
  }

  /**
   * This is the callback for the accept button only. There is no counterpart for ignore.
   */
  public interface OnActionAddWatcherListener {
    void onActionAddWatcher();
  }
}
