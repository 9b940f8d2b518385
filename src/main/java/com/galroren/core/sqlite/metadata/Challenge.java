/*
 * Holds a challenge's id, type, status, category, display name, description and points, copied
 * from an OnlineChallenge or passed in directly, and stores them as a flat JSON string for a
 * SQLite text cell. toDb writes one key per field, replacing the three enums with their offline
 * codes, and fromDb parses the string and maps the codes back. Both catch JSONException, print it
 * and return null, and fromDb returns null for null input.
 */
package com.galroren.core.sqlite.metadata;

import com.galroren.core.enums.ChallengeCategoryType;
import com.galroren.core.enums.ChallengeStatus;
import com.galroren.core.enums.ChallengeType;
import com.galroren.core.sync.online.OnlineChallenge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to serialize an {@link com.galroren.core.sync.online.OnlineChallenge} in SQLite DB with JSON
 */
public class Challenge {

    /**
     * Stored JSON keys; toDb and fromDb must use the same names, and rows already written depend
     * on these exact spellings.
     */
    private static final String DATA_ID = "id";
    private static final String DATA_TYPE = "type";
    private static final String DATA_STATUS = "status";
    private static final String DATA_CATEGORY = "category";
    private static final String DATA_DISPLAY_NAME = "display_name";
    private static final String DATA_DESCRIPTION = "description";
    private static final String DATA_POINTS = "points";

    private final long mId;
    private final ChallengeType mType;
    private final ChallengeStatus mStatus;
    private final ChallengeCategoryType mCategory;
    private final String mDisplayName;
    private final String mDescription;
    private final int mPoints;

    public Challenge(long id, ChallengeType type, ChallengeStatus status, ChallengeCategoryType category, String displayName, String description, int points) {
        mId = id;
        mType = type;
        mStatus = status;
        mCategory = category;
        mDisplayName = displayName;
        mDescription = description;
        mPoints = points;
    }

    public Challenge(OnlineChallenge question) {
        mId = question.getId();
        mType = question.getType();
        mStatus = question.getStatus();
        mCategory = question.getCategory();
        mDisplayName = question.getDisplayName();
        mDescription = question.getDescription();
        mPoints = question.getPoints();
    }

    /**
     * Writes
     * {"id":..,"type":..,"status":..,"category":..,"display_name":..,"description":..,"points":..};
     * a JSONException makes it return null.
     */
    public String toDb() {
        String res;
        try {
            JSONObject data = new JSONObject();
            data.put(DATA_ID, mId);
            data.put(DATA_TYPE, mType.getOfflineCode());
            data.put(DATA_STATUS, mStatus.getOfflineCode());
            data.put(DATA_CATEGORY, mCategory.getOfflineCode());
            data.put(DATA_DISPLAY_NAME, mDisplayName);
            data.put(DATA_DESCRIPTION, mDescription);
            data.put(DATA_POINTS, mPoints);

            res = data.toString();
        } catch (JSONException exception) {
            exception.printStackTrace();
            res = null;
        }

        return res;
    }

    /**
     * The three enum codes are read with getInt, so the stored codes must be readable as ints; a
     * missing key, a non-numeric code or bad JSON gives null instead of a partly filled Challenge.
     */
    public static Challenge fromDb(String data) {
        Challenge res;
        if (data == null) {
            res = null;
        } else {
            try {
                JSONObject dataObject = new JSONObject(data);
                res = new Challenge(
                        dataObject.getLong(DATA_ID),
                        ChallengeType.fromOfflineCode(dataObject.getInt(DATA_TYPE)),
                        ChallengeStatus.fromOfflineCode(dataObject.getInt(DATA_STATUS)),
                        ChallengeCategoryType.fromOfflineCode(dataObject.getInt(DATA_CATEGORY)),
                        dataObject.getString(DATA_DISPLAY_NAME),
                        dataObject.getString(DATA_DESCRIPTION),
                        dataObject.getInt(DATA_POINTS)
                );
            } catch (JSONException exception) {
                exception.printStackTrace();
                res = null;
            }
        }

        return res;
    }

    public long getId() {
        return mId;
    }

    public ChallengeType getType() {
        return mType;
    }

    public ChallengeStatus getStatus() {
        return mStatus;
    }

    public ChallengeCategoryType getCategory() {
        return mCategory;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getPoints() {
        return mPoints;
    }
}
