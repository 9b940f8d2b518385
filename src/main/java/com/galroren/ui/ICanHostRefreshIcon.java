/*
 * Lets a host hide, restore and vote on showing its refresh icon.
 */
package com.galroren.ui;

public interface ICanHostRefreshIcon {
    void forceHideRefresh();
    void restoreRefresh();

    void upVoteRefresh();
    void downVoteRefresh();

}
