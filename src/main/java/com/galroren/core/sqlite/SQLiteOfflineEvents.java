/*
 * Reads the offline activity feed and single event comments from the local SQLite store.
 * `getEvents` takes the inherited `SYNC_ROOT` lock and opens a readable database, and it returns
 * an empty list when no user profile is stored. Otherwise it loads the pending cheer toggles,
 * builds typed events from one joined query with those toggles laid over the stored counts, and
 * then attaches stored and pending comments. The private helpers all work on the database handle
 * the caller opened and never close it; only the two public methods close it, in their `finally`
 * blocks. `getEventComment` follows the same lock, open and close pattern for one comment looked
 * up by id.
 */
package com.galroren.core.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galroren.core.SessionToken;
import com.galroren.core.enums.EventType;
import com.galroren.core.enums.VirtualWatcherType;
import com.galroren.core.offline.DailyConsumption;
import com.galroren.core.offline.Target;
import com.galroren.core.offline.User;
import com.galroren.core.offline.events.AboveTargetEvent;
import com.galroren.core.offline.events.Challenge;
import com.galroren.core.offline.events.ChallengeFailEvent;
import com.galroren.core.offline.events.ChallengeSuccessEvent;
import com.galroren.core.offline.events.ChangeCoachEvent;
import com.galroren.core.offline.events.ChangeTargetEvent;
import com.galroren.core.offline.events.DailyConsumptionEvent;
import com.galroren.core.offline.events.Event;
import com.galroren.core.offline.events.EventComment;
import com.galroren.core.offline.events.IProvideOfflineEvents;
import com.galroren.core.offline.events.JoinCommunityEvent;
import com.galroren.core.offline.events.NewWatcherEvent;
import com.galroren.core.offline.profile.UserProfile;
import com.galroren.core.sqlite.metadata.Schema;
import com.galroren.core.sqlite.utils.CursorBuilder;
import com.galroren.core.sqlite.utils.DbHelper;
import com.galroren.core.sqlite.utils.SQLiteBased;
import com.galroren.core.sqlite.utils.SQLiteUtils;
import com.galroren.core.utils.Check;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the offline events provider on the `DbHelper` given to the constructor. Both public
 * methods hold `SYNC_ROOT` for their whole run, so a read here never interleaves with other code
 * that locks the same object.
 */
public class SQLiteOfflineEvents extends SQLiteBased implements IProvideOfflineEvents {

    public SQLiteOfflineEvents(DbHelper dbHelper) {
        super(dbHelper);
    }

    @Override
    public List<Event> getEvents() {
        // The lock covers opening, reading and closing, so the handle is never shared half-closed
        // with another caller under the same lock.
        synchronized (SYNC_ROOT) {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            // The `finally` closes the database on every exit, including the early empty-list
            // return and any exception from the helpers.
            try {
                // If user is not logged-in, then return an empty list
                UserProfile userProfile = SQLiteOfflineProfile.getUserProfile(db);
                // A stored profile is needed later to build the current user who owns pending
                // comments, so nothing is queried without one.
                if (userProfile == null) {
                    return new ArrayList<>();
                }

                // Get stored event cheers
                Map<Long, Boolean> pendingEventCheers = getPendingEventCheers(db);

                // Get events
                List<Event> events = getOnlyEvents(db, pendingEventCheers);

                // Add comments to events
                appendComments(db, events, userProfile);

                return events;
            } finally {
                db.close();
            }
        }
    }

    /**
     * Builds a map from event id to the latest local cheer state. Rows are read in ascending cheer
     * time and `put` overwrites, so for repeated toggles on one event the last one wins. For
     * example, a cheer followed by an uncheer leaves false.
     */
    private Map<Long, Boolean> getPendingEventCheers(SQLiteDatabase db) {
        Check.Argument.isNotNull(db, "db");

        Cursor c = CursorBuilder.from(db, "pendingEventCheer")
                .selectColumns(Schema.PendingEventCheer.COL_EVENT_ID, Schema.PendingEventCheer.COL_IS_CHEER)
                .orderBy(Schema.PendingEventCheer.COL_CHEER_AT)
                .query();
        try {
            Map<Long, Boolean> cheers = new HashMap<>();
            // An empty table skips the loop and gives an empty map, which leaves every event's
            // stored cheer state unchanged.
            if (c.moveToFirst()) {
                do {
                    long eventId = Schema.PendingEventCheer.COL_EVENT_ID.fromDb(c, 0);
                    boolean isCheer = Schema.PendingEventCheer.COL_IS_CHEER.fromDb(c, 1);
                    cheers.put(eventId, isCheer);
                } while (c.moveToNext());
            }
            return cheers;
        } finally {
            c.close();
        }
    }

