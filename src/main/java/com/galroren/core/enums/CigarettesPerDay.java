package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * Enum for number of cigarettes smoked per day.
 * Used as range values (for example: 10-15).
 * For values up to three this is an exact count.
 */
public enum CigarettesPerDay implements IHaveStringOfflineCode {

    /**
     * Online codes are matched exactly and case-sensitively by fromOnlineCode. ONE to THREE are
     * exact counts and the rest are ranges.
     */
    ONE("1", "51480038-d6d2-45bc-88d2-df67c6e02835"),
    TWO("2", "7a592497-c7b0-47ef-a7a6-31aaa2e8a348"),
    THREE("3", "58ffbc4a-251c-4b4e-8d25-1766d7c61947"),
    LESS_THAN_TEN("<10", "e90449be-88a5-491a-9d88-657927fe536f"),
    TEN_FIFTEEN("10-15", "3ad79616-bf94-4f5e-826f-7c8a43339541"),
    FIFTEEN_TWENTY("15-20", "c3f25bdc-f359-443d-82a2-23bc8278e108"),
    TWENTY_TWENTY_FIVE("20-25", "92a854c2-cd82-43d1-a57f-9ac4e94f8651"),
    TWENTY_FIVE_THIRTY("25-30", "8207e093-933b-4e96-8ab0-10896d06589d"),
    THIRTY_THIRTY_FIVE("30-35", "4304f5cd-b2a3-413c-8b5e-951651184af1"),
    THIRTY_FIVE_FORTY("35-40", "7a7605cf-19ef-4bba-a1e3-c4a6ce252174"),
    MORE_THAN_FORTY(">40", "0bbed15d-65eb-4528-95cf-c37ef2038394");

    private final String mOnlineCode;
    private final String mOfflineCode;

    CigarettesPerDay(String onlineCode, String offlineCode) {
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

    /**
     * Maps an online code back to its constant. Null gives null, and any other unmatched string
     * throws UnsupportedOperationException.
     */
    public static CigarettesPerDay fromOnlineCode(String code) {

        // A null code maps to null
        if (code == null) {
            return null;
        }

        for (CigarettesPerDay cigsPerDay : values()) { // For each item in the enum
            if (cigsPerDay.getOnlineCode().equals(code)) {
                return cigsPerDay;
            }
        }

        throw new UnsupportedOperationException(String.format("Unsupported cigarettes per day online code %s.", code));
    }

    /**
     * Maps an offline code back to its constant. Null gives null and unmatched codes throw.
     * Calling equals on the argument means a constant with a null offline code does not cause a
     * failure.
     */
    public static CigarettesPerDay fromOfflineCode(String code) {

        // A null code maps to null
        if (code == null) {
            return null;
        }

        for (CigarettesPerDay cigsPerDay : values()) { // For each item in the enum
            if (code.equals(cigsPerDay.getOfflineCode())) {
                return cigsPerDay;
            }
        }

        throw new UnsupportedOperationException(String.format("Unsupported cigarettes per day offline code %s.", code));
    }
}
