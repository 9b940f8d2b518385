package com.galroren.ui.update;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galroren.R;
import com.galroren.ui.OnFragmentInteractionListener;

import xlistview.XListView;

/**
 * Updates fragment.
 * <p/>
 */
public class UpdateFragment extends Fragment implements XListView.IXListViewListener {
	
	/**
	 * Bundle key shared by newInstance and onCreate; both must use the same key.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";
	private static final int API_MAX_RESULT_UPDATE = 15;
	private int mParam1;
	private OnFragmentInteractionListener mListener;
	private int pageTokenUpdate;
	
	// List with Updates
	private XListView listViewUpdate;
	private UpdateListArrayAdapter updateAdapter;
	// Views with no items
	private TextView textViewNoUpdates;
	
	// Linear Layout Tabs clicks
	private LinearLayout linearLayoutFeed;
	private LinearLayout linearLayoutUpdate;
	private LinearLayout linearLayoutWatcher;
	
	/**
	 * Use this factory method to create a new instance of
	 * this fragment.
	 *
	 * @param sectionNumber The section number.
	 * @return A new instance of fragment UpdateFragment.
	 */
	public static UpdateFragment newInstance(int sectionNumber) {
		UpdateFragment fragment = new UpdateFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * This fragment constructor.
	 * Required empty public constructor
	 */
	public UpdateFragment() {
	}
	
	private Handler mHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		if (getArguments() != null) {
			mParam1 = getArguments().getInt(ARG_SECTION_NUMBER);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup container,
	                         Bundle savedInstanceState) {
		
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_update, container, false);
		// Created on the thread running onCreateView, so runnables posted by onRefresh run on that
		// same UI thread.
		mHandler = new Handler();
		
		// Set the page token as one
		pageTokenUpdate = 1;
		
		// Init tab bar clicks
		linearLayoutFeed = (LinearLayout) view.findViewById(R.id.linear_layout_feed);
		linearLayoutUpdate = (LinearLayout) view.findViewById(R.id.linear_layout_update);
		linearLayoutWatcher = (LinearLayout) view.findViewById(R.id.linear_layout_watcher);
		// Text View No updates
		textViewNoUpdates = (TextView) view.findViewById(R.id.text_view_no_updates);
		
		// TabBarButtonClicked reads getActivity() in its field initializer, so it can only be
		// created while the fragment is attached.
		linearLayoutFeed.setOnClickListener(new TabBarButtonClicked());
		linearLayoutUpdate.setOnClickListener(new TabBarButtonClicked());
		linearLayoutWatcher.setOnClickListener(new TabBarButtonClicked());
		
		listViewUpdate = (XListView) view.findViewById(R.id.list);
		listViewUpdate.setAdapter(updateAdapter);
		// Don't forget to set the pullLoadEnable and pullRefreshEnable to true for refresh and loadMore.
		listViewUpdate.setPullLoadEnable(true);
		// With both enabled, XListView calls onRefresh and onLoadMore on the listener registered
		// next.
		listViewUpdate.setPullRefreshEnable(true);
		// Need to search and load more objects on its adapter
		listViewUpdate.setXListViewListener(this);
		
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// action_refresh is removed right after inflating, so only the other items of menu_updates
		// are shown.
		getActivity().getMenuInflater().inflate(R.menu.menu_updates, menu);
		menu.removeItem(R.id.action_refresh);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		
		switch (item.getItemId()) {
			case R.id.action_clear:
				if (updateAdapter != null) {
					updateAdapter.notifyDataSetChanged();
				}
				result = true;
				break;
			
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		
		return result;
	}
	
	
	@Override
	public void onRefresh() {
		// The refresh finishes after 2000 ms. The fragment may have been detached in that time, so
		// views are only touched while isAdded() is true.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isAdded()) {
					listViewUpdate.setAdapter(updateAdapter);
					// Resets paging to the first page, the same start value onCreateView uses.
					pageTokenUpdate = 1;
					// Ends both the pull-to-refresh and load-more indicators, so neither stays
					// spinning.
					onLoad();
				}
			}
		}, 2000);
	}
	
	@Override
	public void onLoadMore() {
	}
	
	private void onLoad() {
		// List View
		listViewUpdate.stopRefresh();
		listViewUpdate.stopLoadMore();
	}
	
	private class TabBarButtonClicked implements View.OnClickListener {
		
		/**
		 * Evaluated when the listener is constructed, not when it is clicked.
		 */
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		Fragment newFragment = null;
		
		@Override
		public void onClick(View view) {
		}
	}
	
}
