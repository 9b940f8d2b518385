/*
 * Converts values between Java types and the forms stored in SQLite columns, and reads nullable
 * column values from a Cursor. The getters check for SQL NULL before reading, so an empty column
 * comes back as Java null instead of a primitive default. Each toDb/fromDb pair maps null to null
 * and otherwise writes dates as epoch milliseconds, booleans as 1 or 0, calendar days as
 * fixed-width text, enums by their offline codes and sets or arrays as comma-separated text.
 * UpdateBuilder uses the boolean and date helpers so its stored values match what these readers
 * expect.
 */
package com.galroren.core.sqlite.utils;

import android.database.Cursor;

import com.galroren.core.enums.BadgeType;
import com.galroren.core.enums.BatteryType;
import com.galroren.core.enums.ChallengeCategoryType;
import com.galroren.core.enums.ChallengeStatus;
import com.galroren.core.enums.ChallengeType;
import com.galroren.core.enums.CigarettesPerDay;
import com.galroren.core.enums.CoachType;
import com.galroren.core.enums.ConsumptionChangeType;
import com.galroren.core.enums.ConsumptionDataType;
import com.galroren.core.enums.DaysSinceLastCigarette;
import com.galroren.core.enums.EventType;
import com.galroren.core.enums.FirstCigaretteInDay;
import com.galroren.core.enums.GenderType;
import com.galroren.core.enums.LiquidLastFor;
import com.galroren.core.enums.MessageStatus;
import com.galroren.core.enums.MessageType;
import com.galroren.core.enums.QuitMotivationType;
import com.galroren.core.enums.TargetType;
import com.galroren.core.sqlite.metadata.Action;
import com.galroren.core.sqlite.metadata.Challenge;
import com.galroren.core.sqlite.metadata.Question;
import com.galroren.core.utils.Check;
import com.galroren.core.utils.YearMonthDay;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Static helpers only; the private constructor stops instances from being made.
 */
public final class SQLiteUtils {

    private static final String DATA_TRANSCRIPTION_ITEM_TEXT = "text";
    private static final String DATA_TRANSCRIPTION_ITEM_INTERMEDIATE = "intermediate";
    private static final String DATA_TRANSCRIPTION_ITEM_DIRECTION = "direction";

    private SQLiteUtils() {
    }

    /**
     * Each getter checks the cursor argument and reads from the row the cursor is on now, so the
     * caller must have moved it to a valid row first.
     */
    public static String getString(Cursor c, int columnIndex) {
        Check.Argument.isNotNull(c, "c");
        return c.isNull(columnIndex) ? null : c.getString(columnIndex);
    }

    /**
     * Dates are stored as epoch milliseconds in an integer column, the same form dateToDb and
     * calendarToDb write.
     */
    public static Date getDate(Cursor c, int columnIndex) {
        Check.Argument.isNotNull(c, "c");
        return c.isNull(columnIndex) ? null : new Date(c.getLong(columnIndex));
    }

    public static Integer getInteger(Cursor c, int columnIndex) {
        Check.Argument.isNotNull(c, "c");
        return c.isNull(columnIndex) ? null : c.getInt(columnIndex);
    }

    public static Long getLong(Cursor c, int columnIndex) {
        Check.Argument.isNotNull(c, "c");
        return c.isNull(columnIndex) ? null : c.getLong(columnIndex);
    }

    public static Double getDouble(Cursor c, int columnIndex) {
        Check.Argument.isNotNull(c, "c");
        return c.isNull(columnIndex) ? null : c.getDouble(columnIndex);
    }

    public static Float getFloat(Cursor c, int columnIndex) {
        Check.Argument.isNotNull(c, "c");
        return c.isNull(columnIndex) ? null : c.getFloat(columnIndex);
    }

    /**
     * A Calendar is stored by its instant alone, so reading it back with getDate gives a Date, not
     * a Calendar.
     */
    public static Long calendarToDb(Calendar calendar) {
        return calendar == null ? null : calendar.getTimeInMillis();
    }

