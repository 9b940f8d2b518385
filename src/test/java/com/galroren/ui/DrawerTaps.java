package com.galroren.ui;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.galroren.R;

import org.robolectric.shadows.ShadowLooper;

/**
 * Opens MainActivity's screens as a user does: a tap on a drawer row (or on the profile header),
 * then the screen the navigation put on top.
 */
public final class DrawerTaps {

    private DrawerTaps() {
    }

    /** Taps the drawer row at the adapter position (dividers count) and returns the screen shown. */
    public static Fragment tapRow(MainActivity main, int position) {
        RecyclerView rows = (RecyclerView) main.findViewById(R.id.navigation_drawer_items_list);
        View row = rows.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        return shown(main);
    }

    /** Taps the profile header at the top of the drawer and returns the screen shown. */
    public static Fragment tapProfile(MainActivity main) {
        main.findViewById(R.id.navigation_drawer_header_container).performClick();
        return shown(main);
    }

    /**
     * The user leaves MainActivity: it pauses, stops and is destroyed, so that its screens' loaders
     * no longer answer the data changes of the tests that follow.
     */
    public static void leave(MainActivity main) {
        if (main != null && !main.isDestroyed()) {
            Instrumentation android = new Instrumentation();
            android.callActivityOnPause(main);
            android.callActivityOnStop(main);
            android.callActivityOnDestroy(main);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The screen in MainActivity's content container, once the queued navigation ran. */
    public static Fragment shown(MainActivity main) {
        ShadowLooper.idleMainLooper();
        main.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }
}
