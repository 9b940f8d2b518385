package com.galroren.ui.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.galroren.R;
import com.galroren.core.analytics.Analytics;
import com.galroren.ui.onboarding.SignUpActivity;
import com.galroren.utils.GalroRenSharedPreferences;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Five-page intro pager. Pressing "get started" opens sign-up and closes the tour.
 */
public class TakeATourActivity extends FragmentActivity {

    /**
     * The number of tour pages to show.
     */
    private static final int NUM_PAGES = 5;

    /**
     * The pager widget, which handles animation and allows swiping horizontally to access previous
     * and next tour pages.
     */
    private ViewPager mPager;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter mPagerAdapter;

    private CirclePageIndicator indicator;

    private View buttonGetStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_a_tour);

        mPager = (ViewPager) findViewById(R.id.pager);
        // A FragmentStatePagerAdapter destroys off-screen pages and calls getItem again when they
        // return. ViewPager also builds the neighbouring page early. For example, opening the tour
        // calls getItem(0) and getItem(1), so page views are tracked when a page is selected
        // rather than in getItem.
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);


        indicator = (CirclePageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                trackPage(position);
            }
        });
        if (savedInstanceState == null) {
            trackPage(mPager.getCurrentItem());
        }
        // First launch is cleared as soon as the tour is created, even if the user leaves without
        // pressing "get started".
        GalroRenSharedPreferences.setApplicationIsFirstLaunch(getApplicationContext(),false);

        // The view with this id must be a LinearLayout, or the cast throws ClassCastException.
        buttonGetStarted = (LinearLayout) findViewById(R.id.welcome_get_started);
        buttonGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(TakeATourActivity.this, SignUpActivity.class);
                TakeATourActivity.this.startActivity(mainIntent);
                // Finishing here means Back from sign-up does not return to the tour.
                TakeATourActivity.this.finish();
            }
        });


    }

    private static void trackPage(int position) {
        switch (position) {
            case 1:
                Analytics.trackScreenPresentationTracking();
                break;
            case 2:
                Analytics.trackScreenPresentationCoach();
                break;
            case 3:
                Analytics.trackScreenPresentationChallenge();
                break;
            case 4:
                Analytics.trackScreenPresentationProduct();
                break;
            default:
                Analytics.trackScreenPresentationCommunity();
        }
    }

    /**
     * A simple pager adapter that represents 5 TakeATourPageFragment objects, in
     * sequence.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each page gets its layout from position, and the layout must be set before the fragment
         * creates its view.
         */
        @Override
        public Fragment getItem(int position) {


            TakeATourPageFragment fragment = new TakeATourPageFragment();

            switch (position) {

                case 0:
                    fragment.setLayoutId(R.layout.take_a_tour_01);
                    break;

                case 1:
                    fragment.setLayoutId(R.layout.take_a_tour_02);
                    break;

                case 2:
                    fragment.setLayoutId(R.layout.take_a_tour_03);
                    break;

                case 3:
                    fragment.setLayoutId(R.layout.take_a_tour_04);
                    break;

                case 4:
                    fragment.setLayoutId(R.layout.take_a_tour_05);
                    break;
                // A position outside 0 to 4 falls back to the first page. Because getCount returns
                // 5, ViewPager does not request such positions.
                default:
                    fragment.setLayoutId(R.layout.take_a_tour_01);
            }



            return fragment;
        }

        @Override
        public int getCount() {
            // Must equal the number of explicit cases in getItem.
            return NUM_PAGES;
        }
    }
}
