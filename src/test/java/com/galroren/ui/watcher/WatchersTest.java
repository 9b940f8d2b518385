package com.galroren.ui.watcher;

import android.view.View;
import android.widget.ListView;

import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.hosts.backend.Store;
import com.galroren.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The watchers screen: the watchers and pending invitations it lists, removing and cancelling
 * them, and the watcher pushes it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchersTest {

    @BeforeClass
    public static void startBackend() {
        Hosts.backend();
    }

    @Test
    public void listsWatchersAndPendingInvitations() throws Exception {
        Store store = Hosts.backend().store();
        Store.User me = Hosts.signIn("watcher-list@galroren.example");
        Store.User ann = store.addUser("watcher-list-ann@galroren.example", "secret1", "Ann", false);
        store.addWatcher(ann.id, me.id);
        store.addInvitation(me.id, null, "watcher-list-friend@galroren.example", null, null);
        Hosts.sync();

        MainActivity main = Hosts.main();
        WatcherFragment watchers = WatcherScreens.openWatchers(main);
        Hosts.await(() -> watchers.listViewWatcher.getCount() == 3);
        assertEquals(Arrays.asList("Ann", "-", "watcher-list-friend@galroren.example"), WatcherScreens.names(watchers.listViewWatcher));
    }

    @Test
    public void removesAWatcherAndCancelsUserEmailAndContactInvitations() throws Exception {
        Store store = Hosts.backend().store();
        Store.User me = Hosts.signIn("watcher-remove@galroren.example");
        Store.User ann = store.addUser("watcher-remove-ann@galroren.example", "secret1", "Ann", false);
        Store.User bob = store.addUser("watcher-remove-bob@galroren.example", "secret1", "Bob", false);
        store.addWatcher(ann.id, me.id);
        store.addInvitation(me.id, bob.id, null, null, null);
        store.addInvitation(me.id, null, "watcher-remove-friend@galroren.example", null, null);
        store.addInvitation(me.id, null, null, "42", "Carol");
        Hosts.sync();

        MainActivity main = Hosts.main();
        WatcherFragment watchers = WatcherScreens.openWatchers(main);
        ListView list = watchers.listViewWatcher;
        Hosts.await(() -> list.getCount() == 5);
        for (String name : Arrays.asList("Ann", "Bob", "watcher-remove-friend@galroren.example", "Carol")) {
            WatcherScreens.row(list, name).performLongClick();
            WatcherScreens.clickMenuItem(main, R.id.menu_watcher_delete);
            Hosts.await(() -> !WatcherScreens.names(list).contains(name));
        }
        assertEquals(View.VISIBLE, watchers.noWatchersView.getVisibility());
        Hosts.await(() -> store.relations(me.id).isEmpty()
                && store.invitations(me.id).stream().filter(in -> "cancelled".equals(in.invitationStatus)).count() == 3);
    }

    @Test
    public void showsANewWatcherPushedWhileOnTheScreen() throws Exception {
        Store store = Hosts.backend().store();
        Store.User me = Hosts.signIn("watcher-push@galroren.example");
        Store.User ann = store.addUser("watcher-push-ann@galroren.example", "secret1", "Ann", false);
        Store.Invitation invitation = store.addInvitation(me.id, ann.id, null, null, null);
        Hosts.sync();
        MainActivity main = Hosts.main();
        ListView list = WatcherScreens.openWatchers(main).listViewWatcher;
        Hosts.await(() -> list.getCount() == 2);

        store.acceptInvitation(invitation.id, ann.id);
        WatcherScreens.push("notificationType", 4, "userId", ann.id, "contactName", "Ann");
        Hosts.await(() -> main.getString(R.string.push_notification_popup_new_watcher).equals(ShadowToast.getTextOfLatestToast()));
        Hosts.await(() -> list.getCount() == 1);
        assertNotNull(WatcherScreens.row(list, "Ann").findViewById(R.id.image_view_alert));
        assertEquals(0, WatcherScreens.notifications(main));
    }
}
