/*
 * Shows the coach stored in the user's account info as an image and a name, and offers two
 * actions. Tapping the image opens a coach description dialog; tapping the switch row asks the
 * host's navigation controller for the coach selection screen. Views are bound in onCreateView and
 * released in onDestroyView. The shown coach is read again on every resume.
 */
package com.galroren.ui.coach;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galroren.R;
import com.galroren.GalroRenApplication;
import com.galroren.core.ProfileService;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.enums.CoachType;
import com.galroren.ui.MainActivity;
import com.galroren.ui.drawer.FragmentDrawer;
import com.galroren.ui.fragments.IHaveNavigationController;
import com.galroren.ui.fragments.IRequireActionBar;
import com.galroren.ui.utils.layout.dialog.CoachDescriptionDialog;
import com.galroren.utils.Formatter;
import com.galroren.utils.ListenerFragment;

/**
 * Fragment that is used to display the currently selected Coach.
 */
public class CoachFragment extends ListenerFragment<IHaveNavigationController> implements IRequireActionBar {

    @Bind(R.id.image_view_coach)
    public ImageView imageViewCoach;

    @Bind(R.id.linear_layout_switch)
    public LinearLayout linearLayoutSwitch;

    @Bind(R.id.text_view_coach)
    public TextView textViewCoach;

    /**
     * Create an instance of {@link CoachFragment}.
     *
     * @return the new instance of {@link CoachFragment}.
     */
    public static CoachFragment newInstance() {
        return new CoachFragment();
    }

    @Override
    public String getTitle() {
        return GalroRenApplication.getInstance().getString(R.string.title_coach);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_coach, container, false);
        // Binding must come before initViews, which dereferences the bound fields.
        ButterKnife.bind(this, rootView);

        initViews();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        Analytics.trackScreenCoach();

        // Runs again after the call in onCreateView, so a coach that changed while the fragment
        // was paused is shown on resume.
        initViews();

        ((MainActivity) getActivity()).updateDrawerSelection(FragmentDrawer.NAVIGATION_DRAWER_COACH_POSITION);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the bound fields so they don't point at the destroyed view hierarchy; initViews
        // must not run between this call and the next onCreateView.
        ButterKnife.unbind(this);
    }

    private void initViews() {
        CoachType coach = ProfileService.getUserProfile().getAccountInfo().getCoach();
        // The drawable id and the display name both come from Formatter and are keyed by the same
        // CoachType.
        imageViewCoach.setImageResource(Formatter.formatCoachDrawableResId(coach));
        textViewCoach.setText(Formatter.formatCoachName(getActivity(), coach));

        // Listeners are set again on each call, and setOnClickListener replaces the previous one,
        // so repeat calls don't stack handlers.
        imageViewCoach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CoachDescriptionDialog dialog = CoachDescriptionDialog.newInstance(getActivity());
                dialog.show();
            }
        });

        linearLayoutSwitch.setOnClickListener(new SwitchCoachClicked());
    }


    /**
     * Handles taps on the switch row: it records an analytics event, then asks the attached host's
     * navigation controller to show the selection screen.
     */
    private class SwitchCoachClicked implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            Analytics.trackScreenCoachModification();

            getListener().getNavigationController().showCoachSelectionScreen();
        }
    }

}