    /**
     * The cursor indices used below follow the SELECT order: 0–4 event, 5–6 target, 7 coach type,
     * 8–11 user, 12–15 challenge, 16–21 daily consumption, and 22 the user's virtual watcher code.
     * Any change to the column list must renumber every `fromDb` call.
     */
    private List<Event> getOnlyEvents(SQLiteDatabase db, final Map<Long, Boolean> pendingEventCheers) {
        Check.Argument.isNotNull(db, "db");
        Check.Argument.isNotNull(pendingEventCheers, "pendingEventCheers");

        // LEFT JOINs keep an event whose target, watcher or consumption row is absent, and the
        // columns from the missing table come back NULL.
        String SQL_EVENTS =
            "SELECT e." + Schema.Event.COL_EVENT_ID.getName() + ", e." + Schema.Event.COL_EVENT_AT.getName() + ", e." + Schema.Event.COL_EVENT_TYPE.getName() + ", e." + Schema.Event.COL_NR_OF_CHEERS.getName() + ", e." + Schema.Event.COL_DID_I_CHEER.getName() + ", " +
                    "t." + Schema.Target.COL_TYPE.getName() + ", t." + Schema.Target.COL_VALUE.getName() + ", " +
                    "e." + Schema.Event.COL_COACH_TYPE.getName() + ", " +
                    "u." + Schema.User.COL_USER_ID.getName() + ", u." + Schema.User.COL_EMAIL.getName() + ", u." + Schema.User.COL_USERNAME.getName() + ", u." + Schema.User.COL_AVATAR_URL.getName() + ", " +
                    "e." + Schema.Event.COL_CHALLENGE_TYPE.getName() + ", e." + Schema.Event.COL_CHALLENGE_CATEGORY.getName() + ", e." + Schema.Event.COL_CHALLENGE_DISPLAY_NAME.getName() + ", e." + Schema.Event.COL_CHALLENGE_POINTS.getName() + ", " +
                    "dc." + Schema.DailyConsumption.COL_DAILY_CONSUMPTION_ID.getName() + ", dc." + Schema.DailyConsumption.COL_DAY.getName() + ", dc." + Schema.DailyConsumption.COL_NR_OF_CIGS.getName() + ", dc." + Schema.DailyConsumption.COL_NR_OF_PUFFS.getName() + ", dc." + Schema.DailyConsumption.COL_LIQUID_CONSUMED.getName() + ", dc." + Schema.DailyConsumption.COL_NICOTINE.getName() + ", " +
                    "u." + Schema.User.COL_VIRTUAL_WATCHER.getName() +
                    " " +
                        "FROM event e " +
                        "LEFT JOIN target t ON t." + Schema.Target.COL_TARGET_ID.getName() + " = e." + Schema.Event.COL_TARGET_ID.getName() + " " +
                        "LEFT JOIN user u ON u." + Schema.User.COL_USER_ID.getName() + " = e." + Schema.Event.COL_WATCHER_ID.getName() + " " +
                        "LEFT JOIN dailyConsumption dc ON dc." + Schema.DailyConsumption.COL_DAILY_CONSUMPTION_ID.getName() + " = e." + Schema.Event.COL_DAILY_CONSUMPTION_ID.getName() + " " +
                    "WHERE e." + Schema.Event.COL_EVENT_TYPE.getName() + " IN (?, ?, ?, ?, ?, ?, ?, ?, ?)";

        // The nine placeholders pair one-to-one with these nine offline codes. Rows of any other
        // type are filtered out, and adding a type means adding both a `?` and a code.
        Cursor c = db.rawQuery(SQL_EVENTS, new String[] {
                EventType.JOIN_COMMUNITY.getOfflineCode(),
                EventType.CHANGE_COACH.getOfflineCode(),
                EventType.CHANGE_TARGET.getOfflineCode(),
                EventType.CHALLENGE_FAIL.getOfflineCode(),
                EventType.CHALLENGE_SUCCESS.getOfflineCode(),
                EventType.CHALLENGE_ACCEPTED.getOfflineCode(),
                EventType.DAILY_CONSUMPTION.getOfflineCode(),
                EventType.NEW_WATCHER.getOfflineCode(),
                EventType.ABOVE_TARGET.getOfflineCode()
        });
        try {
            List<Event> result = new ArrayList<>();
            if (c.moveToFirst()) {
                do {
                    Long eventId = Schema.Event.COL_EVENT_ID.fromDb(c, 0);
                    Date eventAt = Schema.Event.COL_EVENT_AT.fromDb(c, 1);
                    EventType eventType = SQLiteUtils.eventTypeFromDb(Schema.Event.COL_EVENT_TYPE.fromDb(c, 2));
                    int nrOfCheers = Schema.Event.COL_NR_OF_CHEERS.fromDb(c, 3);
                    boolean didICheer = Schema.Event.COL_DID_I_CHEER.fromDb(c, 4);

                    // Check if there is a pending event cheer
                    Boolean eventCheer = pendingEventCheers.get(eventId);
                    // This lays the local pending toggle over the stored remote state, and it only
                    // changes the count when the two disagree. For example, with 4 cheers and
                    // didICheer false, a pending cheer gives 5 and true; with didICheer true, a
                    // pending uncheer gives 3 and false. A toggle that matches the remote state
                    // changes nothing, so a cheer is never counted twice.
                    if (eventCheer != null) {
                        // Found a pending event cheer -> update number of cheers and state
                        if (eventCheer) {
                            // Cheer
                            if (!didICheer) {
                                // There is no remote cheer! (may be pending)
                                didICheer = true;
                                ++nrOfCheers;
                            }
                        } else {
                            // Uncheer
                            if (didICheer) {
                                // There is a remote cheer!
                                didICheer = false;
                                --nrOfCheers;
                            }
                        }
                    }

                    // These are reset for each row, and only the case that matches the event type
                    // fills them.
                    Target target = null;
                    Challenge challenge = null;
                    User watcher = null;
                    // A type without a case of its own goes through the default label shared with
                    // `JOIN_COMMUNITY`. For example, `CHALLENGE_ACCEPTED`, which the query filter
                    // lets through, becomes a `JoinCommunityEvent`.
                    switch (eventType) {
                        case JOIN_COMMUNITY:
                        default: result.add(new JoinCommunityEvent(eventId, eventAt, nrOfCheers, didICheer)); break;
                        case NEW_WATCHER:
                            // When column 8 is NULL because no user row matched the watcher id, no
                            // watcher is built and the event is left out of the result.
                            watcher = !c.isNull(8) ? new User(Schema.User.COL_USER_ID.fromDb(c, 8), Schema.User.COL_EMAIL.fromDb(c, 9), Schema.User.COL_USERNAME.fromDb(c, 10), Schema.User.COL_AVATAR_URL.fromDb(c, 11), VirtualWatcherType.fromOfflineCode(Schema.User.COL_VIRTUAL_WATCHER.fromDb(c, 22))) : null;
                            if (watcher != null) {
                                result.add(new NewWatcherEvent(eventId, eventAt, nrOfCheers, didICheer, watcher));
                            }
                        break;
                        case CHANGE_TARGET:
                            // Unlike the above-target case, this reads columns 5 and 6 without a
                            // NULL check.
                            target = new Target(SQLiteUtils.targetTypeFromDb(Schema.Target.COL_TYPE.fromDb(c, 5)), Schema.Target.COL_VALUE.fromDb(c, 6));
                            result.add(new ChangeTargetEvent(eventId, eventAt, nrOfCheers, didICheer, target));
                            break;
                        case ABOVE_TARGET:
                            // An above-target event may lack its target, its consumption, or both,
                            // and each missing part is passed as null.
                            target = c.isNull(5) ? null : new Target(SQLiteUtils.targetTypeFromDb(Schema.Target.COL_TYPE.fromDb(c, 5)), Schema.Target.COL_VALUE.fromDb(c, 6));
                            DailyConsumption dailyConsumption = c.isNull(16) ? null : new DailyConsumption(Schema.DailyConsumption.COL_DAILY_CONSUMPTION_ID.fromDb(c, 16), Schema.DailyConsumption.COL_DAY.fromDb(c, 17), Schema.DailyConsumption.COL_NR_OF_CIGS.fromDb(c, 18), Schema.DailyConsumption.COL_NR_OF_PUFFS.fromDb(c, 19), Schema.DailyConsumption.COL_LIQUID_CONSUMED.fromDb(c, 20), Schema.DailyConsumption.COL_NICOTINE.fromDb(c, 21), null );
                            result.add(new AboveTargetEvent(eventId, eventAt, nrOfCheers, didICheer, target, dailyConsumption));
                            break;
                        case CHANGE_COACH: result.add(new ChangeCoachEvent(eventId, eventAt, nrOfCheers, didICheer, SQLiteUtils.coachTypeFromDb(Schema.Event.COL_COACH_TYPE.fromDb(c, 7)))); break;
                        case CHALLENGE_FAIL:
                            challenge = new Challenge(SQLiteUtils.challengeTypeFromDb(Schema.Event.COL_CHALLENGE_TYPE.fromDb(c, 12)), SQLiteUtils.challengeCategoryTypeFromDb(Schema.Event.COL_CHALLENGE_CATEGORY.fromDb(c, 13)), Schema.Event.COL_CHALLENGE_DISPLAY_NAME.fromDb(c, 14), Schema.Event.COL_CHALLENGE_POINTS.fromDb(c, 15));
                            result.add(new ChallengeFailEvent(eventId, eventAt, nrOfCheers, didICheer, challenge));
                            break;
                        case CHALLENGE_SUCCESS:
                            challenge = new Challenge(SQLiteUtils.challengeTypeFromDb(Schema.Event.COL_CHALLENGE_TYPE.fromDb(c, 12)), SQLiteUtils.challengeCategoryTypeFromDb(Schema.Event.COL_CHALLENGE_CATEGORY.fromDb(c, 13)), Schema.Event.COL_CHALLENGE_DISPLAY_NAME.fromDb(c, 14), Schema.Event.COL_CHALLENGE_POINTS.fromDb(c, 15));
                            result.add(new ChallengeSuccessEvent(eventId, eventAt, nrOfCheers, didICheer, challenge));
                            break;
                        case DAILY_CONSUMPTION:
                            // The consumption is built without a NULL check, and the comparator
                            // below dereferences it for every daily consumption event.
                            result.add(new DailyConsumptionEvent(eventId, eventAt, nrOfCheers, didICheer, new DailyConsumption(Schema.DailyConsumption.COL_DAILY_CONSUMPTION_ID.fromDb(c, 16), Schema.DailyConsumption.COL_DAY.fromDb(c, 17), Schema.DailyConsumption.COL_NR_OF_CIGS.fromDb(c, 18), Schema.DailyConsumption.COL_NR_OF_PUFFS.fromDb(c, 19), Schema.DailyConsumption.COL_LIQUID_CONSUMED.fromDb(c, 20), Schema.DailyConsumption.COL_NICOTINE.fromDb(c, 21), null)));
                            break;
                    }
                } while (c.moveToNext());
            }

            // Sorts newest first by an effective date. For daily consumption events, and for
            // above-target events that carry a consumption, this is the date of the consumption
            // day's `next()`. Every other event uses its own event time. Both sides are computed
            // the same way, so the ordering stays consistent.
            Collections.sort(result, new Comparator<Event>() {
                @Override
                public int compare(Event lhs, Event rhs) {
                    Date lhsDate = lhs.getType() == EventType.DAILY_CONSUMPTION ? ((DailyConsumptionEvent)lhs).getDailyConsumption().getDay().next().toDate() :
                            (lhs.getType() == EventType.ABOVE_TARGET ?
                                    (((AboveTargetEvent)lhs).getDailyConsumption() == null ? lhs.getAt() : ((AboveTargetEvent)lhs).getDailyConsumption().getDay().next().toDate())
                                    : lhs.getAt());
                    Date rhsDate = rhs.getType() == EventType.DAILY_CONSUMPTION ? ((DailyConsumptionEvent)rhs).getDailyConsumption().getDay().next().toDate() :
                            (rhs.getType() == EventType.ABOVE_TARGET ?
                                    (((AboveTargetEvent)rhs).getDailyConsumption() == null ? rhs.getAt() : ((AboveTargetEvent)rhs).getDailyConsumption().getDay().next().toDate())
                                    : rhs.getAt());
                    // The arguments are swapped here, so later dates sort first.
                    return rhsDate.compareTo(lhsDate);
                }
            });
            return result;
        } finally {
            c.close();
        }
    }