    public static Long dateToDb(Date date) {
        return date == null ? null : date.getTime();
    }

    /**
     * Zero-pads each part to fixed widths so text order matches date order; year 987, month 3, day
     * 5 becomes "0987-03-05".
     */
    public static String yearMonthDayToDb(YearMonthDay value) {
        return value == null ? null : String.format("%04d-%02d-%02d", value.getYear(), value.getMonth(), value.getDay());
    }

    /**
     * Parses by fixed positions, so it only reads the layout written by yearMonthDayToDb:
     * "0987-03-05" gives 987, 3 and 5; shorter text throws.
     */
    public static YearMonthDay yearMonthDayFromDb(String value) {
        return value == null ? null : new YearMonthDay(
                Integer.parseInt(value.substring(0, 4)),
                Integer.parseInt(value.substring(5, 7)),
                Integer.parseInt(value.substring(8, 10)));
    }

    /**
     * Question, Action and Challenge serialise themselves through toDb; null stays null.
     */
    public static String questionToDb(Question value) {
        return value == null ? null : value.toDb();
    }

    /**
     * Unlike the other readers, this passes null on to Question.fromDb instead of returning null
     * here.
     */
    public static Question questionFrom(String value) {
        return Question.fromDb(value);
    }

    public static String actionToDb(Action value) {
        return value == null ? null : value.toDb();
    }

    public static Action actionFrom(String value) {
        return Action.fromDb(value);
    }

    public static String challengeToDb(Challenge value) {
        return value == null ? null : value.toDb();
    }

    /**
     * True is stored as 1, false as 0 and null as SQL NULL.
     */
    public static Integer booleanToDb(Boolean value) {
        return value == null ? null : value ? 1 : 0;
    }

    /**
     * Only 1 reads as true; any other non-null number, such as 2 or -1, reads as false.
     */
    public static Boolean booleanFromDb(Integer value) {
        return value == null ? null : value == 1;
    }

    /**
     * Enums are stored by their offline codes, as strings or integers depending on the enum type;
     * the FromDb method of the same type must use the same code kind.
     */
    public static String eventTypeToDb(EventType value) {
        return value == null ? null : value.getOfflineCode();
    }

    public static EventType eventTypeFromDb(String value) {
        return value == null ? null : EventType.fromOfflineCode(value);
    }

    public static Integer genderTypeToDb(GenderType value) {
        return value == null ? null : value.getOfflineCode();
    }

    public static GenderType genderTypeFromDb(Integer value) {
        return value == null ? null : GenderType.fromOfflineCode(value);
    }

    public static String quitMotivationTypeToDb(QuitMotivationType value) {
        return value == null ? null : value.getOfflineCode();
    }

    public static QuitMotivationType quitMotivationTypeFromDb(String value) {
        return value == null ? null : QuitMotivationType.fromOfflineCode(value);
    }

    public static Integer coachTypeToDb(CoachType value) {
        return value == null ? null : value.getOfflineCode();
    }

    public static CoachType coachTypeFromDb(Integer value) {
        return value == null ? null : CoachType.fromOfflineCode(value);
    }

    public static String targetTypeToDb(TargetType value) {
        return value == null ? null : value.getOfflineCode();
    }

    public static TargetType targetTypeFromDb(String value) {
        return value == null ? null : TargetType.fromOfflineCode(value);
    }

    public static Integer challengeTypeToDb(ChallengeType value) {
        return value == null ? null : value.getOfflineCode();
    }

    public static ChallengeType challengeTypeFromDb(Integer value) {
        return value == null ? null : ChallengeType.fromOfflineCode(value);
    }

    public static Integer challengeCategoryTypeToDb(ChallengeCategoryType value) {
        return value == null ? null : value.getOfflineCode();
    }

    public static ChallengeCategoryType challengeCategoryTypeFromDb(Integer value) {
        return value == null ? null : ChallengeCategoryType.fromOfflineCode(value);
    }

