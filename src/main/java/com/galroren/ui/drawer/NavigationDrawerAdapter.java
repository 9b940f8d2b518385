/*
 * Feeds the list built by FragmentDrawer.getData into a RecyclerView and picks one of three row
 * layouts for each entry. getItemViewType maps each DrawerItem to a view type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills title and icon only for non-divider
 * rows. The list is held as given and never changed here, so FragmentDrawer shows a new selection
 * by building a new adapter instead of notifying this one.
 */
package com.galroren.ui.drawer;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.galroren.R;

import java.util.Collections;
import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.ViewHolder> {

    /**
     * Selected and unselected rows differ only in the inflated layout; both bind through
     * ItemViewHolder.
     */
    private final int NAVIGATION_DRAWER_VIEW_TYPE_ITEM_NOT_SELECTED = 0;
    private final int NAVIGATION_DRAWER_VIEW_TYPE_ITEM_SELECTED = 1;
    private final int NAVIGATION_DRAWER_VIEW_TYPE_DIVIDER = 2;

    /**
     * Empty until the constructor replaces it with the caller's list, which is stored as is.
     */
    List<DrawerItem> data = Collections.emptyList();
    private LayoutInflater inflater;

    public NavigationDrawerAdapter(Context context, List<DrawerItem> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public NavigationDrawerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        ViewHolder holder = null;
        switch (viewType) {
            case NAVIGATION_DRAWER_VIEW_TYPE_ITEM_NOT_SELECTED:
                view = inflater.inflate(R.layout.row_drawer_not_selected, parent, false);
                holder = new ItemViewHolder(view);
                break;
            case NAVIGATION_DRAWER_VIEW_TYPE_ITEM_SELECTED:
                view = inflater.inflate(R.layout.row_drawer_selected, parent, false);
                holder = new ItemViewHolder(view);
                break;
            case NAVIGATION_DRAWER_VIEW_TYPE_DIVIDER:
                view = inflater.inflate(R.layout.row_drawer_divider, parent, false);
                holder = new DividerViewHolder(view);
                break;
            default:
                holder = new ViewHolder(view);
        }
        return holder;
    }

    /**
     * Divider rows fall through the switch with nothing to bind; position indexes the same list
     * that getItemViewType read.
     */
    @Override
    public void onBindViewHolder(NavigationDrawerAdapter.ViewHolder holder, int position) {
        DrawerItem current;
        switch (holder.getItemViewType()) {
            case NAVIGATION_DRAWER_VIEW_TYPE_ITEM_NOT_SELECTED:
            case NAVIGATION_DRAWER_VIEW_TYPE_ITEM_SELECTED:
                current = data.get(position);
                ((ItemViewHolder) holder).title.setText(current.getTitle());
                ((ItemViewHolder) holder).icon.setImageResource(current.getIcon());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ItemViewHolder extends ViewHolder {
        @Bind(R.id.row_drawer_title)
        TextView title;
        @Bind(R.id.row_drawer_icon)
        ImageView icon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class DividerViewHolder extends ViewHolder {

        public DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The divider check comes first, so an entry marked as a divider shows as one whatever its
     * selected flag; an entry that isn't a divider but is selected gives type 1 and the
     * row_drawer_selected layout.
     */
    @Override
    public int getItemViewType(int position) {
        return data.get(position).isDivider() ?
                NAVIGATION_DRAWER_VIEW_TYPE_DIVIDER :
                data.get(position).isSelected() ? NAVIGATION_DRAWER_VIEW_TYPE_ITEM_SELECTED : NAVIGATION_DRAWER_VIEW_TYPE_ITEM_NOT_SELECTED;
    }
}