    /**
     * Indexes the events by id so each comment row finds its event in constant time. Stored
     * comments are appended first, then pending ones, and each event's list is then sorted. If two
     * events share an id, the later one in the list takes the map entry.
     */
    private void appendComments(SQLiteDatabase db, List<Event> events, UserProfile userProfile) {
        Check.Argument.isNotNull(db, "db");
        Check.Argument.isNotNull(events, "events");
        Check.Argument.isNotNull(userProfile, "userProfile");

        Map<Long, Event> eventsById = new HashMap<>();
        for (Event event: events) {
            eventsById.put(event.getId(), event);
        }

        // The current user is built from the profile with a null virtual watcher. It is reused as
        // the author of the user's own stored comments and of every pending comment.
        User currentUser = new User(userProfile.getUserId(), userProfile.getAccountInfo().getEmail(), userProfile.getAccountInfo().getUsername(), userProfile.getAccountInfo().getAvatarUrl(), null);

        appendNonPendingComments(db, events, eventsById, currentUser);
        appendPendingComments(db, events, eventsById, currentUser);

        // The stored and pending comments are each ordered newest first, but they are appended one
        // block after the other. This sort merges them into a single newest-first list per event.
        for (Event event: events) {
            Collections.sort(event.getComments(), new Comparator<EventComment>() {
                @Override
                public int compare(EventComment lhs, EventComment rhs) {
                    return rhs.getAt().compareTo(lhs.getAt());
                }
            });
        }
    }

