/*
 * Turns an incoming GCM push into a system notification. onMessageReceived waits for a queued
 * sync, parses the data Bundle into a GalroRenNotification, and reports and drops it if it is
 * invalid. For some types it first downloads the relevant user's avatar through Picasso.
 * handleNotification then picks the notification id, category, priority, title, text and large
 * icon for the type, and posts the notification if PushNotificationManager lets it through and
 * does not handle it itself. Avatar downloads finish asynchronously, so each pending Picasso
 * target is kept in the static pendingTargets set and calls handleNotification itself when the
 * load ends.
 */
package com.galroren.pushes;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.galroren.R;
import com.galroren.core.EventsService;
import com.galroren.core.ExceptionService;
import com.galroren.core.MessagesService;
import com.galroren.core.Registry;
import com.galroren.core.WatcherService;
import com.galroren.core.diagnostics.Log;
import com.galroren.core.enums.ChallengeStatus;
import com.galroren.core.enums.CoachType;
import com.galroren.core.enums.MessageType;
import com.galroren.core.offline.User;
import com.galroren.core.offline.events.EventComment;
import com.galroren.core.offline.messages.Message;
import com.galroren.core.sync.SyncManager;
import com.galroren.utils.Formatter;
import com.galroren.ui.utils.PicassoCircleTransformation;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GalroRenGCMListenerService extends GcmListenerService {

    /**
     * Carries one parsed notification through an avatar download. Whichever callback fires removes
     * the target from pendingTargets, which releases it, and then finishes the notification, so a
     * completed download leads to one handleNotification call.
     */
    public class PushNotificationBitmapLoaderTarget implements Target {
        GalroRenNotification mNotification;
        PushNotificationBitmapLoaderTarget(GalroRenNotification notification) {
            mNotification = notification;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            pendingTargets.remove(this);
            // The loaded bitmap is already cropped to a circle by PicassoCircleTransformation and
            // becomes the large icon.
            handleNotification(mNotification,bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            pendingTargets.remove(this);
            // A null bitmap makes handleNotification use the coach drawable where a case provides
            // one; otherwise the notification is posted with no large icon.
            handleNotification(mNotification,null);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {}
    };

    /**
     * Picasso holds a Target only by a weak reference, so this set keeps every target reachable
     * until its callback fires.
     */
    private static final Set<PushNotificationBitmapLoaderTarget> pendingTargets = new HashSet<>();

    /**
     * Nothing runs until SyncManager reports that the queued sync has finished; only then are the
     * message, comment and watcher lookups below made.
     */
    @Override
    public void onMessageReceived(final String from, final Bundle data) {

        //Ensure that regular sync is done
        SyncManager.queueSync(new SyncManager.ISyncCallback() {
            @Override
            public void onSyncFinished() {
                // A non-numeric id in the Bundle makes this constructor throw before isValid is
                // reached.
                final GalroRenNotification galroRenNotification = new GalroRenNotification(data);
                if (!galroRenNotification.isValid()){//Check parameters coherence
                    // An invalid push is reported as a background exception and goes no further,
                    // so no notification is shown for it.
                    ExceptionService.handleBackgroundException(new Exception("Notification invalid format: " + data.toString()));
                }
                else {

                    //if notif is a message, try to get corresponding message
                    Message message = null;
                    // Only NEW_MESSAGE carries a single message id; for every other type message
                    // stays null.
                    if (galroRenNotification.getNotificationType().equals(GalroRenNotification.NEW_MESSAGE))
                        message = MessagesService.getMessage(galroRenNotification.getMessageId());

                    // Do we need a view to crop sender picture ?
                    if ((galroRenNotification.getNotificationType().equals(GalroRenNotification.NEW_MESSAGE) //message with only 1 sender
                            && message != null
                            && !MessagesService.getIncomingUnreadMessages(message.getType()).hasMultipleSenders())

                            || galroRenNotification.getNotificationType().equals(GalroRenNotification.NEW_WATCHER) //friend/watcher
                            || galroRenNotification.getNotificationType().equals(GalroRenNotification.NEW_MESSAGE_LIST) //message list
                            || galroRenNotification.getNotificationType().equals(GalroRenNotification.NEW_COMMENT) && EventsService.getEventComment(galroRenNotification.getCommentId()) != null) { //Comment
                        // The person depends on the type: the new watcher's user id, the comment's
                        // creator, or otherwise the push's sender id. isValid does not require a
                        // sender id for NEW_MESSAGE_LIST, so userId can be null on that path.
                        Long userId = null;
                        if (galroRenNotification.getNotificationType().equals(GalroRenNotification.NEW_WATCHER)) { //friend/watcher
                            userId = galroRenNotification.getUserId();
                        } else if (galroRenNotification.getNotificationType().equals(GalroRenNotification.NEW_COMMENT)) { //Comment
                            EventComment ec = EventsService.getEventComment(galroRenNotification.getCommentId());
                            // The enclosing condition already required a comment for this id, so
                            // ec is non-null here.
                            userId = ec.getCreator().getId();
                        } else {
                            userId = galroRenNotification.getSenderId();
                        }

                        //try to get sender from the userID
                        User user = WatcherService.getWatcher(userId);

                        // Without a known watcher or an avatar URL, control falls through to
                        // handleNotification with no bitmap.
                        if (user != null && user.getAvatarUrl() != null) {
                            //Download avatar picture
                            PushNotificationBitmapLoaderTarget target = new PushNotificationBitmapLoaderTarget(galroRenNotification);
                            // The target is added before into() because Picasso can call back
                            // synchronously when the image is in its memory cache. Adding it
                            // afterwards would leave it in the set after its callback had already
                            // removed nothing.
                            pendingTargets.add(target);

                            Picasso.with(getApplicationContext()) //
                                    .load(user.getAvatarUrl()) //
                                    .transform(new PicassoCircleTransformation()) //
                                    .into(target);

                            // The target's callback will call handleNotification, so returning
                            // here keeps the notification from being posted twice.
                            return;
                        }
                    }

                    // Reached for types that need no avatar, or when no avatar can be loaded; the
                    // notification is posted without a downloaded bitmap.
                    handleNotification(galroRenNotification,null);
                }
            }
        });
    }

    /**
     * Latest expiration date among the given messages
     */
    private Date getMaxExpirationDate(List<Long> messageIds) {
        // Starts null so that the first dated message sets the maximum.
        Date maxDate = null;
        for (Long mId : messageIds){
            Message message = MessagesService.getMessage(mId);
            // Messages missing locally or without an expiration are skipped. For example, two
            // messages expiring at t1 and a later t2, plus one unknown id, give t2.
            if (message != null && message.getExpirationDate() != null && (maxDate == null || maxDate.before(message.getExpirationDate()))) {
                maxDate = message.getExpirationDate();
            }
        }
        // Null when no listed message has an expiration, which tells the caller to schedule no
        // clean-up alarm.
        return maxDate;
    }

    /**
     * Handle notification
     */
    private void handleNotification(GalroRenNotification galroRenNotification, Bitmap bitmap) {
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Each case that goes on to post sets notificationId, category and priority; these are
        // unboxed by the builder and by notify below.
        Integer notificationId = null;
        String category = null;
        Integer priority = null;
        // True by default, so updates to an existing notification stay silent; NEW_MESSAGE and
        // NEW_MESSAGE_LIST set it false so each new push alerts again.
        boolean onlyAlertOnce = true;
        String title = null;
        String content = null;
        // A notification posted under an id replaces the one already shown with that id. This is
        // why the message cases show unread counts and sender lists rather than only the latest
        // message.
        switch (galroRenNotification.getNotificationType()){
            case GalroRenNotification.NEW_MESSAGE:
                // Plain messages share one id, so a second text push replaces the first
                // notification.
                notificationId = GalroRenNotification.NOTIFICATION_ID_MESSAGE;
                category = Notification.CATEGORY_MESSAGE;
                priority = Notification.PRIORITY_HIGH;
                onlyAlertOnce = false;
                // This default title is kept when no later branch sets one. Examples are a message
                // type other than question, alert or challenge, or a single text sender with
                // neither a known watcher nor a contact name.
                title = getApplicationContext().getResources().getString(R.string.notification_message_title_default);
                // The message is looked up again here, also on the avatar path where
                // onMessageReceived already fetched it.
                Message message = MessagesService.getMessage(galroRenNotification.getMessageId());
                // A sender with a virtual watcher type moves the message to its own id, which it
                // shares with NEW_MESSAGE_LIST.
                if (message != null && message.getSender().getVirtualWatcherType() != null) {
                    // From coach
                    notificationId = GalroRenNotification.NOTIFICATION_ID_MESSAGE_COACH;
                    title = getApplicationContext().getResources().getString(R.string.push_notification_message_coach_title_default);
                    content = getApplicationContext().getResources().getString(R.string.push_notification_message_coach_content_default);

                    // When no avatar was downloaded, the drawable for the coach type set in the
                    // offline profile becomes the large icon.
                    if (bitmap == null) {
                        CoachType coachType = Registry.iProvideOfflineProfile().get().getUserProfile().getAccountInfo().getCoach();
                        bitmap = BitmapFactory.decodeResource(getResources(), Formatter.formatCoachDrawableResId(coachType));
                    }

                    // Arms the clean-up alarm for this notification id at the message's
                    // expiration, passed as milliseconds since the epoch.
                    if (message.getExpirationDate() != null) {
                        CleanNotificationAlarmReceiver.engageAlarm(this, notificationId, message.getExpirationDate().getTime());
                    }
                }
                else {
                    // Reached for a non-coach message that is known locally and is not plain text;
                    // a null message or a TEXT message goes to the else branch below.
                    if (message != null && !message.getType().equals(MessageType.TEXT)) {// question, alert or challenge message
                        if (message.getType().equals(MessageType.QUESTION)) {
                            notificationId = GalroRenNotification.NOTIFICATION_ID_QUESTION;
                            category = Notification.CATEGORY_MESSAGE;
                            priority = Notification.PRIORITY_DEFAULT;
                            // The count both picks the plural form and fills its placeholder: for
                            // example, 3 unread questions give the plural title formatted with 3.
                            int count = MessagesService.getIncomingUnreadMessages(MessageType.QUESTION).getNumberOfMessages();
                            if (MessagesService.getIncomingUnreadMessages(MessageType.QUESTION).hasMultipleSenders()) {
                                // With several senders, the text lists their usernames joined by
                                // ", " in the set's iteration order; for example, users a and b
                                // give "a, b".
                                Set<User> userSet = MessagesService.getIncomingUnreadMessages(MessageType.QUESTION).getSenders();
                                title = getApplicationContext().getResources().getQuantityString(R.plurals.notification_new_question_title, count, count);
                                for (User user : userSet) {
                                    if (content != null)
                                        content += ", " + user.getUsername();
                                    else
                                        content = user.getUsername();
                                }
                            } else {
                                // With one sender, the title prefers the watcher's username, then
                                // the push's contact name, then a default string.
                                User user = WatcherService.getWatcher(galroRenNotification.getSenderId());
                                if (user != null && user.getUsername() != null)
                                    title = user.getUsername();
                                else if (galroRenNotification.getContactName() != null)
                                    title = galroRenNotification.getContactName();
                                else
                                    title = getApplicationContext().getResources().getString(R.string.notification_question_title_default);
                                // Several unread questions from one sender show a count; a single
                                // question shows its own text.
                                if (count > 1)
                                    content = getApplicationContext().getResources().getQuantityString(R.plurals.notification_new_question_content, count, count);
                                else if (message.getType() != null)
                                    content = message.getText();
                            }
                            // Questions with no downloaded avatar also use the coach drawable.
                            if (bitmap == null) {
                                CoachType coachType = Registry.iProvideOfflineProfile().get().getUserProfile().getAccountInfo().getCoach();
                                bitmap = BitmapFactory.decodeResource(getResources(), Formatter.formatCoachDrawableResId(coachType));
                            }
                        } else if (message.getType().equals(MessageType.ALERT)) {
                            notificationId = GalroRenNotification.NOTIFICATION_ID_ALERT;
                            category = Notification.CATEGORY_MESSAGE;
                            priority = Notification.PRIORITY_HIGH;
                            // Alerts follow the question pattern, but with a single sender the
                            // text is always the count phrase, even for one alert.
                            int count = MessagesService.getIncomingUnreadMessages(MessageType.ALERT).getNumberOfMessages();
                            if (MessagesService.getIncomingUnreadMessages(MessageType.ALERT).hasMultipleSenders()) {
                                Set<User> userSet = MessagesService.getIncomingUnreadMessages(MessageType.ALERT).getSenders();
                                title = getApplicationContext().getResources().getQuantityString(R.plurals.notification_new_alert_title, count, count);
                                for (User user : userSet) {
                                    if (content != null)
                                        content += ", " + user.getUsername();
                                    else
                                        content = user.getUsername();
                                }
                            } else {
                                User user = WatcherService.getWatcher(galroRenNotification.getSenderId());
                                if (user != null && user.getUsername() != null)
                                    title = user.getUsername();
                                else if (galroRenNotification.getContactName() != null)
                                    title = galroRenNotification.getContactName();
                                else
                                    title = getApplicationContext().getResources().getString(R.string.notification_alert_title_default);
                                content = getApplicationContext().getResources().getQuantityString(R.plurals.notification_new_alert_content, count, count);
                            }
                        } else if (message.getType().equals(MessageType.CHALLENGE)) {
                            // Challenge messages use the same id as NEW_CHALLENGE pushes, so
                            // either one replaces the other.
                            notificationId = GalroRenNotification.NOTIFICATION_ID_CHALLENGE;
                            category = Notification.CATEGORY_MESSAGE;
                            priority = Notification.PRIORITY_DEFAULT;
                            int count = MessagesService.getIncomingUnreadMessages(MessageType.CHALLENGE).getNumberOfMessages();
                            if (MessagesService.getIncomingUnreadMessages(MessageType.CHALLENGE).hasMultipleSenders()) {
                                Set<User> userSet = MessagesService.getIncomingUnreadMessages(MessageType.CHALLENGE).getSenders();
                                title = getApplicationContext().getResources().getQuantityString(R.plurals.notification_new_challenge_title, count, count);
                                for (User user : userSet) {
                                    if (content != null)
                                        content += ", " + user.getUsername();
                                    else
                                        content = user.getUsername();
                                }
                            } else {
                                User user = WatcherService.getWatcher(galroRenNotification.getSenderId());
                                if (user != null && user.getUsername() != null)
                                    title = user.getUsername();
                                else if (galroRenNotification.getContactName() != null)
                                    title = galroRenNotification.getContactName();
                                else
                                    title = getApplicationContext().getResources().getString(R.string.notification_challenge_title_default);
                                content = getApplicationContext().getResources().getQuantityString(R.plurals.notification_new_challenge_content, count, count);
                            }
                        }
                    }
                    else {
                        //NOT from Coach
                        if (MessagesService.getIncomingUnreadMessages(MessageType.TEXT).hasMultipleSenders()) {
                            int count = MessagesService.getIncomingUnreadMessages(MessageType.TEXT).getNumberOfMessages();
                            Set<User> userSet = MessagesService.getIncomingUnreadMessages(MessageType.TEXT).getSenders();
                            title = getApplicationContext().getResources().getQuantityString(R.plurals.notification_new_message_title, count, count);
                            for (User user : userSet) {
                                if (content != null)
                                    content += ", " + user.getUsername();
                                else
                                    content = user.getUsername();
                            }
                        } else {
                            // With one sender, the title stays the default set above if there is
                            // neither a watcher username nor a contact name.
                            User user = WatcherService.getWatcher(galroRenNotification.getSenderId());
                            if (user != null && user.getUsername() != null)
                                title = user.getUsername();
                            else if (galroRenNotification.getContactName() != null)
                                title = galroRenNotification.getContactName();
                            int count = MessagesService.getIncomingUnreadMessages(MessageType.TEXT).getNumberOfMessages();
                            // For example, 2 unread texts give the plural content with 2. With
                            // one, the message's own text is shown, or a default string when the
                            // message or its text is missing.
                            if (count > 1)
                                content = getApplicationContext().getResources().getQuantityString(R.plurals.notification_new_message_content, count, count);
                            else
                                if (message != null && message.getText() != null)
                                    content = message.getText();
                                else
                                    content = getApplicationContext().getResources().getString(R.string.notification_new_message_content_default);
                        }
                    }
                }
                break;
            case GalroRenNotification.NEW_COMMENT:
                notificationId = GalroRenNotification.NOTIFICATION_ID_COMMENT;
                category = Notification.CATEGORY_MESSAGE;
                priority = Notification.PRIORITY_DEFAULT;
                EventComment eventComment = EventsService.getEventComment(galroRenNotification.getCommentId());
                // A locally stored comment supplies its creator's name and its text. Otherwise the
                // push's contact name is shown with a cheer string, or a generic title with empty
                // text.
                if (eventComment != null) {
                    title = eventComment.getCreator().getUsername();
                    content = eventComment.getText();
                }
                else if (galroRenNotification.getContactName() != null){
                    title = galroRenNotification.getContactName();
                    content = getApplicationContext().getResources().getString(R.string.notification_comment_content_cheer);
                }
                else {
                    title = getApplicationContext().getResources().getString(R.string.notification_title_default);
                    content = "";
                }
                break;
            case GalroRenNotification.NEW_EVENT:
                // NEW_EVENT pushes pass isValid but are never shown.
                return;
            case GalroRenNotification.NEW_WATCHER:
                notificationId = GalroRenNotification.NOTIFICATION_ID_WATCHER;
                category = Notification.CATEGORY_EVENT;
                priority = Notification.PRIORITY_HIGH;
                // When the watcher is not stored locally, the contact name is used instead;
                // isValid requires it for this type.
                User user = WatcherService.getWatcher(galroRenNotification.getUserId());
                if (user != null)
                    title = user.getUsername();
                else
                    title = galroRenNotification.getContactName();
                content = getApplicationContext().getResources().getString(R.string.notification_watcher_content);
                break;
            case GalroRenNotification.NEW_CHALLENGE:
                notificationId = GalroRenNotification.NOTIFICATION_ID_CHALLENGE;
                category = Notification.CATEGORY_EVENT;
                priority = Notification.PRIORITY_DEFAULT;
                // The raw status string is compared with each ChallengeStatus online code; isValid
                // guarantees that it is non-null. Any other status posts nothing.
                if (galroRenNotification.getStatus().equals(ChallengeStatus.SUCCESS.getOnlineCode())) {
                    title = getApplicationContext().getResources().getString(R.string.notification_challenge_success_title);
                    content = getApplicationContext().getResources().getString(R.string.notification_challenge_success_content);
                } else if (galroRenNotification.getStatus().equals(ChallengeStatus.FAIL.getOnlineCode())) {
                    title = getApplicationContext().getResources().getString(R.string.notification_challenge_fail_title);
                    content = getApplicationContext().getResources().getString(R.string.notification_challenge_fail_content);
                }
                else
                    return;
                break;
            case GalroRenNotification.NEW_MESSAGE_LIST:
                notificationId = GalroRenNotification.NOTIFICATION_ID_MESSAGE_COACH;
                category = Notification.CATEGORY_MESSAGE;
                priority = Notification.PRIORITY_HIGH;
                onlyAlertOnce = false;

                // Schedule notification clean system
                List<Long> messageIds = galroRenNotification.getMessageIds();
                // The alarm is set to the latest expiration among the listed messages.
                Date maxExpirationDate = getMaxExpirationDate(messageIds);
                if (maxExpirationDate != null) {
                    CleanNotificationAlarmReceiver.engageAlarm(this, notificationId, maxExpirationDate.getTime());
                }

                title = getApplicationContext().getResources().getString(R.string.push_notification_message_coach_title_default);
                content = getApplicationContext().getResources().getString(R.string.push_notification_message_coach_content_default);

                if (bitmap == null) {
                    CoachType coachType = Registry.iProvideOfflineProfile().get().getUserProfile().getAccountInfo().getCoach();
                    bitmap = BitmapFactory.decodeResource(getResources(), Formatter.formatCoachDrawableResId(coachType));
                }

                break;
            default:
                // Logged and dropped; isValid accepts only the six types that have cases above.
                Log.e("Push notification", "Unsupported notification type : " + galroRenNotification.getNotificationType());
                return;
        }

        NotificationCompat.Builder mBuilder = null;
        // A notification is built only when PushNotificationManager allows delivery and does not
        // handle the push itself. Otherwise nothing is posted, but any alarm engaged above stays
        // scheduled.
        if (PushNotificationManager.shouldDeliverPushNotification(galroRenNotification)) {
            if (!PushNotificationManager.handle(galroRenNotification)) {
                Intent resultIntent = new Intent(getApplicationContext(), PushNotificationActivity.class);
                // The parsed notification travels to PushNotificationActivity as an intent extra.
                PushNotificationManager.putPushNotification(resultIntent, galroRenNotification);

                // The notification's id is the request code, so each notification keeps its own
                // PendingIntent; FLAG_UPDATE_CURRENT replaces the extras of the one it replaces.
                PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), notificationId,
                        resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // BigTextStyle repeats the title and text so that long content is visible when the
                // notification is expanded. DEFAULT_ALL uses the default sound, vibration and
                // lights, and auto-cancel clears the notification when it is tapped.
                mBuilder = new NotificationCompat.Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.ic_notification_small_icon)
                        .setColor(getResources().getColor(R.color.smoke_blue))
                        .setCategory(category)
                        .setPriority(priority)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(content))
                        .setOnlyAlertOnce(onlyAlertOnce)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setAutoCancel(true);

                // A large icon is set only when a downloaded avatar or a coach drawable is
                // present.
                if (bitmap != null) {
                    mBuilder.setLargeIcon(bitmap);
                }

                mBuilder.setContentIntent(contentIntent);

                // Posting under an id that is already shown replaces that notification.
                mNotificationManager.notify(notificationId, mBuilder.build());
            }
        }
    }
}
