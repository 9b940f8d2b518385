/*
 * Stand-in for XListView (package xlistview), a pull-to-refresh list view no registry serves.
 * A ListView with a header that is pulled down to refresh and a footer that is pulled up (or
 * tapped) to load more; it calls its listener for each and shows the state until the app calls
 * stopRefresh / stopLoadMore. Only the members the app calls.
 */
package xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * List with pull-to-refresh (header, always the first row) and load-more (footer, the last row).
 * Both are off until enabled.
 */
public class XListView extends ListView {

    /**
     * Told when the user asks to refresh or to load more.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final String HINT_PULL_TO_REFRESH = "Pull down to refresh";
    private static final String HINT_RELEASE_TO_REFRESH = "Release to refresh";
    private static final String HINT_REFRESHING = "Refreshing\u2026";
    private static final String HINT_LOAD_MORE = "Load more";
    private static final String HINT_RELEASE_TO_LOAD = "Release to load more";
    private static final String HINT_LOADING = "Loading\u2026";

    /**
     * The header follows the finger at this fraction of the pull, so it feels elastic.
     */
    private static final float PULL_RATIO = 1 / 1.8f;
    /**
     * Height of the header while refreshing, and how far it must be pulled to refresh, in dp.
     */
    private static final int THRESHOLD_DP = 60;

    private IXListViewListener mListener;
    private boolean mPullRefreshEnabled = false;
    private boolean mPullLoadEnabled = false;
    private boolean mRefreshing = false;
    private boolean mLoading = false;

    private TextView mHeaderHint;
    private TextView mFooterHint;
    private LinearLayout mFooterView;
    private boolean mFooterAdded = false;
    private final int mThreshold;

    /**
     * Last raw y of the finger, or -1 when no finger is down.
     */
    private float mLastY = -1;
    /**
     * How far the user has pulled up since the list reached its end, in pixels.
     */
    private float mPullUpDistance = 0;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THRESHOLD_DP,
                context.getResources().getDisplayMetrics());

        LinearLayout header = new LinearLayout(context);
        mHeaderHint = newHint(context, HINT_PULL_TO_REFRESH);
        header.addView(mHeaderHint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);

        mFooterView = new LinearLayout(context);
        mFooterHint = newHint(context, HINT_LOAD_MORE);
        mFooterHint.setVisibility(GONE);
        mFooterHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        mFooterView.addView(mFooterHint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mThreshold));
    }

    private static TextView newHint(Context context, String text) {
        TextView hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        hint.setText(text);
        return hint;
    }

    /**
     * Adds the footer first, so that it stays the last row.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * Whether pulling the list's top down refreshes it.
     */
    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnabled = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    /**
     * Whether the footer is shown, to load more when pulled up or tapped.
     */
    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnabled = enable;
        mFooterHint.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /**
     * Ends a refresh: the header folds away.
     */
    public void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            mHeaderHint.setText(HINT_PULL_TO_REFRESH);
            setHeaderHeight(0);
        }
    }

    /**
     * Ends a load: the footer offers to load more again.
     */
    public void stopLoadMore() {
        if (mLoading) {
            mLoading = false;
            mFooterHint.setText(HINT_LOAD_MORE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullUpDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (mPullRefreshEnabled && isAtTop() && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight(getHeaderHeight() + deltaY * PULL_RATIO);
                    if (!mRefreshing) {
                        mHeaderHint.setText(getHeaderHeight() > mThreshold
                                ? HINT_RELEASE_TO_REFRESH : HINT_PULL_TO_REFRESH);
                    }
                    setSelection(0);
                    return true;
                }
                if (mPullLoadEnabled && !mLoading && isAtBottom() && (mPullUpDistance > 0 || deltaY < 0)) {
                    mPullUpDistance = Math.max(0, mPullUpDistance - deltaY * PULL_RATIO);
                    mFooterHint.setText(mPullUpDistance > mThreshold ? HINT_RELEASE_TO_LOAD : HINT_LOAD_MORE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (mPullRefreshEnabled && getHeaderHeight() > 0) {
                    if (!mRefreshing && getHeaderHeight() > mThreshold) {
                        startRefresh();
                    }
                    setHeaderHeight(mRefreshing ? mThreshold : 0);
                }
                if (mPullUpDistance > mThreshold) {
                    startLoadMore();
                } else if (!mLoading) {
                    mFooterHint.setText(HINT_LOAD_MORE);
                }
                mPullUpDistance = 0;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        mRefreshing = true;
        mHeaderHint.setText(HINT_REFRESHING);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mPullLoadEnabled || mLoading) {
            return;
        }
        mLoading = true;
        mFooterHint.setText(HINT_LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    /**
     * True when the header row is at the top of the list.
     */
    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    /**
     * True when the footer row is fully shown.
     */
    private boolean isAtBottom() {
        return getLastVisiblePosition() == getCount() - 1
                && (getChildCount() == 0
                || getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getPaddingBottom());
    }

    private int getHeaderHeight() {
        return mHeaderHint.getLayoutParams().height;
    }

    private void setHeaderHeight(float height) {
        ViewGroup.LayoutParams params = mHeaderHint.getLayoutParams();
        params.height = Math.max(0, (int) height);
        mHeaderHint.setLayoutParams(params);
    }
}
