/*
 * Shows the community users from a loader as an expandable list and lets the user invite one of
 * them as a watcher. onResume starts the community-users loader each time the fragment resumes,
 * and onPause destroys it. The loader callbacks push each result into the CommunityUsersAdapter
 * built in onCreateView, or empty it on reset. The adapter stores expand/collapse state by user id
 * in a set, so recycled rows are redrawn in the right state without animation, while taps toggle
 * it with animation. Tapping invite calls WatcherUpdater and, on success, asks the navigation
 * controller for the watchers screen; already-watcher and already-invited cases show a toast
 * instead.
 */
package com.galroren.ui.watcher;

import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galroren.R;
import com.galroren.GalroRenApplication;
import com.galroren.core.ExceptionService;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.enums.BadgeType;
import com.galroren.core.exceptions.WatcherAlreadyExistsException;
import com.galroren.core.exceptions.WatcherAlreadyInvitedException;
import com.galroren.core.loaders.LoaderCreator;
import com.galroren.core.loaders.SimplifiedLoaderCallbacks;
import com.galroren.core.offline.watchers.CommunityUser;
import com.galroren.core.updaters.WatcherUpdater;
import com.galroren.core.utils.Check;
import com.galroren.ui.fragments.IHaveNavigationController;
import com.galroren.ui.fragments.IRequireActionBar;
import com.galroren.utils.Formatter;
import com.galroren.utils.ListenerFragment;
import com.galroren.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SelectCommunityUserFragment
        extends ListenerFragment<IHaveNavigationController>
        implements IRequireActionBar {

    /**
     * Key under which the selected community user id is carried in a result Intent; shared by
     * createResultIntent and extractCommunityUserIdFromIntent.
     */
    private static final String EXTRA_COMMUNITY_USER_ID = "communityUserId";

    private static Intent createResultIntent(final long communityUserId) {
        return new Intent().putExtra(EXTRA_COMMUNITY_USER_ID, communityUserId);
    }

    /**
     * Reads the id written by createResultIntent; when the extra is absent the default -1 comes
     * back, so -1 means no id was stored. A null intent fails the argument check before any read.
     */
    public static long extractCommunityUserIdFromIntent(@NonNull final Intent intent) {
        Check.Argument.isNotNull(intent, "intent");

        return intent.getLongExtra(EXTRA_COMMUNITY_USER_ID, -1);
    }

    public static SelectCommunityUserFragment newInstance() {
        return new SelectCommunityUserFragment();
    }

    /**
     * Set by ButterKnife.bind in onCreateView and reset to null by ButterKnife.unbind in
     * onDestroyView, so it is only usable while the fragment's view exists.
     */
    @Bind(R.id.fragment_select_community_user_items)
    ListView mUsersView;

    /**
     * Created anew in each onResume and destroyed in onPause; null until the first resume.
     */
    private LoaderCreator.ILoader mCommunityUsersLoader = null;
    /**
     * Created in onCreateView; the loader callbacks write into it, and that works because
     * onResume, where loading starts, runs after the view has been created.
     */
    private CommunityUsersAdapter mUsersAdapter;

    @Override
    public String getTitle() {
        return GalroRenApplication.getInstance().getString(R.string.title_fragment_select_community_user);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View scvRoot = inflater.inflate(R.layout.fragment_select_community_user, container, false);

        // Must run before the adapter is attached, since this call is what sets mUsersView.
        ButterKnife.bind(this, scvRoot);

        mUsersAdapter = new CommunityUsersAdapter();

        mUsersView.setAdapter(mUsersAdapter);

        return scvRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops the reference to the destroyed list view so the fragment does not keep the old
        // view hierarchy.
        ButterKnife.unbind(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Because the loader is rebuilt on every resume and destroyed on every pause, the list
        // reloads each time the fragment returns to the foreground. It uses the activity's
        // LoaderManager, not the fragment's own.
        mCommunityUsersLoader = LoaderCreator.createCommunityUsersLoader(
                getActivity(),
                getActivity().getLoaderManager(),
                mCommunityUserCallbacks);
    }

    @Override
    public void onPause() {
        super.onPause();

        mCommunityUsersLoader.destroy();
    }

    /**
     * Bridges loader results to the adapter: a finished load replaces the whole list, and a reset
     * empties it.
     */
    private final SimplifiedLoaderCallbacks<List<CommunityUser>> mCommunityUserCallbacks =
            new SimplifiedLoaderCallbacks<List<CommunityUser>>() {
                @Override
                public void onLoadFinished(
                        final Loader<List<CommunityUser>> loader,
                        final List<CommunityUser> data) {
                    // setUsers copies the entries into the adapter's own list, so later changes to
                    // data do not reach the rows until the next load.
                    mUsersAdapter.setUsers(data);
                }

                @Override
                public void onLoaderReset(final Loader<List<CommunityUser>> loader) {
                    mUsersAdapter.clear();
                }
            };

    /**
     * Adapter for the community users. It owns a copy of the user list and the set of expanded
     * user ids, and builds each row with its badge icons, invite action and expand toggle.
     */
    private final class CommunityUsersAdapter
            extends BaseAdapter {

        /**
         * Taken from the fragment's activity when the adapter is built in onCreateView, while the
         * fragment is attached.
         */
        private final LayoutInflater mLayoutInflater =
                LayoutInflater.from(SelectCommunityUserFragment.this.getActivity());
        private final List<CommunityUser> mUsers = new ArrayList<CommunityUser>();
        /**
         * User ids of rows the user has expanded. They are keyed by id rather than position so the
         * state follows the user when rows are recycled. Neither clear nor setUsers empties the
         * set, so an id expanded before a reload stays expanded afterwards.
         */
        private final Set<Long> mExpandedItems = new HashSet<>();

        public void clear() {
            mUsers.clear();
            notifyDataSetChanged();
        }

        /**
         * Replaces the content with a copy of users and redraws; expansion state is left as it is.
         */
        public void setUsers(final List<CommunityUser> users) {
            mUsers.clear();
            mUsers.addAll(users);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mUsers.size();
        }

        @Override
        public CommunityUser getItem(int position) {
            return mUsers.get(position);
        }

        /**
         * Every row reports the same id, 0, so row ids carry no per-user information here.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        private boolean isExpanded(@NonNull final CommunityUser user) {
            return mExpandedItems.contains(user.getUserId());
        }

        private void markExpanded(@NonNull final CommunityUser user) {
            mExpandedItems.add(user.getUserId());
        }

        private void markCollapsed(@NonNull final CommunityUser user) {
            mExpandedItems.remove(user.getUserId());
        }

        /**
         * Puts a row into the expanded look: the name is selected and the chevron points down.
         * Only a tap (userAction true) records the user in mExpandedItems and animates. A redraw
         * from getView just restores the state already recorded, without animation, so recycled
         * rows snap straight to the right size.
         */
        private void expand(
                @NonNull final CommunityUser user,
                final TextView userNameView,
                final View expandableView,
                final ImageView expandedIconView,
                final boolean userAction) {
            userNameView.setSelected(true);
            expandedIconView.setImageResource(R.drawable.chevron_down);
            if (userAction) {
                markExpanded(user);

                Utils.expand(expandableView, 200);
            } else {
                Utils.expandNoAnimation(expandableView);
            }
        }

        /**
         * Mirror of expand: clears the name selection and shows the right-pointing chevron. On a
         * tap it removes the user from mExpandedItems and animates the collapse; on a redraw it
         * collapses at once.
         */
        private void collapse(
                @NonNull final CommunityUser user,
                final TextView userNameView,
                final View expandableView,
                final ImageView expandedIconView,
                final boolean userAction) {
            userNameView.setSelected(false);
            expandedIconView.setImageResource(R.drawable.chevron_right);
            if (userAction) {
                markCollapsed(user);

                Utils.collapse(expandableView, 300);
            } else {
                Utils.collapseNoAnimation(expandableView);
            }

        }

        @Override
        public View getView(final int position, View view, final ViewGroup parent) {
            // Reuses the recycled row when ListView passes one. Every child is then looked up
            // again by id and every field is rewritten, because a recycled row still shows its
            // previous user.
            if (view == null) {
                view = mLayoutInflater.inflate(
                        R.layout.fragment_select_community_user_item,
                        parent,
                        false);
            }

            final CommunityUser user = getItem(position);

            final TextView userNameView = (TextView)ButterKnife.findById(
                    view, R.id.fragment_select_community_user_item_name);
            final TextView userTypeView = (TextView)ButterKnife.findById(
                    view, R.id.fragment_select_community_user_item_type);
            final TextView userGenderView = (TextView)ButterKnife.findById(
                    view, R.id.fragment_select_community_user_item_gender);
            final TextView userCountryView = (TextView)ButterKnife.findById(
                    view, R.id.fragment_select_community_user_item_country);
            final TextView userNbOfWatchedView = (TextView)ButterKnife.findById(
                    view, R.id.fragment_select_community_user_item_watchers_count);
            final ImageView userImageView = (ImageView)ButterKnife.findById(
                    view, R.id.fragment_select_community_user_item_avatar);
            final ImageView expandedIconView = (ImageView)ButterKnife.findById(
                    view, R.id.fragment_select_community_user_item_expanded_icon);
            final View expandableView = ButterKnife.findById(view,
                    R.id.fragment_select_community_user_item_expandable);
            final LinearLayout badgesContainer = (LinearLayout)ButterKnife.findById(view,
                    R.id.fragment_select_community_user_item_badges_container);
            final View inviteView = ButterKnife.findById(
                    view, R.id.fragment_select_community_user_item_invite);
            final TextView descriptionView = (TextView)ButterKnife.findById(
                    view, R.id.fragment_select_community_user_item_description);
            final LinearLayout userLayout = (LinearLayout)ButterKnife.findById(view,
                    R.id.fragment_select_community_layout);

            userNameView.setText(user.getUsername());
            userNbOfWatchedView.setText(Integer.toString(user.getNrOfWatched()));
            // The type line is filled with the comma-joined badge names from getBadgeString.
            userTypeView.setText(getString(R.string.fragment_select_community_user_item_type,
                    getBadgeString(user)));

            // Gender text is cleared explicitly when absent; otherwise a recycled row would keep
            // the previous user's gender.
            if (null != user.getGender()) {
                userGenderView.setText(getString(R.string.fragment_select_community_user_item_gender,
                        Formatter.formatGender(user.getGender())));
            } else {
                userGenderView.setText("");
            }

            // A null country is replaced by an empty code so the Locale below can still be built.
            String country = user.getCountry();
            if (country == null) {
                country = "";
            }

            try {
                // Turns the country code into its name in the device's default locale; for
                // example, a code of FR gives France under an English default. If this throws, the
                // exception is reported through ExceptionService and the raw code is shown
                // instead.
                country = new Locale("", country).getDisplayName();
            } catch (Exception e) {
                ExceptionService.handleBackgroundException(e);
            }
            userCountryView.setText(getString(R.string.fragment_select_community_user_item_country, country));

            setupBadgesView(user, badgesContainer);

            // Restores this user's recorded state without animation (userAction false), so
            // scrolling never replays the animation.
            if (isExpanded(user)) {
                expand(user, userNameView, expandableView, expandedIconView, false);
            } else {
                collapse(user, userNameView, expandableView, expandedIconView, false);
            }

            // The listener is installed on every bind so its captured user and views match the
            // row's current content; each tap toggles the state, records it and animates.
            userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isExpanded(user)) {
                        collapse(user, userNameView, expandableView, expandedIconView, true);
                    } else {
                        expand(user, userNameView, expandableView, expandedIconView, true);
                    }
                }
            });

            // Invites this user as a watcher. Analytics tracking and navigation to the watchers
            // screen run only if the invite returns normally. If it throws either of the two
            // exceptions caught below, a toast explains why and the screen stays open.
            inviteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        WatcherUpdater.inviteCommunityUser(user.getUserId());
                        Analytics.trackInvite("community");

                        getListener().getNavigationController().showWatchersScreen();
                    } catch (final WatcherAlreadyExistsException ex) {
                        Toast.makeText(SelectCommunityUserFragment.this.getActivity(),
                                R.string.toast_community_user_already_watcher,
                                Toast.LENGTH_SHORT).show();
                    } catch (final WatcherAlreadyInvitedException ex) {
                        Toast.makeText(SelectCommunityUserFragment.this.getActivity(),
                                R.string.toast_community_user_already_invited,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Loads the avatar from its URL, showing the placeholder until the image arrives.
            Picasso.with(SelectCommunityUserFragment.this.getActivity())
                    .load(user.getAvatarUrl())
                    .placeholder(R.drawable.avatar_placeholder)
                    .into(userImageView);

            // Visibility is set in both branches because a recycled row may carry the other state.
            if (user.getDescription() == null) {
                descriptionView.setVisibility(View.GONE);
            } else {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(user.getDescription());
            }

            return view;
        }

        /**
         * Fills badgesContainer with one ImageView per badge that has an icon. It reuses the
         * container's existing children first, creates new ones only when it runs short, and then
         * trims any surplus. For example, a recycled row holding three icons, for a user with one
         * badge that has an icon, reuses child 0 and removes the other two. Badges with no icon
         * are skipped and do not count.
         */
        private void setupBadgesView(
                @NonNull final CommunityUser user,
                @NonNull final LinearLayout badgesContainer) {
            Check.Argument.isNotNull(user, "user");
            Check.Argument.isNotNull(badgesContainer, "badgesContainer");

            int nbOfBadges = 0;
            if (user.getBadges() != null) {
                for (final BadgeType badgeType : user.getBadges()) {
                    final Integer iconResId = Formatter.getBadgeIconResId(badgeType);
                    if (iconResId != null) {
                        ImageView iconImageView;
                        if (nbOfBadges < badgesContainer.getChildCount()) {
                            iconImageView = (ImageView) badgesContainer.getChildAt(nbOfBadges);
                        } else {
                            iconImageView = new ImageView(
                                    SelectCommunityUserFragment.this.getActivity());

                            // The size is rounded down and the padding rounded up from their
                            // dimension resources. The size sets both the maximum bounds and the
                            // fixed layout size, and the padding becomes a right margin after each
                            // icon.
                            final int iconSize = (int) Math.floor(
                                    SelectCommunityUserFragment.this.getResources().getDimension(
                                            R.dimen.fragment_select_community_user_item_badge_icon_size));
                            final int iconPadding = (int) Math.ceil(
                                    SelectCommunityUserFragment.this.getResources().getDimension(
                                            R.dimen.fragment_select_community_user_item_badge_icon_padding));
                            iconImageView.setMaxHeight(iconSize);
                            iconImageView.setMaxWidth(iconSize);

                            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                    iconSize, iconSize);
                            layoutParams.rightMargin = iconPadding;

                            badgesContainer.addView(iconImageView, layoutParams);
                        }
                        iconImageView.setImageResource(iconResId);

                        ++nbOfBadges;
                    }
                }
            }

            // Removes from the end so the kept icons keep their indices; for a user with no
            // iconned badges this empties the container.
            while (badgesContainer.getChildCount() > nbOfBadges) {
                badgesContainer.removeView(badgesContainer.getChildAt(badgesContainer.getChildCount() - 1));
            }
        }

        /**
         * Joins the formatted name of every badge with ", ", including badges that setupBadgesView
         * skips for lack of an icon. A null or empty badge list gives an empty string.
         */
        private String getBadgeString(@NonNull final CommunityUser user) {
            Check.Argument.isNotNull(user, "user");

            String badgeString;
            if (user.getBadges() == null) {
                badgeString = "";
            } else {
                // Stays null until the first badge so the separator goes only between names; for
                // example, badges A then B give "A, B".
                StringBuilder stringBuilder = null;

                for (final BadgeType badgeType : user.getBadges()) {
                    final String formattedBadgeType = Formatter.formatBadge(badgeType);

                    if (stringBuilder == null) {
                        stringBuilder = new StringBuilder(formattedBadgeType);
                    } else {
                        stringBuilder.append(", ").append(formattedBadgeType);
                    }
                }
                badgeString = stringBuilder == null ? "" : stringBuilder.toString();
            }
            return badgeString;
        }
    }
}
