/*
 * Creates the row view for an incoming text message that shows the sender's picture but no date.
 * All behavior beyond inflation comes from MsgTextHolderPicture.
 */
package com.galroren.ui.watcher.messageHolders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galroren.R;
import com.galroren.ui.watcher.messageHolders.bases.MsgTextHolderPicture;

public class MsgIncTextHolderPicture extends MsgTextHolderPicture
{
    public MsgIncTextHolderPicture(Context context, View view, int holderType)
    {
        super(context, view, holderType);
    }

    public static View instantiateView(Context context, LayoutInflater inflater, ViewGroup parent, int holderType)
    {
        // Inflated with attachToRoot false, so the caller adds it to parent. The holder goes into
        // the view's tag for later lookup with getTag.
        View view = inflater.inflate(R.layout.fragment_watcher_message_incoming_text_with_user_picture_without_date, parent, false);
        MsgIncTextHolderPicture holder = new MsgIncTextHolderPicture(context, view, holderType);;
        view.setTag(holder);
        return view;
    }

}
