/*
 * Feeds a list of Faq items to a RecyclerView, one row per item that shows only its question. Each
 * holder keeps the Faq it was last bound to, and a tap on a row passes that Faq to the listener
 * given to the constructor.
 */
package com.galroren.ui.FAQ;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galroren.R;

import java.util.ArrayList;
import java.util.List;

public class FaqRecyclerViewAdapter extends RecyclerView.Adapter<FaqRecyclerViewAdapter.ViewHolder> {

    private List<Faq> mFaqs;
    public IOnFaqClickedListener listener;

    public FaqRecyclerViewAdapter(final List<Faq> items, IOnFaqClickedListener onFaqClickedListener) {
        mFaqs = new ArrayList<>();
        // The caller's list is kept by reference, so later changes to it appear only after the
        // adapter is notified.
        mFaqs = items;
        listener = onFaqClickedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_faq, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Faq faq = mFaqs.get(position);

        holder.name.setText(faq.getQuestion());
        // Holders are recycled, so faq must be set on every bind; otherwise a tap would report the
        // item the row showed before.
        holder.faq = faq;
    }

    @Override
    public int getItemCount() {
        return mFaqs.size();
    }

    public interface IOnFaqClickedListener {
        void onFaqClicked(Faq faq);
    }

    /**
     * The holder is a non-static inner class so it can reach the adapter's listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.text_view_faq_question)
        public TextView name;

        public Faq faq;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.faq_row_layout)
        public void onElmtClicked() {
            listener.onFaqClicked(faq);
        }

    }
}
