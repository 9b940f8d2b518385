/*
 * Turns an OnlineAction into an immutable tree of Action, Argument and Watcher values, stores it
 * as one JSON string for a SQLite text cell, and rebuilds the tree from that string. The
 * OnlineAction constructor copies the id, type, status and every argument, and each Argument
 * copies its watchers. toDb walks the same tree top down, with each level asking the next for its
 * JSONObject. fromDb reverses the walk, building the inner objects before their parent. Both
 * directions catch JSONException, print it and return null instead of throwing, and fromDb also
 * returns null for null input.
 */
package com.galroren.core.sqlite.metadata;

import com.galroren.core.enums.ActionStatus;
import com.galroren.core.enums.ActionType;
import com.galroren.core.offline.messages.ActionWatcher;
import com.galroren.core.sync.online.OnlineAction;
import com.galroren.core.sync.online.OnlineActionArgument;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to serialize an {@link com.galroren.core.sync.online.OnlineAction} in SQLite DB with JSON
 */
public class Action {

    /**
     * JSON keys of the stored string; toDb writes and fromDb reads the same names, so renaming one
     * makes rows already stored fail to parse and come back as null.
     */
    private static final String DATA_ID = "id";
    private static final String DATA_TYPE = "type";
    private static final String DATA_STATUS = "status";
    private static final String DATA_ARGUMENTS = "arguments";

    private final long mId;
    private final ActionType mType;
    private final ActionStatus mStatus;
    private final Argument[] mArguments;

    /**
     * Called only by fromDb, after every value is decoded; the given array is kept as is, without
     * copying.
     */
    private Action(long id, ActionType type, ActionStatus status, Argument[] arguments) {
        mId = id;
        mType = type;
        mStatus = status;
        mArguments = arguments;
    }

    /**
     * Each element of getArguments() is cast to OnlineActionArgument, so a list holding another
     * type throws ClassCastException; an empty list gives a zero-length array, never null.
     */
    public Action(OnlineAction question) {
        mId = question.getId();
        mType = question.getType();
        mStatus = question.getStatus();

        mArguments = new Argument[question.getArguments().size()];
        for (int i = 0; i < question.getArguments().size(); i++) {
            mArguments[i] = new Argument((OnlineActionArgument) question.getArguments().get(i));
        }
    }

    /**
     * Produces an object such as {"id":..,"type":..,"status":..,"arguments":[..]}, with type and
     * status stored as their getOfflineCode() values.
     */
    public String toDb() {
        String res;
        try {
            JSONObject data = new JSONObject();
            data.put(DATA_ID, mId);
            data.put(DATA_TYPE, mType.getOfflineCode());
            data.put(DATA_STATUS, mStatus.getOfflineCode());

            JSONArray dataArguments = new JSONArray();
            // The array is attached before it is filled; the object holds it by reference, so
            // entries put afterwards still appear in the output.
            data.put(DATA_ARGUMENTS, dataArguments);
            for (Argument argument : mArguments) {
                dataArguments.put(argument.toJson());
            }

            res = data.toString();
        } catch (JSONException exception) {
            // Any failure turns the whole result into null, so callers must handle a null string.
            exception.printStackTrace();
            res = null;
        }

        return res;
    }

