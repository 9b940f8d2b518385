package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * Represents relation status.
 *
 */
public enum RelationStatus implements IHaveIntegerOfflineCode {

    /**
     * Offline codes are the integers 1 to 4 and online codes are strings. Both must remain unique,
     * since the lookups take the first match.
     */
    PENDING("pending", 1),
    ACCEPTED("accepted", 2),
    REFUSED("refused", 3),
    BLOCKED("blocked", 4);

    private final String mOnlineCode;
    private final int mOfflineCode;

    /**
     * Only the online code can be null-checked, because the offline code is a primitive int.
     */
    private RelationStatus(String onlineCode, int offlineCode) {
        Check.Argument.isNotNull(onlineCode, "onlineCode");
        mOnlineCode = onlineCode;
        mOfflineCode = offlineCode;
    }

    /**
     * Gets online code.
     * 
     * @return Online code.
     */
    public String getOnlineCode() {
        return mOnlineCode;
    }

    /**
     * Gets offline code.
     * 
     * @return Offline code.
     */
    @Override
    public int getOfflineCode() {
        return mOfflineCode;
    }

    /**
     * Provides status that corresponds to given online code.
     * 
     * @param code
     *            Online code of which we want to get relation status.
     * @return Specific relation status; null if code is null.
     */
    public static RelationStatus fromOnlineCode(String code) {
        if (code != null) {
            for (RelationStatus relationStatus : values()) {
                if (relationStatus.getOnlineCode().equals(code)) {
                    return relationStatus;
                }
            }

            throw new UnsupportedOperationException(String.format("Unsupported relation status online code %s.", code));
        }

        return null;
    }

    /**
     * Provides status that corresponds to given offline code.
     * 
     * @param code
     *            Offline code of which we want to get relation status.
     * @return Specific relation status; null if code is null.
     */
    public static RelationStatus fromOfflineCode(Integer code) {
        // Null returns null. Otherwise the Integer is unboxed and compared by value, and a value
        // outside the known codes throws UnsupportedOperationException.
        if (code != null) {
            for (RelationStatus relationStatus : values()) {
                if (code.intValue() == relationStatus.getOfflineCode()) {
                    return relationStatus;
                }
            }

            throw new UnsupportedOperationException(String.format("Unsupported relation status offline code %s.", code));
        }

        return null;
    }

}
