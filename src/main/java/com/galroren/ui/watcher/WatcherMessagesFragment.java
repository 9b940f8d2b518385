/*
 * Shows a message thread with one other user and lets the user send text and answer incoming
 * questions inline. A loader, created in onResume and destroyed in onPause, delivers Messages to
 * showMessages. showMessages hands them to MessagesAdapter and marks unread ids as read. The
 * adapter maps each item to one of 21 row layouts by direction, type, question status and whether
 * the row starts or ends a group of messages. Answering a question sends the answer and a reply
 * text, then animates the row into a text bubble. While that runs, new data waits in mTmpMessages
 * and is applied when the animation ends.
 */
package com.galroren.ui.watcher;

import android.app.Activity;
import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galroren.R;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.enums.ActionStatus;
import com.galroren.core.enums.MessageDirection;
import com.galroren.core.enums.MessageType;
import com.galroren.core.enums.QuestionStatus;
import com.galroren.core.loaders.LoaderCreator;
import com.galroren.core.loaders.SimplifiedLoaderCallbacks;
import com.galroren.core.offline.messages.Messages;
import com.galroren.core.offline.messages.QuestionProposition;
import com.galroren.core.updaters.MessageUpdater;
import com.galroren.core.utils.Check;
import com.galroren.pushes.GalroRenNotification;
import com.galroren.ui.PushNotificationHandlerFragment;
import com.galroren.ui.fragments.IHaveNavigationController;
import com.galroren.ui.fragments.IRequireActionBar;
import com.galroren.ui.watcher.messageHolders.MsgIncAlertHolder;
import com.galroren.ui.watcher.messageHolders.MsgIncAlertHolderDate;
import com.galroren.ui.watcher.messageHolders.MsgIncAlertHolderPicture;
import com.galroren.ui.watcher.messageHolders.MsgIncAlertHolderPictureDate;
import com.galroren.ui.watcher.messageHolders.MsgIncQuestionManyOnManyHolder;
import com.galroren.ui.watcher.messageHolders.MsgIncQuestionOneOnManyHolder;
import com.galroren.ui.watcher.messageHolders.MsgIncQuestionScaleFiveHolder;
import com.galroren.ui.watcher.messageHolders.MsgIncQuestionScaleTenHolder;
import com.galroren.ui.watcher.messageHolders.MsgIncQuestionYesNoHolder;
import com.galroren.ui.watcher.messageHolders.MsgIncTextHolder;
import com.galroren.ui.watcher.messageHolders.MsgIncTextHolderDate;
import com.galroren.ui.watcher.messageHolders.MsgIncTextHolderPicture;
import com.galroren.ui.watcher.messageHolders.MsgIncTextHolderPictureDate;
import com.galroren.ui.watcher.messageHolders.MsgOutAlertHolder;
import com.galroren.ui.watcher.messageHolders.MsgOutAlertHolderDate;
import com.galroren.ui.watcher.messageHolders.MsgOutAlertHolderPicture;
import com.galroren.ui.watcher.messageHolders.MsgOutAlertHolderPictureDate;
import com.galroren.ui.watcher.messageHolders.MsgOutTextHolder;
import com.galroren.ui.watcher.messageHolders.MsgOutTextHolderDate;
import com.galroren.ui.watcher.messageHolders.MsgOutTextHolderPicture;
import com.galroren.ui.watcher.messageHolders.MsgOutTextHolderPictureDate;
import com.galroren.ui.watcher.messageHolders.bases.MsgHolder;
import com.galroren.utils.Formatter;
import com.galroren.utils.ListenerFragmentHelper;
import com.galroren.utils.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * The other user's id lives in the arguments bundle, which getOtherUserId reads on each call. The
 * title shown in the action bar comes from the loaded thread.
 */
public class WatcherMessagesFragment extends PushNotificationHandlerFragment implements IRequireActionBar
{
    //region Variables
    //*********************************
    //region Fragment
    //*********************************
    private static final String ARG_OTHER_USER_ID = "otherUserId";
    /**
     * Largest gap, in milliseconds, between two same-side messages for them to share a group: 1000
     * * 60 * 5 = 300000. Gaps of 180000 ms keep messages grouped, so only the first shows the
     * picture and only the last the date; a gap of 300001 ms splits them.
     */
    private static final Integer CONSECUTIVE_MESSAGES_TIME_MAX_OFFSET = 1000 * 60 * 5; // 5 min.
    //*********************************
    //endregion Fragment

    //*********************************
    //region Views
    //*********************************
    @Bind(R.id.fragment_watcher_messages_items)
    ListView mMessagesView;

    /**
     * Text typed here is trimmed and sent by onSendClick, then cleared.
     */
    @Bind(R.id.fragment_watcher_messages_message)
    EditText mMessage;
    //*********************************
    //endregion Views

    //*********************************
    //region Data
    //*********************************
    private final ListenerFragmentHelper<IHaveNavigationController> mListenerFragmentHelper = new ListenerFragmentHelper<>();

    /**
     * Data the list currently shows, newest message at index 0. Null until the first load
     * finishes. Read by the adapter, getTitle and every click handler.
     */
    private Messages mMessages = null;
    /**
     * Data that arrived while an answer animation was running. endAnimation moves it into
     * mMessages. Null when nothing is waiting.
     */
    private Messages mTmpMessages = null;
    /**
     * Written by the one-on-many radio group listener: a checked proposition maps to its message
     * item and is removed again when unchecked.
     */
    private HashMap<QuestionProposition, Messages.Item> mCheckedProposition = new HashMap<>();
    //*********************************
    //endregion Data

    //*********************************
    //region Adapters
    //*********************************
    private MessagesAdapter mMessagesAdapter = null;
    //*********************************
    //endregion Adapters

    //*********************************
    //region Loaders
    //*********************************
    private LoaderCreator.ILoader mMessagesLoader = null;
    //*********************************
    //endregion Loaders

    //*********************************
    //region Callbacks
    //*********************************
    private final SimplifiedLoaderCallbacks<Messages> mMessagesCallbacks = new SimplifiedLoaderCallbacks<Messages>()
    {
        // Each finished load replaces the list contents, refreshes the title and marks unread
        // messages as read.
        @Override
        public void onLoadFinished(Loader<Messages> loader, Messages data)
        {
            showMessages(data);
        }

        @Override
        public void onLoaderReset(Loader<Messages> loader)
        {
            // On reset the list becomes empty, because getCount returns 0 for null data.
            showMessages(null);
        }
    };
    //*********************************
    //endregion Callbacks
    //endregion Variables