    /**
     * From here on only readers are present; the matching writes go through UpdateBuilder.set with
     * an offline-code enum.
     */
    public static ChallengeStatus challengeStatusFromDb(Integer value) {
        return value == null ? null : ChallengeStatus.fromOfflineCode(value);
    }

    public static ConsumptionDataType consumptionDataTypeFromDb(Integer value) {
        return value == null ? null : ConsumptionDataType.fromOfflineCode(value);
    }

    public static ConsumptionChangeType consumptionChangeTypeFromDb(Integer value) {
        return value == null ? null : ConsumptionChangeType.fromOfflineCode(value);
    }

    public static CigarettesPerDay cigarettesPerDayFromDb(String value) {
        return value == null ? null : CigarettesPerDay.fromOfflineCode(value);
    }

    public static FirstCigaretteInDay firstCigaretteInDayFromDb(String value) {
        return value == null ? null : FirstCigaretteInDay.fromOfflineCode(value);
    }

    public static DaysSinceLastCigarette daysSinceLastCigaretteFromDb(String value) {
        return value == null ? null : DaysSinceLastCigarette.fromOfflineCode(value);
    }

    public static LiquidLastFor liquidLastForFromDb(String value) {
        return value == null ? null : LiquidLastFor.fromOfflineCode(value);
    }

    public static MessageType messageTypeFromDb(String value) {
        return value == null ? null : MessageType.fromOfflineCode(value);
    }

    public static MessageStatus messageStatusFromDb(String value) {
        return value == null ? null : MessageStatus.fromOfflineCode(value);
    }

    public static BatteryType batteryTypeFromDb(String value) {
        return value == null ? null : BatteryType.fromOfflineCode(value);
    }

    /**
     * An empty set is stored as NULL, so badgesFromDb gives null back for it, not an empty set.
     */
    public static String badgesToDb(Set<BadgeType> value) {
        if (value == null || value.size() == 0) {
            return null;
        } else {
            // The builder is created on the first item, and a comma goes before every later item,
            // so there is no trailing comma.
            StringBuilder sb = null;
            for (BadgeType item: value) {
                if (sb == null) {
                    sb = new StringBuilder();
                } else {
                    sb.append(',');
                }

                // Codes follow the set's iteration order, so the stored text order is not fixed.
                sb.append(item.getOfflineCode());
            }

            return sb.toString();
        }
    }

    /**
     * Reverses badgesToDb: "3,7" gives the badges with codes 3 and 7; a repeated code is kept
     * once, and an empty or non-numeric part makes Integer.parseInt throw.
     */
    public static Set<BadgeType> badgesFromDb(String value) {
        if (value == null) {
            return null;
        } else {
            Set<BadgeType> result = new HashSet<>();
            String[] values = value.split(",");
            for (String item: values) {
                result.add(BadgeType.fromOfflineCode(Integer.parseInt(item)));
            }

            return result;
        }
    }

    /**
     * Joins the values with commas, for example 3, 10 and 42 become "3,10,42"; a null or empty
     * array is stored as NULL.
     */
    public static String longsToDb(long... value) {
        if (value == null || value.length == 0) {
            return null;
        } else {
            StringBuilder sb = null;
            for (long item: value) {
                if (sb == null) {
                    sb = new StringBuilder();
                } else {
                    sb.append(',');
                }

                sb.append(item);
            }

            return sb.toString();
        }
    }

    /**
     * Splits on commas and parses each part, so "3,10,42" gives a three-element array; an empty
     * string throws because its one part is empty.
     */
    public static long[] longsFromDb(String value) {
        if (value == null) {
            return null;
        } else {
            String[] items = value.split(",");
            long[] result = new long[items.length];
            for (int i = 0; i < result.length; i++) {
                result[i] = Long.parseLong(items[i]);
            }

            return result;
        }
    }

    /**
     * Returns a random UUID as 36 lowercase characters for use as a sync identifier.
     */
    public static String generateSyncId() {
        UUID uuid = UUID.randomUUID();

        return uuid.toString().toLowerCase();
    }
}
