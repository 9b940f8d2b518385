package com.galroren.ui.watcher;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.pushes.GalroRenGCMListenerService;
import com.galroren.ui.DrawerTaps;
import com.galroren.ui.MainActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the watcher tests share: the moves of a user on these screens.
 */
final class WatcherScreens {

    private WatcherScreens() {
    }

    /** Taps the drawer's Watchers row; returns the watchers screen. */
    static WatcherFragment openWatchers(MainActivity main) throws Exception {
        DrawerTaps.tapRow(main, 1);
        Hosts.await(() -> current(main) instanceof WatcherFragment);
        return (WatcherFragment) current(main);
    }

    /** The screen shown in MainActivity's body. */
    static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** The names the watchers list shows, top down (the header gives "-"); none while it is hidden. */
    static List<String> names(ListView list) {
        return texts(list, R.id.text_view_name);
    }

    /** The row of the watchers list whose name is name. */
    static View row(ListView list, String name) {
        return row(list, R.id.text_view_name, name);
    }

    /** The texts of the view textId in the rows the list shows, top down (a row without one gives "-"). */
    static List<String> texts(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(textId);
            texts.add(text == null ? "-" : text.getText().toString());
        }
        return texts;
    }

    /** The row shown whose view textId says text. */
    static View row(ListView list, int textId, String text) {
        int i = texts(list, textId).indexOf(text);
        if (i < 0) {
            throw new AssertionError(text + " not in " + texts(list, textId));
        }
        return list.getChildAt(i);
    }

    /** Scrolls the list to the item and returns its row. */
    static View scrollTo(ListView list, int position) throws Exception {
        list.setSelection(position);
        Hosts.await(() -> list.getFirstVisiblePosition() <= position && position <= list.getLastVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps the action bar's item, which must be shown. */
    static void clickMenuItem(MainActivity main, int id) throws Exception {
        Hosts.await(() -> main.findViewById(id) != null && main.findViewById(id).isShown());
        main.findViewById(id).performClick();
    }

    /** A push as the push service hands it: a message intent started on the app's listener service. */
    static void push(Object... keysAndValues) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "push-service");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.putExtra((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
        }
        Robolectric.buildService(GalroRenGCMListenerService.class, message).create().startCommand(0, 1);
    }

    /** The notifications the phone shows. */
    static int notifications(MainActivity main) {
        return shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }
}