    /**
     * Rebuilds an Action from a toDb string; malformed JSON, a missing key or a wrongly typed
     * value raises JSONException and returns null, so no partly filled Action is ever returned.
     */
    public static Action fromDb(String data) {
        Action res;
        if (data == null) {
            res = null;
        } else {
            try {
                JSONObject dataObject = new JSONObject(data);

                // Arguments are decoded first because the private constructor needs the finished
                // array; a missing arguments key fails the whole read even when id, type and
                // status are present.
                JSONArray dataArguments = dataObject.getJSONArray(DATA_ARGUMENTS);
                Argument[] arguments = new Argument[dataArguments.length()];
                for (int i = 0; i < dataArguments.length(); i++) {
                    arguments[i] = Argument.fromJson(dataArguments.getJSONObject(i));
                }

                // Type and status are read with getString and mapped back through fromOfflineCode,
                // matching the getOfflineCode values that toDb writes.
                res = new Action(
                        dataObject.getLong(DATA_ID),
                        ActionType.fromOfflineCode(dataObject.getString(DATA_TYPE)),
                        ActionStatus.fromOfflineCode(dataObject.getString(DATA_STATUS)),
                        arguments);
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

    public ActionType getType() {
        return mType;
    }

    public ActionStatus getStatus() {
        return mStatus;
    }

    public Argument[] getArguments() {
        return mArguments;
    }

    /**
     * One action argument, holding an optional target value and an optional watcher array; both
     * may be null and stay null through a toJson/fromJson round trip.
     */
    public static class Argument {

        private static final String DATA_TARGET_VALUE = "targetValue";
        private static final String DATA_WATCHERS = "watchers";

        private final Long mTargetValue;
        private final Watcher[] mWatchers;

        public Argument(Long targetValue, Watcher[] watchers) {
            mTargetValue = targetValue;
            mWatchers = watchers;
        }

        /**
         * Each watcher is cast to ActionWatcher and its eight values copied into a new Watcher;
         * the target value is taken as is and may be null, while mWatchers is always a new array,
         * empty when the source list is.
         */
        public Argument(OnlineActionArgument argument) {
            mTargetValue = argument.getTargetValue();
            mWatchers = new Watcher[argument.getWatchers().size()];
            for (int i = 0; i < argument.getWatchers().size(); i++) {
                mWatchers[i] = new Watcher(
                        ((ActionWatcher) argument.getWatchers().get(i)).getUserId(),
                        ((ActionWatcher) argument.getWatchers().get(i)).getEmail(),
                        ((ActionWatcher) argument.getWatchers().get(i)).getUsername(),
                        ((ActionWatcher) argument.getWatchers().get(i)).getLanguage(),
                        ((ActionWatcher) argument.getWatchers().get(i)).getTimeZone(),
                        ((ActionWatcher) argument.getWatchers().get(i)).getMaxHelpUser(),
                        ((ActionWatcher) argument.getWatchers().get(i)).isVirtual(),
                        ((ActionWatcher) argument.getWatchers().get(i)).getSignUpDate());
            }
        }

        public Long getTargetValue() {
            return mTargetValue;
        }

        public Watcher[] getWatchers() {
            return mWatchers;
        }

        /**
         * A null field is left out rather than written as JSON null: null target and null watchers
         * give {}, while a zero-length watcher array gives {"watchers":[]}.
         */
        public JSONObject toJson() throws JSONException {
            JSONObject data = new JSONObject();

            if (mTargetValue != null) {
                // The cast unboxes the Long; the null check above keeps it from running on null.
                data.put(DATA_TARGET_VALUE, (long) mTargetValue);
            }

            if (mWatchers != null) {
                JSONArray watchers = new JSONArray();
                data.put(DATA_WATCHERS, watchers);
                for (Watcher watcher : mWatchers) {
                    watchers.put(watcher.toJson());
                }
            }

            return data;
        }

        /**
         * Inverse of toJson, where an absent key becomes null: {} restores null target and null
         * watchers, while {"watchers":[]} restores a zero-length array. A null object returns
         * null.
         */
        public static Argument fromJson(JSONObject data) throws JSONException {
            Argument res = null;

            if (data != null) {
                Watcher[] watchers;
                if (data.has(DATA_WATCHERS)) {
                    JSONArray dataWatchers = data.getJSONArray(DATA_WATCHERS);
                    watchers = new Watcher[dataWatchers.length()];
                    for (int i = 0; i < dataWatchers.length(); i++) {
                        watchers[i] = Watcher.fromJson(dataWatchers.getJSONObject(i));
                    }
                } else {
                    watchers = null;
                }

                res = new Argument(
                        data.has(DATA_TARGET_VALUE)? Long.valueOf(data.getLong(DATA_TARGET_VALUE)) : null,
                        watchers);
            }

            return res;
        }

        /**
         * One person attached to an argument; every field is required when read back, since
         * fromJson reads each with a getter that throws when the key is missing.
         */
        public static class Watcher {
            private static final String DATA_USER_ID = "userId";
            private static final String DATA_EMAIL = "email";
            private static final String DATA_USERNAME = "username";
            private static final String DATA_LANGUAGE = "language";
            private static final String DATA_TIME_ZONE = "timeZone";
            private static final String DATA_MAX_HELP_USER = "maxHelpUser";
            private static final String DATA_IS_VIRTUAL = "isVirtual";
            private static final String DATA_SIGN_UP_DATE = "signUpDate";

            private final long mUserId;
            private final String mEmail;
            private final String mUsername;
            private final String mLanguage;
            private final String mTimeZone;
            private final int mMaxHelpUser;
            private final boolean mIsVirtual;
            private final Date mSignUpDate;

            public Watcher(long userId, String email, String username, String language, String timeZone, int maxHelpUser, boolean isVirtual, Date signUpDate) {
                mUserId = userId;
                mEmail = email;
                mUsername = username;
                mLanguage = language;
                mTimeZone = timeZone;
                mMaxHelpUser = maxHelpUser;
                mIsVirtual = isVirtual;
                mSignUpDate = signUpDate;
            }

            public long getUserId() {
                return mUserId;
            }

            public String getEmail() {
                return mEmail;
            }

            public String getUsername() {
                return mUsername;
            }

            public String getLanguage() {
                return mLanguage;
            }

            public String getTimeZone() {
                return mTimeZone;
            }

            public int getMaxHelpUser() {
                return mMaxHelpUser;
            }

            public boolean isVirtual() {
                return mIsVirtual;
            }

            public Date getSignUpDate() {
                return mSignUpDate;
            }

            /**
             * The sign-up date is stored as its millisecond value from getTime(), so new
             * Date(1000) is written as 1000.
             */
            public JSONObject toJson() throws JSONException {
                JSONObject data = new JSONObject();
                data.put(DATA_USER_ID, mUserId);
                data.put(DATA_EMAIL, mEmail);
                data.put(DATA_USERNAME, mUsername);
                data.put(DATA_LANGUAGE, mLanguage);
                data.put(DATA_TIME_ZONE, mTimeZone);
                data.put(DATA_MAX_HELP_USER, mMaxHelpUser);
                data.put(DATA_IS_VIRTUAL, mIsVirtual);
                data.put(DATA_SIGN_UP_DATE, mSignUpDate.getTime());

                return data;
            }

            /**
             * Any missing or wrongly typed key throws JSONException up to Action.fromDb;
             * signUpDate is turned back into a Date, so 1000 becomes new Date(1000).
             */
            public static Watcher fromJson(JSONObject data) throws JSONException {
                return data == null?
                        null :
                        new Watcher(
                                data.getLong(DATA_USER_ID),
                                data.getString(DATA_EMAIL),
                                data.getString(DATA_USERNAME),
                                data.getString(DATA_LANGUAGE),
                                data.getString(DATA_TIME_ZONE),
                                data.getInt(DATA_MAX_HELP_USER),
                                data.getBoolean(DATA_IS_VIRTUAL),
                                new Date(data.getLong(DATA_SIGN_UP_DATE)));
            }
        }

    }

}
