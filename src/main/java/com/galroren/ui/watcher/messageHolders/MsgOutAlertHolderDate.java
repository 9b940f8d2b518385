/*
 * Creates the row view for an outgoing alert message that shows a date but no user picture. Date
 * and alert handling come from MsgAlertHolderDate.
 */
package com.galroren.ui.watcher.messageHolders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galroren.R;
import com.galroren.ui.watcher.messageHolders.bases.MsgAlertHolderDate;

public class MsgOutAlertHolderDate extends MsgAlertHolderDate
{
    public MsgOutAlertHolderDate(Context context,  View view, int holderType)
    {
        super(context, view, holderType);
    }

    public static View instantiateView(Context context, LayoutInflater inflater, ViewGroup parent, int holderType)
    {
        // The caller attaches the inflated view to parent. Setting the holder as the tag lets it
        // be read back from the view alone.
        View view = inflater.inflate(R.layout.fragment_watcher_message_outgoing_alert_without_user_picture_with_date, parent, false);
        MsgOutAlertHolderDate holder = new MsgOutAlertHolderDate(context, view, holderType);;
        view.setTag(holder);
        return view;
    }

}