    /**
     * Adds the stored comments to the events they belong to. Comments whose event was filtered out
     * or not built are skipped.
     */
    private void appendNonPendingComments(SQLiteDatabase db, List<Event> events, Map<Long, Event> eventsById, User currentUser) {
        Check.Argument.isNotNull(db, "db");
        Check.Argument.isNotNull(events, "events");
        Check.Argument.isNotNull(currentUser, "currentUser");

        String SQL_EVENT_COMMENTS =
            "SELECT e." + Schema.EventComment.COL_EVENT_ID.getName() + ", e." + Schema.EventComment.COL_COMMENT_AT.getName() + ", e." + Schema.EventComment.COL_TEXT.getName() + ", " +
                    "u." + Schema.User.COL_USER_ID.getName() + ", u." + Schema.User.COL_EMAIL.getName() + ", u." + Schema.User.COL_USERNAME.getName() + ", u." + Schema.User.COL_AVATAR_URL.getName() + ",  u." + Schema.User.COL_VIRTUAL_WATCHER.getName() + "" +
                    " " +
                    " FROM eventComment e INNER JOIN user u on u." + Schema.User.COL_USER_ID.getName() + " = e." + Schema.EventComment.COL_CREATOR_ID.getName() + " " +
                    "ORDER BY " + Schema.EventComment.COL_COMMENT_AT.getName() + " DESC"
                ;

        Cursor c = db.rawQuery(SQL_EVENT_COMMENTS, null);
        try {
            if (c.moveToFirst()) {
                do {
                    long eventId = Schema.EventComment.COL_EVENT_ID.fromDb(c, 0);
                    Event event = eventsById.get(eventId);
                    if (event != null) {
                        long creatorId = Schema.User.COL_USER_ID.fromDb(c, 3);
                        event.getComments().add(new EventComment(
                                SQLiteUtils.getDate(c, 1),
                                Schema.EventComment.COL_TEXT.fromDb(c, 2),
                                creatorId == currentUser.getId() ? currentUser : new User(creatorId, Schema.User.COL_EMAIL.fromDb(c, 4), Schema.User.COL_USERNAME.fromDb(c, 5), Schema.User.COL_AVATAR_URL.fromDb(c, 6), VirtualWatcherType.fromOfflineCode(Schema.User.COL_VIRTUAL_WATCHER.fromDb(c, 7)))
                        ));
                    }
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
    }

    /**
     * Pending comments have no creator column, so each one is attributed to the current user. Rows
     * are read newest first, and the final sort in `appendComments` puts them in place among the
     * stored ones.
     */
    private void appendPendingComments(SQLiteDatabase db, List<Event> events, Map<Long, Event> eventsById, User currentUser) {
        Check.Argument.isNotNull(db, "db");
        Check.Argument.isNotNull(events, "events");
        Check.Argument.isNotNull(currentUser, "currentUser");

        Cursor c = CursorBuilder.from(db, "pendingEventComment")
                .selectColumns(Schema.PendingEventComment.COL_EVENT_ID, Schema.PendingEventComment.COL_COMMENT_AT, Schema.PendingEventComment.COL_TEXT)
                .orderByDesc(Schema.PendingEventComment.COL_COMMENT_AT)
                .query();
        try {
            if (c.moveToFirst()) {
                do {
                    // The pending columns are read by position through the `EventComment` column
                    // objects. Indices 0–2 match the `selectColumns` order above.
                    long eventId = Schema.EventComment.COL_EVENT_ID.fromDb(c, 0);
                    Event event = eventsById.get(eventId);
                    if (event != null) {
                        event.getComments().add(new EventComment(
                                SQLiteUtils.getDate(c, 1),
                                Schema.EventComment.COL_TEXT.fromDb(c, 2),
                                currentUser
                        ));
                    }
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
    }

    /**
     * Returns the comment with the given id, or null when no session token is stored or no row
     * matches. The database is closed in every case.
     */
    @Override
    public EventComment getEventComment(long eventCommentId) {
        synchronized (SYNC_ROOT) {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            try {
                SessionToken sessionToken = SQLiteOfflineProfile.getSessionToken(db);
                if (sessionToken == null) {
                    return null;
                }

                String SQL_MESSAGE =
                        "SELECT m" + "." + Schema.EventComment.COL_CREATOR_ID.getName() + ", m" + "." + Schema.EventComment.COL_COMMENT_AT.getName() + ", m." + Schema.EventComment.COL_TEXT.getName() + ", " +
                                "s." + Schema.User.COL_EMAIL.getName() + ", s." + Schema.User.COL_USERNAME.getName() + ", s." + Schema.User.COL_AVATAR_URL.getName() + ", s." + Schema.User.COL_VIRTUAL_WATCHER.getName() +
                        " FROM eventComment m " +
                                "LEFT JOIN user s on s." + Schema.User.COL_USER_ID.getName() + " = m." + Schema.EventComment.COL_CREATOR_ID.getName() + " " +
                        "WHERE m." + Schema.EventComment.COL_COMMENT_ID.getName() + " = ?"
                        ;

                // The id is bound as a string parameter rather than concatenated into the SQL.
                Cursor c = db.rawQuery(SQL_MESSAGE, new String[] {
                        Long.toString(eventCommentId)
                });
                try {
                    // Comment ids are expected to be unique, so only the first row is read.
                    if (c.moveToFirst()) {
                        long creatorId = Schema.EventComment.COL_CREATOR_ID.fromDb(c, 0);

                        return new EventComment(
                                Schema.EventComment.COL_COMMENT_AT.fromDb(c, 1),
                                Schema.EventComment.COL_TEXT.fromDb(c, 2),
                                new User(creatorId, Schema.User.COL_EMAIL.fromDb(c, 3), Schema.User.COL_USERNAME.fromDb(c, 4), Schema.User.COL_AVATAR_URL.fromDb(c, 5), VirtualWatcherType.fromOfflineCode(Schema.User.COL_VIRTUAL_WATCHER.fromDb(c, 6)))
                        );
                    } else {
                        return null;
                    }
                } finally {
                    c.close();
                }
            } finally {
                db.close();
            }
        }
    }

}