    //region Constructors
    //*********************************
    public static WatcherMessagesFragment newInstance(@NonNull GalroRenNotification pushNotification)
    {
        Check.Argument.isNotNull(pushNotification, "pushNotification");

        WatcherMessagesFragment fragment = new WatcherMessagesFragment();
        // Base arguments come from the notification. The sender is then stored as the other user,
        // so opening from a push shows the thread with whoever sent it.
        final Bundle args = fragment.createArgs(pushNotification);
        args.putLong(ARG_OTHER_USER_ID, pushNotification.getSenderId());
        fragment.setArguments(args);

        return fragment;
    }

    public static WatcherMessagesFragment newInstance(long otherUserId)
    {
        WatcherMessagesFragment fragment = new WatcherMessagesFragment();
        // A fresh Bundle is used instead of createArgs, so only the other user id is stored.
        final Bundle args = new Bundle();
        args.putLong(ARG_OTHER_USER_ID, otherUserId);
        fragment.setArguments(args);

        return fragment;
    }
    //*********************************
    //endregion Constructors

    //region Properties
    //*********************************
    @Override
    public String getTitle()
    {
        // Each missing level (no data, no other user, no username) falls back to a single space,
        // so the title is never null or empty. Before the first load it is " ".
        return mMessages == null ? " " :
               mMessages.getOtherUser() == null ? " " :
               mMessages.getOtherUser().getUsername() == null ? " " : mMessages.getOtherUser().getUsername();
    }

    public long getOtherUserId()
    {
        // Both factories store this key. Bundle.getLong returns 0 when the key is absent.
        return getArguments().getLong(ARG_OTHER_USER_ID);
    }

    public IHaveNavigationController getListener()
    {
        // Returns whatever the helper captured in onAttach. showMessages uses it to reach the
        // navigation controller for the title.
        return mListenerFragmentHelper.getListener();
    }
    //*********************************
    //endregion Properties

