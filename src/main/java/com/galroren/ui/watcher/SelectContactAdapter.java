/*
 * Binds a list of DetailedContact objects to contact rows, each showing a round avatar and the
 * display name, and reports taps through a Listener. The list is held by reference and may be
 * null, which the adapter treats as empty; clear and setContacts both redraw. Each row tags itself
 * with a ViewHolder carrying its contact, so the click listener reads the contact the row
 * currently shows.
 */
package com.galroren.ui.watcher;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galroren.R;
import com.galroren.core.offline.DetailedContact;
import com.galroren.core.utils.Check;
import com.galroren.ui.utils.PicassoCircleTransformation;
import com.galroren.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SelectContactAdapter
        extends BaseAdapter {

    /**
     * Attached as the row tag; holds the contact the row was last bound to.
     */
    static class ViewHolder {
        DetailedContact detailedContact;
    }

    private final LayoutInflater mLayoutInflater;
    private final Listener mListener;
    private final Context mContext;
    /**
     * Null means no data: getCount returns 0 and getItem returns null.
     */
    private List<DetailedContact> mContacts = null;

    public interface Listener {
        void onContactSelected(DetailedContact detailedContact);
    }

    public SelectContactAdapter(@NonNull final Context context, @NonNull final Listener listener) {
        Check.Argument.isNotNull(context, "context");

        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mListener = listener;
    }

    public void clear() {
        mContacts = null;

        notifyDataSetChanged();
    }

    /**
     * Keeps the given list itself rather than a copy, so the caller's list backs the rows.
     */
    public void setContacts(final List<DetailedContact> contacts) {
        mContacts = contacts;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mContacts != null ? mContacts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mContacts != null ? mContacts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getContactView((DetailedContact) getItem(position), convertView, parent);
    }

    private View getContactView(final DetailedContact detailedContact,
                                View convertView,
                                ViewGroup parent) {

        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.row_layout_contact, parent, false);
        }

        // Load contact photo (image view)
        final ImageView imageViewAvatar = (ImageView) convertView.findViewById(R.id.image_view_avatar);

        // The avatar is cropped to a circle, with a rounded placeholder shown until it loads.
        Picasso.with(mContext)
                .load(detailedContact.getAvatarUri())
                .transform(new PicassoCircleTransformation())
                .placeholder(Utils.getRoundedBitmap(mContext, R.drawable.avatar_placeholder))
                .into(imageViewAvatar);

        final TextView textViewDisplayName = (TextView) convertView.findViewById(R.id.text_view_display_name);
        textViewDisplayName.setText(detailedContact.getDisplayName());

        // A fresh holder is set on every bind and replaces whatever contact a recycled row
        // carried, so a tap always reports the contact now displayed.
        final ViewHolder holder = new ViewHolder();
        holder.detailedContact = detailedContact;
        convertView.setTag(holder);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ViewHolder holder = (ViewHolder) v.getTag();
                mListener.onContactSelected(holder.detailedContact);
            }
        });

        return convertView;
    }
}
