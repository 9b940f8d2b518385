/*
 * Robolectric tests of the news feed opened from the drawer. Each test adds data straight into the
 * backend store, pulls the list down to fetch it, and then waits for the row of the matching
 * event. One test checks the coach name, the comment count and the expanded comment list. The
 * other sends a comment through the popup and checks that blank text is refused and that the saved
 * text is trimmed. The pull and awaitRow helpers are shared by both tests, and the activity is
 * kept in the main field.
 */
package com.galroren.ui.feeds;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.core.offline.events.Event;
import com.galroren.hosts.backend.Store;
import com.galroren.ui.DrawerTaps;
import com.galroren.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The news feed from the drawer: the events the pull stored, their comments, pull to refresh, commenting. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /**
     * The feed is row 2 of the navigation drawer.
     */
    private static final int FEED_ROW = 2;

    private MainActivity main;

    @Test
    public void readTheFeedPulledDownAndExpandAnEventsComments() throws Exception {
        Store.User user = Hosts.signIn("feed@galroren.example");
        main = Hosts.main();
        ListView list = (ListView) DrawerTaps.tapRow(main, FEED_ROW).getView().findViewById(R.id.list);

        // The server adds an event and a watcher's comment; pulling the list down fetches and stores them.
        Store store = Hosts.backend().store();
        // The watcher's name "Kim" is what the comment row must show.
        Store.User watcher = store.addUser("feed-watcher@galroren.example", "secret1", "Kim", false);
        store.addWatcher(watcher.id, user.id);
        Store.Event event = store.addEvent(user.id, "changeCoach", new Date());
        // The coach is set on the stored event after it is added; the pull then reads it as part
        // of the event.
        event.coach = "medical";
        store.addComment(event.id, watcher.id, "Proud of you");
        // The server-side data exists only after the feed was opened, so nothing shows until this
        // pull fetches it.
        pull(list);
        View row = awaitRow(list, event.id);
        assertEquals(main.getString(R.string.coach_medical), text(row, R.id.text_view_coach_name));
        assertEquals("1", text(row, R.id.text_view_comment_count));

        View comments = row.findViewById(R.id.linear_layout_event_comment);
        // Comments start collapsed; tapping the event's content expands them after a second of
        // idle time.
        assertEquals(View.GONE, comments.getVisibility());
        row.findViewById(R.id.linear_layout_event_content).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, comments.getVisibility());
        ListView commentList = (ListView) comments.findViewById(R.id.list_view_comment);
        // The adapter builds the first comment's view directly, with no recycled view, so the test
        // does not depend on the nested list's layout.
        View comment = commentList.getAdapter().getView(0, null, commentList);
        assertEquals("Proud of you", text(comment, R.id.text_view_message));
        assertEquals("Kim", text(comment, R.id.text_view_user_name));
    }

    @Test
    public void commentOnAnEvent() throws Exception {
        Store.User user = Hosts.signIn("feed-comment@galroren.example");
        main = Hosts.main();
        ListView list = (ListView) DrawerTaps.tapRow(main, FEED_ROW).getView().findViewById(R.id.list);
        final long eventId = Hosts.backend().store().addEvent(user.id, "joinCommunity", new Date()).id;
        pull(list);
        View row = awaitRow(list, eventId);
        row.findViewById(R.id.linear_layout_event_content).performClick();
        row.findViewById(R.id.button_comment).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        TextView message = (TextView) popup.findViewById(R.id.edit_text_message);

        // Blank text is not sent and the popup stays.
        message.setText("   ");
        // Text of only spaces is refused, and the popup stays open.
        popup.findViewById(R.id.button_ok).performClick();
        assertTrue(popup.isShowing());

        message.setText("  Glad to be here  ");
        popup.findViewById(R.id.button_ok).performClick();
        assertFalse(popup.isShowing());
        // The comment is saved asynchronously, with its surrounding spaces removed, and the row's
        // count rises to 1.
        Hosts.await(() -> Hosts.backend().store().comments(eventId).size() == 1);
        assertEquals("Glad to be here", Hosts.backend().store().comments(eventId).get(0).text);
        assertEquals("1", text(awaitRow(list, eventId), R.id.text_view_comment_count));
    }

    /** A finger pulling the top of the list down, then letting go. */
    private static void pull(ListView list) {
        // The finger goes down at y=50 and moves 20 steps of 20 px, one every 10 ms, to y=450. It
        // is lifted there at 300 ms, which drags the list 400 px down from its top.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int step = 1; step <= 20; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * step, MotionEvent.ACTION_MOVE, 100, 50 + 20 * step, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 450, 0));
    }

    /** The row that shows the event, once the list shows it. */
    private static View awaitRow(final ListView list, final long eventId) throws Exception {
        // A one-element array carries the found row out of the lambda.
        final View[] row = new View[1];
        Hosts.await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                // Child i shows adapter position firstVisible + i, so only rows on screen are
                // searched.
                Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
                if (item instanceof Event && ((Event) item).getId() == eventId) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    /**
     * Reads the text of a TextView found by id under the given view.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
