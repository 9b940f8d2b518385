/*
 * Creates the row view for an outgoing text message that shows the user picture but no date. All
 * other behavior comes from MsgTextHolderPicture.
 */
package com.galroren.ui.watcher.messageHolders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galroren.R;
import com.galroren.ui.watcher.messageHolders.bases.MsgTextHolderPicture;

public class MsgOutTextHolderPicture extends MsgTextHolderPicture
{
    public MsgOutTextHolderPicture(Context context, View view, int holderType)
    {
        super(context, view, holderType);
    }

    public static View instantiateView(Context context, LayoutInflater inflater, ViewGroup parent, int holderType)
    {
        // Inflated with attachToRoot false, so parent only sizes the layout parameters. The holder
        // goes into the view's tag for lookup by callers.
        View view = inflater.inflate(R.layout.fragment_watcher_message_outgoing_text_with_user_picture_without_date, parent, false);
        MsgOutTextHolderPicture holder = new MsgOutTextHolderPicture(context, view, holderType);;
        view.setTag(holder);
        return view;
    }

}
