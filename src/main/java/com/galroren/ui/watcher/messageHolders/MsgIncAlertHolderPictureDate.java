/*
 * Builds an incoming alert message row that shows both a user picture and a date, inflating the
 * layout and keeping the new holder in the view's tag for later reuse.
 */
package com.galroren.ui.watcher.messageHolders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galroren.R;
import com.galroren.ui.watcher.messageHolders.bases.MsgAlertHolderPictureDate;

public class MsgIncAlertHolderPictureDate extends MsgAlertHolderPictureDate {

    public MsgIncAlertHolderPictureDate(final Context context, final View convertView, final int id) {
        super(context, convertView, id);
    }

    public static View instantiateView(Context context, final LayoutInflater inflater, final ViewGroup parent, int id) {
        View convertView = inflater.inflate(R.layout.fragment_watcher_message_incoming_alert_with_user_picture_with_date, parent, false);
        MsgIncAlertHolderPictureDate holder = new MsgIncAlertHolderPictureDate(context, convertView, id);
        // Callers fetch this holder back through getTag, so the tag must be set before the view is
        // returned.
        convertView.setTag(holder);
        return convertView;
    }
}
