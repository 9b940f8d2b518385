/*
 * Base fragment that shows a popup for push notifications a subclass accepts, both for one passed
 * in its arguments and for ones arriving while it is resumed. Its handler is registered with
 * PushNotificationManager in onResume and removed in onPause, so only a resumed fragment receives
 * pushes. The handler's return value tells the manager whether this fragment took the
 * notification.
 */
package com.galroren.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.galroren.core.utils.Check;
import com.galroren.pushes.PushNotificationManager;
import com.galroren.pushes.GalroRenNotification;

public abstract class PushNotificationHandlerFragment extends Fragment
{
    private final static String ARG_PUSH_NOTIFICATION = "pushNotification";

    /**
     * Kept as one instance so the same object is both added and removed.
     */
    private final PushNotificationManager.PushNotificationHandler mPushNotificationHandler =
            new PushNotificationManager.PushNotificationHandler()
            {
                @Override
                public boolean handle(@NonNull GalroRenNotification pushNotification)
                {
                    Check.Argument.isNotNull(pushNotification, "pushNotification");

                    boolean canHandle = canHandlePushNotification(pushNotification);

                    if (canHandle)
                    {
                        showPushNotificationPopup(pushNotification);
                    }

                    return canHandle;
                }
            };

    protected abstract boolean canHandlePushNotification(@NonNull GalroRenNotification pushNotification);

    public abstract void showPushNotificationPopup(@NonNull GalroRenNotification pushNotification);

    /**
     * Subclasses use this to build arguments that carry a notification, which is then shown on the
     * next resume.
     */
    protected Bundle createArgs(@NonNull GalroRenNotification notification)
    {
        Check.Argument.isNotNull(notification, "pushNotification");

        Bundle args = new Bundle();
        args.putSerializable(ARG_PUSH_NOTIFICATION, notification);

        return args;
    }

    public GalroRenNotification getPushNotification()
    {
        Bundle args = getArguments();
        // Returns null when the fragment has no arguments or when no notification is stored in
        // them.
        return args == null ? null : (GalroRenNotification) args.getSerializable(ARG_PUSH_NOTIFICATION);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        showPushNotificationPopupOnce();
        PushNotificationManager.addHandler(mPushNotificationHandler);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        PushNotificationManager.removeHandler(mPushNotificationHandler);
    }

    private void showPushNotificationPopupOnce()
    {
        GalroRenNotification pushNotification = getPushNotification();
        if (pushNotification != null)
        {
            showPushNotificationPopup(pushNotification);

            // Removing the notification after showing it stops the popup from appearing again on
            // each later resume.
            Bundle args = getArguments();
            if (args != null)
            {
                args.remove(ARG_PUSH_NOTIFICATION);
            }
        }
    }
}
