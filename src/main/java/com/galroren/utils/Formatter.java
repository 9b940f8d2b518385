/*
 * Turns dates, profile enums, coach types, money, points and battery levels into display strings
 * or Android resource IDs for the UI. Dates go through shared SimpleDateFormat instances, or
 * through elapsed-time thresholds that pick a relative wording. Most enum formatters find the
 * value's position in a hard-coded array and read the string at that position from a resource
 * array, so the two orders must match. Coach-tip methods choose a resource array by CoachType and
 * return a random entry from it. Most methods take a Context, but some read strings through
 * GalroRenApplication.getInstance(), so they need the application instance to exist.
 */
package com.galroren.utils;

import android.content.Context;
import android.support.annotation.DrawableRes;

import com.galroren.R;
import com.galroren.GalroRenApplication;
import com.galroren.core.enums.BadgeType;
import com.galroren.core.enums.CigarettesPerDay;
import com.galroren.core.enums.CoachType;
import com.galroren.core.enums.DaysSinceLastCigarette;
import com.galroren.core.enums.FirstCigaretteInDay;
import com.galroren.core.enums.GenderType;
import com.galroren.core.enums.LiquidLastFor;
import com.galroren.core.offline.Money;
import com.galroren.core.offline.messages.QuestionProposition;
import com.galroren.core.utils.YearMonthDay;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.parceler.apache.commons.lang.time.DateUtils;

/**
 * Holds only static helpers and no state of its own apart from the shared formatters below.
 */
public final class Formatter {

