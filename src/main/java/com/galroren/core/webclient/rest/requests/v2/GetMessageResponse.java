/*
 * Describes a message fetched from the server. Common fields (IDs, status, type, send and
 * expiration times, text, sender and receiver) sit beside nested Question, Action and Challenge
 * types for type-specific detail. All fields are public and mutable, and none of the types has a
 * constructor. Anything left unfilled keeps the Java default: null for objects and arrays, 0 for
 * numbers, false for booleans.
 */
package com.galroren.core.webclient.rest.requests.v2;

import java.util.Date;

public class GetMessageResponse {

    public long messageId;
    public String messageStatus;
    public String messageType;

    public Date sendTime;
    public Date expirationTime;
    public String text;

    public String messageIdentificator;
    public long receiverId;
    public long senderId;

    // Type specific
    public Question question;
    public Action action;
    public Challenge challenge;

    // Question
    public static class Question {

        public static class Proposition {
            public String propositionText;
            public String replyText;
            public long value;
        }

        public static class Answer {
            public long propositionId;
        }

        public long questionId;
        public String questionStatus;
        public String questionType;
        public Date answeredTime;

        /**
         * These arrays stay null, not empty, when nothing fills them, so code that reads them must
         * handle null before iterating.
         */
        public Proposition[] propositions;
        public Answer[] answers;
    }

    // Actions
    public static class Action {

        public static class Argument {

            public static class Watcher {
                public long userID;
                public String email;
                public String nickName;
                public String language;
                public Date signUpDate;
                public boolean isVirtual;
                public String timeZone;
                public int maxHelpUser;
            }
            public Watcher[] watchers;
            /**
             * This is a boxed Long rather than a long, so a missing target value reads as null
             * instead of being indistinguishable from 0.
             */
            public Long targetValue;
        }

        public long actionId;
        public String actionStatus;
        public String actionType;
        public Date actionedTime;
        public Argument[] actionArguments;
    }

    // Challenge
    public static class Challenge {

        public static class Description {
            public String displayName;
            public String displayDescription;
            public String category;
            public int points;
            public String challengeType;
        }

        public long id;
        public String status;
        public Description description;
    }
}
