/*
 * Gathers everything getData downloads: a required profile plus one list for each kind of record.
 * The constructor checks the profile with Check.Argument.isNotNull and creates every list empty.
 * With no setters, a loader fills the lists by adding to what the getters return.
 * getCurrentBattery then scans the battery list for the entry flagged as current.
 */
package com.galroren.core.sync.online;

import com.galroren.core.utils.Check;

import java.util.ArrayList;
import java.util.List;

/**
 * Online data from the server
 */
public class OnlineData
{
    private final OnlineProfile mProfile;
    private final List<OnlineDailyConsumption> mDailyConsumptions;
    private final List<OnlineChallenge> mChallenges;
    private final List<OnlineEvent> mEvents;
    private final List<OnlineEventComment> mEventComments;
    private final List<OnlineAcceptedWatcher> mAcceptedWatchers;
    private final List<OnlineWatcherInvitation> mWatcherInvitations;
    private final List<OnlineCommunityUser> mCommunityUsers;
    private final List<OnlineMessage> mMessages;
    private final List<OnlineTarget> mTargets;
    private final List<OnlineUser> mUsers;
    private final List<OnlineBattery> mBatteries;

    public OnlineData(OnlineProfile profile)
    {
        Check.Argument.isNotNull(profile, "profile");
        mProfile = profile;
        // Each list is created here, so the getters never return null, and an empty download shows
        // up as empty lists.
        mDailyConsumptions = new ArrayList<>();
        mChallenges = new ArrayList<>();
        mEvents = new ArrayList<>();
        mEventComments = new ArrayList<>();
        mAcceptedWatchers = new ArrayList<>();
        mWatcherInvitations = new ArrayList<>();
        mCommunityUsers = new ArrayList<>();
        mMessages = new ArrayList<>();
        mTargets = new ArrayList<>();
        mUsers = new ArrayList<>();
        mBatteries = new ArrayList<>();
    }

    public OnlineProfile getProfile()
    {
        return mProfile;
    }

    public List<OnlineDailyConsumption> getDailyConsumptions()
    {
        return mDailyConsumptions;
    }

    public List<OnlineChallenge> getChallenges()
    {
        return mChallenges;
    }

    public List<OnlineEvent> getEvents()
    {
        return mEvents;
    }

    public List<OnlineEventComment> getEventComments()
    {
        return mEventComments;
    }

    public List<OnlineAcceptedWatcher> getAcceptedWatchers()
    {
        return mAcceptedWatchers;
    }

    public List<OnlineWatcherInvitation> getWatcherInvitations()
    {
        return mWatcherInvitations;
    }

    /**
     * The final modifier on these getters only stops subclasses from overriding them; the returned
     * lists are still the live, modifiable ones.
     */
    public final List<OnlineCommunityUser> getCommunityUsers()
    {
        return mCommunityUsers;
    }

    public final List<OnlineMessage> getMessages()
    {
        return mMessages;
    }

    public final List<OnlineTarget> getTargets()
    {
        return mTargets;
    }

    public final List<OnlineUser> getUsers()
    {
        return mUsers;
    }

    public final List<OnlineBattery> getBatteries()
    {
        return mBatteries;
    }

    public OnlineBattery getCurrentBattery()
    {
        // Returns the first battery whose isCurrent is true, in list order; with batteries A
        // (false), B (true) and C (true) it yields B. An empty list, or one with no current
        // battery, gives null, so callers must check.
        for (OnlineBattery battery : mBatteries)
            if (battery.isCurrent())
                return battery;

        return null;
    }
}