    /**
     * SimpleDateFormat patterns, each paired with a formatter below: MMM is the abbreviated month
     * name, MMMM the full name, EEE the abbreviated weekday, and HH a 24-hour clock.
     */
    private static final String DATE_TIME_FORMAT = "dd MMM yyyy, HH:mm";
    private static final String DATE_ONLY_FORMAT = "dd MMM yyyy";
    private static final String DATE_MESSAGE_TODAY_FORMAT = "HH:mm";
    private static final String DATE_MESSAGE_THIS_WEEK_FORMAT = "EEE HH:mm";
    private static final String DATE_MESSAGE_OVER_A_WEEK_FORMAT = "dd MMM HH:mm";
    private static final String DATE_SIGN_UP_FORMAT = "MMMM yyyy";
    private static final String DATE_BIRTH_DATE_FORMAT = "d MMMM yyyy";
    /**
     * Each formatter is built once when the class loads, using the default locale of that moment,
     * so a later locale change does not alter month or weekday names. Every caller shares these
     * instances.
     */
    private static final SimpleDateFormat DATE_TIME_FORMATTER = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault());
    private static final SimpleDateFormat DATE_ONLY_FORMATTER = new SimpleDateFormat(DATE_ONLY_FORMAT, Locale.getDefault());
    private static final SimpleDateFormat DATE_MESSAGE_TODAY_FORMATTER = new SimpleDateFormat(DATE_MESSAGE_TODAY_FORMAT, Locale.getDefault());
    private static final SimpleDateFormat DATE_MESSAGE_THIS_WEEK_FORMATTER = new SimpleDateFormat(DATE_MESSAGE_THIS_WEEK_FORMAT, Locale.getDefault());
    private static final SimpleDateFormat DATE_MESSAGE_OVER_A_WEEK_FORMATTER = new SimpleDateFormat(DATE_MESSAGE_OVER_A_WEEK_FORMAT, Locale.getDefault());
    private static final SimpleDateFormat DATE_SIGN_UP_FORMATTER = new SimpleDateFormat(DATE_SIGN_UP_FORMAT, Locale.getDefault());
    private static final SimpleDateFormat DATE_BIRTH_DATE_FORMATTER = new SimpleDateFormat(DATE_BIRTH_DATE_FORMAT, Locale.getDefault());

    /**
     * 300,000 ms. In formatMessageDateTime, a message younger than this is shown as just sent.
     */
    private static final int WATCHER_MESSAGE_JUST_SENT_DURATION_LIMIT_VALUE = 5 * 60 * 1000; // 5 minutes ( is just sent )
    /**
     * 3,600,000 ms. Messages younger than this but past the just-sent limit are shown as a count
     * of whole minutes.
     */
    private static final int WATCHER_MESSAGE_DURATION_DISPLAY_DURATION_LIMIT_VALUE = 60 * 60 * 1000; // 1 hour to display durations of minutes (instead of day, week...)

    /**
     * Exclusive upper bounds used by formatLastCigaretteDate, one per unit. For example, 119
     * minutes still shows as minutes, while 120 minutes fails the minutes check and shows as 2
     * hours.
     */
    private static final long PROFILE_MAX_NUMBER_SECONDS_TO_DISPLAY_SECOND_UNIT = 60;
    private static final long PROFILE_MAX_NUMBER_MINUTES_TO_DISPLAY_MINUTES_UNIT = 120;
    private static final long PROFILE_MAX_NUMBER_HOURS_TO_DISPLAY_HOUR_UNIT = 48;
    private static final long PROFILE_MAX_NUMBER_DAYS_TO_DISPLAY_DAY_UNIT = 28;
    private static final long PROFILE_MAX_NUMBER_WEEKS_TO_DISPLAY_WEEK_UNIT = 12;


    /**
     * The private constructor prevents instantiation.
     */
    private Formatter() {
    }

    /* PLAIN TEXT */

    public static String formatDateTime(Date date) {
        // A null date gives null rather than an empty string, unlike formatSignUpDate and
        // formatBirthDate.
        return (date == null) ? null : DATE_TIME_FORMATTER.format(date);
    }

    /**
     * Picks a wording by the message's age relative to now. At 3 minutes it returns the just-sent
     * string. At 42 minutes it returns the duration string filled with 42. For an older time
     * earlier today it returns HH:mm, for one in the last six days it returns weekday plus time,
     * and for anything older it returns day, month and time with no year.
     */
    public static String formatMessageDateTime(Context context, Date date) {

        String dateString;

        if (date == null) {

            dateString = null;

        } else {

            // zeroHour becomes the start of today, midnight in the default time zone, and is used
            // as the anchor for the this-week check.
            Calendar now = new GregorianCalendar();
            Calendar zeroHour = new GregorianCalendar();
            zeroHour.set(Calendar.HOUR_OF_DAY, 0);
            zeroHour.set(Calendar.MINUTE, 0);
            zeroHour.set(Calendar.SECOND, 0);
            zeroHour.set(Calendar.MILLISECOND, 0);

            // A date in the future gives a negative difference, which is below the limit, so it
            // also shows as just sent.
            if (now.getTime().getTime() - date.getTime() < WATCHER_MESSAGE_JUST_SENT_DURATION_LIMIT_VALUE) {

                dateString = context.getResources().getString(R.string.watcher_message_just_sent);

            } else if (now.getTime().getTime() - date.getTime() < WATCHER_MESSAGE_DURATION_DISPLAY_DURATION_LIMIT_VALUE) {

                String durationFormatString = context.getResources().getString(R.string.watcher_message_duration);
                // Integer division truncates to whole minutes, so an age of 59 minutes 59 seconds
                // is shown as 59.
                dateString = String.format(durationFormatString, ((now.getTime().getTime() - date.getTime())) / (60 * 1000));

            } else if (DateUtils.isSameDay(date, now.getTime())) {

                // Reached only when the date is at least an hour old and falls on the same
                // calendar day as now.
                dateString = DATE_MESSAGE_TODAY_FORMATTER.format(date);

            } else {

                // addDays(zeroHour, -6) is midnight six days before today. If today is Thursday,
                // any time after midnight the previous Friday gets the weekday form, and the
                // boundary instant itself or anything earlier gets the day-and-month form.
                dateString = (date.getTime() > DateUtils.addDays(zeroHour.getTime(), -6).getTime()) ? DATE_MESSAGE_THIS_WEEK_FORMATTER.format(date) : DATE_MESSAGE_OVER_A_WEEK_FORMATTER.format(date);
            }
        }
        return dateString;
    }

    public static String formatDurationFromDateToNow(Date date) {

        String durationString;

        if (date == null) {

            durationString = null;

        } else {

            final Calendar now = new GregorianCalendar();
            // Android's DateUtils builds an abbreviated phrase such as a number of minutes or days
            // ago. A minResolution of 0 means no span is rounded down to a coarser unit.
            durationString = android.text.format.DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime().getTime(), 0, android.text.format.DateUtils.FORMAT_ABBREV_RELATIVE).toString();
        }
        return durationString;
    }

    public static String formatDateOnly(Date date) {
        return (date == null) ? null : DATE_ONLY_FORMATTER.format(date);
    }

    public static String formatYearMonthDay(YearMonthDay yearMonthDay) {
        // Converts through YearMonthDay.toDate, then uses the same day-month-year pattern as
        // formatDateOnly.
        return (yearMonthDay == null) ? null : formatDateOnly(yearMonthDay.toDate());
    }

    public static String formatGender(GenderType gender) {

        String result;
        if (gender == null) {

            result = null;

        } else {
            switch (gender) {
                case MALE:
                    // Reads strings through the application singleton rather than a passed
                    // Context.
                    result = GalroRenApplication.getInstance().getString(R.string.gender_male);
                    break;
                case FEMALE:
                    result = GalroRenApplication.getInstance().getString(R.string.gender_female);
                    break;
                default:
                    // Any GenderType other than MALE or FEMALE throws here, whereas formatBadge
                    // falls back to the enum name.
                    throw new UnsupportedOperationException(String.format("Unsupported gender %s.", gender));
            }
        }
        return result;
    }

    public static String formatBadge(BadgeType badge) {
        String result;
        if (badge == null) {
            result = null;
        } else {
            switch (badge) {
                case SMOKER:
                    result = GalroRenApplication.getInstance().getString(R.string.badge_type_smoker);
                    break;
                case VAPER:
                    result = GalroRenApplication.getInstance().getString(R.string.badge_type_vaper);
                    break;
                case FORMER_SMOKER:
                    result = GalroRenApplication.getInstance().getString(R.string.badge_type_former_smoker);
                    break;
                case VOLUNTEER:
                    result = GalroRenApplication.getInstance().getString(R.string.badge_type_volunteer);
                    break;
                case LIFE_COACH:
                    result = GalroRenApplication.getInstance().getString(R.string.badge_type_life_coach);
                    break;
                case SPORT_COACH:
                    result = GalroRenApplication.getInstance().getString(R.string.badge_type_sport_coach);
                    break;
                case MEDICAL:
                    result = GalroRenApplication.getInstance().getString(R.string.badge_type_medical);
                    break;
                case MEDICAL_REQUEST:
                    result = GalroRenApplication.getInstance().getString(R.string.badge_type_medical_request);
                    break;
                default:
                    // Any other BadgeType value is shown by its toString text instead of failing.
                    result = badge.toString();
                    break;
            }
        }
        return result;
    }

    public static Integer getBadgeIconResId(BadgeType badge) {
        // Stays null for a null badge and for any badge without a case here, MEDICAL_REQUEST
        // included, even though formatBadge labels it. Callers receive a nullable Integer.
        Integer result = null;
        if (badge != null) {
            switch (badge) {
                case SMOKER:
                    result = R.drawable.badge_smoker;
                    break;
                case VAPER:
                    result = R.drawable.badge_vaper;
                    break;
                case FORMER_SMOKER:
                    result = R.drawable.badge_former_smoker;
                    break;
                case VOLUNTEER:
                    result = R.drawable.badge_volunteer;
                    break;
                case LIFE_COACH:
                    result = R.drawable.badge_life_coach;
                    break;
                case SPORT_COACH:
                    result = R.drawable.badge_sport_coach;
                    break;
                case MEDICAL:
                    result = R.drawable.badge_medical;
                    break;
            }
        }
        return result;
    }

    public static String formatTotalPoints(int totalPoints) {
        // Gives plain decimal digits with no grouping separators, e.g. 12345 becomes "12345".
        return Integer.toString(totalPoints);
    }

    public static String formatChallengePoints(int points) {
        // points is passed twice: once to choose the plural form and once as the format argument,
        // so 1 selects the singular wording and fills in "1".
        return GalroRenApplication.getInstance().getResources().getQuantityString(R.plurals.challenge_points, points, points);
    }

    public static String formatMoney(Money money) {

        String moneyString;

        if (money == null) {

            moneyString = null;

        } else {

            Currency currencyObject;

            if (money.getCurrency() == null) {
                // With no currency on the Money, the currency of Locale.FRANCE (the euro) is used.
                currencyObject = Currency.getInstance(Locale.FRANCE);
            } else {
                currencyObject = Currency.getInstance(money.getCurrency());
            }

            // The number style, including decimal separator and symbol placement, comes from the
            // default locale. Only the currency is replaced.
            java.text.NumberFormat format = NumberFormat.getCurrencyInstance();
            format.setCurrency(currencyObject);

            moneyString = format.format(money.getAmount());
        }
        return moneyString;
    }

    public static int formatCoachDrawableResId(CoachType coach) {
        // Null and any coach type other than the three checked keep the placeholder image.
        int coachResId = R.drawable.image_coach_placeholder;
        if (coach != null) {
            if (coach.equals(CoachType.MEDICAL)) {
                coachResId = R.drawable.image_coach_medical;
            } else if (coach.equals(CoachType.RELAXED)) {
                coachResId = R.drawable.image_coach_relaxed;
            } else if (coach.equals(CoachType.TOUGH)) {
                coachResId = R.drawable.image_coach_tough;
            }
        }
        return coachResId;
    }

    public static String formatCoachName(Context context, CoachType coach) {
        // Null or an unmatched coach type yields an empty string, not null.
        String coachName = "";
        if (coach != null) {
            if (coach.equals(CoachType.MEDICAL)) {
                coachName = context.getResources().getString(R.string.coach_medical);
            } else if (coach.equals(CoachType.RELAXED)) {
                coachName = context.getResources().getString(R.string.coach_relaxed);
            } else if (coach.equals(CoachType.TOUGH)) {
                coachName = context.getResources().getString(R.string.coach_tough);
            }
        }
        return coachName;
    }

    public static String formatCoachDescription(Context context, CoachType coach) {
        // The no-coach description is the default for null and for any unmatched coach type.
        String coachDescription = context.getResources().getString(R.string.coach_nocoach_description_1);
        if (coach != null) {
            if (coach.equals(CoachType.MEDICAL)) {
                coachDescription = context.getResources().getString(R.string.coach_medical_description_1);
            } else if (coach.equals(CoachType.RELAXED)) {
                coachDescription = context.getResources().getString(R.string.coach_relaxed_description_1);
            } else if (coach.equals(CoachType.TOUGH)) {
                coachDescription = context.getResources().getString(R.string.coach_tough_description_1);
            }
        }
        return coachDescription;
    }

    public static String formatCoachTip(Context context, CoachType coach) {
        // Null keeps this default tip because the block below is skipped.
        String coachTip = context.getResources().getString(R.string.coach_details_message_default);
        String[] coachMessagesArray = new String[0];
        if (coach != null) {
            if (coach.equals(CoachType.MEDICAL)) {
                coachMessagesArray = context.getResources().getStringArray(R.array.coach_details_message_medical);
            } else if (coach.equals(CoachType.RELAXED)) {
                coachMessagesArray = context.getResources().getStringArray(R.array.coach_details_message_relaxed);
            } else if (coach.equals(CoachType.TOUGH)) {
                coachMessagesArray = context.getResources().getStringArray(R.array.coach_details_message_tough);
            } else {
                // An unmatched non-null coach returns the default at once, so the empty initial
                // array is never indexed.
                return coachTip;
            }
            // Picks an entry with Utils.randomInt between 0 and length - 1. The chosen resource
            // array needs at least one entry.
            coachTip = coachMessagesArray[Utils.randomInt(0, coachMessagesArray.length - 1)];
        }
        return coachTip;
    }

    public static String formatFirstCigaretteInDay(Context context, FirstCigaretteInDay first) {

        String result;

        if (first == null) {

            result = null;

        } else {

            // The position in this list is the index into the resource array, so that array must
            // list its four entries in the same order.
            FirstCigaretteInDay[] values = {FirstCigaretteInDay.LESS_THAN_FIVE_MINUTES, FirstCigaretteInDay.FIVE_THIRTY_MINUTES, FirstCigaretteInDay.THIRTY_SIXTY_MINUTES,
                    FirstCigaretteInDay.MORE_THAN_SIXTY_MINUTES};
            String[] enumValues = context.getResources().getStringArray(R.array.profile_first_cigarette_values_enum);

            // indexOf returns -1 for a constant missing from values, and enumValues[-1] throws
            // ArrayIndexOutOfBoundsException, so every constant passed must appear in the list
            // above.
            int index = Arrays.asList(values).indexOf(first);
            result = enumValues[index];
        }
        return result;
    }

    public static String formatReadableFirstCigaretteInDay(Context context, FirstCigaretteInDay first) {

        String result;

        if (first == null) {

            result = null;

        } else {

            FirstCigaretteInDay[] values = {FirstCigaretteInDay.LESS_THAN_FIVE_MINUTES, FirstCigaretteInDay.FIVE_THIRTY_MINUTES, FirstCigaretteInDay.THIRTY_SIXTY_MINUTES,
                    FirstCigaretteInDay.MORE_THAN_SIXTY_MINUTES};
            // Identical to formatFirstCigaretteInDay except for the resource array, which holds
            // readable strings instead of the values-enum entries.
            String[] enumValues = context.getResources().getStringArray(R.array.profile_first_cigarette_readable_strings);

            int index = Arrays.asList(values).indexOf(first);
            result = enumValues[index];
        }
        return result;
    }

    public static String formatDaysSinceLastCigarette(Context context, DaysSinceLastCigarette last) {

        String result;
        if (last == null) {

            result = null;

        } else {

            // Ten constants in order from TODAY to MORE_THAN_ONE_YEAR. The resource array must
            // have at least ten entries in matching order.
            DaysSinceLastCigarette[] values = {DaysSinceLastCigarette.TODAY, DaysSinceLastCigarette.ONE_DAY, DaysSinceLastCigarette.TWO_DAYS, DaysSinceLastCigarette.THREE_DAYS,
                    DaysSinceLastCigarette.LESS_THAN_ONE_WEEK, DaysSinceLastCigarette.LESS_THAN_ONE_MONTH, DaysSinceLastCigarette.LESS_THAN_THREE_MONTHS,
                    DaysSinceLastCigarette.LESS_THAN_SIX_MONTHS, DaysSinceLastCigarette.LESS_THAN_ONE_YEAR, DaysSinceLastCigarette.MORE_THAN_ONE_YEAR};
            String[] enumValues = context.getResources().getStringArray(R.array.profile_last_cigarette_values);

            int index = Arrays.asList(values).indexOf(last);
            result = enumValues[index];
        }
        return result;
    }

    public static String formatLiquidStrength(Context context, Float liquid) {

        String result;
        if (liquid == null) {

            result = null;

        } else {

            String[] enumValues = context.getResources().getStringArray(R.array.profile_liquid_strength_values_enum);
            String[] values = context.getResources().getStringArray(R.array.profile_liquid_strength_values);

            try {
                // The Float is truncated toward zero and compared as text with the enum resource
                // entries; for example 11.8 becomes "11". The matching position is then used to
                // read from values.
                int index = Arrays.asList(enumValues).indexOf(Integer.toString(liquid.intValue()));
                result = values[index];
            } catch (ArrayIndexOutOfBoundsException ex) {
                // A strength with no matching entry makes indexOf return -1, so values[-1] throws
                // and the generic strength label is shown instead. A values array shorter than the
                // enum array ends the same way.
                result = context.getResources().getString(R.string.profile_liquid_strength);
            }
        }
        return result;
    }

    public static String formatReadableLiquidStrength(Context context, Float liquid) {

        String result;
        if (liquid == null) {

            result = null;

        } else {

            String[] enumValues = context.getResources().getStringArray(R.array.profile_liquid_strength_values_enum);
            // Same lookup as formatLiquidStrength, but it reads the readable-strings array and
            // uses the same generic fallback.
            String[] values = context.getResources().getStringArray(R.array.profile_liquid_strength_readable_strings);

            try {
                int index = Arrays.asList(enumValues).indexOf(Integer.toString(liquid.intValue()));
                result = values[index];
            } catch (ArrayIndexOutOfBoundsException ex) {
                result = context.getResources().getString(R.string.profile_liquid_strength);
            }
        }

        return result;
    }

    public static String formatLiquidLastFor(Context context, LiquidLastFor liquidLast) {

        String result;
        if (liquidLast == null) {

            result = null;

        } else {

            // Three constants whose order must match the refill-frequency resource array.
            LiquidLastFor[] values = {LiquidLastFor.ONE_TWO_DAYS, LiquidLastFor.THREE_FOUR, LiquidLastFor.FIVE_SIX};
            String[] enumValues = context.getResources().getStringArray(R.array.profile_refill_frequency_values);

            int index = Arrays.asList(values).indexOf(liquidLast);
            result = enumValues[index];
        }
        return result;
    }

    public static String formatReadableLiquidLastFor(Context context, LiquidLastFor liquidLast) {

        String result;
        if (liquidLast == null) {

            result = null;

        } else {

            LiquidLastFor[] values = {LiquidLastFor.ONE_TWO_DAYS, LiquidLastFor.THREE_FOUR, LiquidLastFor.FIVE_SIX};
            // Same positional lookup as formatLiquidLastFor, against the readable-strings array.
            String[] enumValues = context.getResources().getStringArray(R.array.profile_refill_frequency_readable_strings);

            int index = Arrays.asList(values).indexOf(liquidLast);
            result = enumValues[index];
        }
        return result;
    }

    public static String formatCigarettesPerDay(Context context, CigarettesPerDay cigPerDay) {

        String result;
        if (cigPerDay == null) {

            result = null;

        } else {

            // Eleven constants from ONE to MORE_THAN_FORTY. Their order must match the count
            // resource array.
            CigarettesPerDay[] values = {CigarettesPerDay.ONE, CigarettesPerDay.TWO, CigarettesPerDay.THREE, CigarettesPerDay.LESS_THAN_TEN, CigarettesPerDay.TEN_FIFTEEN,
                    CigarettesPerDay.FIFTEEN_TWENTY, CigarettesPerDay.TWENTY_TWENTY_FIVE, CigarettesPerDay.TWENTY_FIVE_THIRTY, CigarettesPerDay.THIRTY_THIRTY_FIVE,
                    CigarettesPerDay.THIRTY_FIVE_FORTY, CigarettesPerDay.MORE_THAN_FORTY};
            String[] enumValues = context.getResources().getStringArray(R.array.profile_cigarette_count_values_enum);

            int index = Arrays.asList(values).indexOf(cigPerDay);
            result = enumValues[index];
        }
        return result;
    }

    public static String formatReadableCigarettesPerDay(Context context, CigarettesPerDay cigPerDay) {

        String result;
        if (cigPerDay == null) {

            result = null;

        } else {

            CigarettesPerDay[] values = {CigarettesPerDay.ONE, CigarettesPerDay.TWO, CigarettesPerDay.THREE, CigarettesPerDay.LESS_THAN_TEN, CigarettesPerDay.TEN_FIFTEEN,
                    CigarettesPerDay.FIFTEEN_TWENTY, CigarettesPerDay.TWENTY_TWENTY_FIVE, CigarettesPerDay.TWENTY_FIVE_THIRTY, CigarettesPerDay.THIRTY_THIRTY_FIVE,
                    CigarettesPerDay.THIRTY_FIVE_FORTY, CigarettesPerDay.MORE_THAN_FORTY};
            String[] enumValues = context.getResources().getStringArray(R.array.profile_cigarette_count_readable_strings);

            int index = Arrays.asList(values).indexOf(cigPerDay);
            // Here, unlike the sibling positional lookups, a constant missing from values gives
            // null instead of throwing.
            result = (index == -1) ? null : enumValues[index];
        }
        return result;
    }


    /**
     * Null and any unmatched coach fall back to the medical array. A random entry is then
     * returned, so each call may give a different tip.
     */
    public static String formatRandomConsumptionCoachTip(Context context, CoachType coach) {

        String[] coachMessagesArray;

        if (coach == null) {

            coachMessagesArray = context.getResources().getStringArray(R.array.popup_tutorial_2_medical_popup);

        } else if (coach.equals(CoachType.MEDICAL)) {

            coachMessagesArray = context.getResources().getStringArray(R.array.popup_tutorial_2_medical_popup);

        } else if (coach.equals(CoachType.RELAXED)) {

            coachMessagesArray = context.getResources().getStringArray(R.array.popup_tutorial_2_relaxed_popup);

        } else if (coach.equals(CoachType.TOUGH)) {

            coachMessagesArray = context.getResources().getStringArray(R.array.popup_tutorial_2_tough_popup);

        } else {

            coachMessagesArray = context.getResources().getStringArray(R.array.popup_tutorial_2_medical_popup);

        }
        return coachMessagesArray[Utils.randomInt(0, coachMessagesArray.length - 1)];
    }

    public static String formatRandomTargetCoachTip(Context context, CoachType coach) {

        String[] coachMessagesArray;

        // Same selection as formatRandomConsumptionCoachTip, with medical as the fallback, but
        // drawn from the tutorial-3 arrays.
        if (coach == null) {

            coachMessagesArray = context.getResources().getStringArray(R.array.popup_tutorial_3_medical_popup);

        } else if (coach.equals(CoachType.MEDICAL)) {

            coachMessagesArray = context.getResources().getStringArray(R.array.popup_tutorial_3_medical_popup);

        } else if (coach.equals(CoachType.RELAXED)) {

            coachMessagesArray = context.getResources().getStringArray(R.array.popup_tutorial_3_relaxed_popup);

        } else if (coach.equals(CoachType.TOUGH)) {

            coachMessagesArray = context.getResources().getStringArray(R.array.popup_tutorial_3_tough_popup);

        } else {

            coachMessagesArray = context.getResources().getStringArray(R.array.popup_tutorial_3_medical_popup);

        }

        return coachMessagesArray[Utils.randomInt(0, coachMessagesArray.length - 1)];
    }

    public static String formatRandomCoachWinAchievementMessage(Context context, CoachType coach) {

        String[] coachMessagesArray;

        // Null and unmatched coaches use the medical achievement messages, and one entry is picked
        // at random.
        if (coach == null) {

            coachMessagesArray = context.getResources().getStringArray(R.array.win_achievement_medical);

        } else if (coach.equals(CoachType.MEDICAL)) {

            coachMessagesArray = context.getResources().getStringArray(R.array.win_achievement_medical);

        } else if (coach.equals(CoachType.RELAXED)) {

            coachMessagesArray = context.getResources().getStringArray(R.array.win_achievement_relaxed);

        } else if (coach.equals(CoachType.TOUGH)) {

            coachMessagesArray = context.getResources().getStringArray(R.array.win_achievement_tough);

        } else {

            coachMessagesArray = context.getResources().getStringArray(R.array.win_achievement_medical);

        }
        return coachMessagesArray[Utils.randomInt(0, coachMessagesArray.length - 1)];
    }


    /**
     * Joins reply texts with ", ", so replies "Yes" and "Often" become "Yes, Often". An empty list
     * gives "", and a null list throws NullPointerException in the for-each.
     */
    public static String formatManyOnManyQuestionReply(List<QuestionProposition> replies){
        String response = "";
        for (QuestionProposition prop : replies) {
            // The separator check looks at the accumulated text, so while that text is still
            // empty, for example after an empty first reply, no comma is added.
            if (!response.isEmpty())
                response += ", ";
            response += prop.getReplyText();
        }
        return response;
    }

    /**
     * Shows the time since the date in the smallest unit whose value is still under that unit's
     * threshold. For example, 77 hours fails the hours check (48) and shows as 3 days. 100 days is
     * 14 weeks, which fails the weeks check (12) and shows as 14 / 4 = 3 months.
     */
    public static String formatLastCigaretteDate(Context context, Date date) {

        String dateString;

        if (date == null) {

            dateString = null;

        } else {

            Calendar now = new GregorianCalendar();
            Calendar zeroHour = new GregorianCalendar();
            zeroHour.set(Calendar.HOUR_OF_DAY, 0);
            zeroHour.set(Calendar.MINUTE, 0);
            zeroHour.set(Calendar.SECOND, 0);
            zeroHour.set(Calendar.MILLISECOND, 0);

            // Every unit below is derived from this one duration, and each step truncates, so the
            // units never round up.
            long durationInMillis = now.getTime().getTime() - date.getTime();
            int seconds = (int) (durationInMillis / 1000);
            int minutes = seconds / 60;
            int hours = minutes / 60;
            // Days are whole 24-hour periods counted from the raw milliseconds, not calendar days.
            // 24 * 3,600,000 is 86,400,000, which fits in an int.
            int days = (int) (durationInMillis / (24 * 3_600_000));
            int weeks = days / 7;
            // A month here is a block of four weeks, so 12 weeks, the first value past the week
            // threshold, shows as 3 months.
            int months = weeks / 4;

            // A future date gives negative seconds, which pass this check, so the seconds wording
            // is used with a negative count.
            if (seconds < PROFILE_MAX_NUMBER_SECONDS_TO_DISPLAY_SECOND_UNIT) {
                dateString = context.getResources().getQuantityString(R.plurals.user_profile_last_smoked_seconds, seconds, seconds);
            } else if (minutes < PROFILE_MAX_NUMBER_MINUTES_TO_DISPLAY_MINUTES_UNIT) {
                dateString = context.getResources().getQuantityString(R.plurals.user_profile_last_smoked_minutes, minutes, minutes);
            } else if (hours < PROFILE_MAX_NUMBER_HOURS_TO_DISPLAY_HOUR_UNIT) {
                dateString = context.getResources().getQuantityString(R.plurals.user_profile_last_smoked_hours, hours, hours);
            } else if (days < PROFILE_MAX_NUMBER_DAYS_TO_DISPLAY_DAY_UNIT) {
                dateString = context.getResources().getQuantityString(R.plurals.user_profile_last_smoked_days, days, days);
            } else if (weeks < PROFILE_MAX_NUMBER_WEEKS_TO_DISPLAY_WEEK_UNIT) {
                dateString = context.getResources().getQuantityString(R.plurals.user_profile_last_smoked_weeks, weeks, weeks);
            } else {
                dateString = context.getResources().getQuantityString(R.plurals.user_profile_last_smoked_months, months, months);
            }
        }
        return dateString;
    }

    /* PROFILE FIELD FORMATTERS */

    public static String formatSignUpDate(Date date) {
        // Returns an empty string for null, unlike formatDateOnly, and renders only the full month
        // name and year.
        return (date == null) ? "" : DATE_SIGN_UP_FORMATTER.format(date);
    }


    public static String formatBirthDate(Date date) {
        // Returns an empty string for null. The day is not zero-padded and the month is written in
        // full.
        return (date == null) ? "" : DATE_BIRTH_DATE_FORMATTER.format(date);
    }


    /**
     * -1 selects the unknown-level icon. Any other level picks the icon of the next threshold
     * above it: 19 gives the 20 icon, 20 gives the 30 icon, 85 gives the 90 icon, and 90 or more
     * gives the full icon. Negative values other than -1 fall into the 20 bucket.
     */
    @DrawableRes
    public static int formatOopsBatteryLevelDrawable(int batteryLevel) {
        if (batteryLevel == -1)
            return R.drawable.ic_battery_unknown_white_24dp;
        if (batteryLevel < 20)
            return R.drawable.ic_battery_20_white_24dp;
        if (batteryLevel < 30)
            return R.drawable.ic_battery_30_white_24dp;
        if (batteryLevel < 50)
            return R.drawable.ic_battery_50_white_24dp;
        if (batteryLevel < 60)
            return R.drawable.ic_battery_60_white_24dp;
        if (batteryLevel < 80)
            return R.drawable.ic_battery_80_white_24dp;
        if (batteryLevel < 90)
            return R.drawable.ic_battery_90_white_24dp;
        return R.drawable.ic_battery_full_white_24dp;
    }
}
