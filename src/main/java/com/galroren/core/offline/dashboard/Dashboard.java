/*
 * Gathers what a dashboard displays: the tutorial flag, total points, watcher and unread-message
 * counts, coach, current target and current challenge, plus a list of daily consumptions. The
 * constructor fixes every value except the list. The constructor takes no consumptions, so callers
 * fill the list through the reference that getDailyConsumptions returns.
 */
package com.galroren.core.offline.dashboard;

import com.galroren.core.enums.CoachType;
import com.galroren.core.offline.DailyConsumption;
import com.galroren.core.offline.Target;
import com.galroren.core.offline.challenges.Challenge;
import com.galroren.core.utils.Check;

import java.util.ArrayList;
import java.util.List;

public class Dashboard {

    private final boolean mShowTutorial;
    private final int mTotalPoints;
    private final int mNrOfWatchers;
    private final int mNrOfUnreadMessages;
    private final CoachType mCoach;
    private final Target mCurrentTarget;
    private final Challenge mCurrentChallenge;
    /**
     * Created empty in the constructor and never replaced, so its contents come only from callers
     * adding to it.
     */
    private final List<DailyConsumption> mDailyConsumptions;

    /**
     * Only the three counts are checked, each with isNotNegative. coach, currentTarget and
     * currentChallenge are stored as given and may be null.
     */
    public Dashboard(boolean showTutorial, int totalPoints, int nrOfWatchers, int nrOfUnreadMessages, CoachType coach, Target currentTarget, Challenge currentChallenge) {
        Check.Argument.isNotNegative(totalPoints, "totalPoints");
        Check.Argument.isNotNegative(nrOfWatchers, "nrOfWatchers");
        Check.Argument.isNotNegative(nrOfUnreadMessages, "nrOfUnreadMessages");

        mShowTutorial = showTutorial;
        mTotalPoints = totalPoints;
        mNrOfWatchers = nrOfWatchers;
        mNrOfUnreadMessages = nrOfUnreadMessages;
        mCoach = coach;
        mCurrentTarget = currentTarget;
        mCurrentChallenge = currentChallenge;
        mDailyConsumptions = new ArrayList<>();
    }

    public boolean getShowTutorial() {
        return mShowTutorial;
    }

    public int getTotalPoints() {
        return mTotalPoints;
    }

    public int getNrOfWatchers() {
        return mNrOfWatchers;
    }

    public int getNrOfUnreadMessages() {
        return mNrOfUnreadMessages;
    }

    public CoachType getCoach() {
        return mCoach;
    }

    public Target getCurrentTarget() {
        return mCurrentTarget;
    }

    public Challenge getCurrentChallenge() {
        return mCurrentChallenge;
    }

    /**
     * Returns the internal ArrayList itself rather than a copy. Items a caller adds are seen by
     * every later call on this Dashboard.
     */
    public List<DailyConsumption> getDailyConsumptions() {
        return mDailyConsumptions;
    }

}
