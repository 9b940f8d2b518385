/*
 * Lists FAQ entries and opens the details screen for the one the user taps. onCreateView pairs two
 * string-array resources by index into Faq objects and hands the list, with this fragment as click
 * listener, to the adapter. onFaqClicked passes the tapped entry's texts to the navigation
 * controller of the attached listener. onResume logs the screen view and marks the FAQ entry as
 * selected in the host's drawer.
 */
package com.galroren.ui.FAQ;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galroren.R;
import com.galroren.GalroRenApplication;
import com.galroren.core.analytics.Analytics;
import com.galroren.ui.MainActivity;
import com.galroren.ui.drawer.FragmentDrawer;
import com.galroren.ui.fragments.IHaveNavigationController;
import com.galroren.ui.fragments.IRequireActionBar;
import com.galroren.utils.ListenerFragment;

import java.util.ArrayList;
import java.util.List;

public class FaqFragment extends ListenerFragment<IHaveNavigationController> implements FaqRecyclerViewAdapter.IOnFaqClickedListener, IRequireActionBar {

    @Bind(R.id.fragment_faq_recycler_view)
    RecyclerView recyclerView;
    private List<Faq> faqList;

    public static FaqFragment newInstance() {
        return new FaqFragment();
    }

    @Override
    public String getTitle() {
        return GalroRenApplication.getInstance().getString(R.string.title_faq);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_faq, container, false);
        ButterKnife.bind(this, rootView);

        recyclerView.setHasFixedSize(true);

        // The list is rebuilt whenever the view is recreated, so entries from an earlier view are
        // not added twice.
        faqList = new ArrayList<>();

        String[] arrayQuestion = getResources().getStringArray(R.array.faq_array_question);
        String[] arrayAnswer = getResources().getStringArray(R.array.faq_array_answer);
        // Question i is paired with answer i. The loop length comes from the question array, so
        // the answer array needs at least as many items; for example, five questions need at least
        // five answers.
        for( int i=0; i<arrayQuestion.length; i++ ) {
            Faq faq = new Faq();
            faq.setQuestion(arrayQuestion[i]);
            faq.setAnswer(arrayAnswer[i]);
            faqList.add(faq);
        }

        FaqRecyclerViewAdapter mFaqRecyclerViewAdapter = new FaqRecyclerViewAdapter(faqList, this);
        recyclerView.setAdapter(mFaqRecyclerViewAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast requires the host activity to be a MainActivity.
        Analytics.trackScreenFAQ();
        ((MainActivity) getActivity()).updateDrawerSelection(FragmentDrawer.NAVIGATION_DRAWER_FAQ_POSITION);
    }

    @Override
    public void onFaqClicked(Faq faq) {
        getListener().getNavigationController().showFAQDetailsScreen(faq.getQuestion(), faq.getAnswer());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.unbind(this);
    }
}
