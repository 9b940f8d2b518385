/*
 * Parses the string extras of a push data Bundle into typed fields, leaving each field null when
 * its key is absent. isValid checks, for each notification type, that the fields it needs are
 * present, and the getters return the fields. getMessageIds turns the raw id list into numbers.
 */
package com.galroren.pushes;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GalroRenNotification implements Serializable {

    /* Notification types as sent by the server */
    public static final int NEW_MESSAGE = 1;
    public static final int NEW_COMMENT = 2;
    public static final int NEW_EVENT = 3;
    public static final int NEW_WATCHER = 4;
    public static final int NEW_CHALLENGE = 5;
    public static final int NEW_MESSAGE_LIST = 6;

    /**
     * These ids are passed to NotificationManager.notify, and types that share an id replace each
     * other. NEW_CHALLENGE and challenge messages share 5; coach messages and message lists share
     * 8.
     */
    public static final Integer NOTIFICATION_ID_MESSAGE = 1;
    public static final Integer NOTIFICATION_ID_COMMENT = 2;
    public static final Integer NOTIFICATION_ID_EVENT = 3;
    public static final Integer NOTIFICATION_ID_WATCHER = 4;
    public static final Integer NOTIFICATION_ID_CHALLENGE = 5;
    public static final Integer NOTIFICATION_ID_QUESTION = 6;
    public static final Integer NOTIFICATION_ID_ALERT = 7;
    public static final Integer NOTIFICATION_ID_MESSAGE_COACH = 8;

    public static final int PROPOSED = 0;
    public static final int REFUSED = 1;
    public static final int ABORTED = 3;
    public static final int ONGOING = 2;
    public static final int SUCCESS = 4;
    public static final int FAIL = 5;

    private Integer mType = null;
    private Long mUserId = null;
    private Long mMessageId = null;
    /**
     * The raw list as received, for example "[12,34]"; only getMessageIds parses it.
     */
    private String mMessageIds = null;
    private Long mSenderId = null;
    private String mContactName = null;
    private String mEventType = null;
    private Long mEventId = null;
    private Long mChallengeId = null;
    private String mStatus = null;
    private Long mCommentId = null;

    /**
     * Every value arrives as a string. Numeric values go through Integer.parseInt or
     * Long.parseLong, which throw NumberFormatException on non-numeric text, so a malformed id
     * fails here rather than in isValid.
     */
    public GalroRenNotification(Bundle bundle){
        String s = bundle.getString("notificationType");
        if(s!=null) mType = Integer.parseInt(s);
        s = bundle.getString("messageId");
        if(s!=null) mMessageId = Long.parseLong(s);
        mMessageIds = bundle.getString("messagesIds");
        s = bundle.getString("senderId");
        if(s!=null) mSenderId = Long.parseLong(s);
        s = bundle.getString("userId");
        if(s!=null) mUserId = Long.parseLong(s);
        mContactName = bundle.getString("contactName");
        s = bundle.getString("eventId");
        if(s!=null) mEventId = Long.parseLong(s);
        s = bundle.getString("commentId");
        if(s!=null) mCommentId = Long.parseLong(s);
        s = bundle.getString("challengeId");
        if(s!=null) mChallengeId = Long.parseLong(s);
        mStatus = bundle.getString("status");
        mEventType = bundle.getString("eventType");
    }

    /**
     * Returns true only when the type is known and its required fields are present; for example,
     * NEW_WATCHER needs userId and contactName. A missing or unknown type returns false.
     */
    public Boolean isValid() {
        if (mType == null)
            return false;
        switch (mType) {
            case NEW_MESSAGE:
                if(mSenderId!=null && mMessageId!=null && mContactName != null)
                    return true;
                break;
            case NEW_EVENT:
                if(mEventId!=null && mEventType!=null)
                    return true;
                return false;
            case NEW_WATCHER:
                if(mUserId!=null && mContactName != null)
                    return true;
                break;
            case NEW_CHALLENGE:
                if(mChallengeId!=null && mStatus!=null)
                    return true;
                break;
            case NEW_COMMENT:
                if(mCommentId!=null && mContactName != null)
                    return true;
                break;
            case NEW_MESSAGE_LIST:
                // The list must hold something besides brackets: "[]" strips to an empty string
                // and is rejected.
                if(mMessageIds != null && !mMessageIds.replace("[", "").replace("]", "").isEmpty() && mContactName != null)
                    return true;
                break;
            default:
                return false;
        }
        return false;
    }

    public Integer getNotificationType(){
        return mType;
    }

    public Long getMessageId(){
        return mMessageId;
    }

    /**
     * Requires mMessageIds to be non-null, which isValid ensures for NEW_MESSAGE_LIST. For
     * example, "[12,34]" loses its brackets and splits into 12 and 34. Tokens must be bare digits,
     * so "[12, 34]" throws on " 34".
     */
    public List<Long> getMessageIds() {
        List<Long> temp = new ArrayList<>();

        // The stripped string is written back to the field, so later calls parse the same result.
        mMessageIds = mMessageIds.replace("[", "");
        mMessageIds = mMessageIds.replace("]", "");
        List<String> messages = Arrays.asList(mMessageIds.split(","));
        for (String messageId : messages) {
            temp.add(Long.parseLong(messageId));
        }

        return temp;
    }

    public Long getUserId(){
        return mUserId;
    }

    public Long getSenderId(){
        return mSenderId;
    }

    public String getContactName(){
        return mContactName;
    }

    public Long getEventId(){
        return mEventId;
    }

    public Long getCommentId(){
        return mCommentId;
    }

    public Long getChallengeId() {
        return mChallengeId;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getEventType(){
        return mEventType;
    }
}
