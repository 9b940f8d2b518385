/*
 * Creates the row view for an outgoing alert message that shows the user picture but no date.
 * Behavior after inflation comes from MsgAlertHolderPicture.
 */
package com.galroren.ui.watcher.messageHolders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galroren.R;
import com.galroren.ui.watcher.messageHolders.bases.MsgAlertHolderPicture;

public class MsgOutAlertHolderPicture extends MsgAlertHolderPicture
{
    public MsgOutAlertHolderPicture(Context context, View view, int holderType)
    {
        super(context, view, holderType);
    }

    public static View instantiateView(Context context, LayoutInflater inflater, ViewGroup parent, int holderType)
    {
        // Inflated with attachToRoot false, so parent only supplies layout parameters. The holder
        // is kept in the view's tag for later retrieval.
        View view = inflater.inflate(R.layout.fragment_watcher_message_outgoing_alert_with_user_picture_without_date, parent, false);
        MsgOutAlertHolderPicture holder = new MsgOutAlertHolderPicture(context, view, holderType);;
        view.setTag(holder);
        return view;
    }

}
