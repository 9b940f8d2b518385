/*
 * Builds an incoming alert message row with neither a user picture nor a date, inflating its
 * layout and attaching a holder that the list can later retrieve from the view's tag.
 */
package com.galroren.ui.watcher.messageHolders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galroren.R;
import com.galroren.ui.watcher.messageHolders.bases.MsgAlertHolder;

public class MsgIncAlertHolder extends MsgAlertHolder {

    public MsgIncAlertHolder(final Context context, final View convertView, final int id) {
        super(context, convertView, id);
    }

    public static View instantiateView(final Context context, final LayoutInflater inflater, final ViewGroup parent, final int id) {
        View convertView = inflater.inflate(R.layout.fragment_watcher_message_incoming_alert_without_user_picture_without_date, parent, false);
        MsgIncAlertHolder holder = new MsgIncAlertHolder(context, convertView, id);
        // Storing the holder as the tag lets a recycled view be rebound through getTag without
        // inflating the layout again.
        convertView.setTag(holder);
        return convertView;
    }
}
