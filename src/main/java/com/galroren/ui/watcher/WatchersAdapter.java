/*
 * Feeds a list view with one row per watcher, backed by a single Watchers snapshot that
 * setWatchers or clear swaps before asking the list to redraw. Accepted watchers come first. If
 * any invitations exist, a header row follows them, and then one row per invitation. getItem maps
 * a list position onto that order, and both getItemViewType and getView dispatch on the resulting
 * object's class. Taps and long presses are handed to the Listener supplied at construction. Only
 * the alert icon acts on its own: it sends an alert and shows a toast with the outcome.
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
import android.widget.Toast;

import com.galroren.R;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.offline.watchers.AcceptedWatcher;
import com.galroren.core.offline.watchers.WatcherContactInvitation;
import com.galroren.core.offline.watchers.WatcherEmailInvitation;
import com.galroren.core.offline.watchers.WatcherInvitation;
import com.galroren.core.offline.watchers.WatcherUserInvitation;
import com.galroren.core.offline.watchers.Watchers;
import com.galroren.core.updaters.MessageUpdater;
import com.galroren.core.utils.Check;
import com.galroren.ui.utils.PicassoCircleTransformation;
import com.squareup.picasso.Picasso;

public class WatchersAdapter extends BaseAdapter {

    // Marker item for the header row shown above the pending invitations.
    private static final Object ITEM_WATCHER_INVITATIONS_HEADER = new Object();

    /**
     * These values must stay within 0 to ITEM_TYPE_COUNT - 1, because the list uses them to pick
     * recycled rows of the same kind.
     */
    private final static int ITEM_TYPE_ACCEPTED_WATCHER = 0;
    private final static int ITEM_TYPE_WATCHER_INVITATION_USER = 1;
    private final static int ITEM_TYPE_WATCHER_INVITATIONS_HEADER = 2;
    private final static int ITEM_TYPE_WATCHER_INVITATION_CONTACT = 3;
    private final static int ITEM_TYPE_WATCHER_INVITATION_EMAIL = 4;

    /**
     * Must equal the number of distinct ITEM_TYPE values above (five); getViewTypeCount reports it
     * to the list.
     */
    private final static int ITEM_TYPE_COUNT = 5;

    private final Context mContext;
    private final LayoutInflater mLayoutInflater;

    /**
     * Null until setWatchers is called, and again after clear; getCount then reports no rows.
     */
    private Watchers mWatchers = null;

    private final Listener mListener;

    /**
     * Callbacks for row gestures; the long-press results are returned straight from onLongClick,
     * so returning true consumes the press.
     */
    public interface Listener {
        void onShowMessages(long userId);
        boolean onAcceptedWatcherLongPress(@NonNull AcceptedWatcher watcher);
        boolean onWatcherInvitationLongPress(@NonNull WatcherInvitation watcherInvitation);
    }

    public WatchersAdapter(@NonNull Context context, @NonNull Listener listener) {
        // Both arguments are checked before being stored, since every row binding and listener
        // relies on them.
        Check.Argument.isNotNull(context, "context");
        Check.Argument.isNotNull(listener, "listener");
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mListener = listener;
    }

    /**
     * Dropping the snapshot makes getCount return 0, so the list empties on the following redraw.
     */
    public void clear() {
        this.mWatchers = null;
        notifyDataSetChanged();
    }

    /**
     * The adapter keeps the given object rather than a copy, and notifyDataSetChanged asks the
     * list to re-read counts and rows from it.
     */
    public void setWatchers(Watchers watchers) {
        this.mWatchers = watchers;
        notifyDataSetChanged();
    }

    private boolean hasAcceptedWatchers() {
        return mWatchers != null && mWatchers.getAccepted().size() != 0;
    }

    private boolean hasWatcherInvitations() {
        return mWatchers != null && mWatchers.getInvitations().size() != 0;
    }

    @Override
    public int getCount() {
        // With invitations, the count is accepted + 1 header + invitations; for 2 accepted and 3
        // invitations that gives 6. Without invitations no header is added, so 2 accepted alone
        // give 2.
        if (hasWatcherInvitations())
            return mWatchers.getAccepted().size() + 1 + mWatchers.getInvitations().size();
        else if (hasAcceptedWatchers())
            return mWatchers.getAccepted().size();
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // The classes are tested in the same order as in getView, so a row's reported type always
        // matches the layout that getView inflates for it.
        int result = 0;
        final Object item = getItem(position);
        if (item instanceof AcceptedWatcher)
            result = ITEM_TYPE_ACCEPTED_WATCHER;
        else if (item instanceof WatcherUserInvitation)
            result = ITEM_TYPE_WATCHER_INVITATION_USER;
        else if (item instanceof WatcherContactInvitation)
            result = ITEM_TYPE_WATCHER_INVITATION_CONTACT;
        else if (item instanceof WatcherEmailInvitation)
            result = ITEM_TYPE_WATCHER_INVITATION_EMAIL;
        else if (item == ITEM_WATCHER_INVITATIONS_HEADER)
            result = ITEM_TYPE_WATCHER_INVITATIONS_HEADER;
        else
            throw new UnsupportedOperationException(String.format("Unsupported item type %s.", item.getClass()));
        return result;
    }

    // Rows: accepted watchers first, then the invitations header, then the invitations.
    @Override
    public Object getItem(int position) {
        // Example with 2 accepted and 3 invitations: positions 0 and 1 are accepted watchers.
        if (position < mWatchers.getAccepted().size())
            return mWatchers.getAccepted().get(position);
        else if (hasWatcherInvitations()) {
            // Position 2 equals the accepted count, so it is the header.
            if (position == mWatchers.getAccepted().size()) {
                return ITEM_WATCHER_INVITATIONS_HEADER;
            } else {
                // The offset skips the accepted rows and the header: position 4 maps to invitation
                // index 4 - 2 - 1 = 1.
                return mWatchers.getInvitations().get(position - mWatchers.getAccepted().size() - 1);
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the snapshot changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = null;
        final Object item = getItem(position);
        // Each builder is given the convertView the list recycled for this row's view type, so it
        // already has the matching layout when it is not null.
        if (item instanceof AcceptedWatcher) {
            result = getAcceptedWatcherView((AcceptedWatcher) item, convertView, parent);
        } else if (item instanceof WatcherUserInvitation) {
            result = getWatcherUserInvitationView((WatcherUserInvitation) item, convertView, parent);
        } else if (item instanceof WatcherContactInvitation) {
            result = getWatcherContactInvitationView((WatcherContactInvitation) item, convertView, parent);
        } else if (item instanceof WatcherEmailInvitation) {
            result = getWatcherEmailInvitationView((WatcherEmailInvitation) item, convertView, parent);
        } else if (item == ITEM_WATCHER_INVITATIONS_HEADER) {
            result = getWatcherInvitationsHeaderView(convertView, parent);
        } else {
            throw new UnsupportedOperationException(String.format("Unsupported item type %s.", item.getClass()));
        }
        return result;
    }

    /**
     * Binds an accepted watcher's name, round avatar and chat icon. Its listeners are reattached
     * on every bind, because a recycled row still holds listeners that captured the previous item.
     */
    private View getAcceptedWatcherView(final AcceptedWatcher item, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = mLayoutInflater.inflate(R.layout.row_layout_watcher_added, parent, false);
        final TextView usernameView = (TextView) convertView.findViewById(R.id.text_view_name);
        final ImageView avatarView = (ImageView) convertView.findViewById(R.id.image_view_avatar);
        final ImageView chatView = (ImageView) convertView.findViewById(R.id.image_view_chat);
        usernameView.setText(item.getUser().getUsername());
        Picasso.with(mContext)
                .load(item.getUser().getAvatarUrl()).transform(new PicassoCircleTransformation())
                .placeholder(R.drawable.avatar_placeholder)
                .into(avatarView);
        // Any unread message switches the chat icon to the pending variant; a count of 0 or less
        // shows the plain icon.
        if (item.getNrOfUnreadMessages() > 0) {
            chatView.setImageResource(R.drawable.icon_message_pending);
        } else {
            chatView.setImageResource(R.drawable.watcher_chat_icon);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening messages passes only the user id, not the watcher object.
                mListener.onShowMessages(item.getUser().getId());
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return WatchersAdapter.this.mListener.onAcceptedWatcherLongPress(item);
            }
        });
        convertView.findViewById(R.id.image_view_alert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendAlert's boolean result decides both the analytics event and which toast text
                // is shown.
                if (MessageUpdater.sendAlert(item.getUser().getId())) {
                    Analytics.trackAlertSent();
                    Toast.makeText(mContext, R.string.watcher_alert_sent, Toast.LENGTH_SHORT).show();
                } else {
                    Analytics.trackAlertNotSent();
                    Toast.makeText(mContext, R.string.watcher_alert_not_sent, Toast.LENGTH_SHORT).show();
                }
            }
        });
        return convertView;
    }

    private View getWatcherInvitationsHeaderView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.row_layout_watcher_to_add_header, parent, false);
        }
        TextView textViewCount = (TextView) convertView.findViewById(R.id.text_view_watcher_count);
        // The header only appears when there is at least one invitation, so a size of 1 selects
        // the singular text and 2 or more the plural.
        if(mWatchers.getInvitations().size() <= 1) {
            textViewCount.setText(R.string.pending_watcher);
        } else {
            textViewCount.setText(R.string.watcher_pending_watchers);
        }
        return convertView;
    }

    /**
     * Invitation rows only react to long presses; no click listener is set on them.
     */
    private View getWatcherUserInvitationView(final WatcherUserInvitation item, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = mLayoutInflater.inflate(R.layout.row_layout_watcher_to_add_user, parent, false);
        final TextView nameView = (TextView) convertView.findViewById(R.id.text_view_name);
        nameView.setText(item.getUser().getUsername());
        Picasso.with(mContext)
                .load(item.getUser().getAvatarUrl())
                .placeholder(R.drawable.avatar_placeholder)
                .transform(new PicassoCircleTransformation())
                .into((ImageView) convertView.findViewById(R.id.image_view_avatar));
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return WatchersAdapter.this.mListener.onWatcherInvitationLongPress(item);
            }
        });
        return convertView;
    }

    private View getWatcherContactInvitationView(final WatcherContactInvitation item, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = mLayoutInflater.inflate(R.layout.row_layout_watcher_to_add_contact, parent, false);
        final TextView nameView = (TextView) convertView.findViewById(R.id.text_view_name);
        nameView.setText(item.getContact().getDisplayName());
        Picasso.with(mContext)
                .load(item.getContact().getAvatarUri())
                .placeholder(R.drawable.avatar_placeholder)
                .transform(new PicassoCircleTransformation())
                .into((ImageView) convertView.findViewById(R.id.image_view_avatar));
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return WatchersAdapter.this.mListener.onWatcherInvitationLongPress(item);
            }
        });
        return convertView;
    }

    private View getWatcherEmailInvitationView(final WatcherEmailInvitation item, View convertView, ViewGroup parent) {
        // Reuses the contact row layout, but email rows have their own view type, so recycled
        // views are never shared with contact rows.
        if (convertView == null)
            convertView = mLayoutInflater.inflate(R.layout.row_layout_watcher_to_add_contact, parent, false);
        final TextView nameView = (TextView) convertView.findViewById(R.id.text_view_name);
        nameView.setText(item.getEmail());
        ImageView avatarView = (ImageView) convertView.findViewById(R.id.image_view_avatar);
        // With no image to load, the placeholder is set directly, which also replaces whatever
        // avatar a recycled email row still showed.
        avatarView.setImageResource(R.drawable.avatar_placeholder);
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return WatchersAdapter.this.mListener.onWatcherInvitationLongPress(item);
            }
        });
        return convertView;
    }
}
