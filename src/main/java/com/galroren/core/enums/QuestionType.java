package com.galroren.core.enums;

import com.galroren.core.utils.Check;

/**
 * Represents type of question.
 *
 */
public enum QuestionType implements IHaveStringOfflineCode {

    /**
     * Online codes such as "scale5" and "scale10" are distinct strings matched exactly. Both code
     * sets must remain unique for the first-match lookups.
     */
    YES_OR_NO("yesOrNo", "7094c8ff-21e2-4efe-94d6-c28e8490e5cf"),
    ONE_ON_MANY("oneOnMany", "ec666862-504b-4d01-811b-e2fdd4574094"),
    MANY_ON_MANY("manyOnMany", "b34145f9-16fa-4cf7-b59c-4fc8f89333c6"),
    SCALE_5("scale5", "14a07e44-8273-4d7b-8b34-669a023a6045"),
    SCALE_10("scale10", "2b122c19-8931-4f55-a432-cc6a71a6140c");

    private final String mOnlineCode;
    private final String mOfflineCode;

    /**
     * Only the online code is validated. The offline code is kept as passed.
     */
    QuestionType(String onlineCode, String offlineCode) {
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
    public String getOfflineCode() {
        return mOfflineCode;
    }

    /**
     * Provides type that corresponds to given online code.
     * 
     * @param code
     *            Online code of which we want to get question type.
     * @return Specific question type; null if code is null.
     */
    public static QuestionType fromOnlineCode(String code) {
        // Returns null only for a null code. Any other code without a matching type throws
        // UnsupportedOperationException.
        if (code != null) {
            for (QuestionType messageType : values()) {
                if (messageType.getOnlineCode().equals(code)) {
                    return messageType;
                }
            }

            throw new UnsupportedOperationException(String.format("Unsupported question type online code %s.", code));
        }

        return null;
    }

    /**
     * Provides type that corresponds to given offline code.
     * 
     * @param code
     *            Offline code of which we want to get question type.
     * @return Specific question type; null if code is null.
     */
    public static QuestionType fromOfflineCode(String code) {
        if (code != null) {
            for (QuestionType messageType : values()) {
                // equals is called on the argument, so a null stored offline code is simply never
                // matched.
                if (code.equals(messageType.getOfflineCode())) {
                    return messageType;
                }
            }

            throw new UnsupportedOperationException(String.format("Unsupported question type offline code %s.", code));
        }

        return null;
    }

}
