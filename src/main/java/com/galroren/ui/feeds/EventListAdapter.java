/*
 * Renders a feed of Event objects as list rows, picking one of nine row layouts by event type, and
 * lets rows that have a comments area expand to show their comments and post a new one.
 * getItemViewType and getView switch on the same event type, so a recycled convertView always
 * comes from a row of the same layout. Each per-type builder inflates or reuses its layout, calls
 * setupBaseView for the shared date, counts and comment panel, then fills its own fields. Which
 * comment panels are open is kept in a set of event ids owned by the adapter, so it survives view
 * recycling; only user clicks change that set, while binding just replays it without animation.
 */
package com.galroren.ui.feeds;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galroren.R;
import com.galroren.core.enums.CoachType;
import com.galroren.core.offline.DailyConsumption;
import com.galroren.core.offline.Target;
import com.galroren.core.offline.events.AboveTargetEvent;
import com.galroren.core.offline.events.ChallengeFailEvent;
import com.galroren.core.offline.events.ChallengeSuccessEvent;
import com.galroren.core.offline.events.ChangeCoachEvent;
import com.galroren.core.offline.events.ChangeTargetEvent;
import com.galroren.core.offline.events.DailyConsumptionEvent;
import com.galroren.core.offline.events.Event;
import com.galroren.core.offline.events.EventComment;
import com.galroren.core.offline.events.JoinCommunityEvent;
import com.galroren.core.offline.events.NewWatcherEvent;
import com.galroren.core.updaters.EventUpdater;
import com.galroren.core.utils.Check;
import com.galroren.utils.Formatter;
import com.galroren.utils.ImageUtils;
import com.galroren.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EventListAdapter extends ArrayAdapter<Event> {
    /**
     * Built once from the constructor's context and shared with CommentsAdapter, which inflates
     * comment rows through it.
     */
    private final LayoutInflater mLayoutInflater;

    /**
     * Ids of events whose comment panel is open. Keyed by event id, not position, so the state
     * follows the event when rows are recycled or the list order changes; adding an id twice has
     * no effect.
     */
    private final Set<Long> mExpandedItems;

    /**
     * Values returned by getItemViewType. ListView requires every returned type to lie in 0 to
     * getViewTypeCount() minus one, so ITEM_TYPE_COUNT must stay one above the highest constant.
     */
    private static final int ITEM_TYPE_JOIN_COMMUNITY = 0;
    private static final int ITEM_TYPE_CHANGE_TARGET = 1;
    private static final int ITEM_TYPE_ABOVE_TARGET = 2;
    private static final int ITEM_TYPE_CHANGE_COACH = 3;
    private static final int ITEM_TYPE_NEW_WATCHER = 4;
    private static final int ITEM_TYPE_CHALLENGE_FAIL = 5;
    private static final int ITEM_TYPE_CHALLENGE_SUCCESS = 6;
    private static final int ITEM_TYPE_DAILY_CONSUMPTION = 7;
    private static final int ITEM_TYPE_EVENT = 8;
    private static final int ITEM_TYPE_COUNT = 9;

    public EventListAdapter(Context context) {
        // The resource id -1 is never used, because getView is overridden and ArrayAdapter's
        // default inflation never runs; the backing list starts empty and is filled through
        // ArrayAdapter's add methods.
        super(context, -1, new ArrayList<Event>());
        mLayoutInflater = LayoutInflater.from(context);
        mExpandedItems = new HashSet<>();
    }

    /**
     * True when the event's id is in the open-panel set.
     */
    private boolean isExpanded(@NonNull Event event) {
        return mExpandedItems.contains(event.getId());
    }

    private void markExpanded(@NonNull Event event) {
        mExpandedItems.add(event.getId());
    }

    private void markCollapsed(@NonNull Event event) {
        mExpandedItems.remove(event.getId());
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps a separate recycle pool for each type, so this count must cover every
        // value getItemViewType can return.
        return ITEM_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        Event event = getItem(position);
        return getItemViewType(event);
    }

    /**
     * Must map types exactly as getView does; otherwise ListView could hand a builder a recycled
     * row of another layout, where findViewById would miss that builder's views. For example,
     * CHANGE_TARGET maps to 1, so getChangeTargetView only ever receives views it inflated itself.
     * Any type not listed falls to the generic row.
     */
    private int getItemViewType(Event event) {
        int result;
        switch (event.getType()) {
            case JOIN_COMMUNITY:
                result = ITEM_TYPE_JOIN_COMMUNITY;
                break;
            case CHANGE_TARGET:
                result = ITEM_TYPE_CHANGE_TARGET;
                break;
            case ABOVE_TARGET:
                result = ITEM_TYPE_ABOVE_TARGET;
                break;
            case CHANGE_COACH:
                result = ITEM_TYPE_CHANGE_COACH;
                break;
            case NEW_WATCHER:
                result = ITEM_TYPE_NEW_WATCHER;
                break;
            case CHALLENGE_FAIL:
                result = ITEM_TYPE_CHALLENGE_FAIL;
                break;
            case CHALLENGE_SUCCESS:
                result = ITEM_TYPE_CHALLENGE_SUCCESS;
                break;
            case DAILY_CONSUMPTION:
                result = ITEM_TYPE_DAILY_CONSUMPTION;
                break;
            default:
                result = ITEM_TYPE_EVENT;
                break;
        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Event event = getItem(position);

        View result;
        // Each cast relies on the event's type value matching its subclass, such as JOIN_COMMUNITY
        // on a JoinCommunityEvent.
        switch (event.getType()) {
            case JOIN_COMMUNITY:
                result = getJoinedCommunityView((JoinCommunityEvent)event, convertView, parent);
                break;
            case CHANGE_TARGET:
                result = getChangeTargetView((ChangeTargetEvent)event, convertView, parent);
                break;
            case ABOVE_TARGET:
                result = getAboveTargetView((AboveTargetEvent) event, convertView, parent);
                break;
            case CHANGE_COACH:
                result = getChangeCoachView((ChangeCoachEvent)event, convertView, parent);
                break;
            case NEW_WATCHER:
                result = getNewWatcherView((NewWatcherEvent)event, convertView, parent);
                break;
            case CHALLENGE_FAIL:
                result = getChallengeFailView((ChallengeFailEvent)event, convertView, parent);
                break;
            case CHALLENGE_SUCCESS:
                result = getChallengeSuccessView((ChallengeSuccessEvent)event, convertView, parent);
                break;
            case DAILY_CONSUMPTION:
                result = getDailyConsumptionView((DailyConsumptionEvent)event, convertView, parent);
                break;
            default:
                result = getEventView(event, convertView, parent);
                break;
        }
        return result;
    }

    /**
     * Generic row for any other event type: only the shared base fields are bound.
     */
    private View getEventView(Event event, View convertView, ViewGroup parent) {
        View eventView;
        if (convertView == null) {
            eventView = mLayoutInflater.inflate(R.layout.row_layout_feed, parent, false);
        } else {
            eventView = convertView;
        }

        setupBaseView(event, eventView);
        return eventView;
    }

    private View getJoinedCommunityView(JoinCommunityEvent event, View convertView, ViewGroup parent) {
        View eventView;
        if (convertView == null) {
            eventView = mLayoutInflater.inflate(R.layout.row_layout_feed_join_community, parent, false);
        } else {
            eventView = convertView;
        }

        setupBaseView(event, eventView);
        return eventView;
    }

    private View getChangeTargetView(ChangeTargetEvent event, View convertView, ViewGroup parent) {
        View eventView;
        if (convertView == null) {
            eventView = mLayoutInflater.inflate(R.layout.row_layout_feed_change_target, parent, false);
        } else {
            eventView = convertView;
        }

        setupBaseView(event, eventView);

        // Stays null when the target type is neither CIG nor PUFF, and setText(null) then leaves
        // the text view empty.
        String targetDescV = null;
        switch (event.getTarget().getType()) {
            case CIG:
                // The value is passed twice: first to choose the plural form, then as the format
                // argument. A value of 1 selects the singular form, 5 the plural one.
                targetDescV = getContext().getResources().getQuantityString(R.plurals.event_target_cig, event.getTarget().getValue(), event.getTarget().getValue());
                break;
            case PUFF:
                targetDescV = getContext().getResources().getQuantityString(R.plurals.event_target_puff, event.getTarget().getValue(), event.getTarget().getValue());
                break;
        }

        TextView targetDesc = (TextView) eventView.findViewById(R.id.text_view_target_desc);
        targetDesc.setText(targetDescV);
        return eventView;
    }

    private View getAboveTargetView(AboveTargetEvent event, View convertView, ViewGroup parent) {
        View eventView;
        if (convertView == null) {
            // Reuses the daily consumption layout, but under its own view type, so its recycle
            // pool stays separate from the daily consumption rows.
            eventView = mLayoutInflater.inflate(R.layout.row_layout_feed_daily_consumption, parent, false);
        } else {
            eventView = convertView;
        }

        setupBaseView(event, eventView);

        TextView eventAt = (TextView) eventView.findViewById(R.id.event_row_date);
        TextView cigarettes = (TextView) eventView.findViewById(R.id.text_view_cigarettes);
        TextView puffs = (TextView) eventView.findViewById(R.id.text_view_puffs);
        TextView liquid = (TextView) eventView.findViewById(R.id.text_view_liquid);

        DailyConsumption dailyConsumption = event.getDailyConsumption();
        Target target = event.getTarget();

        // Defaults used when the event carries no daily consumption, so the row then shows zero
        // counts.
        int nrOfCigs = 0;
        int nrOfPuffs = 0;
        double nicotine = 0;

        // Both counters start gray; only the counter matching the target's type is turned red
        // below, and with no target neither changes.
        int cisColor = getContext().getResources().getColor(R.color.smoke_gray);
        int puffColor = getContext().getResources().getColor(R.color.smoke_gray);

        if (dailyConsumption != null) {
            // Overwrites the date-time that setupBaseView wrote into the same view with just the
            // consumption day; without a daily consumption the event time is written again.
            eventAt.setText(Formatter.formatYearMonthDay(dailyConsumption.getDay()));
            nrOfCigs = dailyConsumption.getNrOfCigs();
            nrOfPuffs = dailyConsumption.getNrOfPuffs();
            nicotine = dailyConsumption.getNicotine();
        } else {
            eventAt.setText(Formatter.formatDateTime(event.getAt()));
        }

        if (target != null) {
            switch (target.getType()) {
                case CIG:
                    cisColor = getContext().getResources().getColor(R.color.smoke_red);
                    break;
                case PUFF:
                    puffColor = getContext().getResources().getColor(R.color.smoke_red);
                    break;
            }
        }

        // Colors are set on every bind because a recycled row keeps the color from the event it
        // showed before.
        cigarettes.setText(getContext().getResources().getQuantityString(R.plurals.daily_consumption_cig, nrOfCigs, nrOfCigs));
        cigarettes.setTextColor(cisColor);

        puffs.setText(getContext().getResources().getQuantityString(R.plurals.daily_consumption_puf, nrOfPuffs, nrOfPuffs));
        puffs.setTextColor(puffColor);

        // The nicotine double is passed as the format argument of the string resource.
        liquid.setText(getContext().getResources().getString(R.string.daily_consumption_nicotine, nicotine));
        return eventView;
    }

    private View getChangeCoachView(ChangeCoachEvent event, View convertView, ViewGroup parent) {
        View eventView;
        if (convertView == null) {
            eventView = mLayoutInflater.inflate(R.layout.row_layout_feed_change_coach, parent, false);
        } else {
            eventView = convertView;
        }

        setupBaseView(event, eventView);

        // The coach type drives both the name text and the drawable shown next to it.
        CoachType coachType = event.getCoachType();

        TextView name = (TextView) eventView.findViewById(R.id.text_view_coach_name);
        name.setText(Formatter.formatCoachName(getContext(), coachType));

        ImageView image = (ImageView) eventView.findViewById(R.id.image_view_coach);
        image.setImageResource(Formatter.formatCoachDrawableResId(coachType));
        return eventView;
    }

    private View getNewWatcherView(NewWatcherEvent event, View convertView, ViewGroup parent) {
        View eventView;
        if (convertView == null) {
            eventView = mLayoutInflater.inflate(R.layout.row_layout_feed_new_watcher, parent, false);
        } else {
            eventView = convertView;
        }

        setupBaseView(event, eventView);

        TextView nameTv = (TextView) eventView.findViewById(R.id.text_view_watcher_name);
        nameTv.setText(event.getWatcher().getUsername());

        ImageView avatarLv = (ImageView) eventView.findViewById(R.id.image_view_avatar);
        // Picasso loads the avatar asynchronously and shows the placeholder until it arrives;
        // loading into the same ImageView replaces any request still pending from the row's
        // previous event.
        Picasso.with(getContext()).load(event.getWatcher().getAvatarUrl()).placeholder(R.drawable.avatar_placeholder).into(avatarLv);
        return eventView;
    }

    private View getChallengeFailView(ChallengeFailEvent event, View convertView, ViewGroup parent) {
        View eventView;
        if (convertView == null) {
            eventView = mLayoutInflater.inflate(R.layout.row_layout_feed_challenge_fail, parent, false);
        } else {
            eventView = convertView;
        }

        setupBaseView(event, eventView);

        TextView nameTv = (TextView) eventView.findViewById(R.id.text_view_challenge_name);
        nameTv.setText(event.getChallenge().getDisplayName());

        ImageView avatarLv = (ImageView) eventView.findViewById(R.id.image_view_challenge);
        // Differs from the success row only by the false flag passed to setChallengeIcon.
        ImageUtils.setChallengeIcon(event.getChallenge().getType(), event.getChallenge().getCategory(), false, avatarLv);
        return eventView;
    }

    private View getChallengeSuccessView(ChallengeSuccessEvent event, View convertView, ViewGroup parent) {
        View eventView;
        if (convertView == null) {
            eventView = mLayoutInflater.inflate(R.layout.row_layout_feed_challenge_success, parent, false);
        } else {
            eventView = convertView;
        }

        setupBaseView(event, eventView);

        TextView nameTv = (TextView) eventView.findViewById(R.id.text_view_challenge_name);
        nameTv.setText(event.getChallenge().getDisplayName());

        ImageView avatarLv = (ImageView) eventView.findViewById(R.id.image_view_challenge);
        ImageUtils.setChallengeIcon(event.getChallenge().getType(), event.getChallenge().getCategory(), true, avatarLv);

        TextView points = (TextView) eventView.findViewById(R.id.text_view_points);
        // Points are shown with an explicit plus sign, for example 50 becomes "+50".
        points.setText(String.format("+%d", event.getChallenge().getPoints()));

        return eventView;
    }

    /**
     * Requires the event to carry a daily consumption, since getDailyConsumption() is dereferenced
     * without a null check.
     */
    private View getDailyConsumptionView(DailyConsumptionEvent event, View convertView, ViewGroup parent) {
        View eventView;
        if (convertView == null) {
            eventView = mLayoutInflater.inflate(R.layout.row_layout_feed_daily_consumption, parent, false);
        } else {
            eventView = convertView;
        }

        setupBaseView(event, eventView);

        TextView eventAt = (TextView) eventView.findViewById(R.id.event_row_date);
        TextView cigarettes = (TextView) eventView.findViewById(R.id.text_view_cigarettes);
        TextView puffs = (TextView) eventView.findViewById(R.id.text_view_puffs);
        TextView liquid = (TextView) eventView.findViewById(R.id.text_view_liquid);

        // Replaces the date-time set by setupBaseView with the consumption day.
        eventAt.setText(Formatter.formatYearMonthDay(event.getDailyConsumption().getDay()));
        cigarettes.setText(getContext().getResources().getQuantityString(R.plurals.daily_consumption_cig, event.getDailyConsumption().getNrOfCigs(), event.getDailyConsumption().getNrOfCigs()));
        puffs.setText(getContext().getResources().getQuantityString(R.plurals.daily_consumption_puf, event.getDailyConsumption().getNrOfPuffs(), event.getDailyConsumption().getNrOfPuffs()));
        liquid.setText(getContext().getResources().getString(R.string.daily_consumption_nicotine, event.getDailyConsumption().getNicotine()));

        return eventView;
    }

    /**
     * A user click records the new state and animates over 200 units; the binding path only brings
     * the view in line with the stored state and leaves the set as it is.
     */
    private void expand(@NonNull Event event, View commentsContainer, boolean fromUser) {
        if (fromUser) {
            markExpanded(event);
            Utils.expand(commentsContainer, 200);
        } else {
            Utils.expandNoAnimation(commentsContainer);
        }
    }

    /**
     * Mirrors expand: only a user click removes the id, and binding collapses instantly without
     * changing the set.
     */
    private void collapse(@NonNull Event event, View commentsContainer, boolean fromUser) {
        if (fromUser) {
            markCollapsed(event);
            Utils.collapse(commentsContainer, 200);
        } else {
            Utils.collapseNoAnimation(commentsContainer);
        }
    }

    /**
     * Binds the parts every layout shares. The count views and the comments panel are optional and
     * are skipped when the layout lacks them; when the panel is present, the content view, comment
     * list and comment button are looked up and used without null checks.
     */
    private void setupBaseView(final Event event, View view) {
        TextView eventAt = (TextView) view.findViewById(R.id.event_row_date);
        eventAt.setText(Formatter.formatDateTime(event.getAt()));

        TextView cheersCount = (TextView) view.findViewById(R.id.text_view_like_count);
        if (cheersCount != null) {
            // Integer.toString is needed because TextView.setText(int) would read the number as a
            // string resource id.
            cheersCount.setText(Integer.toString(event.getNrOfCheers()));
        }

        TextView commentCount = (TextView) view.findViewById(R.id.text_view_comment_count);
        if (commentCount != null) {
            commentCount.setText(Integer.toString(event.getComments().size()));
        }

        final View commentsContainer = view.findViewById(R.id.linear_layout_event_comment);
        if (commentsContainer != null) {
            // Applied on every bind without animation, because a recycled row may still show the
            // panel state of the event it held before.
            if (isExpanded(event)) {
                expand(event, commentsContainer, false);
            } else {
                collapse(event, commentsContainer, false);
            }

            View contentView = view.findViewById(R.id.linear_layout_event_content);

            final ListView commentsView = (ListView) commentsContainer.findViewById(R.id.list_view_comment);

            View createCommentView = commentsContainer.findViewById(R.id.button_comment);

            // Listeners are replaced on each bind and capture the current event, so a recycled row
            // never toggles or comments on its previous event.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is read when the click happens, not at bind time, so repeated
                    // clicks alternate between expand and collapse.
                    if (isExpanded(event)) {
                        collapse(event, commentsContainer, true);
                    } else {
                        expand(event, commentsContainer, true);
                    }

                    // The icon is searched inside the clicked content view and is optional; only
                    // when present does it play the comments animation.
                    View commentIconView = v.findViewById(R.id.iv_comment);
                    if (commentIconView != null) {
                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.comments);
                        animation.setFillBefore(false);
                        commentIconView.startAnimation(animation);
                    }
                }
            });

            createCommentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // custom dialog
                    final Dialog dialog = new Dialog(getContext());
                    // requestWindowFeature must come before setContentView, since window features
                    // can't be requested once content has been added.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.popup_add_comment);
                    // hide keyboard on click outside
                    Utils.setupHideKeyBoard(getContext(), dialog.findViewById(R.id.rl_parent));

                    // A transparent window background lets the popup layout's own background show
                    // instead of the default dialog frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    final TextView textViewMessage = (TextView) dialog.findViewById(R.id.edit_text_message);

                    Button buttonCancel = (Button) dialog.findViewById(R.id.button_cancel);
                    buttonCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    Button buttonOk = (Button) dialog.findViewById(R.id.button_ok);
                    buttonOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Trimming makes a message of only spaces count as empty, so OK then
                            // does nothing and the dialog stays open.
                            String message = textViewMessage.getText().toString();
                            if(message != null) {
                                message = message.trim();
                            }

                            if(!TextUtils.isEmpty(message)) {
                                // Sends the comment by event id only; this row's comment list and
                                // count are not touched here and change only when the row is bound
                                // again with new data.
                                EventUpdater.commentEvent(event.getId(), message);
                                dialog.dismiss();
                            }
                        }
                    });

                    dialog.show();
                }
            });

            // A new CommentsAdapter is built on every bind from the event's current comments.
            commentsView.setAdapter(new CommentsAdapter(event.getComments()));
        }
    }

    /**
     * A non-static inner class so it can use the outer adapter's inflater and context.
     */
    private class CommentsAdapter extends BaseAdapter {
        private final List<EventComment> mItems;

        public CommentsAdapter(@NonNull List<EventComment> items) {
            Check.Argument.isNotNull(items, "items");

            // Copies the list so the count and items stay consistent with each other even if the
            // event's own list changes later.
            mItems = new ArrayList<>(items);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every id is 0; BaseAdapter reports unstable ids by default, so ListView does not
            // rely on them.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item;
            if (convertView == null) {
                // Inflates only when ListView has no row to recycle; a reused row has all four
                // views rebound below, so nothing from its previous comment remains.
                item = mLayoutInflater.inflate(R.layout.row_layout_comment, parent, false);
            } else {
                item = convertView;
            }

            EventComment comment = mItems.get(position);

            TextView userName = (TextView) item.findViewById(R.id.text_view_user_name);
            userName.setText(comment.getCreator().getUsername());

            TextView message = (TextView) item.findViewById(R.id.text_view_message);
            message.setText(comment.getText());

            TextView date = (TextView) item.findViewById(R.id.text_view_date);
            date.setText(Formatter.formatDateTime(comment.getAt()));

            ImageView userImageView = (ImageView) item.findViewById(R.id.image_view_avatar);
            // Same avatar loading as the watcher row: placeholder first, and a recycled image view
            // drops its earlier pending load.
            Picasso.with(getContext()).load(comment.getCreator().getAvatarUrl()).placeholder(R.drawable.avatar_placeholder).into(userImageView);

            return item;
        }
    }
}
