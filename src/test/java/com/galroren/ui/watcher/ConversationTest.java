/*
 * Drives the watcher screens of MainActivity against the backend's Store. Each test signs a user
 * in, adds Ann as that user's watcher through signInWatchedByAnn, seeds messages or questions,
 * syncs, and then acts on the watchers list or on the conversation that openConversation opens.
 * Each outcome is checked in two places. texts reads the message rows the ListView has laid out,
 * and sent counts server messages by sender, receiver and type. Most checks poll with Hosts.await,
 * since the screen and the Store change after the actions that cause them. slide and rowOf supply
 * the gesture and the row lookup that question rows need.
 */
package com.galroren.ui.watcher;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.hosts.backend.Store;
import com.galroren.ui.MainActivity;
import com.galroren.ui.utils.layout.SnappingSeekBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * With a watcher: the craving alert and its rate rule, a conversation read and answered, the
 * questions answered inside it, and the pushes it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    /**
     * Runs once, before any test of this class, so Hosts.backend() has been called before the
     * first sign-in.
     */
    @BeforeClass
    public static void startBackend() {
        Hosts.backend();
    }

    /** Signs the user in with Ann as their watcher; returns Ann. */
    private static Store.User signInWatchedByAnn(String email) throws Exception {
        Store store = Hosts.backend().store();
        Store.User me = Hosts.signIn(email);
        // Ann's email is built from the user's own, so each test gets its own Ann.
        Store.User ann = store.addUser("ann-" + email, "secret1", "Ann", false);
        // Ann's id comes first and the signed-in user's second, making Ann the watcher and the
        // user the one watched.
        store.addWatcher(ann.id, me.id);
        return ann;
    }

    /** The messages of the type between the two users on the server. */
    private static long sent(long from, long to, String type) {
        // The filter keeps only messages with this exact sender, receiver and type, so the count
        // means exactly that, whatever else messages(from) returns.
        return Hosts.backend().store().messages(from).stream()
                .filter(m -> m.senderId == from && m.receiverId == to && type.equals(m.messageType)).count();
    }

    /** Opens the conversation with Ann from the watchers list. */
    private static WatcherMessagesFragment openConversation(MainActivity main) throws Exception {
        ListView watchers = WatcherScreens.openWatchers(main).listViewWatcher;
        // The list fills after opening, so it is awaited until Ann's single row is there before
        // the click.
        Hosts.await(() -> watchers.getCount() == 1);
        WatcherScreens.row(watchers, "Ann").performClick();
        Hosts.await(() -> WatcherScreens.current(main) instanceof WatcherMessagesFragment);
        return (WatcherMessagesFragment) WatcherScreens.current(main);
    }

    @Test
    public void alertsAWatcherButNotTwiceInADay() throws Exception {
        Store.User ann = signInWatchedByAnn("watcher-alert@galroren.example");
        long me = Hosts.backend().store().userByEmail("watcher-alert@galroren.example").id;
        Hosts.sync();
        MainActivity main = Hosts.main();
        ListView watchers = WatcherScreens.openWatchers(main).listViewWatcher;
        Hosts.await(() -> watchers.getCount() == 1);

        // First alert of the day: the toast says it was sent, and exactly one "alert" reaches Ann.
        WatcherScreens.row(watchers, "Ann").findViewById(R.id.image_view_alert).performClick();
        assertEquals(main.getString(R.string.watcher_alert_sent), ShadowToast.getTextOfLatestToast());
        Hosts.await(() -> sent(me, ann.id, "alert") == 1);

        // A second alert in the same day gets the not-sent toast, and the server count must stay
        // at 1.
        WatcherScreens.row(watchers, "Ann").findViewById(R.id.image_view_alert).performClick();
        assertEquals(main.getString(R.string.watcher_alert_not_sent), ShadowToast.getTextOfLatestToast());
        Hosts.sync();
        assertEquals(1, sent(me, ann.id, "alert"));
    }

    @Test
    public void readsAConversationAndWritesBack() throws Exception {
        Store store = Hosts.backend().store();
        Store.User ann = signInWatchedByAnn("watcher-chat@galroren.example");
        long me = store.userByEmail("watcher-chat@galroren.example").id;
        // The message is added before the sync, so Ann's row opens with the pending-message icon.
        Store.Message hello = store.addTextMessage(ann.id, me, "How are you holding up?");
        Hosts.sync();
        MainActivity main = Hosts.main();
        ListView watchers = WatcherScreens.openWatchers(main).listViewWatcher;
        Hosts.await(() -> watchers.getCount() == 1);
        View chat = WatcherScreens.row(watchers, "Ann").findViewById(R.id.image_view_chat);
        // getCreatedFromResId shows which resource the icon was loaded from.
        assertEquals(R.drawable.icon_message_pending,
                shadowOf(((ImageView) chat).getDrawable()).getCreatedFromResId());

        WatcherMessagesFragment conversation = openConversation(main);
        ListView messages = conversation.mMessagesView;
        Hosts.await(() -> texts(messages).contains("How are you holding up?"));
        // Opening the conversation must mark Ann's message read on the server, not only show it.
        Hosts.await(() -> "read".equals(hello.messageStatus));

        conversation.mMessage.setText("Better today, thanks!");
        main.findViewById(R.id.fragment_watcher_messages_send).performClick();
        Hosts.await(() -> texts(messages).contains("Better today, thanks!"));
        Hosts.await(() -> sent(me, ann.id, "textMsg") == 1);
    }

    @Test
    public void answersAScaleQuestionOnTheSeekBar() throws Exception {
        Store store = Hosts.backend().store();
        Store.User ann = signInWatchedByAnn("watcher-question@galroren.example");
        long me = store.userByEmail("watcher-question@galroren.example").id;
        // A "scale5" question carries five propositions and, at the same positions, five answer
        // texts.
        Store.Message question = store.addQuestion(ann.id, me, "How strong is the craving?", "scale5",
                Arrays.asList("Barely", "Mild", "Noticeable", "Strong", "Overwhelming"),
                Arrays.asList("Barely there.", "A mild one.", "I notice it.", "A strong one.", "It is overwhelming."));
        Hosts.sync();
        MainActivity main = Hosts.main();
        ListView messages = openConversation(main).mMessagesView;
        Hosts.await(() -> messages.findViewById(R.id.watcher_message_question_seek_bar) != null);

        SnappingSeekBar scale = (SnappingSeekBar) messages.findViewById(R.id.watcher_message_question_seek_bar);
        // Index 3 counts from 0 and lands on "Strong"; the server stores the answer counted from
        // 1, as 4, and the matching text "A strong one." is sent back.
        slide(scale, 3);
        assertEquals("Strong", ((TextView) messages.findViewById(R.id.watcher_message_question_selection)).getText().toString());
        messages.findViewById(R.id.watcher_message_question_send).performClick();
        Hosts.await(() -> "replied".equals(question.question.questionStatus));
        assertEquals(Collections.singletonList(4L), question.question.answers);
        Hosts.await(() -> texts(messages).contains("A strong one.") && sent(me, ann.id, "textMsg") == 1);
    }

    /** On a phone whose screen shows the three questions at once. */
    @Test
    @Config(qualifiers = "h1280dp")
    public void answersYesNoOneOnManyAndManyOnManyQuestions() throws Exception {
        Store store = Hosts.backend().store();
        Store.User ann = signInWatchedByAnn("watcher-questions@galroren.example");
        long me = store.userByEmail("watcher-questions@galroren.example").id;
        Store.Message yesNo = store.addQuestion(ann.id, me, "Did you sleep well?", "yesOrNo",
                Arrays.asList("Yes", "No"), Arrays.asList("I slept well.", "Not really."));
        Store.Message oneOnMany = store.addQuestion(ann.id, me, "When is it hardest?", "oneOnMany",
                Arrays.asList("Morning", "Evening"), Arrays.asList("Mornings are hard.", "Evenings are hard."));
        Store.Message manyOnMany = store.addQuestion(ann.id, me, "What helps?", "manyOnMany",
                Arrays.asList("Walking", "Tea", "Music"), Arrays.asList("Walking", "Tea", "Music"));
        Hosts.sync();
        MainActivity main = Hosts.main();
        ListView messages = openConversation(main).mMessagesView;

        Hosts.await(() -> messages.findViewById(R.id.watcher_message_question_no) != null);
        // "No" is the second proposition, so the answer is stored as 2 and "Not really." is sent.
        messages.findViewById(R.id.watcher_message_question_no).performClick();
        Hosts.await(() -> texts(messages).contains("Not really."));

        Hosts.await(() -> messages.findViewById(R.id.radio_group_watcher_message_question_proposition) != null);
        RadioGroup choices = (RadioGroup) messages.findViewById(R.id.radio_group_watcher_message_question_proposition);
        choices.getChildAt(1).performClick();
        // Each question row has its own send button with the same id, so the button is looked up
        // in the choices' row.
        rowOf(messages, choices).findViewById(R.id.watcher_message_question_send).performClick();
        Hosts.await(() -> texts(messages).contains("Evenings are hard."));

        Hosts.await(() -> messages.findViewById(R.id.checkboxes_watcher_message_question_proposition) != null);
        ViewGroup boxes = (ViewGroup) messages.findViewById(R.id.checkboxes_watcher_message_question_proposition);
        // Boxes 0 and 2 give answers 1 and 3 and the joined text "Walking, Music".
        boxes.getChildAt(0).performClick();
        boxes.getChildAt(2).performClick();
        rowOf(messages, boxes).findViewById(R.id.watcher_message_question_send).performClick();
        Hosts.await(() -> texts(messages).contains("Walking, Music"));

        // One text message per answered question, so three in all once the last is replied.
        Hosts.await(() -> "replied".equals(manyOnMany.question.questionStatus) && sent(me, ann.id, "textMsg") == 3);
        assertEquals(Collections.singletonList(2L), yesNo.question.answers);
        assertEquals(Collections.singletonList(2L), oneOnMany.question.answers);
        assertEquals(Arrays.asList(1L, 3L), manyOnMany.question.answers);
    }

    @Test
    public void showsTheWatchersPushInTheConversationAndNotifiesOthers() throws Exception {
        Store store = Hosts.backend().store();
        Store.User ann = signInWatchedByAnn("watcher-chatpush@galroren.example");
        long me = store.userByEmail("watcher-chatpush@galroren.example").id;
        Store.User bob = store.addUser("watcher-chatpush-bob@galroren.example", "secret1", "Bob", false);
        Hosts.sync();
        MainActivity main = Hosts.main();
        ListView messages = openConversation(main).mMessagesView;

        // This message arrives while the conversation is open, so its push must show it in place,
        // mark it read and raise no notification.
        Store.Message again = store.addTextMessage(ann.id, me, "Still there?");
        WatcherScreens.push("notificationType", 1, "senderId", ann.id, "messageId", again.id, "contactName", "Ann");
        Hosts.await(() -> texts(messages).contains("Still there?") && "read".equals(again.messageStatus));
        assertEquals(0, WatcherScreens.notifications(main));

        // A push from Bob, who has no conversation open, must raise a notification and stay out of
        // Ann's conversation.
        Store.Message other = store.addTextMessage(bob.id, me, "Hi, it's Bob");
        WatcherScreens.push("notificationType", 1, "senderId", bob.id, "messageId", other.id, "contactName", "Bob");
        Hosts.await(() -> WatcherScreens.notifications(main) == 1);
        assertFalse(texts(messages).contains("Hi, it's Bob"));
    }

    /** Drags the thumb of the five-item bar from the first item to the item, as a finger does, and lets go. */
    private static void slide(SnappingSeekBar bar, int index) {
        // The thumb starts a quarter of the bar's height in from the left padding, and the five
        // items lie on four equal gaps between start and width - start. For example, width 500,
        // padding 10 and height 40 give start 20, and index 3 gives 20 + 460 * 3 / 4 = 365.
        float y = bar.getHeight() / 2f;
        float start = bar.getPaddingLeft() + bar.getHeight() / 4f;
        float x = start + (bar.getWidth() - 2 * start) * index / 4f;
        long t = android.os.SystemClock.uptimeMillis();
        // Down, move and up are 100 ms apart, so the bar reads a drag that ends on the item.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, start, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The row of the list that holds the view. */
    private static View rowOf(ListView list, View view) {
        // Climbs until the view's parent is the list itself; the view must lie inside the list.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The texts of the messages the conversation shows. */
    private static List<String> texts(ListView messages) {
        List<String> texts = new ArrayList<>();
        // Only the rows the list has laid out are read, and rows without a message text, such as
        // open questions, are skipped.
        for (int i = 0; i < messages.getChildCount(); i++) {
            TextView text = (TextView) messages.getChildAt(i).findViewById(R.id.watcher_message_text);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }
}
