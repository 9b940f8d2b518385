package com.galroren.ui.drawer;

import android.support.annotation.DrawableRes;

/**
 * One row of the navigation drawer: either a titled item with its icon, or a divider row.
 */
public class DrawerItem {
    /**
     * The label shown in the row.
     */
    private String mTitle;
    /**
     * The drawable resource shown beside the title (-1 when the row has none).
     */
    @DrawableRes
    private int mIcon;
    /**
     * Whether this row is a divider between groups of items.
     */
    private boolean mDivider;
    /**
     * Whether this row is the current section of the app.
     */
    private boolean mSelected;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    @DrawableRes
    public int getIcon() {
        return mIcon;
    }

    public void setIcon(@DrawableRes int icon) {
        mIcon = icon;
    }

    public boolean isDivider() {
        return mDivider;
    }

    public void setDivider(boolean divider) {
        mDivider = divider;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
