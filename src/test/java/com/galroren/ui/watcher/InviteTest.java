package com.galroren.ui.watcher;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.core.offline.watchers.CommunityUser;
import com.galroren.hosts.backend.Store;
import com.galroren.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Inviting a watcher: a community member, or a phone contact by SMS or email, and the
 * invitations the app refuses to repeat.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    @BeforeClass
    public static void startBackend() {
        Hosts.backend();
    }

    @Test
    public void invitesACommunityMember() throws Exception {
        Store store = Hosts.backend().store();
        Store.User dana = store.addUser("invite-community-dana@galroren.example", "secret1", "Dana Invitee", false);
        Store.User me = Hosts.signIn("invite-community@galroren.example");
        MainActivity main = Hosts.main();

        invite(openCommunity(main), "Dana Invitee");
        // After the invite the app is expected back on the watchers screen with Dana listed; the
        // check repeats until it holds or ten seconds pass.
        Hosts.await(() -> WatcherScreens.current(main) instanceof WatcherFragment
                && WatcherScreens.names(((WatcherFragment) WatcherScreens.current(main)).listViewWatcher).contains("Dana Invitee"));
        // The list can show Dana before the request reaches the backend, so the Store is polled
        // separately for the single invitation.
        Hosts.await(() -> store.invitations(me.id).size() == 1);
        assertEquals(Long.valueOf(dana.id), store.invitations(me.id).get(0).receiverId);
        assertEquals("pending", store.invitations(me.id).get(0).invitationStatus);
    }

    @Test
    public void refusesToInviteAWatcherOrAMemberAlreadyInvited() throws Exception {
        Store store = Hosts.backend().store();
        Store.User ann = store.addUser("invite-again-ann@galroren.example", "secret1", "Ann Invitee", false);
        Store.User bob = store.addUser("invite-again-bob@galroren.example", "secret1", "Bob Invitee", false);
        Store.User me = Hosts.signIn("invite-again@galroren.example");
        // Ann is already a watcher and Bob already invited on the backend only; the sync below
        // brings both into the app so it can refuse them.
        store.addWatcher(ann.id, me.id);
        store.addInvitation(me.id, bob.id, null, null, null);
        Hosts.sync();
        MainActivity main = Hosts.main();
        SelectCommunityUserFragment community = openCommunity(main);

        invite(community, "Ann Invitee");
        // Each refusal shows a toast naming its reason, read right after the tap.
        assertEquals(main.getString(R.string.toast_community_user_already_watcher), ShadowToast.getTextOfLatestToast());
        invite(community, "Bob Invitee");
        assertEquals(main.getString(R.string.toast_community_user_already_invited), ShadowToast.getTextOfLatestToast());
        // Neither refused tap leaves the community screen.
        assertTrue(WatcherScreens.current(main) instanceof SelectCommunityUserFragment);
        Hosts.sync();
        // A second sync pushes anything the refused taps might have queued; the backend still
        // holds two invitations from this user.
        assertEquals(2, store.invitations(me.id).size());
    }

    @Test
    public void asksForTheContactsPermissionFromTheWatchersScreen() throws Exception {
        Hosts.signIn("invite-permission@galroren.example");
        MainActivity main = Hosts.main();
        WatcherFragment watchers = WatcherScreens.openWatchers(main);

        // The permission is not granted in this test, so the tap makes the app ask for it; a
        // denial keeps the watchers screen, a later grant opens the contact picker.
        watchers.fabShare.performClick();
        answer(main, Manifest.permission.READ_CONTACTS, false);
        assertTrue(WatcherScreens.current(main) instanceof WatcherFragment);
        watchers.fabShare.performClick();
        answer(main, Manifest.permission.READ_CONTACTS, true);
        Hosts.await(() -> WatcherScreens.current(main) instanceof SelectContactFragment);
    }

    @Test
    public void invitesAPhoneContactBySmsAndAnotherByEmail() throws Exception {
        // Carol has only a phone number and Dave only an email, so the sheet offers one entry each
        // and the two invitations go by SMS and by email.
        PhoneContacts.install()
                .add(1, "Carol", "+33600000001", null)
                .add(2, "Dave", null, "invite-dave@galroren.example");
        Application phone = RuntimeEnvironment.getApplication();
        shadowOf(phone).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS);
        // Both permissions are granted up front, so no permission dialog interrupts the picks; the
        // binder service lets SmsManager get far enough to hand the message to its shadow.
        smsService();
        Store store = Hosts.backend().store();
        Store.User me = Hosts.signIn("invite-contacts@galroren.example");
        MainActivity main = Hosts.main();

        pick(main, "Carol", "+33600000001");
        Hosts.await(() -> store.invitations(me.id).size() == 1);
        Store.Invitation sms = store.invitations(me.id).get(0);
        assertEquals("Carol", sms.displayName);
        Hosts.await(() -> shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams() != null);
        ShadowSmsManager.TextMultipartParams text = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("+33600000001", text.getDestinationAddress());
        // The SMS must carry the invitation link built from the code the backend stored for Carol.
        assertTrue(String.join("", text.getParts()).contains("/invitation/link/" + sms.linkCode));

        pick(main, "Dave", "invite-dave@galroren.example");
        Hosts.await(() -> store.invitations(me.id).size() == 2);
        assertEquals("invite-dave@galroren.example", store.invitations(me.id).get(1).email);
        ListView watchers = ((WatcherFragment) WatcherScreens.current(main)).listViewWatcher;
        // Both new invitees appear on the watchers screen, Dave under his email address.
        Hosts.await(() -> WatcherScreens.names(watchers).containsAll(java.util.Arrays.asList("Carol", "invite-dave@galroren.example")));

        // Picking Carol a second time is refused with a toast instead of a new invitation.
        pick(main, "Carol", "+33600000001");
        assertEquals(main.getString(R.string.toast_contact_already_invited), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The phone's SMS service, as far as SmsManager asks it before sending (ShadowSmsManager then
     * takes the SMS): every number it answers is the subscription 1, every flag false.
     */
    @SuppressWarnings("unchecked")
    private static void smsService() throws Exception {
        // ISms is an internal interface, so it is loaded by name and answered by a dynamic proxy.
        Class<? extends IInterface> sms = (Class<? extends IInterface>) Class.forName("com.android.internal.telephony.ISms");
        // Every int method returns 1, every boolean method false, every IBinder method a new
        // Binder, and any other method null.
        ShadowServiceManager.addBinderService("isms", sms, (IInterface) Proxy.newProxyInstance(sms.getClassLoader(),
                new Class<?>[] {sms}, (proxy, method, args) -> method.getReturnType() == int.class ? 1
                        : method.getReturnType() == boolean.class ? Boolean.FALSE
                        : method.getReturnType() == IBinder.class ? new Binder() : null));
    }

    /** Opens the community from the watchers screen. */
    private static SelectCommunityUserFragment openCommunity(MainActivity main) throws Exception {
        // Waits for the community fragment because the fab's navigation runs on the UI thread, not
        // during performClick.
        WatcherScreens.openWatchers(main).fabCommunity.performClick();
        Hosts.await(() -> WatcherScreens.current(main) instanceof SelectCommunityUserFragment);
        return (SelectCommunityUserFragment) WatcherScreens.current(main);
    }

    /** Opens the member's row and taps its invite button. */
    private static void invite(SelectCommunityUserFragment community, String name) throws Exception {
        ListView users = community.mUsersView;
        // The member list fills from the backend asynchronously, so the test waits until the name
        // is in the adapter before scrolling its row into view.
        Hosts.await(() -> position(users, name) >= 0);
        View row = WatcherScreens.scrollTo(users, position(users, name));
        // The row is opened first; its invite button is tapped only after that.
        row.findViewById(R.id.fragment_select_community_layout).performClick();
        row.findViewById(R.id.fragment_select_community_user_item_invite).performClick();
        // The condition is true at once, so this only idles the main looper once to run what the
        // taps posted.
        Hosts.await(() -> true);
    }

    private static int position(ListView users, String name) {
        // Linear scan of the adapter by username; returns -1 when no member matches, which keeps
        // the wait above looping.
        for (int i = 0; i < users.getAdapter().getCount(); i++) {
            if (name.equals(((CommunityUser) users.getAdapter().getItem(i)).getUsername())) {
                return i;
            }
        }
        return -1;
    }

    /** From the watchers screen, picks the contact, then the phone number or email in its sheet. */
    private static void pick(MainActivity main, String name, String entry) throws Exception {
        WatcherScreens.openWatchers(main).fabShare.performClick();
        Hosts.await(() -> WatcherScreens.current(main) instanceof SelectContactFragment);
        ListView contacts = ((SelectContactFragment) WatcherScreens.current(main)).listViewContacts;
        Hosts.await(() -> WatcherScreens.texts(contacts, R.id.text_view_display_name).contains(name));
        WatcherScreens.row(contacts, R.id.text_view_display_name, name).performClick();
        // Tapping a contact opens a bottom-sheet dialog, taken as the latest dialog, whose grid
        // lists the contact's phone numbers and emails.
        GridView sheet = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_gridview);
        Hosts.await(() -> sheet.getChildCount() > 0);
        for (int i = 0; i < sheet.getChildCount(); i++) {
            View item = sheet.getChildAt(i);
            android.widget.TextView title = (android.widget.TextView) item.findViewById(R.id.bs_list_title);
            if (title != null && entry.equals(title.getText().toString())) {
                // Child indexes count from the first visible item, so the adapter position adds
                // that offset: first visible 3, child 1 gives position 4.
                int position = sheet.getFirstVisiblePosition() + i;
                sheet.performItemClick(item, position, sheet.getItemIdAtPosition(position));
                Hosts.await(() -> true);
                return;
            }
        }
        // Reached only when no visible sheet item's title matches the entry.
        throw new AssertionError(entry + " not in the sheet");
    }

    /** Answers the permission request the app made last, as the phone's permission dialog does. */
    private static void answer(MainActivity main, String permission, boolean grant) throws Exception {
        // The app's permission request shows up as an activity started for result; its intent
        // carries the requested names.
        Intent dialog = shadowOf(main).getNextStartedActivityForResult().intent;
        String[] names = dialog.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(permission, names[0]);
        if (grant) {
            // Granting in the shadow before the result arrives means a later permission check by
            // the app sees it granted.
            shadowOf(main.getApplication()).grantPermissions(permission);
        }
        // The result echoes the names with one grant or denial code, matching the single
        // permission checked above.
        shadowOf(main).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[] {grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED}));
        Hosts.await(() -> true);
    }
}
