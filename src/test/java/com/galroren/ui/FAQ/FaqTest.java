/*
 * Signs in, opens the FAQ from drawer row 8 and checks three things. Its list must have one row
 * per entry in faq_array_question. Tapping the second row must open details showing the question
 * and answer at that same index. Back must return to the list.
 */
package com.galroren.ui.FAQ;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.ui.DrawerTaps;
import com.galroren.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The FAQ from the drawer: the questions, then a tapped question's answer. */
@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    /**
     * Adapter position of the FAQ row with dividers included, counted as DrawerTaps.tapRow counts.
     */
    private static final int FAQ_ROW = 8;

    private MainActivity main;

    @Test
    public void readTheFaqAndAnAnswer() throws Exception {
        Hosts.signIn("faq@galroren.example");
        main = Hosts.main();
        FaqFragment faq = (FaqFragment) DrawerTaps.tapRow(main, FAQ_ROW);
        String[] questions = main.getResources().getStringArray(R.array.faq_array_question);
        String[] answers = main.getResources().getStringArray(R.array.faq_array_answer);
        RecyclerView rows = (RecyclerView) faq.getView().findViewById(R.id.fragment_faq_recycler_view);
        assertEquals(questions.length, rows.getAdapter().getItemCount());

        // Index 1 is checked in both resource arrays, so the details screen must pair each
        // question and answer by position.
        RecyclerView.ViewHolder second = rows.findViewHolderForAdapterPosition(1);
        assertEquals(questions[1], ((TextView) second.itemView.findViewById(R.id.text_view_faq_question)).getText().toString());
        second.itemView.findViewById(R.id.faq_row_layout).performClick();

        // shown runs the navigation the tap queued, then reads the screen on top.
        FaqDetailsFragment details = (FaqDetailsFragment) DrawerTaps.shown(main);
        assertEquals(questions[1], ((TextView) details.getView().findViewById(R.id.fragment_faq_details_question)).getText().toString());
        assertEquals(answers[1], ((TextView) details.getView().findViewById(R.id.fragment_faq_details_answer)).getText().toString());

        // Back returns to the questions.
        main.onBackPressed();
        assertTrue(DrawerTaps.shown(main) instanceof FaqFragment);
    }
}
