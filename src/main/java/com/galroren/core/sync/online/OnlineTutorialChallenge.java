/*
 * Immutable record of a tutorial challenge the user accepted, with its display name, acceptance
 * time and points.
 */
package com.galroren.core.sync.online;

import android.support.annotation.NonNull;

import com.galroren.core.utils.Check;

import java.util.Date;

public class OnlineTutorialChallenge {

    private final long mId;
    private final String mDisplayName;
    private final Date mAcceptedAt;
    private final int mPoints;

    public OnlineTutorialChallenge(long id, @NonNull String displayName, @NonNull Date acceptedAt, int points) {

        Check.Argument.isNotNull(displayName, "displayName");
        Check.Argument.isNotNull(acceptedAt, "acceptedAt");
        Check.Argument.isPositive(points, "points");

        mId = id;
        mDisplayName = displayName;
        mAcceptedAt = acceptedAt;
        mPoints = points;
    }

    public long getId() {
        return mId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public Date getAcceptedAt() {
        return mAcceptedAt;
    }

    public int getPoints() {
        return mPoints;
    }
}
