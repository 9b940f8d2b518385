/*
 * Runs the navigation drawer: it turns the static label and icon arrays into a list of DrawerItems
 * with dividers, shows them in a RecyclerView, and reports taps to a FragmentDrawerListener.
 * onCreate loads the arrays and onCreateView binds the views and builds the first adapter. setUp
 * must then be called with the activity's DrawerLayout, because click handling closes the drawer
 * through the layout and container it stores. A loader started in onResume and destroyed in
 * onPause fills the header's avatar and nickname from the UserProfile, and each selection change
 * rebuilds the whole list into a new adapter.
 */
package com.galroren.ui.drawer;

import android.content.Loader;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.ArrayRes;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pkmmte.view.CircularImageView;
import com.galroren.R;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.loaders.LoaderCreator;
import com.galroren.core.loaders.SimplifiedLoaderCallbacks;
import com.galroren.core.offline.profile.UserProfile;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * A view class that manages the navigation drawer layout and initialization
 * using {@link #setUp(int, DrawerLayout, Toolbar)} setUp()}.
 * Clicking menu icon or swiping from left toggles navigation drawer.
 */
public class FragmentDrawer extends Fragment {
    /**
     * Fixed position of the drawer elements.
     */
    public static int[] NAVIGATION_DRAWER_DIVIDER_POSITIONS = {3, 5, 7};
    /**
     * The divider positions above are title indices in getData, and each gets a divider before it;
     * with eight titles the list is t0 t1 t2 div t3 t4 div t5 t6 div t7. The profile's -1 matches
     * no title index, so selecting it highlights no row.
     */
    public static int NAVIGATION_DRAWER_PROFILE_POSITION = -1;
    public static int NAVIGATION_DRAWER_DASHBOARD_POSITION = 0;
    public static int NAVIGATION_DRAWER_WATCHERS_POSITION = 1;
    public static int NAVIGATION_DRAWER_FEEDS_POSITION = 2;
    public static int NAVIGATION_DRAWER_DEVICE_POSITION = 3;
    public static int NAVIGATION_DRAWER_COACH_POSITION = 4;
    public static int NAVIGATION_DRAWER_FAQ_POSITION = 6;
    /**
     * titles and icons are static, shared by all instances and reloaded by each onCreate; getData
     * reads both with the same index, so icon i goes with title i, and a missing icon yields -1.
     */
    @StringRes
    private static String titles[] = null;
    @ArrayRes
    private static TypedArray icons = null;

    ///////////////// Data Model ///////////////////
    /**
     * Last position selected in the drawer.
     * Default: choose the profile navigation drawer position.
     */
    private int currentPositionSelected = -1;
    /**
     * A helper to manage the drawer opening and closing.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * A reference to the {@link DrawerLayout} included in the activity layout.
     */
    private DrawerLayout mDrawerLayout;
    /**
     * A reference to the actual container {@link View} of this fragment.
     */
    private View containerView;
    /**
     * The current selected row view.
     */
    private View previousSelectedView = null;
    /**
     * The information to display on the avatar.
     */
    private LoaderCreator.ILoader mDrawerLoader;
    /**
     * {@link SimplifiedLoaderCallbacks} for retrieving the user initial information.
     */
    private final SimplifiedLoaderCallbacks<UserProfile> mDrawerCallbacks = new SimplifiedLoaderCallbacks<UserProfile>() {
        // Null data gives a null URL, which leaves the placeholder avatar, and blanks the
        // nickname.
        @Override
        public void onLoadFinished(Loader<UserProfile> loader, UserProfile data) {
            String avatarUrl = null;
            if (data != null) {
                avatarUrl = data.getAccountInfo().getAvatarUrl();
            }
            setupAvatar(avatarUrl);
            nickname.setText(data != null ? data.getAccountInfo().getUsername() : "");
        }

        // Only the avatar is reset; the nickname keeps its last text.
        @Override
        public void onLoaderReset(Loader<UserProfile> loader) {
            setupAvatar(null);
        }
    };
    ///////////////////// Butterknife ////////////////////////////
    @Bind(R.id.navigation_drawer_items_list)
    RecyclerView recyclerView;
    /**
     * These three views are assigned by ButterKnife.bind in onCreateView and are null before it.
     */
    @Bind(R.id.navigation_drawer_user_picture)
    CircularImageView userPicture;
    @Bind(R.id.navigation_drawer_nickname)
    TextView nickname;
    /**
     * Container between the activity and the fragment.
     */
    private FragmentDrawerListener drawerListener;

    /**
     * Must be set before any row or header tap, since both click paths call it without a check.
     */
    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Builds a fresh list on every call; taps rebuild it to look up the tapped entry, which lines
     * up with the adapter because divider placement doesn't depend on the selection.
     */
    public List<DrawerItem> getData() {
        List<DrawerItem> data = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            boolean isDivider = false;
            for (int position : NAVIGATION_DRAWER_DIVIDER_POSITIONS) {
                if (position == i) {
                    isDivider = true;
                    break;
                }
            }
            // A divider is placed before the item at this position.
            if (isDivider) {
                DrawerItem drawerDivider = new DrawerItem();
                drawerDivider.setDivider(true);
                data.add(drawerDivider);
            }
            // Selection compares the title index i, not the position in the returned list, which
            // also counts dividers.
            boolean selectedItem = false;
            if (i == currentPositionSelected) {
                selectedItem = true;
            }
            DrawerItem drawerItem = new DrawerItem();
            drawerItem.setTitle(titles[i]);
            drawerItem.setIcon(icons.getResourceId(i, -1));
            drawerItem.setSelected(selectedItem);
            data.add(drawerItem);
        }
        return data;
    }

    /**
     * The arrays must be loaded here, before onCreateView calls getData.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialize the fields first.
        titles = getActivity().getResources().getStringArray(R.array.navigation_drawer_labels);
        icons = getActivity().getResources().obtainTypedArray(R.array.navigation_drawer_icons);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // Binding must come first because the lines below use recyclerView.
        ButterKnife.bind(this, layout);
        // Connect the recyclerView to the adapter.
        adapter = new NavigationDrawerAdapter(getActivity(), getData());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position is the adapter position, divider rows included, and that is the value
                // passed to onDrawerItemSelected; taps on dividers are ignored.
                DrawerItem drawerItem = getData().get(position);
                if (drawerItem.isDivider()) return;
                // The drawer closes 200 ms later, while the listener below is notified at once;
                // mDrawerLayout and containerView come from setUp.
                mDrawerLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDrawerLayout.closeDrawer(containerView);
                    }
                }, 200);
                drawerListener.onDrawerItemSelected(view, position);
            }
        }));

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new loader is created on every resume, and onPause destroys it, so each visible period
        // runs its own load.
        mDrawerLoader = LoaderCreator.createDrawerLoader(getActivity(), getActivity().getLoaderManager(), mDrawerCallbacks);
    }

    @Override
    public void onPause() {
        super.onPause();
        mDrawerLoader.destroy();
    }

    /*####################################################################*
     *########################## RECYCLER VIEW ###########################*
     *####################################################################*/
    /**
     * List of data to display on navigation drawer.
     */
    private NavigationDrawerAdapter adapter;

    /**
     * Turns a finished touch over a row into a click without consuming any event.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private ClickListener clickListener;

        public RecyclerTouchListener(ClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // A gesture that ends over a row counts as a click unless the list was being scrolled.
            if (child != null && clickListener != null && e.getAction() == MotionEvent.ACTION_UP
                    && rv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false leaves every event to the RecyclerView's own handling, so
            // onTouchEvent below is never called for this listener.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**** AUXILIARY METHODS ****/
    private void setupAvatar(String avatarUrl) {
        // The placeholder shows while loading and whenever avatarUrl is null.
        Picasso.with(getActivity())
                .load(avatarUrl)
                .placeholder(R.drawable.avatar_placeholder)
                .into(userPicture);
    }

    /**
     * Link a draw to the current application.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     * @param toolbar      The toolbar of the activity.
     */
    public void setUp(int fragmentId,
                      final DrawerLayout drawerLayout,
                      final Toolbar toolbar) {
        // The fragment's container in the activity; this is the view later passed to closeDrawer.
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                // Invalidating on open and close makes the activity rebuild its options menu for
                // the new drawer state.
                super.onDrawerOpened(drawerView);
                Analytics.trackScreenNavigationBar();
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                // The toolbar fades to half opacity as the drawer opens: offset 0 gives alpha 1,
                // 0.5 gives 0.75, and fully open 1 gives 0.5.
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // syncState is posted to the layout's message queue, so it runs after setUp returns and
        // the toggle icon then matches the drawer's state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

    }

    /**
     * Reports the header as position -1 with no view and closes the drawer at once, without the
     * row delay; it also clears the row highlight, since -1 matches no title index.
     */
    @OnClick(R.id.navigation_drawer_header_container)
    public void onClickUserProfile() {
        drawerListener.onDrawerItemSelected(null, -1);
        mDrawerLayout.closeDrawer(containerView);
        setSelectedItem(NAVIGATION_DRAWER_PROFILE_POSITION);
    }

    /**
     * Takes a title index and rebuilds the list into a new adapter so the highlight moves;
     * recyclerView must already be bound by onCreateView.
     */
    public void setSelectedItem(int position) {
        this.currentPositionSelected = position;
        adapter = new NavigationDrawerAdapter(getActivity(), getData());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called by RecyclerTouchListener with the row view and its adapter position.
     */
    public interface ClickListener {
        void onClick(View view, int position);
    }

    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }
}