    //region Overridden methods
    //*********************************
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Hands the attaching activity to the helper. getListener reads the result of this later,
        // and onDetach releases it.
        mListenerFragmentHelper.onAttach(this, activity);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListenerFragmentHelper.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the container adds the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_watcher_messages, container, false);
        // Fills mMessagesView and mMessage and wires the send button. This must happen before the
        // adapter is attached to mMessagesView below.
        ButterKnife.bind(this, rootView);

        // Each new view gets a new adapter with its animation count at zero. The adapter reads the
        // fragment's mMessages, so data loaded earlier shows at once.
        mMessagesAdapter = new MessagesAdapter();
        mMessagesView.setAdapter(mMessagesAdapter);

        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clears mMessagesView and mMessage. Nothing may touch these views between here and the
        // next onCreateView.
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Loading starts here and stops in onPause, so updates arrive only while the fragment is
        // resumed. Each resume loads again for the current other user id through the activity's
        // LoaderManager.
        mMessagesLoader = LoaderCreator.createMessagesLoader(getActivity(), getActivity().getLoaderManager(), getOtherUserId(), mMessagesCallbacks);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Stops deliveries before the fragment leaves the foreground. mMessagesLoader was assigned
        // by the onResume that came before this pause.
        mMessagesLoader.destroy();
        // Closes any keyboard opened for the message field.
        Utils.hideSoftKeyboard(getActivity());
    }
    //*********************************
    //endregion Overridden methods

    //region Click Management
    //*********************************
    @OnClick(R.id.fragment_watcher_messages_send)
    void onSendClick()
    {
        // Sending needs loaded data, because the recipient id comes from the other user of the
        // current messages.
        if (mMessagesAdapter.getMessages() != null)
        {
            String message = mMessage.getText().toString();
            if (message != null)
            {
                // Trimming makes whitespace-only input count as empty. Input of "   " therefore
                // sends nothing and leaves the field as it is.
                message = message.trim();
            }

            if (!TextUtils.isEmpty(message))
            {
                // The event is tracked only for text that is actually sent.
                Analytics.trackMessageSent();
                // The list is not changed here. It changes only when the loader delivers new data.
                MessageUpdater.sendTextMessage(mMessagesAdapter.getMessages().getOtherUser().getId(), message);

                // The field is cleared only after a send, so rejected input stays for editing.
                mMessage.setText(null);
                Utils.hideSoftKeyboard(getActivity());
            }
        }
    }
    //*********************************
    //endregion Click Management

    //region Methods
    //*********************************
    private void showMessages(Messages messages)
    {
        // During an answer animation this only buffers the data; see setMessages.
        mMessagesAdapter.setMessages(messages);
        // getTitle reads mMessages, so the title matches whatever data the adapter currently
        // holds.
        getListener().getNavigationController().setTitle(getTitle());

        if (messages != null)
        {
            long[] unreadMessages = messages.getUnreadMessageIds();
            // The read update is called only when there is at least one unread id.
            if (unreadMessages.length != 0)
            {
                MessageUpdater.markMessagesAsRead(unreadMessages);
            }
        }
    }
    //*********************************
    //endregion Methods

    //region Inner classes
    //*********************************
    private class MessagesAdapter extends BaseAdapter
    {
        //region Constants
        private static final int ITEM_TYPE_INCOMING_TEXT_WITH_USER_PICTURE = 0;
        /**
         * ListView needs view types in 0..getViewTypeCount()-1; types 0 to 20 with ITEM_TYPE_COUNT
         * 21 meet that. Types 0-7 (incoming) and 13-20 (outgoing) vary by text or alert, with or
         * without picture, with or without date. Types 8-12 are the interactive rows for
         * unanswered incoming questions.
         */
        private static final int ITEM_TYPE_INCOMING_TEXT_WITH_USER_PICTURE_WITH_DATE = 1;
        private static final int ITEM_TYPE_INCOMING_TEXT_WITHOUT_USER_PICTURE = 2;
        private static final int ITEM_TYPE_INCOMING_TEXT_WITHOUT_USER_PICTURE_WITH_DATE = 3;
        private static final int ITEM_TYPE_INCOMING_ALERT_WITH_USER_PICTURE = 4;
        private static final int ITEM_TYPE_INCOMING_ALERT_WITH_USER_PICTURE_WITH_DATE = 5;
        private static final int ITEM_TYPE_INCOMING_ALERT_WITHOUT_USER_PICTURE = 6;
        private static final int ITEM_TYPE_INCOMING_ALERT_WITHOUT_USER_PICTURE_WITH_DATE = 7;
        private static final int ITEM_TYPE_INCOMING_YES_OR_NO_QUESTION = 8;
        private static final int ITEM_TYPE_INCOMING_ONE_ON_MANY_QUESTION = 9;
        private static final int ITEM_TYPE_INCOMING_MANY_ON_MANY_QUESTION = 10;
        private static final int ITEM_TYPE_INCOMING_SCALE_FIVE_QUESTION = 11;
        private static final int ITEM_TYPE_INCOMING_SCALE_TEN_QUESTION = 12;

        private static final int ITEM_TYPE_OUTGOING_TEXT_WITH_USER_PICTURE = 13;
        private static final int ITEM_TYPE_OUTGOING_TEXT_WITH_USER_PICTURE_WITH_DATE = 14;
        private static final int ITEM_TYPE_OUTGOING_TEXT_WITHOUT_USER_PICTURE = 15;
        private static final int ITEM_TYPE_OUTGOING_TEXT_WITHOUT_USER_PICTURE_WITH_DATE = 16;
        private static final int ITEM_TYPE_OUTGOING_ALERT_WITH_USER_PICTURE = 17;
        private static final int ITEM_TYPE_OUTGOING_ALERT_WITH_USER_PICTURE_WITH_DATE = 18;
        private static final int ITEM_TYPE_OUTGOING_ALERT_WITHOUT_USER_PICTURE = 19;
        private static final int ITEM_TYPE_OUTGOING_ALERT_WITHOUT_USER_PICTURE_WITH_DATE = 20;

        /**
         * Must be the highest type plus one. A new row type needs a new constant, a case in
         * getItemType and getView, and a larger count.
         */
        private static final int ITEM_TYPE_COUNT = 21;
        //endregion Constants

        //region Variables
        private final LayoutInflater mLayoutInflater;
        /**
         * Number of running answer animations. startAnimation raises it only from 0, so it is 0 or
         * 1. While it is non-zero, new data is held in mTmpMessages and the list is disabled.
         */
        private int animating = 0;
        //endregion Variables

        //region Constructors
        //***********************************
        public MessagesAdapter()
        {
            // Created once from the hosting activity and passed to each holder's instantiateView.
            mLayoutInflater = LayoutInflater.from(getActivity());
        }
        //***********************************
        //endregion Constructors

        //region Properties
        //***********************************
        public Messages getMessages()
        {
            // Reads the fragment's field, so data outlives the adapter when onCreateView builds a
            // new one.
            return mMessages;
        }

        public void setMessages(Messages messages)
        {
            // Replacing data mid-animation would make the list rebuild the rows being animated, so
            // new data waits instead. A second call during the same animation overwrites the
            // first, and only the last one is applied.
            if (!animating())
            {
                mMessages = messages;
                notifyDataSetChanged();
            }
            else
            {
                mTmpMessages = messages;
            }
        }

        @Override
        public int getCount()
        {
            // Zero until data arrives; otherwise the size of the full message list.
            return mMessages == null ? 0 : mMessages.getMessages().size();
        }

        @Override
        public Messages.Item getItem(int position)
        {
            // The list is newest-first, so positions are reversed to put the oldest message at the
            // top. With 3 messages, position 0 reads index 2 and position 2 reads index 0. A
            // position outside 0..size-1 gives null.
            return position < mMessages.getMessages().size() && position >= 0 ?
                   mMessages.getMessages().get(mMessages.getMessages().size() - 1 - position) : null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }
        //***********************************
        //endregion Properties

        //region Overridden methods
        //***********************************
        @Override
        public int getViewTypeCount()
        {
            return ITEM_TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Uses the same mapping as getView, so the type ListView records matches the layout
            // getView builds for that row.
            return getItemType(getItem(position));
        }

        /**
         * Picks a row layout from direction and message type, then from the grouping flags. The
         * flags are computed with forceReplied false, so an unanswered incoming question or action
         * counts as breaking a group. Incoming questions keep an interactive layout only while not
         * REPLIED; replied ones, and unknown types, use the text layouts. Example: an incoming
         * TEXT with a date but no picture gives 3. Every branch assigns a value, so the starting
         * value of v is never returned.
         */
        private int getItemType(Messages.Item item)
        {
            int v = ITEM_TYPE_INCOMING_TEXT_WITH_USER_PICTURE_WITH_DATE;

            // Date and picture flags are computed for every item, even question rows that ignore
            // them.
            boolean withDate = displayDate(item, false);
            boolean withPicture = displayUserPicture(item, false);

            switch (item.getDirection())
            {
                case INCOMING:
                    switch (item.getType())
                    {
                        case TEXT:
                            if (withDate)
                                v = (withPicture ? ITEM_TYPE_INCOMING_TEXT_WITH_USER_PICTURE_WITH_DATE : ITEM_TYPE_INCOMING_TEXT_WITHOUT_USER_PICTURE_WITH_DATE);
                            else
                                v = (withPicture ? ITEM_TYPE_INCOMING_TEXT_WITH_USER_PICTURE : ITEM_TYPE_INCOMING_TEXT_WITHOUT_USER_PICTURE);
                            break;
                        case ALERT:
                            v = (withDate ? (withPicture ? ITEM_TYPE_INCOMING_ALERT_WITH_USER_PICTURE_WITH_DATE : ITEM_TYPE_INCOMING_ALERT_WITHOUT_USER_PICTURE_WITH_DATE) :
                                 (withPicture ? ITEM_TYPE_INCOMING_ALERT_WITH_USER_PICTURE : ITEM_TYPE_INCOMING_ALERT_WITHOUT_USER_PICTURE));
                            break;
                        case QUESTION:
                            // Only unanswered questions get answer controls. Once REPLIED, the
                            // question is drawn as an ordinary incoming text bubble.
                            if (item.getQuestion().getStatus() != QuestionStatus.REPLIED) switch (item.getQuestion().getType())
                            {
                                case YES_OR_NO:
                                    v = ITEM_TYPE_INCOMING_YES_OR_NO_QUESTION;
                                    break;
                                case ONE_ON_MANY:
                                    v = ITEM_TYPE_INCOMING_ONE_ON_MANY_QUESTION;
                                    break;
                                case MANY_ON_MANY:
                                    v = ITEM_TYPE_INCOMING_MANY_ON_MANY_QUESTION;
                                    break;
                                case SCALE_5:
                                    v = ITEM_TYPE_INCOMING_SCALE_FIVE_QUESTION;
                                    break;
                                case SCALE_10:
                                    v = ITEM_TYPE_INCOMING_SCALE_TEN_QUESTION;
                                    break;
                                default:
                                    // A question type not listed above falls back to the incoming
                                    // text layouts.
                                    if (withDate)
                                        v = (withPicture ? ITEM_TYPE_INCOMING_TEXT_WITH_USER_PICTURE_WITH_DATE : ITEM_TYPE_INCOMING_TEXT_WITHOUT_USER_PICTURE_WITH_DATE);
                                    else
                                        v = (withPicture ? ITEM_TYPE_INCOMING_TEXT_WITH_USER_PICTURE : ITEM_TYPE_INCOMING_TEXT_WITHOUT_USER_PICTURE);
                                    break;
                            }
                            else
                            {
                                if (withDate)
                                    v = (withPicture ? ITEM_TYPE_INCOMING_TEXT_WITH_USER_PICTURE_WITH_DATE : ITEM_TYPE_INCOMING_TEXT_WITHOUT_USER_PICTURE_WITH_DATE);
                                else
                                    v = (withPicture ? ITEM_TYPE_INCOMING_TEXT_WITH_USER_PICTURE : ITEM_TYPE_INCOMING_TEXT_WITHOUT_USER_PICTURE);
                            }
                            break;
                        default:
                            if (withDate)
                            {
                                v = (withPicture ? ITEM_TYPE_INCOMING_TEXT_WITH_USER_PICTURE_WITH_DATE : ITEM_TYPE_INCOMING_TEXT_WITHOUT_USER_PICTURE_WITH_DATE);
                            }
                            else
                            {
                                v = (withPicture ? ITEM_TYPE_INCOMING_TEXT_WITH_USER_PICTURE : ITEM_TYPE_INCOMING_TEXT_WITHOUT_USER_PICTURE);
                            }
                            break;
                    }
                    break;
                case OUTGOING:
                    switch (item.getType())
                    {
                        case TEXT:
                        // Outgoing questions have no answer controls here and use the outgoing
                        // text layouts.
                        case QUESTION:
                            v = (withDate ? (withPicture ? ITEM_TYPE_OUTGOING_TEXT_WITH_USER_PICTURE_WITH_DATE : ITEM_TYPE_OUTGOING_TEXT_WITHOUT_USER_PICTURE_WITH_DATE) :
                                 (withPicture ? ITEM_TYPE_OUTGOING_TEXT_WITH_USER_PICTURE : ITEM_TYPE_OUTGOING_TEXT_WITHOUT_USER_PICTURE));
                            break;
                        case ALERT:
                            v = (withDate ? (withPicture ? ITEM_TYPE_OUTGOING_ALERT_WITH_USER_PICTURE_WITH_DATE : ITEM_TYPE_OUTGOING_ALERT_WITHOUT_USER_PICTURE_WITH_DATE) :
                                 (withPicture ? ITEM_TYPE_OUTGOING_ALERT_WITH_USER_PICTURE : ITEM_TYPE_OUTGOING_ALERT_WITHOUT_USER_PICTURE));
                            break;
                        default:
                            v = (withDate ? (withPicture ? ITEM_TYPE_OUTGOING_TEXT_WITH_USER_PICTURE_WITH_DATE : ITEM_TYPE_OUTGOING_TEXT_WITHOUT_USER_PICTURE_WITH_DATE) :
                                 (withPicture ? ITEM_TYPE_OUTGOING_TEXT_WITH_USER_PICTURE : ITEM_TYPE_OUTGOING_TEXT_WITHOUT_USER_PICTURE));
                            break;
                    }
                    break;
                default:
                    // Raised for any direction value other than INCOMING or OUTGOING.
                    throw new UnsupportedOperationException(String.format("Unsupported message direction %s.", item.getDirection()));
            }
            return v;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Every call inflates a new row through the holder class for its type; convertView is
            // not reused. The holder is read back from the view's tag, and item is final so the
            // click listeners below answer this row's message.
            final Messages.Item item = getItem(position);
            final int itemType = getItemType(item);
            View view;

            switch (itemType)
            {
                case ITEM_TYPE_INCOMING_TEXT_WITH_USER_PICTURE:
                    view = MsgIncTextHolderPicture.instantiateView(getActivity(), mLayoutInflater, parent, itemType);
                    break;
                case ITEM_TYPE_INCOMING_TEXT_WITH_USER_PICTURE_WITH_DATE:
                    view = MsgIncTextHolderPictureDate.instantiateView(getActivity(), mLayoutInflater, parent, itemType);
                    break;
                case ITEM_TYPE_INCOMING_TEXT_WITHOUT_USER_PICTURE:
                    view = MsgIncTextHolder.instantiateView(getActivity(), mLayoutInflater, parent, itemType);
                    break;
                case ITEM_TYPE_INCOMING_TEXT_WITHOUT_USER_PICTURE_WITH_DATE:
                    view = MsgIncTextHolderDate.instantiateView(getActivity(), mLayoutInflater, parent, itemType);
                    break;
                case ITEM_TYPE_INCOMING_ALERT_WITH_USER_PICTURE:
                    view = MsgIncAlertHolderPicture.instantiateView(getActivity(), mLayoutInflater, parent, itemType);
                    break;
                case ITEM_TYPE_INCOMING_ALERT_WITH_USER_PICTURE_WITH_DATE:
                    view = MsgIncAlertHolderPictureDate.instantiateView(getActivity(), mLayoutInflater, parent, itemType);
                    break;
                case ITEM_TYPE_INCOMING_ALERT_WITHOUT_USER_PICTURE:
                    view = MsgIncAlertHolder.instantiateView(getActivity(), mLayoutInflater, parent, itemType);
                    break;
                case ITEM_TYPE_INCOMING_ALERT_WITHOUT_USER_PICTURE_WITH_DATE:
                    view = MsgIncAlertHolderDate.instantiateView(getActivity(), mLayoutInflater, parent, itemType);
                    break;
                case ITEM_TYPE_INCOMING_YES_OR_NO_QUESTION:
                    view = MsgIncQuestionYesNoHolder.instantiateView(getActivity(), mLayoutInflater, parent, itemType);
                    // Listeners are attached to each new row, so a row's buttons always refer to
                    // that row's item.
                    final MsgIncQuestionYesNoHolder yesNoHolder = (MsgIncQuestionYesNoHolder) view.getTag();

                    // The no button answers with proposition 1 and the yes button with proposition
                    // 0. Both also send the chosen proposition's reply text to the other user as a
                    // normal chat message.
                    yesNoHolder.no.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // startAnimation returns false while another answer animation runs, so
                            // a second tap cannot answer twice or start overlapping animations.
                            if (startAnimation())
                            {
                                // The answer is recorded before the animation starts, so it is
                                // sent even if the animation never finishes.
                                MessageUpdater.answerMessageQuestion(item.getId(), item.getQuestion().getId(), item.getQuestion().getPropositions().get(1).getId());
                                MessageUpdater.sendTextMessage(mMessages.getOtherUser().getId(), item.getQuestion().getPropositions().get(1).getReplyText());

                                // The unchosen button shrinks to scale 0 over 300 ms and then
                                // becomes INVISIBLE, keeping its layout space until the fade ends.
                                yesNoHolder.yes.animate().scaleX(0).scaleY(0).setDuration(300).withEndAction(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        yesNoHolder.yes.setVisibility(View.INVISIBLE);
                                    }
                                });

                                // The chosen button plays the fade-away animation. Only when it
                                // ends are both buttons removed with GONE and the row morphed into
                                // a text bubble; the end of that morph calls endAnimation.
                                final Animation animationSelected = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.watcher_message_question_selected_button_fade_away);
                                animationSelected.setAnimationListener(new Animation.AnimationListener()
                                {
                                    @Override
                                    public void onAnimationStart(Animation animation)
                                    {
                                        // Do nothing
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation)
                                    {
                                        yesNoHolder.no.setVisibility(View.GONE);
                                        yesNoHolder.yes.setVisibility(View.GONE);

                                        // Morphs the row and moves its neighbours. This must run
                                        // after the buttons are GONE so the new row height is
                                        // measured without them.
                                        animateToTextView(yesNoHolder.getView());
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation)
                                    {
                                        // Do nothing
                                    }
                                });
                                yesNoHolder.no.startAnimation(animationSelected);
                            }
                        }
                    });

                    // Mirrors the no handler with the roles swapped: this one answers with
                    // proposition 0 and shrinks the no button.
                    yesNoHolder.yes.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (startAnimation())
                            {
                                MessageUpdater.answerMessageQuestion(item.getId(), item.getQuestion().getId(), item.getQuestion().getPropositions().get(0).getId());
                                MessageUpdater.sendTextMessage(mMessages.getOtherUser().getId(), item.getQuestion().getPropositions().get(0).getReplyText());

                                yesNoHolder.no.animate().scaleX(0).scaleY(0).setDuration(300).withEndAction(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        yesNoHolder.no.setVisibility(View.INVISIBLE);
                                    }
                                });

                                final Animation animationSelected = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.watcher_message_question_selected_button_fade_away);
                                animationSelected.setAnimationListener(new Animation.AnimationListener()
                                {
                                    @Override
                                    public void onAnimationStart(Animation animation)
                                    {
                                        // Do nothing
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation)
                                    {
                                        yesNoHolder.no.setVisibility(View.GONE);
                                        yesNoHolder.yes.setVisibility(View.GONE);

                                        animateToTextView(yesNoHolder.getView());
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation)
                                    {
                                        // Do nothing
                                    }
                                });
                                yesNoHolder.yes.startAnimation(animationSelected);
                            }
                        }
                    });

                    break;
                case ITEM_TYPE_INCOMING_ONE_ON_MANY_QUESTION:
                    view = MsgIncQuestionOneOnManyHolder.instantiateView(getActivity(), mLayoutInflater, parent, itemType);
                    final MsgIncQuestionOneOnManyHolder oneOnManyHolder = (MsgIncQuestionOneOnManyHolder) view.getTag();

                    oneOnManyHolder.send.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // -1 means no radio button is checked, so the tap does nothing.
                            if (oneOnManyHolder.oneOnManyRadioGroup.getCheckedRadioButtonId() != -1)
                            {
                                // The checked radio button id is used as the index into the
                                // question's proposition list.
                                QuestionProposition proposition = (QuestionProposition) oneOnManyHolder.getMessage().getQuestion().getPropositions().get(oneOnManyHolder.oneOnManyRadioGroup.getCheckedRadioButtonId());
                                // A null proposition or a running animation leaves the question
                                // unanswered and the send button in place.
                                if (proposition != null && startAnimation())
                                {
                                    // One proposition id is sent, and its reply text goes out as a
                                    // chat message.
                                    MessageUpdater.answerMessageQuestion(item.getId(), item.getQuestion().getId(), proposition.getId());
                                    MessageUpdater.sendTextMessage(mMessages.getOtherUser().getId(), proposition.getReplyText());
                                    final Animation animationSelected = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.watcher_message_question_selected_button_fade_away);
                                    animationSelected.setAnimationListener(new Animation.AnimationListener()
                                    {
                                        @Override
                                        public void onAnimationStart(Animation animation)
                                        {
                                            // Do nothing
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation)
                                        {
                                            // The send button is hidden once its fade ends, then
                                            // the row is morphed into a text bubble.
                                            oneOnManyHolder.send.setVisibility(View.GONE);
                                            animateToTextView(oneOnManyHolder.getView());
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation)
                                        {
                                            // Do nothing
                                        }
                                    });
                                    oneOnManyHolder.send.startAnimation(animationSelected);
                                }
                            }
                        }
                    });

                    // Keeps mCheckedProposition in step with the radio selection, using the
                    // checked id as the proposition index as the send handler does.
                    oneOnManyHolder.oneOnManyRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
                    {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId)
                        {
                            RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                            if (checkedRadioButton.isChecked())
                            {
                                // Stores the proposition with the holder's message item, so a map
                                // entry can be traced back to its row.
                                mCheckedProposition.put(oneOnManyHolder.getMessage().getQuestion().getPropositions().get(checkedId), oneOnManyHolder.getMessage());
                            }
                            else
                            {
                                mCheckedProposition.remove(oneOnManyHolder.getMessage().getQuestion().getPropositions().get(checkedId));
                            }
                        }
                    });

                    break;
                case ITEM_TYPE_INCOMING_MANY_ON_MANY_QUESTION:
                    view = MsgIncQuestionManyOnManyHolder.instantiateView(getActivity(), mLayoutInflater, parent, itemType);
                    final MsgIncQuestionManyOnManyHolder manyOnManyHolder = (MsgIncQuestionManyOnManyHolder) view.getTag();

                    manyOnManyHolder.send.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The holder's checked flag and a non-empty selection are both needed
                            // before anything is sent.
                            if (manyOnManyHolder.isChecked())
                            {
                                List<QuestionProposition> propositions = manyOnManyHolder.getSelectedPropositions();
                                if (propositions.size() != 0 && startAnimation())
                                {
                                    // All selected ids go in one answer call. Formatter builds a
                                    // single reply text from the selected propositions, so one
                                    // chat message is sent however many are chosen.
                                    long[] propositionsIds = manyOnManyHolder.getSelectedPropositionsIds();
                                    MessageUpdater.answerMessageQuestion(item.getId(), item.getQuestion().getId(), propositionsIds);
                                    MessageUpdater.sendTextMessage(mMessages.getOtherUser().getId(),
                                                                   Formatter.formatManyOnManyQuestionReply(propositions));
                                    final Animation animationSelected = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.watcher_message_question_selected_button_fade_away);
                                    animationSelected.setAnimationListener(new Animation.AnimationListener()
                                    {
                                        @Override
                                        public void onAnimationStart(Animation animation)
                                        {
                                            // Do nothing
                                        }

                                        @Override
                                        public void onAnimationEnd(Animation animation)
                                        {
                                            // The send button goes once its fade ends, then the
                                            // row morphs like the other question rows.
                                            manyOnManyHolder.send.setVisibility(View.GONE);
                                            animateToTextView(manyOnManyHolder.getView());
                                        }

                                        @Override
                                        public void onAnimationRepeat(Animation animation)
                                        {
                                            // Do nothing
                                        }
                                    });
                                    manyOnManyHolder.send.startAnimation(animationSelected);
                                }
                            }
                        }
                    });

                    break;
                case ITEM_TYPE_INCOMING_SCALE_FIVE_QUESTION:
                    view = MsgIncQuestionScaleFiveHolder.instantiateView(getActivity(), mLayoutInflater, parent, itemType);
                    final MsgIncQuestionScaleFiveHolder scaleFiveHolder = (MsgIncQuestionScaleFiveHolder) view.getTag();

                    scaleFiveHolder.send.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The lock is taken first, then the holder supplies the chosen
                            // proposition. Its answer and reply text are sent as for the yes/no
                            // rows.
                            if (startAnimation())
                            {
                                QuestionProposition proposition = scaleFiveHolder.getSelectedProposition();
                                MessageUpdater.answerMessageQuestion(item.getId(), item.getQuestion().getId(), proposition.getId());
                                MessageUpdater.sendTextMessage(mMessages.getOtherUser().getId(), proposition.getReplyText());

                                final Animation animationSelected = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.watcher_message_question_selected_button_fade_away);
                                animationSelected.setAnimationListener(new Animation.AnimationListener()
                                {
                                    @Override
                                    public void onAnimationStart(Animation animation)
                                    {
                                        // Do nothing
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation)
                                    {
                                        scaleFiveHolder.send.setVisibility(View.GONE);
                                        // The send button is hidden before the morph, which ends
                                        // the lock through endAnimation.
                                        animateToTextView(scaleFiveHolder.getView());
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation)
                                    {
                                        // Do nothing
                                    }
                                });
                                scaleFiveHolder.send.startAnimation(animationSelected);
                            }
                        }
                    });

                    break;
                case ITEM_TYPE_INCOMING_SCALE_TEN_QUESTION:
                    // Same flow as the five-point scale, using the ten-point holder.
                    view = MsgIncQuestionScaleTenHolder.instantiateView(getActivity(), mLayoutInflater, parent, itemType);
                    final MsgIncQuestionScaleTenHolder scaleTenHolder = (MsgIncQuestionScaleTenHolder) view.getTag();

                    scaleTenHolder.send.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (startAnimation())
                            {
                                QuestionProposition proposition = scaleTenHolder.getSelectedProposition();
                                // The answer and the reply text use the same proposition the
                                // holder reports as selected.
                                MessageUpdater.answerMessageQuestion(item.getId(), item.getQuestion().getId(), proposition.getId());
                                MessageUpdater.sendTextMessage(mMessages.getOtherUser().getId(), proposition.getReplyText());

                                final Animation animationSelected = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.watcher_message_question_selected_button_fade_away);
                                animationSelected.setAnimationListener(new Animation.AnimationListener()
                                {
                                    @Override
                                    public void onAnimationStart(Animation animation)
                                    {
                                        // Do nothing
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation)
                                    {
                                        scaleTenHolder.send.setVisibility(View.GONE);
                                        animateToTextView(scaleTenHolder.getView());
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation)
                                    {
                                        // Do nothing
                                    }
                                });
                                scaleTenHolder.send.startAnimation(animationSelected);
                            }
                        }
                    });

                    break;
                case ITEM_TYPE_OUTGOING_TEXT_WITH_USER_PICTURE:
                    view = MsgOutTextHolderPicture.instantiateView(getActivity(), mLayoutInflater, parent, itemType);
                    break;
                case ITEM_TYPE_OUTGOING_TEXT_WITH_USER_PICTURE_WITH_DATE:
                    view = MsgOutTextHolderPictureDate.instantiateView(getActivity(), mLayoutInflater, parent, itemType);
                    break;
                case ITEM_TYPE_OUTGOING_TEXT_WITHOUT_USER_PICTURE:
                    view = MsgOutTextHolder.instantiateView(getActivity(), mLayoutInflater, parent, itemType);
                    break;
                case ITEM_TYPE_OUTGOING_TEXT_WITHOUT_USER_PICTURE_WITH_DATE:
                    view = MsgOutTextHolderDate.instantiateView(getActivity(), mLayoutInflater, parent, itemType);
                    break;
                case ITEM_TYPE_OUTGOING_ALERT_WITH_USER_PICTURE:
                    view = MsgOutAlertHolderPicture.instantiateView(getActivity(), mLayoutInflater, parent, itemType);
                    break;
                case ITEM_TYPE_OUTGOING_ALERT_WITH_USER_PICTURE_WITH_DATE:
                    view = MsgOutAlertHolderPictureDate.instantiateView(getActivity(), mLayoutInflater, parent, itemType);
                    break;
                case ITEM_TYPE_OUTGOING_ALERT_WITHOUT_USER_PICTURE:
                    view = MsgOutAlertHolder.instantiateView(getActivity(), mLayoutInflater, parent, itemType);
                    break;
                case ITEM_TYPE_OUTGOING_ALERT_WITHOUT_USER_PICTURE_WITH_DATE:
                    view = MsgOutAlertHolderDate.instantiateView(getActivity(), mLayoutInflater, parent, itemType);
                    break;
                default:
                    // getItemType only returns values 0 to 20, and each has a case above.
                    return null;
            }

            MsgHolder holder = (MsgHolder) view.getTag();
            // Incoming rows get the other user's avatar and outgoing rows the current user's, so
            // the picture matches the sender.
            if (item.getDirection().equals(MessageDirection.INCOMING))
            {
                holder.update(item, mMessages.getOtherUser().getAvatarUrl());
            }
            else
            {
                holder.update(item, mMessages.getCurrentUser().getAvatarUrl());
            }

            return view;
        }
        //***********************************
        //endregion Overridden methods

        //region Methods
        //***********************************
        public void animateToTextView(View view)
        {
            // Morphs an answered question row into a text bubble and shifts the visible rows to
            // match. All grouping flags are computed as if the item were already replied.
            MsgHolder holder = (MsgHolder) view.getTag();

            boolean isMovingUp = true;
            // When the newest message is the bottom visible row, rows shift down (isMovingUp
            // false); otherwise they shift up. For a height delta of 40, translation becomes -40
            // when moving up and stays 40 when moving down.
            if (isLatestElementCurrentlyDisplayed())
            {
                isMovingUp = false;
            }

            boolean withDate = displayDate(holder.getMessage(), true);
            boolean withUserPicture = displayUserPicture(holder.getMessage(), true);
            // prevWithDate: whether the older neighbour will show a date now that this item counts
            // as replied. nextWithUserPicture: whether the newer neighbour will still show a
            // picture.
            boolean prevWithDate = displayPreviousItemDateWithNextAsItemQuestionReplied(holder.getMessage());
            boolean nextWithUserPicture = displayNextItemUserPictureWithPreviousAsItemQuestionReplied(holder.getMessage());

            // The holder reports how much the row's height changes when it becomes text, depending
            // on whether the date is shown.
            int translation = holder.getAnimationHeightDelta(withDate);
            if (isMovingUp)
            {
                translation = -translation;
            }

            int prevViewYTranslation = 0;
            View v;
            MsgHolder msgHolder;
            // Positions among the visible children, top to bottom, so index - 1 is the older
            // neighbour on screen and index + 1 the newer one. If the row is at the top, no older
            // neighbour is visible and prevViewYTranslation stays 0.
            int index = mMessagesView.indexOfChild(view);
            if (index > 0)
            {
                v = mMessagesView.getChildAt(index - 1);
                msgHolder = (MsgHolder) v.getTag();
                if (isMovingUp)
                {
                    // The older neighbour's height change is added to the shift of the rows that
                    // move. It is negated when moving up, like translation.
                    prevViewYTranslation = -msgHolder.getAnimationPrevHeightDelta(prevWithDate);
                }
                else
                {
                    prevViewYTranslation = msgHolder.getAnimationPrevHeightDelta(prevWithDate);
                }
            }

            int childIndex;
            MsgHolder tmpHolder;
            // Each visible row gets one role. The older neighbour animates its date. The newer
            // neighbour drops its picture if grouping now merges it. Rows above move only when
            // moving down and rows below only when moving up; otherwise they go to offset 0.
            for (int i = 0; i < mMessagesView.getChildCount(); ++i)
            {
                v = mMessagesView.getChildAt(i);
                childIndex = mMessagesView.indexOfChild(v);
                tmpHolder = (MsgHolder) v.getTag();

                if (childIndex == index - 1)
                {
                    if (isMovingUp)
                    {
                        // When moving up, the older neighbour stays at offset 0. When moving down,
                        // it follows by translation.
                        tmpHolder.animateDateRemoval(prevWithDate, 0, isMovingUp);
                    }
                    else
                    {
                        tmpHolder.animateDateRemoval(prevWithDate, translation, isMovingUp);
                    }
                }
                else if (childIndex == index + 1 && !nextWithUserPicture)
                {
                    // Only reached when the newer neighbour will lose its picture. It is animated
                    // out, and the row moves with the others below the answered row.
                    tmpHolder.animateUserPictureRemoval(nextWithUserPicture);

                    if (isMovingUp)
                    {
                        Utils.animateYTranslation(v, translation + prevViewYTranslation, null);
                    }
                    else
                    {
                        Utils.animateYTranslation(v, 0, null);
                    }
                }
                else if (childIndex < index)
                {
                    if (isMovingUp)
                    {
                        // Moving up leaves rows above in place. Moving down pushes them by the
                        // answered row's delta plus the older neighbour's delta.
                        Utils.animateYTranslation(v, 0, null);
                    }
                    else
                    {
                        Utils.animateYTranslation(v, translation + prevViewYTranslation, null);
                    }
                }
                else if (childIndex > index)
                {
                    if (isMovingUp)
                    {
                        // Moving up shifts rows below by both deltas. Moving down leaves them at
                        // 0.
                        Utils.animateYTranslation(v, translation + prevViewYTranslation, null);
                    }
                    else
                    {
                        Utils.animateYTranslation(v, 0, null);
                    }
                }
            }

            Animation.AnimationListener listener = new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    // Do nothing
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // Only the answered row's own animation releases the lock. The neighbour
                    // animations started above never call endAnimation.
                    endAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                    // Do nothing
                }
            };

            // The answered row moves by the older neighbour's delta only when moving up. Moving
            // down, it stays at 0 and the rows above move instead.
            if (isMovingUp)
                holder.animateToMessageTextMovingY(withDate, withUserPicture, prevViewYTranslation, isMovingUp, listener);
            else
                holder.animateToMessageTextMovingY(withDate, withUserPicture, 0, isMovingUp, listener);
        }

        private boolean displayUserPicture(Messages.Item next, boolean forceReplied)
        {
            // next is the item being checked; prev is its older neighbour at index + 1 in the
            // newest-first list. A picture shows on the first message of a group: when the item is
            // the oldest, or when the older neighbour is an unanswered incoming question or
            // not-actioned incoming action, is from the other side, or was sent more than 300000
            // ms earlier. Example: same-side texts at 0 and 180000 ms give false for the second.
            int index = mMessages.getMessages().indexOf(next);
            boolean ret;

            if (index >= mMessages.getMessages().size() - 1)
            {
                ret = true;
            }
            else
            {
                final Messages.Item prev = mMessages.getMessages().get(index + 1);
                if (prev == null ||
                        ((prev.getType() == MessageType.QUESTION && prev.getQuestion().getStatus() == QuestionStatus.NOT_REPLIED && prev.getDirection() == MessageDirection.INCOMING)) ||
                        ((prev.getType() == MessageType.ACTION && prev.getAction().getStatus() == ActionStatus.NOT_ACTIONED && prev.getDirection() == MessageDirection.INCOMING)) ||
                        prev.getDirection() != next.getDirection() ||
                        next.getSendDate().getTime() - prev.getSendDate().getTime() > CONSECUTIVE_MESSAGES_TIME_MAX_OFFSET)
                {
                    ret = true;
                }
                else
                {
                    ret = false;
                }

                // With forceReplied false, the item's own pending state also forces a picture.
                // animateToTextView passes true to judge the item as answered.
                if (!forceReplied)
                {
                    if (ret ||
                            ((next.getType() == MessageType.QUESTION && next.getQuestion().getStatus() == QuestionStatus.NOT_REPLIED && next.getDirection() == MessageDirection.INCOMING)) ||
                            ((next.getType() == MessageType.ACTION && next.getAction().getStatus() == ActionStatus.NOT_ACTIONED && next.getDirection() == MessageDirection.INCOMING)))
                    {
                        ret = true;
                    }
                    else
                    {
                        ret = false;
                    }
                }
            }

            return ret;
        }

        private boolean displayDate(Messages.Item prev, boolean forcingReplied)
        {
            // prev is the item being checked; next is its newer neighbour at index - 1. A date
            // shows on the last message of a group: when the item is the newest or not in the
            // list, or when the newer neighbour is from the other side, is an unanswered incoming
            // question or action, or was sent more than 300000 ms later. Example: same-side texts
            // at 0 and 400000 ms give the older one a date.
            int index = mMessages.getMessages().indexOf(prev);
            boolean ret;

            if (index <= 0)
            {
                ret = true;
            }
            else if (index == mMessages.getMessages().size())
            {
                ret = false;
            }
            else
            {
                final Messages.Item next = mMessages.getMessages().get(index - 1);
                if (next == null || next.getDirection() != prev.getDirection() ||
                        ((next.getType() == MessageType.QUESTION && next.getQuestion().getStatus() == QuestionStatus.NOT_REPLIED && next.getDirection() == MessageDirection.INCOMING)) ||
                        ((next.getType() == MessageType.ACTION && next.getAction().getStatus() == ActionStatus.NOT_ACTIONED && next.getDirection() == MessageDirection.INCOMING)) ||
                        next.getSendDate().getTime() - prev.getSendDate().getTime() > CONSECUTIVE_MESSAGES_TIME_MAX_OFFSET)
                {
                    ret = true;
                }
                else
                {
                    ret = false;
                }

                // Same forcing rule as in displayUserPicture, applied to the item itself.
                if (!forcingReplied)
                {
                    if (ret ||
                            ((prev.getType() == MessageType.QUESTION && prev.getQuestion().getStatus() == QuestionStatus.NOT_REPLIED && prev.getDirection() == MessageDirection.INCOMING)) ||
                            ((prev.getType() == MessageType.ACTION && prev.getAction().getStatus() == ActionStatus.NOT_ACTIONED && prev.getDirection() == MessageDirection.INCOMING)))
                    {
                        ret = true;
                    }
                    else
                    {
                        ret = false;
                    }
                }
            }

            return ret;
        }

        /**
         * Predicts whether the newer neighbour (index - 1) shows a picture once prev counts as
         * replied. Returns false when prev is the newest. Otherwise returns true unless the
         * neighbour is a settled same-side message sent within 300000 ms. prev's own pending state
         * is left out, which is what counting it as replied means.
         */
        private boolean displayNextItemUserPictureWithPreviousAsItemQuestionReplied(Messages.Item prev)
        {
            boolean result = false;

            int index = mMessages.getMessages().indexOf(prev);
            if (index > 0)
            {
                final Messages.Item next = mMessages.getMessages().get(index - 1);
                if (!((next.getType() == MessageType.QUESTION && next.getQuestion().getStatus() == QuestionStatus.NOT_REPLIED && next.getDirection() == MessageDirection.INCOMING)) &&
                        !((next.getType() == MessageType.ACTION && next.getAction().getStatus() == ActionStatus.NOT_ACTIONED && next.getDirection() == MessageDirection.INCOMING)) &&
                        prev.getDirection() == next.getDirection() &&
                        next.getSendDate().getTime() - prev.getSendDate().getTime() <= CONSECUTIVE_MESSAGES_TIME_MAX_OFFSET)
                {
                    result = false;
                }
                else
                {
                    result = true;
                }
            }

            return result;
        }

        /**
         * Predicts whether the older neighbour (index + 1) shows a date once next counts as
         * replied. Returns false when next is the oldest. Returns true when that neighbour is a
         * pending incoming question or action, is from the other side, or is more than 300000 ms
         * older.
         */
        private boolean displayPreviousItemDateWithNextAsItemQuestionReplied(Messages.Item next)
        {
            boolean result = false;

            int index = mMessages.getMessages().indexOf(next);

            if (index < mMessages.getMessages().size() - 1)
            {
                final Messages.Item prev = mMessages.getMessages().get(index + 1);
                if (prev == null ||
                        ((prev.getType() == MessageType.QUESTION && prev.getQuestion().getStatus() == QuestionStatus.NOT_REPLIED && prev.getDirection() == MessageDirection.INCOMING)) ||
                        ((prev.getType() == MessageType.ACTION && prev.getAction().getStatus() == ActionStatus.NOT_ACTIONED && prev.getDirection() == MessageDirection.INCOMING)) ||
                        prev.getDirection() != next.getDirection() ||
                        next.getSendDate().getTime() - prev.getSendDate().getTime() > CONSECUTIVE_MESSAGES_TIME_MAX_OFFSET)
                {
                    result = true;
                }
                else
                {
                    result = false;
                }
            }

            return result;
        }

        private boolean animating()
        {
            return animating != 0;
        }

        /**
         * Takes the single animation slot. It succeeds only when no animation is running, and then
         * disables the list until endAnimation.
         */
        private boolean startAnimation()
        {
            boolean started = false;
            if (!animating())
            {
                ++animating;
                started = true;
                mMessagesView.setEnabled(false);
            }

            return started;
        }

        private void endAnimation()
        {
            // Re-enables the list. Once the count is back at 0, it applies any buffered data and
            // refreshes, so every row is recreated through getView in its final layout.
            --animating;
            mMessagesView.setEnabled(true);
            if (!animating())
            {
                // A null delivered during the animation looks the same as nothing waiting, so the
                // current data stays.
                if (mTmpMessages != null)
                {
                    mMessages = mTmpMessages;
                }
                mTmpMessages = null;
                // The refresh runs even without buffered data, replacing the animated rows with
                // freshly built ones.
                notifyDataSetChanged();
            }
        }
        //***********************************
        //endregion Methods
    }
    //*********************************
    //endregion Inner classes

    private boolean isLatestElementCurrentlyDisplayed()
    {
        // True when the bottom visible row holds the newest message (index 0 of the newest-first
        // list), and also when no rows are visible. A row without a holder counts as not latest.
        boolean isLatest = true;

        View v;
        final int childCount = mMessagesView.getChildCount();

        v = mMessagesView.getChildAt(childCount - 1);

        if (v != null)
        {
            MsgHolder holder = (MsgHolder) v.getTag();
            if (holder == null || !holder.getMessage().equals(mMessages.getMessages().get(0)))
            {
                isLatest = false;
            }
        }

        return isLatest;
    }

    @Override
    public boolean canHandlePushNotification(@NonNull GalroRenNotification pushNotification)
    {
        Check.Argument.isNotNull(pushNotification, "pushNotification");
        // Accepts only new-message pushes whose sender is this thread's other user. A push from
        // user 42 is handled only while the thread with user 42 is open.
        return pushNotification.getNotificationType() == GalroRenNotification.NEW_MESSAGE &&
                pushNotification.getSenderId() == getOtherUserId();
    }

    @Override
    public void showPushNotificationPopup(@NonNull GalroRenNotification pushNotification)
    {
        // After the argument check, nothing is shown for a push accepted by
        // canHandlePushNotification.
        Check.Argument.isNotNull(pushNotification, "pushNotification");
    }
}
