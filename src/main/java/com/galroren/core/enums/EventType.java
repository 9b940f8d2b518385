/*
 * Translates event types between their online code and a string offline code, with UNKNOWN as the
 * fallback for online codes it does not recognize. UNKNOWN is built by the one-argument
 * constructor, so it has an offline code but a null online code. fromOnlineCode never throws on
 * non-null input, whereas fromOfflineCode still throws UnsupportedOperationException for an
 * unmatched code. As a result, UNKNOWN can be restored only from its offline code.
 */
package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * Enum for event type.
 * Online codes that are not recognized map to UNKNOWN.
 */
public enum EventType implements IHaveStringOfflineCode {
    UNKNOWN("23271245-e8aa-444b-863a-6a0cb5ee306c"),

    ABOVE_TARGET("aboveTarget", "63003e5d-c736-4dbb-87a9-6265b8c5f1be"),
    NEW_WATCHER("newWatcher", "798a0895-780f-40c2-9c34-0cef97100ec8"),
    DAILY_CONSUMPTION("dailyConsumption", "c50dcabb-5d9c-4a7e-ac9a-0387e9c5bdf3"),
    JOIN_COMMUNITY("joinCommunity", "56cc0676-923f-42f4-a458-1208ec03d517"),
    CHANGE_COACH("changeCoach", "920d9430-1fdd-47b2-88ff-470fafade27d"),
    CHANGE_TARGET("changeTarget", "3663d832-d6d6-4466-bbf7-ea2dd9debbd9"),
    CHALLENGE_FAIL("challengeFail", "70e36519-fe64-4c59-9acd-7577888f3c18"),
    CHALLENGE_SUCCESS("challengeSuccess", "aa20b6d7-ae90-47ff-88b5-0bc738bc4927"),
    CHALLENGE_ACCEPTED("challengeAccpeted", "e0451ae2-577a-4647-9abc-502353509be0"),
    STOPPED_SMOKING_1_DAY("stoppedSmoking1Day", "9605460d-287f-42ad-a160-9891f1e73f69"),
    STOPPED_SMOKING_2_DAYS("stoppedSmoking2Days", "7fb480d3-146c-42c3-86c0-b2411e1a4227"),
    STOPPED_SMOKING_3_DAYS("stoppedSmoking3Days", "dbd764b9-8d57-4a7b-877f-e940d6237a38"),
    STOPPED_SMOKING_1_MONTH("stoppedSmoking1Month", "f9a70cda-15a6-4f5b-afa4-ca01ece6da17"),
    STOPPED_SMOKING_1_WEEK("stoppedSmoking1Week", "4fc10fa4-72d5-475d-9864-daea7c3fa348"),
    STOPPED_SMOKING_2_WEEKS("stoppedSmoking2Weeks", "a68987f4-fd81-45e3-b625-2bb0ebfaad33");

    private final String mOnlineCode;
    private final String mOfflineCode;

    /**
     * Used only by UNKNOWN; getOnlineCode then returns null for it, so callers that send a code
     * online must handle that case.
     */
    EventType(String offlineCode) {
        mOnlineCode = null;
        mOfflineCode = offlineCode;
    }

    EventType(String onlineCode, String offlineCode) {
        Check.Argument.isNotNull(onlineCode, "onlineCode");
        mOnlineCode = onlineCode;
        mOfflineCode = offlineCode;
    }

    public String getOnlineCode() {
        return mOnlineCode;
    }

    @Override
    public String getOfflineCode() {
        return mOfflineCode;
    }

    public static EventType fromOnlineCode(String code) {

        // A null code maps to null
        if (code == null) {
            return null;
        }

        for (EventType type : values()) { // For each item in the enum
            // The comparison is called on the argument because UNKNOWN's online code is null.
            // Since equals(null) is false, UNKNOWN is never matched here and is reached only
            // through the fallback below.
            if (code.equals(type.getOnlineCode())) {
                return type;
            }
        }

        // For example, "challengeFail" returns CHALLENGE_FAIL, while "challengefail" or "newEvent"
        // returns UNKNOWN instead of throwing.
        return UNKNOWN;
    }

    public static EventType fromOfflineCode(String code) {

        // A null code maps to null
        if (code == null) {
            return null;
        }

        for (EventType type : values()) { // For each item in the enum
            if (code.equals(type.getOfflineCode())) {
                return type;
            }
        }

        throw new UnsupportedOperationException(String.format("Unsupported event type offline code %s.", code));
    }
}
