/*
 * Shows a pull-to-refresh list of events that a loader fills while the fragment is resumed, and
 * answers new-event and new-comment push notifications with a toast. The loader is created in
 * onResume and destroyed in onPause, and its callbacks replace the whole adapter contents on each
 * load. Pulling to refresh queues a sync, and the refresh indicator stops when the sync finishes
 * if the list view still exists. A scroll helper chains posted runnables and a one-shot scroll
 * listener to bring a row to the top and reveal its comment section.
 */
package com.galroren.ui.feeds;

import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.galroren.R;
import com.galroren.GalroRenApplication;
import com.galroren.core.analytics.Analytics;
import com.galroren.core.diagnostics.Log;
import com.galroren.core.loaders.LoaderCreator;
import com.galroren.core.loaders.SimplifiedLoaderCallbacks;
import com.galroren.core.offline.events.Event;
import com.galroren.core.sync.SyncManager;
import com.galroren.core.utils.Check;
import com.galroren.pushes.GalroRenNotification;
import com.galroren.ui.MainActivity;
import com.galroren.ui.PushNotificationHandlerFragment;
import com.galroren.ui.drawer.FragmentDrawer;
import com.galroren.ui.fragments.IRequireActionBar;

import java.util.List;

import xlistview.XListView;

public class FeedFragment extends PushNotificationHandlerFragment
        implements XListView.IXListViewListener, IRequireActionBar {
    /**
     * Created in onCreateView, so loader callbacks rely on the view having been created before the
     * loader starts in onResume.
     */
    private EventListAdapter mEventsAdapter;
    private LoaderCreator.ILoader mEventsLoader;
    /**
     * Set to null in onDestroyView so that a sync finishing after the view is gone skips
     * stopRefresh.
     */
    private XListView xListViewEvent;

    public static FeedFragment newInstance() {
        return new FeedFragment();
    }

    /**
     * Rejects a null notification before packing it into the fragment arguments through
     * createArgs.
     */
    public static FeedFragment newInstance(@NonNull GalroRenNotification pushNotification) {
        Check.Argument.isNotNull(pushNotification, "pushNotification");

        FeedFragment fragment = new FeedFragment();

        Bundle args = fragment.createArgs(pushNotification);

        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public String getTitle() {
        return GalroRenApplication.getInstance().getString(R.string.title_news_feed);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feeds, container, false);
        mEventsAdapter = new EventListAdapter(getActivity());
        xListViewEvent = (XListView) view.findViewById(R.id.list);
        xListViewEvent.setAdapter(mEventsAdapter);
        xListViewEvent.setPullRefreshEnable(true);
        xListViewEvent.setXListViewListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        xListViewEvent = null;
    }

    @Override
	public void onResume() {
		super.onResume();

        Analytics.trackScreenFeeds();

        // A fresh loader is made on every resume and destroyed in onPause, so events load only
        // while the fragment is in the foreground; the host activity must be a MainActivity or the
        // cast below throws ClassCastException.
        mEventsLoader = LoaderCreator.createEventsLoader(getActivity(), getActivity().getLoaderManager(), mEventsCallbacks);

        ((MainActivity) getActivity()).updateDrawerSelection(FragmentDrawer.NAVIGATION_DRAWER_FEEDS_POSITION);
	}

    @Override
    public void onPause() {
        super.onPause();

        mEventsLoader.destroy();
    }

	@Override
    public void onLoadMore() {
    }

	@Override
    public void onRefresh() {
        
        // The sync can finish after the view is destroyed, hence the null check before stopping
        // the refresh indicator.
        SyncManager.queueSync(new SyncManager.ISyncCallback() {
            @Override
            public void onSyncFinished() {
                if (xListViewEvent != null) {
                    xListViewEvent.stopRefresh();

                }
            }
        });
    }

    /**
     * onLoadFinished clears before adding, so each result replaces the list instead of appending;
     * onLoaderReset empties it so no rows from a released result remain.
     */
    private final SimplifiedLoaderCallbacks<List<Event>> mEventsCallbacks = new SimplifiedLoaderCallbacks<List<Event>>() {
        @Override
        public void onLoadFinished(Loader<List<Event>> loader, List<Event> data) {
            mEventsAdapter.clear();
            mEventsAdapter.addAll(data);
        }

        @Override
        public void onLoaderReset(Loader<List<Event>> loader) {
            mEventsAdapter.clear();
        }
    };

    @Override
    protected boolean canHandlePushNotification(@NonNull GalroRenNotification pushNotification) {
        Check.Argument.isNotNull(pushNotification, "pushNotification");

        // Only NEW_EVENT and NEW_COMMENT types are accepted; both lead to the same new-event toast
        // below.
        return pushNotification.getNotificationType().intValue() == GalroRenNotification.NEW_EVENT
               || pushNotification.getNotificationType().intValue() == GalroRenNotification.NEW_COMMENT;
    }

    @Override
    public void showPushNotificationPopup(@NonNull GalroRenNotification pushNotification) {
        Check.Argument.isNotNull(pushNotification, "pushNotification");

        Toast.makeText(getActivity(),
                R.string.push_notification_popup_new_event,
                Toast.LENGTH_LONG)
                .show();
    }

    /**
     * The index is a data position; the header offset is added inside
     * smoothScrollToPositionFromTop.
     */
    private void scrollToSelectedFeed(int index) {
        smoothScrollToPositionFromTop(xListViewEvent, index);
    }

    /**
     * Converts a list position to a child index by subtracting the first visible position, e.g.
     * first visible 5 and position 7 give child 2; positions not on screen return null.
     */
    public static View getChildAtPosition(final AdapterView view, final int position) {
        final int index = position - view.getFirstVisiblePosition();
        if ((index >= 0) && (index < view.getChildCount())) {
            return view.getChildAt(index);
        } else {
            return null;
        }
    }

    /**
     * With first visible 3 and 4 children the last is 6, so position 8 falls outside and the
     * adapter builds a new, unattached view for it.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    public void smoothScrollToPositionFromTop(final AbsListView view, final int position) {
        // Headers occupy the first list positions, so with one header data index 0 becomes list
        // position 1.
        int pos = position + xListViewEvent.getHeaderViewsCount();
        View child = getChildAtPosition(view, pos);
        ListView listView = (ListView) view;

        // For a visible row this is the live child, otherwise a freshly built adapter view; in
        // both cases its comment layout is made visible after 1000 ms.
        final View eventComment = getViewByPosition(pos,listView).findViewById(R.id.linear_layout_event_comment);
        if (eventComment != null) {
            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    eventComment.setVisibility(View.VISIBLE);
                }
            }, 1000);
        } else {
            Log.v("SCROLL", "ITEM NOT FOUND");
        }

        // There's no need to scroll if child is already at top or view is already scrolled to its end
        if ((child != null) && ((child.getTop() == 0) || ((child.getTop() > 0) && !view.canScrollVertically(1)))) {
            return;
        }


        // The listener replaces any listener set before and removes itself once scrolling goes
        // idle, so later user scrolls do not repeat the work.
        view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    view.setOnScrollListener(null);

                    // After scrolling stops, setSelection snaps the row to the top, then 200 ms
                    // later the code searches the visible rows for it and shows its comment
                    // layout.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            view.setSelection(pos);
                            Handler handler = new Handler();

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Object o = listView.getItemAtPosition(pos);
                                    int first = listView.getFirstVisiblePosition();
                                    int lastVisible =
                                            listView.getLastVisiblePosition();
                                    // Matches by object identity against the item at pos, and j
                                    // minus first turns the list position into the child index.
                                    for (int j = first; j <= lastVisible; j++) {
                                        if (o == listView.getItemAtPosition(j)) {
                                            LinearLayout mLinearLayoutComment = (LinearLayout) listView.getChildAt
                                                    (j - first).findViewById(R.id.linear_layout_event_comment);
                                            mLinearLayoutComment.setVisibility(View.VISIBLE);
                                            view.setSelection(pos);
                                            break;
                                        }
                                    }
                                }
                            }, 200);
                        }

                    });
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Posted so it runs after the listener above is in place, scrolling over 400 ms with the
        // row's top at offset 0.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPositionFromTop(pos, 0, 400);
            }
        });
    }
}
