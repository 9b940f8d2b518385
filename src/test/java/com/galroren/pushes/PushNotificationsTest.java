/*
 * Feeds pushes to GalroRenGCMListenerService the way the GCM service does, and checks the results
 * against the backend Store and Robolectric's notification, alarm, dialog and activity shadows.
 * push builds the data Bundle from a notificationType and key-value pairs, cancels every shown
 * notification first, runs onMessageReceived, syncs and returns the notifications now shown, keyed
 * by id. An empty map therefore means the push was dropped or claimed by the open screen. open
 * follows a notification's tap through PushNotificationActivity into a fresh MainActivity and
 * returns its screen. The token tests run RegistrationIntentService from the intents the app
 * started and read the installation the backend stored.
 */
package com.galroren.pushes;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.Fragment;

import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.hosts.backend.Store;
import com.galroren.ui.MainActivity;
import com.galroren.ui.feeds.FeedFragment;
import com.galroren.ui.utils.layout.dialog.ChallengeDescriptionDialog;
import com.galroren.ui.watcher.WatcherFragment;
import com.galroren.ui.watcher.WatcherMessagesFragment;
import com.google.android.gms.iid.InstanceID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushes against the backend stand-in: registering the installation, each kind of push shown as
 * a system notification or claimed by the open screen, a notification opening its screen, and an
 * expired one cleared. A push is handed to the listener as the GCM service hands it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {

    private Application mApp;
    private Store mStore;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mStore = Hosts.backend().store();
        // No screen is open when a test starts; statics outlive the screens of earlier tests.
        PushNotificationManager.mHandlers.clear();
    }

    @Test
    public void mainActivityAndTokenRefreshRegisterTheInstallation() throws Exception {
        Store.User user = Hosts.signIn("push-register@galroren.example");
        // Opening MainActivity is what starts RegistrationIntentService here. The intent is kept
        // and run only after a fresh token exists.
        Intent started = startedService(Hosts.main());
        Hosts.sync();

        String token = refreshedToken();
        runService(started);
        // installedToken gives null until the backend has an installation, and no token equals
        // null, so this waits for the first registration.
        Hosts.await(() -> token.equals(installedToken(user)));

        String next = refreshedToken();
        // Clearing the list means the intent found next can only come from the token refresh
        // below, not from MainActivity's earlier start.
        shadowOf(mApp).clearStartedServices();
        // The listener is started with the InstanceID action, as on a token refresh. It starts
        // RegistrationIntentService in turn, and that intent is run next.
        Robolectric.buildService(GalroRenInstanceIDListenerService.class,
                new Intent("com.google.android.gms.iid.InstanceID")).create().startCommand(0, 1);
        runService(startedService(mApp));
        Hosts.await(() -> next.equals(installedToken(user)));
        // Two different tokens, each seen in the backend in turn, show that the user's first
        // installation now carries the new token.
        assertNotEquals(token, next);
    }

    @Test
    public void eachPushShowsItsNotificationAndAnInvalidOneNone() throws Exception {
        Store.User user = Hosts.signIn("push-receive@galroren.example");
        Store.User friend = mStore.addUser("push-receive-friend@galroren.example", "secret1", "Alex", false);
        mStore.addWatcher(friend.id, user.id);
        // Bundle values are put as strings, so ids are passed as text.
        String from = "" + friend.id;

        long text = mStore.addTextMessage(friend.id, user.id, "Keep going!").id;
        // Ids the checks expect per kind: 1 for a text message, 7 for an alert, 8 for the coach, 2
        // for a comment, 4 for the userId push and 5 for a challenge result.
        assertEquals("Keep going!", text(push("1", "messageId", "" + text, "senderId", from, "contactName", "Alex"), 1));
        long alert = mStore.addAlertMessage(friend.id, user.id, null).id;
        // The alert message has no text, so the title carrying the sender's name is what is
        // checked.
        assertEquals("Alex", title(push("1", "messageId", "" + alert, "senderId", from, "contactName", "Alex"), 7));

        // The coach is the user's virtual watcher: its question and its proposal are coach messages.
        Store.Message question = mStore.addCoachQuestion(user.id, "Do you crave?", "yesOrNo", Arrays.asList("Yes", "No"), null);
        // A coach question is titled with the default coach title, not with the contactName that
        // was given.
        assertEquals(mApp.getString(R.string.push_notification_message_coach_title_default),
                title(push("1", "messageId", "" + question.id, "senderId", "" + question.senderId, "contactName", "Coach"), 8));
        long challenge = mStore.addProposedChallenge(user.id, "ChallengeAddWatcherDuration").id;
        // The proposal message added with the challenge is the user's latest message, so last
        // picks it.
        Store.Message proposal = last(mStore.messages(user.id));
        assertNotNull(push("1", "messageId", "" + proposal.id, "senderId", "" + proposal.senderId, "contactName", "Coach").get(8));
        long coach = mStore.addCoachMessage(user.id, "Well done today.").id;
        // Type 6 carries a bracketed list of message ids instead of a single messageId. One id
        // here gives one coach notification under 8.
        assertEquals(mApp.getString(R.string.push_notification_message_coach_title_default),
                title(push("6", "messagesIds", "[" + coach + "]", "senderId", "" + proposal.senderId, "contactName", "Coach"), 8));

        long comment = mStore.addComment(mStore.addEvent(user.id, "joinCommunity", null).id, friend.id, "Bravo").id;
        assertEquals("Bravo", text(push("2", "commentId", "" + comment, "contactName", "Alex"), 2));
        assertEquals("Alex", title(push("4", "userId", from, "contactName", "Alex"), 4));
        // A challenge result with status success is titled with the success string and shown under
        // 5.
        assertEquals(mApp.getString(R.string.notification_challenge_success_title), title(push("5", "challengeId", "" + challenge, "status", "success"), 5));

        // A message push without its sender is dropped, and so is a message list without ids.
        assertTrue(push("1", "messageId", "" + text, "contactName", "Alex").isEmpty());
        // "[]" names no message, so nothing is shown even though a sender is given.
        assertTrue(push("6", "messagesIds", "[]", "senderId", "" + proposal.senderId, "contactName", "Coach").isEmpty());
    }

    @Test
    public void theOpenDashboardClaimsAChallengeResult() throws Exception {
        Store.User user = Hosts.signIn("push-claim@galroren.example");
        long challenge = mStore.addProposedChallenge(user.id, "ChallengeAddWatcherDuration").id;
        // With MainActivity open on the dashboard, its screen takes the challenge result itself
        // instead of a notification showing it.
        Hosts.main();

        // Claimed means no system notification: the map is empty and the description dialog is
        // shown instead.
        assertTrue(push("5", "challengeId", "" + challenge, "status", "success").isEmpty());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChallengeDescriptionDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aNotificationOpensItsScreen() throws Exception {
        Store.User user = Hosts.signIn("push-open@galroren.example");
        Store.User friend = mStore.addUser("push-open-friend@galroren.example", "secret1", "Alex", false);
        mStore.addWatcher(friend.id, user.id);
        String from = "" + friend.id;

        long text = mStore.addTextMessage(friend.id, user.id, "Hi").id;
        // get(1) keeps the Notification object. The next push cancels it, but open still reads its
        // contentIntent.
        Notification message = push("1", "messageId", "" + text, "senderId", from, "contactName", "Alex").get(1);
        long comment = mStore.addComment(mStore.addEvent(user.id, "joinCommunity", null).id, friend.id, "Bravo").id;
        Notification feed = push("2", "commentId", "" + comment, "contactName", "Alex").get(2);
        // The older notification still opens its own screen.
        assertEquals(friend.id, ((WatcherMessagesFragment) open(message)).getOtherUserId());
        assertTrue(open(feed) instanceof FeedFragment);
        // The userId push (type 4) opens that watcher's screen.
        assertTrue(open(push("4", "userId", from, "contactName", "Alex").get(4)) instanceof WatcherFragment);

        long challenge = mStore.addProposedChallenge(user.id, "ChallengeAddWatcherDuration").id;
        // The challenge result's tap shows the description dialog rather than a fragment, so the
        // dialog is checked instead of open's result.
        open(push("5", "challengeId", "" + challenge, "status", "success").get(5));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ChallengeDescriptionDialog);
    }

    @Test
    public void anExpiredNotificationIsCleared() throws Exception {
        Store.User user = Hosts.signIn("push-clear@galroren.example");
        Store.Message first = mStore.addCoachMessage(user.id, "Drink some water.");
        Store.Message second = mStore.addCoachMessage(user.id, "Take a walk.");
        // The two messages expire one and two minutes from now, and both go into one coach
        // notification.
        first.expirationTime = new Date(System.currentTimeMillis() + 60000);
        second.expirationTime = new Date(System.currentTimeMillis() + 120000);

        assertNotNull(push("6", "messagesIds", "[" + first.id + "," + second.id + "]", "senderId", "" + first.senderId, "contactName", "Coach").get(8));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm is set for the later expiry, 120000 ms ahead, not the first one's 60000. The
        // shared notification therefore stays until both messages have expired.
        assertEquals(second.expirationTime.getTime(), alarm.getTriggerAtMs());

        alarms.fireAlarm(alarm);
        // Idling the main looper runs what the fired alarm queued, before the check reads the
        // shown notifications.
        ShadowLooper.idleMainLooper();
        assertTrue(shown().isEmpty());
    }

    /** Hands the listener a push of the type with the keys and values, then the shown notifications. */
    private Map<Integer, Notification> push(String type, String... keysAndValues) throws Exception {
        // Without this, the map would still hold earlier pushes' notifications, and the isEmpty
        // checks could not detect a dropped push.
        notifications().cancelAll();
        Bundle data = new Bundle();
        data.putString("notificationType", type);
        // Keys and values alternate. An odd count of arguments ends in an
        // ArrayIndexOutOfBoundsException on the unpaired key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A new listener service is built for each push, so no service instance carries over
        // between pushes.
        Robolectric.buildService(GalroRenGCMListenerService.class).create().get().onMessageReceived("000000000000", data);
        Hosts.sync();
        return shown();
    }

    private Map<Integer, Notification> shown() {
        Map<Integer, Notification> rv = new HashMap<>();
        // Keyed by notification id, so each kind's slot is read directly. A later notification
        // with the same id replaces the earlier one.
        for (StatusBarNotification n : shadowOf(notifications()).getActiveNotifications()) {
            rv.put(n.getId(), n.getNotification());
        }
        return rv;
    }

    private NotificationManager notifications() {
        return (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static String title(Map<Integer, Notification> shown, int id) {
        // A missing id makes shown.get return null and this call throw, which fails the test where
        // a notification was expected.
        return shown.get(id).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private static String text(Map<Integer, Notification> shown, int id) {
        return shown.get(id).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static <T> T last(java.util.List<T> list) {
        // An empty list throws IndexOutOfBoundsException.
        return list.get(list.size() - 1);
    }

    /**
     * Taps the notification: PushNotificationActivity opens MainActivity, whose screen is given;
     * the user then leaves MainActivity.
     */
    private static Fragment open(Notification notification) {
        // The PendingIntent's saved intent is what the tap would send to PushNotificationActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // PushNotificationActivity forwards to MainActivity. Its next started activity is that
        // intent, which is then used to start a real MainActivity.
        Intent main = shadowOf(Robolectric.buildActivity(PushNotificationActivity.class, tap).setup().get()).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        // Idling runs the navigation MainActivity queued for the push before the content container
        // is read.
        ShadowLooper.idleMainLooper();
        Fragment screen = controller.get().getSupportFragmentManager().findFragmentById(R.id.container_body);
        // The activity is torn down only after its screen is read, so each call to open starts
        // from a fresh MainActivity.
        controller.pause().stop().destroy();
        return screen;
    }

    /** The push service hands the device a new token, as it does before a refresh. */
    private String refreshedToken() throws Exception {
        // Dropping this stored InstanceID data makes getToken issue a new token. That is why the
        // two calls in the registration test return different values.
        mApp.getSharedPreferences("com.google.android.gms.iid.InstanceID", Context.MODE_PRIVATE).edit().clear().commit();
        return InstanceID.getInstance(mApp).getToken(mApp.getString(R.string.gcm_project_number), "GCM", null);
    }

    /** The intent that last started RegistrationIntentService from the context. */
    private static Intent startedService(android.content.ContextWrapper context) {
        Intent rv = null;
        for (Intent i : shadowOf(context).getAllStartedServices()) {
            // The last matching start wins, since the loop keeps overwriting rv.
            if (RegistrationIntentService.class.getName().equals(i.getComponent().getClassName())) {
                rv = i;
            }
        }
        assertNotNull("RegistrationIntentService not started", rv);
        return rv;
    }

    /** Runs a started IntentService as Android does. */
    private static void runService(Intent intent) {
        // startCommand(0, 1) runs one start with no flags and start id 1.
        Robolectric.buildIntentService(RegistrationIntentService.class, intent).create().startCommand(0, 1);
    }

    private String installedToken(Store.User user) {
        // Only the user's first installation is read. The result is null while there is none,
        // which no token equals.
        return mStore.installations(user.id).isEmpty() ? null
                : mStore.installations(user.id).get(0).body.get("installationToken").getAsString();
    }
}
