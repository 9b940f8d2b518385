package com.galroren.ui.watcher;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.core.sync.SyncManager;
import com.galroren.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * What the watcher tests share: the moves of a user on these screens and a sync of the app.
 */
final class WatcherScreens {

    private WatcherScreens() {
    }

    /** A sync as the app queues one (at its start, on a push), waited for. */
    static void sync() throws Exception {
        final AtomicBoolean done = new AtomicBoolean();
        SyncManager.queueSync(() -> done.set(true));
        Hosts.await(done::get);
    }

    /** Taps the drawer's Watchers row; returns the watchers list once loaded. */
    static WatcherFragment openWatchers(MainActivity main) throws Exception {
        RecyclerView items = (RecyclerView) main.findViewById(R.id.navigation_drawer_items_list);
        tap(items, items.getChildAt(1));
        Hosts.await(() -> current(main) instanceof WatcherFragment);
        return (WatcherFragment) current(main);
    }

    /** A tap as the finger makes it: down then up over the view, sent to its parent. */
    static void tap(ViewGroup parent, View view) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getLeft() + view.getWidth() / 2f;
        float y = view.getTop() + view.getHeight() / 2f;
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The screen shown in MainActivity's body. */
    static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /**
     * The texts of text_view_name in the rows the list shows, top down (a row without one gives
     * "-"); none while the list is hidden.
     */
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        if (!list.isShown()) {
            return names;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.text_view_name);
            names.add(name == null ? "-" : name.getText().toString());
        }
        return names;
    }

    /** The row of the list whose text_view_name says name. */
    static View row(ListView list, String name) {
        int i = names(list).indexOf(name);
        if (i < 0) {
            throw new AssertionError(name + " not in " + names(list));
        }
        return list.getChildAt(i);
    }

    /** Taps the action bar's item, which must be shown. */
    static void clickMenuItem(MainActivity main, int id) throws Exception {
        Hosts.await(() -> main.findViewById(id) != null && main.findViewById(id).isShown());
        main.findViewById(id).performClick();
    }
}
