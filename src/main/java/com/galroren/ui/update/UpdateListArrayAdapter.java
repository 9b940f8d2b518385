package com.galroren.ui.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pkmmte.view.CircularImageView;
import com.galroren.R;
import com.galroren.utils.SwDateUtils;

import java.util.Date;
import java.util.List;

/**
 * The updates list array adapter.
 * <p/>
 */
public class UpdateListArrayAdapter extends ArrayAdapter<Void> {
	
	/**
	 * Context.
	 */
	private Context context;
	
	/**
	 * Layout inflater.
	 */
	private static LayoutInflater mInflater = null;
	
	/**
	 * The last time the user saw the updates page.
	 */
	private Date lastSeen;
	
	/**
	 * Constructor.
	 *
	 * @param context  The application context.
	 * @param rowLayout The row layout.
	 * @param objects  The objects list.
	 */
	public UpdateListArrayAdapter(Context context, int rowLayout, List<Void> objects) {
		super(context, rowLayout, objects);
		// The stored lastSeen is read before it is overwritten with the current date. Swapping
		// these steps would make lastSeen always equal the construction time. With no stored
		// value, as on a first visit, it defaults to now. Every construction also replaces the
		// static mInflater shared by all instances.
		this.context = context;
		// Initialize the layout inflater
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Now set the last seen date
		SharedPreferences preferences = context.getSharedPreferences("smoke-watcher", Context.MODE_PRIVATE);
		
		// Get the last time the user has seen this page
		lastSeen = SwDateUtils.dateFromString(preferences.getString("lastSeen", SwDateUtils.stringFromDate(new Date())));
		
		// Now save current date as the last time the user has seen this page
		preferences.edit().putString("lastSeen", SwDateUtils.stringFromDate(new Date())).apply();
	}
	
	@Override
	public boolean isEnabled(int position) {
		// No row is enabled, so rows never respond to clicks or selection.
		return false;
	}
	
	/**
	 * Return a specific view according to the position on the array.
	 *
	 * @param position    The array position.
	 * @param convertView The old view to reuse.
	 * @param parent      The parent view group.
	 * @return see {@link android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)}
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Rows are inflated and their views looked up only when none is recycled. A reused row
		// gets its holder back from the tag set below.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.row_layout_update, parent, false);
			
			// Init views
			mViewHolder.imageViewAvatar = (CircularImageView) convertView.findViewById(R.id.image_view_avatar);
			mViewHolder.textViewAction = (TextView) convertView.findViewById(R.id.text_view_action);
			mViewHolder.textViewEvent = (TextView) convertView.findViewById(R.id.text_view_event);
			mViewHolder.textViewDate = (TextView) convertView.findViewById(R.id.text_view_date);
			mViewHolder.relativeLayoutUpdate = (RelativeLayout) convertView.findViewById(R.id.relative_layout_update);
			// Optionals
			mViewHolder.textViewActionUser = (TextView) convertView.findViewById(R.id.text_view_action_user);
			mViewHolder.textViewPoints = (TextView) convertView.findViewById(R.id.text_view_points);
			mViewHolder.textViewComment = (TextView) convertView.findViewById(R.id.text_view_comment);
			mViewHolder.textViewNewUpdateDotBlue = (TextView) convertView.findViewById(R.id.text_view_new_update_dot_blue);
			
			// The tag carries the holder so a recycled row skips the findViewById lookups.
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		return convertView;
	}
	
	/**
	 * The view holder static class.
	 */
	private static class ViewHolder {
		// Mandatory fields
		CircularImageView imageViewAvatar;
		TextView textViewAction;
		TextView textViewEvent;
		TextView textViewDate;
		RelativeLayout relativeLayoutUpdate;
		// Optional fields
		TextView textViewActionUser;
		TextView textViewPoints;
		TextView textViewComment;
		TextView textViewNewUpdateDotBlue;
	}
	
	
}
