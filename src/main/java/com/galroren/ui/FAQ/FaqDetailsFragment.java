/*
 * Shows one FAQ entry's question and answer on a screen of its own. newInstance stores both
 * strings in the arguments bundle, onCreate reads them back into fields, and onCreateView binds
 * the two text views and fills them. onDestroyView unbinds the views again. The action bar title
 * comes from a fixed string resource.
 */
package com.galroren.ui.FAQ;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galroren.R;
import com.galroren.GalroRenApplication;
import com.galroren.core.utils.Check;
import com.galroren.ui.fragments.IRequireActionBar;

public class FaqDetailsFragment extends Fragment implements IRequireActionBar {

    private final static String ARGS_QUESTION = "question";
    private final static String ARGS_ANSWER = "answer";
    private String mQuestion;
    private String mAnswer;
    @Bind(R.id.fragment_faq_details_question)
    TextView mTextViewQuestion;
    @Bind(R.id.fragment_faq_details_answer)
    TextView mTextViewAnswer;

    public FaqDetailsFragment() {
    }

    /**
     * Create the fragment through this method rather than the bare constructor: arguments are kept
     * when the system recreates a fragment, so the texts come back after a configuration change.
     */
    public static FaqDetailsFragment newInstance(@NonNull final String question,
                                                 @NonNull final String answer) {
        Check.Argument.isNotNull(question, "question");
        Check.Argument.isNotNull(answer, "answer");

        final FaqDetailsFragment fragment = new FaqDetailsFragment();
        final Bundle args = new Bundle();
        args.putString(ARGS_QUESTION, question);
        args.putString(ARGS_ANSWER, answer);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return GalroRenApplication.getInstance().getString(R.string.title_activity_faq_details);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is null for a fragment built with the bare constructor, so only instances
        // made by newInstance work here.
        final Bundle args = getArguments();
        mQuestion = args.getString(ARGS_QUESTION);
        mAnswer = args.getString(ARGS_ANSWER);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_faq_details, container, false);
        // Views must be bound before setText is called. mQuestion and mAnswer are already filled
        // because onCreate runs before onCreateView.
        ButterKnife.bind(this, rootView);

        mTextViewQuestion.setText(mQuestion);
        mTextViewAnswer.setText(mAnswer);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.unbind(this);
    }
}
