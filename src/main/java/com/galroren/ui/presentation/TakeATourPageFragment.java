/*
 * Shows one tour page whose layout resource id is chosen through setLayoutId before the fragment
 * is created, and keeps that id across recreation through the saved state. onCreateView inflates
 * and binds that layout, and the buy handler starts BuyActivity with extras marking the tour as
 * its origin.
 */
package com.galroren.ui.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galroren.R;
import com.galroren.core.analytics.Analytics;
import com.galroren.ui.buy.BuyActivity;

public class TakeATourPageFragment extends Fragment {

    private static final String STATE_LAYOUT_ID = "layoutId";

    private int layoutId;

    public void setLayoutId(int layout){
        this.layoutId = layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment starts with layoutId 0, so the saved id is restored; an id already
        // set through setLayoutId is kept.
        if (savedInstanceState != null && layoutId == 0) {
            layoutId = savedInstanceState.getInt(STATE_LAYOUT_ID);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_LAYOUT_ID, layoutId);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // layoutId must be a non-zero layout id by now; with 0 the inflation throws.
        View rootView = inflater.inflate(layoutId, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    // The buy button only exists on some tour pages, hence the optional binding
    @Nullable
    @OnClick(R.id.take_a_tour_buy_button)
    public void buy() {
        Analytics.trackStartCheckoutEvent("Take a tour");
        Intent intent = new Intent(getActivity(), BuyActivity.class);
        intent.putExtra("BUY_ORIGIN","Take a tour");
        intent.putExtra("DEEP_LINK_ACTIVITY_TRACKER","register");
        startActivity(intent);
    }
}
