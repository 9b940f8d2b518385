/*
 * Builds an incoming alert message row that shows a date but no user picture, pairing the inflated
 * layout with a holder kept in the view's tag.
 */
package com.galroren.ui.watcher.messageHolders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galroren.R;
import com.galroren.ui.watcher.messageHolders.bases.MsgAlertHolderDate;

public class MsgIncAlertHolderDate extends MsgAlertHolderDate {

    public MsgIncAlertHolderDate(final Context context, final View convertView, final int id) {
        super(context, convertView, id);
    }

    public static View instantiateView(Context context, final LayoutInflater inflater, final ViewGroup parent, final int id) {
        View convertView = inflater.inflate(R.layout.fragment_watcher_message_incoming_alert_without_user_picture_with_date, parent, false);
        MsgIncAlertHolderDate holder = new MsgIncAlertHolderDate(context, convertView, id);
        // The tag is the only link from the returned view back to its holder, so callers must read
        // it from there.
        convertView.setTag(holder);
        return convertView;
    }
}
