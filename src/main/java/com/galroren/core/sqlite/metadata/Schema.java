/*
 * Describes the offline SQLite schema as static data. Each nested class names one table, holds
 * typed column objects, and builds its delete and create statements from them through the
 * sqlDelete and sqlCreate helpers it inherits from Table. The outer class gathers those names and
 * statements into arrays that callers can loop over to build or clear the whole database, and it
 * keeps a map from database version to upgrade patch. All of this is fixed during class
 * initialization, so the textual order of static declarations matters: a column must exist before
 * a statement lists it, and the patch map must exist before the static block fills it.
 */
package com.galroren.core.sqlite.metadata;

import com.galroren.core.sqlite.metadata.patches.Patch002;
import com.galroren.core.sqlite.metadata.patches.Patch003;
import com.galroren.core.sqlite.metadata.patches.Patch004;
import com.galroren.core.sqlite.metadata.patches.Patch005;
import com.galroren.core.sqlite.metadata.patches.Patch006;
import com.galroren.core.utils.Check;

import java.util.HashMap;
import java.util.Map;

/**
 * Only static members are ever used. Loading the class runs the field initializers and the static
 * block in source order. Reading SQL_DELETES or SQL_CREATES initializes each nested table class
 * those arrays reference, because those fields come from method calls and are not compile-time
 * constants.
 */
public final class Schema {

	private Schema() {
		// Ensures that the static class cannot be instantiated
	}
	
	/**
	 * The name of the database file that contains data while the user is offline 
	 */
	public static final String DATABASE_NAME = "GalroRenOffline";

	/**
	 * The version of the SQLite database
	 */
	public static final int DATABASE_VERSION = 6;

	/**
	 * The names of all the tables in the database
	 */
	public static final String[] TABLE_NAMES = new String[] {
		SequenceTable.TABLE_NAME,
		User.TABLE_NAME,
		MissingTutorial.TABLE_NAME,
		DailyConsumption.TABLE_NAME,
		Challenge.TABLE_NAME,
		Event.TABLE_NAME,
		EventComment.TABLE_NAME,
		AcceptedWatcher.TABLE_NAME,
		WatcherInvitation.TABLE_NAME,
		CommunityUser.TABLE_NAME,
		Message.TABLE_NAME,
		Target.TABLE_NAME,
		Battery.TABLE_NAME,
		CollectedPuff.TABLE_NAME,
		PendingTutorialPointsChange.TABLE_NAME,
		PendingAccountChange.TABLE_NAME,
		PendingEventCheer.TABLE_NAME,
		PendingEventComment.TABLE_NAME,
		PendingConsumptionChange.TABLE_NAME,
		PendingTargetChange.TABLE_NAME,
		PendingChallengeChange.TABLE_NAME,
		PendingSmokingProfileChange.TABLE_NAME,
		PendingLiquidStrengthChange.TABLE_NAME,
		PendingMessage.TABLE_NAME,
		PendingReadMessage.TABLE_NAME,
		PendingMessageQuestionAnswer.TABLE_NAME,
		PendingMessageQuestionIgnore.TABLE_NAME,
		PendingMessageActionAction.TABLE_NAME,
		PendingMessageActionIgnore.TABLE_NAME,
		PendingChallengeAccept.TABLE_NAME,
		PendingChallengeRefuse.TABLE_NAME,
		PendingWatcherUserInvitation.TABLE_NAME,
		PendingWatcherEmailInvitation.TABLE_NAME,
		PendingWatcherContactInvitation.TABLE_NAME,
		PendingWatcherDelete.TABLE_NAME,
		PendingUserInvitationDelete.TABLE_NAME,
		PendingEmailInvitationDelete.TABLE_NAME,
		PendingContactInvitationDelete.TABLE_NAME,
		PendingBatterySerialNumberChange.TABLE_NAME,
		PendingBatteryFirmwareVersionChange.TABLE_NAME,
		PendingBatteryLevelChange.TABLE_NAME,
		PendingBatteryVoltageChange.TABLE_NAME,
		PendingBatteryResistanceChange.TABLE_NAME,
	};
	
	/**
	 * The sql delete statements to delete table state {@link #TABLE_NAMES}
	 */
	public static final String[] SQL_DELETES = new String[] {
		SequenceTable.SQL_DELETE,
		User.SQL_DELETE,
		MissingTutorial.SQL_DELETE,
		DailyConsumption.SQL_DELETE,
		Challenge.SQL_DELETE,
		Event.SQL_DELETE,
		EventComment.SQL_DELETE,
		AcceptedWatcher.SQL_DELETE,
		WatcherInvitation.SQL_DELETE,
		CommunityUser.SQL_DELETE,
		Message.SQL_DELETE,
		Target.SQL_DELETE,
		Battery.SQL_DELETE,
		CollectedPuff.SQL_DELETE,
		PendingTutorialPointsChange.SQL_DELETE,
		PendingAccountChange.SQL_DELETE,
		PendingEventCheer.SQL_DELETE,
		PendingEventComment.SQL_DELETE,
		PendingConsumptionChange.SQL_DELETE,
		PendingTargetChange.SQL_DELETE,
		PendingChallengeChange.SQL_DELETE,
		PendingChallengeRefuse.SQL_DELETE,
		PendingChallengeAccept.SQL_DELETE,
		PendingSmokingProfileChange.SQL_DELETE,
		PendingLiquidStrengthChange.SQL_DELETE,
		PendingMessage.SQL_DELETE,
		PendingReadMessage.SQL_DELETE,
		PendingMessageQuestionAnswer.SQL_DELETE,
		PendingMessageQuestionIgnore.SQL_DELETE,
		PendingMessageActionAction.SQL_DELETE,
		PendingMessageActionIgnore.SQL_DELETE,
		PendingWatcherUserInvitation.SQL_DELETE,
		PendingWatcherEmailInvitation.SQL_DELETE,
		PendingWatcherContactInvitation.SQL_DELETE,
		PendingWatcherDelete.SQL_DELETE,
		PendingUserInvitationDelete.SQL_DELETE,
		PendingEmailInvitationDelete.SQL_DELETE,
		PendingContactInvitationDelete.SQL_DELETE,
		PendingBatterySerialNumberChange.SQL_DELETE,
		PendingBatteryFirmwareVersionChange.SQL_DELETE,
		PendingBatteryLevelChange.SQL_DELETE,
		PendingBatteryVoltageChange.SQL_DELETE,
		PendingBatteryResistanceChange.SQL_DELETE,
	};
	
	/**
	 * The sql statements to create table state {@link #TABLE_NAMES}
	 */
	public static final String[] SQL_CREATES = new String[] {
		SequenceTable.SQL_CREATE,
		User.SQL_CREATE,
		MissingTutorial.SQL_CREATE,
		DailyConsumption.SQL_CREATE,
		Challenge.SQL_CREATE,
		Event.SQL_CREATE,
		EventComment.SQL_CREATE,
		AcceptedWatcher.SQL_CREATE,
		WatcherInvitation.SQL_CREATE,
		CommunityUser.SQL_CREATE,
		Message.SQL_CREATE,
		Target.SQL_CREATE,
		Battery.SQL_CREATE,
		CollectedPuff.SQL_CREATE,
		PendingTutorialPointsChange.SQL_CREATE,
		PendingAccountChange.SQL_CREATE,
		PendingEventCheer.SQL_CREATE,
		PendingEventComment.SQL_CREATE,
		PendingConsumptionChange.SQL_CREATE,
		PendingTargetChange.SQL_CREATE,
		PendingChallengeChange.SQL_CREATE,
		PendingChallengeRefuse.SQL_CREATE,
		PendingChallengeAccept.SQL_CREATE,
		PendingSmokingProfileChange.SQL_CREATE,
		PendingLiquidStrengthChange.SQL_CREATE,
		PendingMessage.SQL_CREATE,
		PendingReadMessage.SQL_CREATE,
		PendingMessageQuestionAnswer.SQL_CREATE,
		PendingMessageQuestionIgnore.SQL_CREATE,
		PendingMessageActionAction.SQL_CREATE,
		PendingMessageActionIgnore.SQL_CREATE,
		PendingWatcherUserInvitation.SQL_CREATE,
		PendingWatcherEmailInvitation.SQL_CREATE,
		PendingWatcherContactInvitation.SQL_CREATE,
		PendingWatcherDelete.SQL_CREATE,
		PendingUserInvitationDelete.SQL_CREATE,
		PendingEmailInvitationDelete.SQL_CREATE,
		PendingContactInvitationDelete.SQL_CREATE,
		PendingBatterySerialNumberChange.SQL_CREATE,
		PendingBatteryFirmwareVersionChange.SQL_CREATE,
		PendingBatteryLevelChange.SQL_CREATE,
		PendingBatteryVoltageChange.SQL_CREATE,
		PendingBatteryResistanceChange.SQL_CREATE,
	};

	/**
	 * Keyed by the value each patch reports from getDbVersion, not by the order of registration.
	 * The only writer is registerPatch, which is private and called only from the static block.
	 * The JVM runs that block once under its class-initialization lock, so after loading the map
	 * is only read.
	 */
	private static final Map<Integer, ISQLitePatch> SQL_PATCHES = new HashMap<Integer, ISQLitePatch>();
	/**
	 * Stores a patch under the version it reports itself. HashMap.put replaces any existing entry.
	 * If two patches reported the same version, say 3, the one registered later in the static
	 * block would be what getSqlPatch(3) returns, and the earlier one would be dropped without
	 * notice.
	 */
	private static void registerPatch(ISQLitePatch patch) {
		// The argument check comes before the dereference of patch on the next line.
		Check.Argument.isNotNull(patch, "patch");
		// The int from getDbVersion is autoboxed to an Integer key. getSqlPatch boxes its argument
		// the same way, and HashMap compares keys with equals, so equal ints find the same entry
		// whether or not the boxed objects are shared.
		SQL_PATCHES.put(patch.getDbVersion(), patch);
	}
	static {
		// Registers the upgrade patches, keyed by their db version
		registerPatch(Patch002.Instance);
		// Registration order only matters when two patches report the same version; otherwise the
		// map ends up with the same content whatever the order.
		registerPatch(Patch003.Instance);
		registerPatch(Patch004.Instance);
		registerPatch(Patch005.Instance);
		registerPatch(Patch006.Instance);
	}
	/**
	 * Returns the patch registered for exactly this version, or null when no registered patch
	 * reports it. There is no fallback to the nearest lower or higher version. A caller stepping
	 * through versions one at a time must handle null for every version that has no patch.
	 */
	public static ISQLitePatch getSqlPatch(int version) {
		return SQL_PATCHES.get(version);
	}

    /**
     * A single-column table holding one DateColumn named _generateAt. Its statements are built
     * from TABLE_NAME and that column by the inherited helpers.
     */
    public static class SequenceTable extends Table {

		public static final String TABLE_NAME = "sequence";
		public static final DateColumn COL_GENERATE_AT = new DateColumn("_generateAt", false);
		/**
		 * SQL_DELETE and SQL_CREATE come after TABLE_NAME and the column because static fields
		 * initialize in textual order. TABLE_NAME is a compile-time constant and is always
		 * available, but the column objects are not. Moving SQL_CREATE above a column it lists
		 * would pass null to sqlCreate.
		 */
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME, COL_GENERATE_AT);
		
	}
	
    /**
     * Holds the account together with session tokens, profile fields, smoking-profile fields and a
     * flattened set of challenge fields, all as columns of one table. The _challenge-prefixed
     * columns repeat the column set of the challenge table (id, type, category, status, display
     * name, description, points) under different names rather than pointing to a challenge row.
     */
    public static class User extends Table {
		
		public static final String TABLE_NAME = "user";

		/**
		 * The user id and the current flag are constructed with false, unlike most profile columns
		 * here, which use the single-argument constructor.
		 */
		public static final LongColumn COL_USER_ID = new LongColumn("_userId", false);
		public static final BooleanColumn COL_IS_CURRENT = new BooleanColumn("_isCurrent", false);
		public static final StringColumn COL_SESSION_TOKEN = new StringColumn("_sessionToken");
		public static final DateColumn COL_SESSION_TOKEN_EXPIRES_AT = new DateColumn("__sessionTokenExpiresAt");
		public static final StringColumn COL_REFRESH_TOKEN = new StringColumn("_refreshToken");
		public static final DateColumn COL_SIGN_UP_DATE = new DateColumn("_signUpDate");
		public static final StringColumn COL_USERNAME = new StringColumn("_username");
		public static final StringColumn COL_AVATAR_URL = new StringColumn("_avatarUrl");
		/**
		 * _email is constructed with false even though the other profile strings around it are
		 * not. PendingAccountChange keeps the same distinction for its own _email column.
		 */
		public static final StringColumn COL_EMAIL = new StringColumn("_email", false);
		public static final DateColumn COL_BIRTH_DATE = new DateColumn("_birthDate");
		public static final IntegerColumn COL_TOTAL_POINTS = new IntegerColumn("_totalPoints");
		public static final IntegerColumn COL_GENDER = new IntegerColumn("_gender");
		public static final IntegerColumn COL_COACH = new IntegerColumn("_coach");
		public static final FloatColumn COL_MONEY_SAVED = new FloatColumn("_moneySaved");
		/**
		 * The constant's name and the stored column name differ: this column is stored as
		 * "_timeSinceLastCigarette" although it is a DateColumn. Existing databases contain the
		 * string, not the constant name, so changing the string would no longer match tables
		 * already created on devices.
		 */
		public static final DateColumn COL_LAST_CIGARETTE = new DateColumn("_timeSinceLastCigarette");
		/**
		 * Same pattern as the line above: a DateColumn stored under the name "_timeSinceLastPuff".
		 */
		public static final DateColumn COL_LAST_PUFF = new DateColumn("_timeSinceLastPuff");
		/**
		 * A FloatColumn. PendingLiquidStrengthChange carries the same column name with the same
		 * type for queued changes.
		 */
		public static final FloatColumn COL_LIQUID_STRENGTH = new FloatColumn("_liquidStrength");
		/**
		 * The smoking-profile block mirrors PendingSmokingProfileChange column for column. Here
		 * each name carries a "_smokingProfile" prefix so it cannot clash with the other user
		 * columns in this table.
		 */
		public static final BooleanColumn COL_SMOKING_PROFILE_SMOKE_CIGARETTE = new BooleanColumn("_smokingProfileSmokeCigarette");
		public static final BooleanColumn COL_SMOKING_PROFILE_SMOKE_E_CIGARETTE = new BooleanColumn("_smokingProfileSmokeECigarette");
		/**
		 * Cigarettes per day, first cigarette in the day and days since the last cigarette are
		 * stored as strings, not integers. Their text format is not fixed by the schema.
		 */
		public static final StringColumn COL_SMOKING_PROFILE_CIGARETTES_PER_DAY = new StringColumn("_smokingProfileCigarettesPerDay");
		public static final StringColumn COL_SMOKING_PROFILE_FIRST_CIGARETTE_IN_DAY = new StringColumn("_smokingProfileFirstCigaretteInDay");
		public static final StringColumn COL_SMOKING_PROFILE_DAYS_SINCE_LAST_CIGARETTE = new StringColumn("_smokingProfileDaysSinceLastCigarette");
		public static final FloatColumn COL_SMOKING_PROFILE_CIGARETTE_PRICE_AMOUNT = new FloatColumn("_smokingProfileCigarettePriceAmount");
		public static final StringColumn COL_SMOKING_PROFILE_CIGARETTE_PRICE_CURRENCY = new StringColumn("_smokingProfileCigarettePriceCurrency");
		/**
		 * The constant says LASTS_FOR but the stored name is "_smokingProfileLiquidLastFor".
		 * Queries must go through the constant rather than a name typed by hand.
		 */
		public static final StringColumn COL_SMOKING_PROFILE_LIQUID_LASTS_FOR = new StringColumn("_smokingProfileLiquidLastFor");
		/**
		 * From here the challenge fields sit inline on the user row. Their types match the
		 * challenge table: a long id, integer type, category, status and points, and string
		 * display name and description.
		 */
		public static final LongColumn COL_CHALLENGE_ID = new LongColumn("_challengeId");
		public static final IntegerColumn COL_CHALLENGE_TYPE = new IntegerColumn("_challengeType");
		public static final IntegerColumn COL_CHALLENGE_CATEGORY = new IntegerColumn("_challengeCategory");
		public static final IntegerColumn COL_CHALLENGE_STATUS = new IntegerColumn("_challengeStatus");
		public static final StringColumn COL_CHALLENGE_DISPLAY_NAME = new StringColumn("_challengeDisplayName");
		public static final StringColumn COL_CHALLENGE_DESCRIPTION = new StringColumn("_challengeDescription");
		public static final StringColumn COL_QUIT_MOTIVATION = new StringColumn("_quitMotivation");
		public static final StringColumn COL_VIRTUAL_WATCHER = new StringColumn("_virtualWatcher");
		public static final IntegerColumn COL_CHALLENGE_POINTS = new IntegerColumn("_challengePoints");
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		/**
		 * The create statement lists columns in the order of this argument list, which here
		 * matches the declaration order above. A column declared but left out of this list would
		 * have no place in the created table.
		 */
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
			COL_USER_ID,
			COL_IS_CURRENT,
			COL_SESSION_TOKEN,
			COL_SESSION_TOKEN_EXPIRES_AT,
			COL_REFRESH_TOKEN,
			COL_SIGN_UP_DATE,
			COL_USERNAME,
			COL_AVATAR_URL,
			COL_EMAIL,
			COL_BIRTH_DATE,
			COL_TOTAL_POINTS,
			COL_GENDER,
			COL_COACH,
			COL_MONEY_SAVED,
			COL_LAST_CIGARETTE,
			COL_LAST_PUFF,
			COL_LIQUID_STRENGTH,
			COL_SMOKING_PROFILE_SMOKE_CIGARETTE,
			COL_SMOKING_PROFILE_SMOKE_E_CIGARETTE,
			COL_SMOKING_PROFILE_CIGARETTES_PER_DAY,
			COL_SMOKING_PROFILE_FIRST_CIGARETTE_IN_DAY,
			COL_SMOKING_PROFILE_DAYS_SINCE_LAST_CIGARETTE,
			COL_SMOKING_PROFILE_CIGARETTE_PRICE_AMOUNT,
			COL_SMOKING_PROFILE_CIGARETTE_PRICE_CURRENCY,
			COL_SMOKING_PROFILE_LIQUID_LASTS_FOR,
			COL_CHALLENGE_ID,
			COL_CHALLENGE_TYPE,
			COL_CHALLENGE_CATEGORY,
			COL_CHALLENGE_STATUS,
			COL_CHALLENGE_DISPLAY_NAME,
			COL_CHALLENGE_DESCRIPTION,
			COL_QUIT_MOTIVATION,
			COL_VIRTUAL_WATCHER,
			COL_CHALLENGE_POINTS
		);
		
	}
	
	/**
	 * Pairs a user id with a boolean _missing flag; both columns are constructed with false.
	 */
	public static class MissingTutorial extends Table {
		
		public static final String TABLE_NAME = "missingTutorial";
		
		public static final LongColumn COL_USER_ID = new LongColumn("_userId", false);
		public static final BooleanColumn COL_MISSING = new BooleanColumn("_missing", false);
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
			COL_USER_ID,
			COL_MISSING
		);
		
	}

	/**
	 * Stores consumption totals keyed by an id and a day. The day uses YearMonthDayColumn rather
	 * than DateColumn, so it goes through a different column type from the timestamps elsewhere in
	 * the schema. Every column here is constructed with false.
	 */
	public static class DailyConsumption extends Table {
		
		public static final String TABLE_NAME = "dailyConsumption";
		
		public static final LongColumn COL_DAILY_CONSUMPTION_ID = new LongColumn("_dailyConsumptionId", false);
		public static final YearMonthDayColumn COL_DAY = new YearMonthDayColumn("_day", false);
		public static final IntegerColumn COL_NR_OF_CIGS = new IntegerColumn("_nrOfCigs", false);
		public static final IntegerColumn COL_NR_OF_PUFFS = new IntegerColumn("_nrOfPuffs", false);
		/**
		 * Liquid consumed is an IntegerColumn, while nicotine, on the next line, is a FloatColumn.
		 * A fractional liquid value would have to be scaled before it is stored here.
		 */
		public static final IntegerColumn COL_LIQUID_CONSUMED = new IntegerColumn("_liquidConsumed", false);
		public static final FloatColumn COL_NICOTINE = new FloatColumn("_nicotine", false);
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
			COL_DAILY_CONSUMPTION_ID,
			COL_DAY,
			COL_NR_OF_CIGS,
			COL_NR_OF_PUFFS,
			COL_LIQUID_CONSUMED,
			COL_NICOTINE
		);
		
	}
	
 	/**
 	 * Its seven columns match the inline challenge fields of User and the data columns of
 	 * PendingChallengeChange. Only the id is constructed with false.
 	 */
 	public static class Challenge extends Table {
		
		public static final String TABLE_NAME = "challenge";
		
		public static final LongColumn COL_CHALLENGE_ID = new LongColumn("_challengeId", false);
		public static final IntegerColumn COL_TYPE = new IntegerColumn("_type");
		public static final IntegerColumn COL_CATEGORY = new IntegerColumn("_category");
		public static final IntegerColumn COL_STATUS = new IntegerColumn("_status");
		public static final StringColumn COL_DISPLAY_NAME = new StringColumn("_displayName");
		public static final StringColumn COL_DESCRIPTION = new StringColumn("_description");
		public static final IntegerColumn COL_POINTS = new IntegerColumn("_points");
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
			COL_CHALLENGE_ID,
			COL_TYPE,
			COL_CATEGORY,
			COL_STATUS,
			COL_DISPLAY_NAME,
			COL_DESCRIPTION,
			COL_POINTS
		);
		
	}

	/**
	 * The first five columns (id, time, type string, cheer count and own-cheer flag) are
	 * constructed with false. The rest use the single-argument constructor and hold references or
	 * copies tied to a target, a coach type, a watcher, a challenge or a daily consumption entry.
	 */
	public static class Event extends Table {
		
		public static final String TABLE_NAME = "event";
		
		public static final LongColumn COL_EVENT_ID = new LongColumn("_eventId", false);
		public static final DateColumn COL_EVENT_AT = new DateColumn("_eventAt", false);
		/**
		 * The event type is stored as a string, while the challenge type and category further down
		 * are integers. Code that compares them must not mix the two representations.
		 */
		public static final StringColumn COL_EVENT_TYPE = new StringColumn("_eventType", false);
		public static final IntegerColumn COL_NR_OF_CHEERS = new IntegerColumn("_nrOfCheers", false);
		public static final BooleanColumn COL_DID_I_CHEER = new BooleanColumn("_didICheer", false);
		/**
		 * _targetId and _dailyConsumptionId use the same column names as the id columns of the
		 * target and dailyConsumption tables. Any link between rows exists only through equal
		 * values, as declared here.
		 */
		public static final LongColumn COL_TARGET_ID = new LongColumn("_targetId");
		public static final IntegerColumn COL_COACH_TYPE = new IntegerColumn("_coachType");
		public static final LongColumn COL_WATCHER_ID = new LongColumn("_watcherId");
		public static final IntegerColumn COL_CHALLENGE_TYPE = new IntegerColumn("_challengeType");
		public static final IntegerColumn COL_CHALLENGE_CATEGORY = new IntegerColumn("_challengeCategory");
		public static final StringColumn COL_CHALLENGE_DISPLAY_NAME = new StringColumn("_challengeDisplayName");
		public static final IntegerColumn COL_CHALLENGE_POINTS = new IntegerColumn("_challengePoints");
		public static final LongColumn COL_DAILY_CONSUMPTION_ID = new LongColumn("_dailyConsumptionId");
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
			COL_EVENT_ID,
			COL_EVENT_AT,
			COL_EVENT_TYPE,
			COL_NR_OF_CHEERS,
			COL_DID_I_CHEER,
			COL_TARGET_ID,
			COL_COACH_TYPE,
			COL_WATCHER_ID,
			COL_CHALLENGE_TYPE,
			COL_CHALLENGE_CATEGORY,
			COL_CHALLENGE_DISPLAY_NAME,
			COL_CHALLENGE_POINTS,
			COL_DAILY_CONSUMPTION_ID
		);
		
	}

	/**
	 * A comment refers to its event through _eventId, the same column name and type that Event
	 * uses for its id. The comment id, event id and time are constructed with false.
	 */
	public static class EventComment extends Table {
		
		public static final String TABLE_NAME = "eventComment";
		
		public static final LongColumn COL_COMMENT_ID = new LongColumn("_commentId", false);
		public static final LongColumn COL_EVENT_ID = new LongColumn("_eventId", false);
		public static final DateColumn COL_COMMENT_AT = new DateColumn("_commentAt", false);
		/**
		 * _text uses the single-argument constructor here, whereas the queued comment in
		 * PendingEventComment builds its _text with false.
		 */
		public static final StringColumn COL_TEXT = new StringColumn("_text");
		public static final LongColumn COL_CREATOR_ID = new LongColumn("_creatorId");
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
				COL_COMMENT_ID,
				COL_EVENT_ID,
				COL_COMMENT_AT,
				COL_TEXT,
				COL_CREATOR_ID
		);
		
	}
	
	/**
	 * Holds a relation id together with the watcher's user id. PendingWatcherDelete refers to rows
	 * here through the same _relationId column name.
	 */
	public static class AcceptedWatcher extends Table {
		
		public static final String TABLE_NAME = "acceptedWatcher";
		public static final LongColumn COL_RELATION_ID = new LongColumn("_relationId", false);
		public static final LongColumn COL_WATCHER_ID = new LongColumn("_watcherId", false);
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
				COL_RELATION_ID,
				COL_WATCHER_ID
		);
		
	}
	
	/**
	 * One row shape carries all three kinds of invitation: by watcher user id, by email, and by
	 * contact id with display name and device id. Only the invitation id is constructed with
	 * false. The pending side instead uses one table per kind.
	 */
	public static class WatcherInvitation extends Table {
		
		public static final String TABLE_NAME = "watcherInvitation";
		public static final LongColumn COL_INVITATION_ID = new LongColumn("_invitationId", false);
		public static final LongColumn COL_WATCHER_ID = new LongColumn("_watcherId");
		public static final StringColumn COL_WATCHER_EMAIL = new StringColumn("_watcherEmail");
		public static final StringColumn COL_WATCHER_CONTACT_ID = new StringColumn("_watcherContactId");
		public static final StringColumn COL_WATCHER_CONTACT_DISPLAY_NAME = new StringColumn("_watcherContactDisplayName");
		public static final StringColumn COL_DEVICE_ID = new StringColumn("_deviceId");
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
				COL_INVITATION_ID,
				COL_WATCHER_ID,
				COL_WATCHER_EMAIL,
				COL_WATCHER_CONTACT_ID,
				COL_WATCHER_CONTACT_DISPLAY_NAME,
				COL_DEVICE_ID
		);
		
	}

	/**
	 * Stores other users' public profile data. _badges is a single StringColumn, so the schema
	 * does not fix how several badges are encoded in it.
	 */
	public static class CommunityUser extends Table {
		
		public static final String TABLE_NAME = "communityUser";
	
		public static final LongColumn COL_USER_ID = new LongColumn("_userId", false);
		public static final StringColumn COL_EMAIL = new StringColumn("_email");
		public static final StringColumn COL_USERNAME = new StringColumn("_username");
		public static final StringColumn COL_AVATAR_URL = new StringColumn("_avatarUrl");
		public static final IntegerColumn COL_GENDER = new IntegerColumn("_gender");
		public static final StringColumn COL_COUNTRY = new StringColumn("_country");
		public static final StringColumn COL_DESCRIPTION = new StringColumn("_description");
		/**
		 * _nrOfWatched is an IntegerColumn, and like every column here except the user id, it uses
		 * the single-argument constructor.
		 */
		public static final IntegerColumn COL_NR_OF_WATCHED = new IntegerColumn("_nrOfWatched");
		public static final StringColumn COL_BADGES = new StringColumn("_badges");
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
			COL_USER_ID,
			COL_EMAIL,
			COL_USERNAME,
			COL_AVATAR_URL,
			COL_GENDER,
			COL_COUNTRY,
			COL_DESCRIPTION,
			COL_NR_OF_WATCHED,
			COL_BADGES
		);
		
	}

	/**
	 * Mixes plain columns with QuestionColumn, ActionColumn and ChallengeColumn, whose storage is
	 * decided by those column classes. Ids, type and status are constructed with false.
	 */
	public static class Message extends Table {
		
		public static final String TABLE_NAME = "message";
	
		public static final LongColumn COL_MESSAGE_ID = new LongColumn("_messageId", false);
		public static final LongColumn COL_SENDER_ID = new LongColumn("_senderId", false);
		public static final LongColumn COL_RECEIVER_ID = new LongColumn("_receiverId", false);
		/**
		 * Message type and status are strings here. PendingMessage keeps _type as a string as
		 * well, so values written there and here share one representation.
		 */
		public static final StringColumn COL_TYPE = new StringColumn("_type", false);
		public static final StringColumn COL_STATUS = new StringColumn("_status", false);
		public static final StringColumn COL_TEXT = new StringColumn("_text");
		public static final DateColumn COL_SEND_AT = new DateColumn("_sendAt");
		/**
		 * The pending answer and ignore tables point back to a message through _messageId plus a
		 * question or action id, not through this column.
		 */
		public static final QuestionColumn COL_QUESTION = new QuestionColumn("_question");
		public static final ActionColumn COL_ACTION = new ActionColumn("_action");
		public static final ChallengeColumn COL_CHALLENGE = new ChallengeColumn("_challenge");
		public static final DateColumn COL_EXPIRATION_TIME = new DateColumn("_expirationTime");
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
			COL_MESSAGE_ID,
			COL_SENDER_ID,
			COL_RECEIVER_ID,
			COL_TYPE,
			COL_STATUS,
			COL_TEXT,
			COL_SEND_AT,
			COL_QUESTION,
			COL_ACTION,
			COL_CHALLENGE,
			COL_EXPIRATION_TIME
		);
		
	}
	
    /**
     * Stores targets with a string _type and an integer _value. The active start and end days are
     * YearMonthDayColumns using the single-argument constructor, while the declared start time is
     * a DateColumn constructed with false.
     */
    public static class Target extends Table {
		
		public static final String TABLE_NAME = "target";
	    	
		public static final LongColumn COL_TARGET_ID = new LongColumn("_targetId", false);
		public static final StringColumn COL_TYPE = new StringColumn("_type", false);
		public static final IntegerColumn COL_VALUE = new IntegerColumn("_value", false);
		public static final YearMonthDayColumn COL_ACTIVE_START_DAY = new YearMonthDayColumn("_activeStartDay");
		public static final YearMonthDayColumn COL_ACTIVE_END_DAY = new YearMonthDayColumn("_activeEndDay");
		public static final DateColumn COL_DECLARED_START_TIME = new DateColumn("_declaredStartTime", false);
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
			COL_TARGET_ID,
			COL_TYPE,
			COL_VALUE,
			COL_ACTIVE_START_DAY,
			COL_ACTIVE_END_DAY,
			COL_DECLARED_START_TIME
		);
		
	}
	
	/**
	 * Extends Table, not PendingItem, yet declares its own _syncId and _isPending columns. Its
	 * COL_SYNC_ID uses the single-argument constructor, whereas PendingItem's is built with false,
	 * so the two columns are not interchangeable objects.
	 */
	public static class Battery extends Table {
		
		public static final String TABLE_NAME = "battery";

		public static final StringColumn  COL_SYNC_ID = new StringColumn("_syncId");
		public static final BooleanColumn COL_IS_PENDING = new BooleanColumn("_isPending", false);
		/**
		 * _batteryId uses the single-argument constructor here. The pending battery tables refer
		 * to a battery through a _batteryId built with false.
		 */
		public static final LongColumn COL_BATTERY_ID = new LongColumn("_batteryId");
		public static final BooleanColumn COL_IS_CURRENT = new BooleanColumn("_isCurrent", false);
		public static final StringColumn COL_BLUETOOTH_ADDRESS = new StringColumn("_btAddress", false);
		public static final StringColumn COL_TYPE = new StringColumn("_type", false);
		public static final StringColumn COL_SERIAL_NUMBER = new StringColumn("_serialNumber", false);
		public static final StringColumn COL_FIRMWARE_VERSION = new StringColumn("_firmwareVersion");
		public static final IntegerColumn COL_BATTERY_LEVEL = new IntegerColumn("_batteryLevel");
		public static final DoubleColumn COL_VOLTAGE = new DoubleColumn("_voltage");
		public static final DoubleColumn COL_RESISTANCE = new DoubleColumn("_resistance");
		public static final DateColumn COL_LAST_SYNC_AT = new DateColumn("_lastSyncAt");
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		/**
		 * The argument list puts _isCurrent before _batteryId, which differs from the declaration
		 * order. The created table follows this list, not the field order.
		 */
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
			COL_SYNC_ID,
			COL_IS_PENDING,
			COL_IS_CURRENT,
			COL_BATTERY_ID,
			COL_BLUETOOTH_ADDRESS,
			COL_TYPE,
			COL_SERIAL_NUMBER,
			COL_FIRMWARE_VERSION,
			COL_BATTERY_LEVEL,
			COL_VOLTAGE,
			COL_RESISTANCE,
			COL_LAST_SYNC_AT
		);
		
	}

	/**
	 * Two DateColumns for a start and an end time, both constructed with false. Nothing here
	 * requires the end to come after the start.
	 */
	public static class CollectedPuff extends Table {
		
		public static final String TABLE_NAME = "collectedPuff";

		public static final DateColumn COL_START_AT = new DateColumn("_startAt", false);
		public static final DateColumn COL_END_AT = new DateColumn("_endAt", false);
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
				COL_START_AT,
				COL_END_AT
				);
		
	}

	/**
	 * Shared base for the queued-change tables. Its two columns are static, so subclasses reach
	 * them by their simple names. sqlCreate only receives the columns a subclass passes, so every
	 * new pending table must list COL_SYNC_ID and COL_IS_PENDING itself. Java initializes
	 * PendingItem before any subclass, so both are non-null when a subclass builds SQL_CREATE.
	 * PendingItem itself has no TABLE_NAME and is not in the arrays.
	 */
	public static class PendingItem extends Table {
		
		public static final StringColumn COL_SYNC_ID = new StringColumn("_syncId", false);
		public static final BooleanColumn COL_IS_PENDING = new BooleanColumn("_isPending", false);
		
	}

	/**
	 * Queues a change of points for a challenge id at a given time. Every column is constructed
	 * with false.
	 */
	public static class PendingTutorialPointsChange extends PendingItem {
		
		public static final String TABLE_NAME = "pendingTutorialPointsChange";

		public static final LongColumn COL_CHALLENGE_ID = new LongColumn("_challengeId", false);
		public static final DateColumn COL_CHANGE_AT = new DateColumn("_changeAt", false);
		public static final IntegerColumn COL_POINTS = new IntegerColumn("_points", false);	
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
				COL_SYNC_ID,
				COL_IS_PENDING,
				COL_CHALLENGE_ID,
				COL_CHANGE_AT,
				COL_POINTS
				);
	
	}

	/**
	 * Queues an account edit with its time. The argument list to sqlCreate puts _coach before
	 * _quitMotivation, the reverse of the declaration order, and the table follows the list.
	 * _email and _changeAt are the only data columns built with false.
	 */
	public static class PendingAccountChange extends PendingItem {
		
		public static final String TABLE_NAME = "pendingAccountChange";
		
		public static final DateColumn COL_CHANGE_AT = new DateColumn("_changeAt", false);
		public static final StringColumn COL_USERNAME = new StringColumn("_username");
		public static final StringColumn COL_AVATAR_URL = new StringColumn("_avatarUrl");
		public static final StringColumn COL_EMAIL = new StringColumn("_email", false);
		public static final DateColumn COL_BIRTH_DATE = new DateColumn("_birthDate");
		public static final IntegerColumn COL_GENDER = new IntegerColumn("_gender");
		public static final StringColumn COL_QUIT_MOTIVATION = new StringColumn("_quitMotivation");
		public static final IntegerColumn COL_COACH = new IntegerColumn("_coach");
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
				COL_SYNC_ID,
				COL_IS_PENDING,
				COL_CHANGE_AT,
				COL_USERNAME,
				COL_AVATAR_URL,
				COL_EMAIL,
				COL_BIRTH_DATE,
				COL_GENDER,
				COL_COACH,
				COL_QUIT_MOTIVATION
				);
		
	}

	/**
	 * Queues a cheer on an event. The boolean _isCheer lets one row shape carry either value of
	 * the flag, so both directions of a change share this table.
	 */
	public static class PendingEventCheer extends PendingItem {
		
		public static final String TABLE_NAME = "pendingEventCheer";
	
		public static final LongColumn COL_EVENT_ID = new LongColumn("_eventId", false);
		public static final DateColumn COL_CHEER_AT = new DateColumn("_cheerAt", false);
		public static final BooleanColumn COL_IS_CHEER = new BooleanColumn("_isCheer", false);
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
				COL_SYNC_ID,
				COL_IS_PENDING,
				COL_EVENT_ID,
				COL_CHEER_AT,
				COL_IS_CHEER
				);
		
	}
	
	/**
	 * Queues a comment on an event. Here _text is constructed with false, unlike in EventComment.
	 */
	public static class PendingEventComment extends PendingItem {
		
		public static final String TABLE_NAME = "pendingEventComment";

		public static final LongColumn COL_EVENT_ID = new LongColumn("_eventId", false);
		public static final DateColumn COL_COMMENT_AT = new DateColumn("_commentAt", false);
		public static final StringColumn COL_TEXT = new StringColumn("_text", false);
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
				COL_SYNC_ID,
				COL_IS_PENDING,
				COL_EVENT_ID,
				COL_COMMENT_AT,
				COL_TEXT
				);
		
	}

	/**
	 * Queues a consumption change. Data type and change type are integer codes whose meaning the
	 * schema does not define. _duration is the only column here using the single-argument
	 * constructor.
	 */
	public static class PendingConsumptionChange extends PendingItem {
		
		public static final String TABLE_NAME = "pendingConsumptionChange";

		public static final DateColumn COL_CHANGE_AT = new DateColumn("_changeAt", false);
		public static final IntegerColumn COL_DURATION = new IntegerColumn("_duration");
		public static final IntegerColumn COL_DATA_TYPE = new IntegerColumn("_dataType", false);
		public static final IntegerColumn COL_CHANGE_TYPE = new IntegerColumn("_changeType", false);
		/**
		 * _amount is an IntegerColumn constructed with false, so every queued change carries a
		 * whole-number amount.
		 */
		public static final IntegerColumn COL_AMOUNT = new IntegerColumn("_amount", false);	
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
				COL_SYNC_ID,
				COL_IS_PENDING,
				COL_CHANGE_AT,
				COL_DURATION,	
				COL_DATA_TYPE,
				COL_CHANGE_TYPE,
				COL_AMOUNT
				);
	
	}

	/**
	 * Queues a target change as a string type and an integer value. These match the types of
	 * Target's _type and _value columns but are stored under _targetType and _targetValue.
	 */
	public static class PendingTargetChange extends PendingItem {
		
		public static final String TABLE_NAME = "pendingTargetChange";

	    public static final DateColumn COL_CHANGE_AT = new DateColumn("_changeAt", false);	
		public static final StringColumn COL_TARGET_TYPE = new StringColumn("_targetType", false);
		public static final IntegerColumn COL_TARGET_VALUE = new IntegerColumn("_targetValue", false);	
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
				COL_SYNC_ID,
				COL_IS_PENDING,
				COL_CHANGE_AT,
				COL_TARGET_TYPE,
				COL_TARGET_VALUE
				);
		
	}
	
	/**
	 * Carries the same seven challenge fields as the challenge table, plus the change time. Refer
	 * to the type column through COL_TYPE: its stored name is "type", unlike the
	 * underscore-prefixed names around it.
	 */
	public static class PendingChallengeChange extends PendingItem {
		
		public static final String TABLE_NAME = "pendingChallengeChange";

		public static final LongColumn COL_CHALLENGE_ID = new LongColumn("_challengeId", false);
		public static final DateColumn COL_CHANGE_AT = new DateColumn("_changeAt", false);
		public static final IntegerColumn COL_TYPE = new IntegerColumn("type");
		public static final IntegerColumn COL_CATEGORY = new IntegerColumn("_category");
		public static final IntegerColumn COL_STATUS = new IntegerColumn("_status");
		public static final StringColumn COL_DISPLAY_NAME = new StringColumn("_displayName");
		public static final StringColumn COL_DESCRIPTION = new StringColumn("_description");
		public static final IntegerColumn COL_POINTS = new IntegerColumn("_points");
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
				COL_SYNC_ID,
				COL_IS_PENDING,
				COL_CHALLENGE_ID,
				COL_CHANGE_AT,
				COL_TYPE,
				COL_CATEGORY,
				COL_STATUS,
				COL_DISPLAY_NAME,
				COL_DESCRIPTION,
				COL_POINTS
				);
	
	}

	/**
	 * Holds only a challenge id besides the two shared columns. Its column set is identical to
	 * PendingChallengeAccept, so only TABLE_NAME tells the two tables apart.
	 */
	public static class PendingChallengeRefuse extends PendingItem {
		
		public static final String TABLE_NAME = "pendingChallengeRefuse";
	
		public static final LongColumn COL_CHALLENGE_ID = new LongColumn("_challengeId", false);
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
				COL_SYNC_ID,
				COL_IS_PENDING,
				COL_CHALLENGE_ID
				);
		
	}
	
	/**
	 * Same shape as PendingChallengeRefuse: the shared sync columns plus a challenge id
	 * constructed with false.
	 */
	public static class PendingChallengeAccept extends PendingItem {
		
		public static final String TABLE_NAME = "pendingChallengeAccept";
	
		public static final LongColumn COL_CHALLENGE_ID = new LongColumn("_challengeId", false);
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
				COL_SYNC_ID,
				COL_IS_PENDING,
				COL_CHALLENGE_ID
		);
		
	}
	
	/**
	 * Queues a smoking-profile edit using the same types as User's _smokingProfile columns,
	 * without the prefix. Only _changeAt is constructed with false, so the other fields can be
	 * left unset per row.
	 */
	public static class PendingSmokingProfileChange extends PendingItem {
		
		public static final String TABLE_NAME = "pendingSmokingProfileChange";

		public static final DateColumn COL_CHANGE_AT = new DateColumn("_changeAt", false);
		public static final BooleanColumn COL_SMOKE_CIGARETTE = new BooleanColumn("_smokeCigarette");
		public static final BooleanColumn COL_SMOKE_E_CIGARETTE = new BooleanColumn("_smokeECigarette");
		public static final StringColumn COL_CIGARETTES_PER_DAY = new StringColumn("_cigarettesPerDay");
		public static final StringColumn COL_FIRST_CIGARETTE_IN_DAY = new StringColumn("_firstCigaretteInDay");
		public static final StringColumn COL_DAYS_SINCE_LAST_CIGARETTE = new StringColumn("_daysSinceLastCigarette");
		public static final FloatColumn COL_CIGARETTE_PRICE_AMOUNT = new FloatColumn("_cigarettePriceAmount");
		public static final StringColumn COL_CIGARETTE_PRICE_CURRENCY = new StringColumn("_cigarettePriceCurrency");
		/**
		 * Stored as "_liquidLastFor", matching the spelling of User's corresponding column after
		 * its prefix.
		 */
		public static final StringColumn COL_LIQUID_LASTS_FOR = new StringColumn("_liquidLastFor");
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
				COL_SYNC_ID,
				COL_IS_PENDING,
				COL_CHANGE_AT,
				COL_SMOKE_CIGARETTE,
				COL_SMOKE_E_CIGARETTE,
				COL_CIGARETTES_PER_DAY,
				COL_FIRST_CIGARETTE_IN_DAY,
				COL_DAYS_SINCE_LAST_CIGARETTE,
				COL_CIGARETTE_PRICE_AMOUNT,
				COL_CIGARETTE_PRICE_CURRENCY,
				COL_LIQUID_LASTS_FOR
				);
		
	}
	
	/**
	 * Queues a new liquid strength as a FloatColumn constructed with false, the same type User
	 * uses for _liquidStrength.
	 */
	public static class PendingLiquidStrengthChange extends PendingItem {
		
		public static final String TABLE_NAME = "pendingLiquidStrengthChange";

		public static final DateColumn COL_CHANGE_AT = new DateColumn("_changeAt", false);
		public static final FloatColumn COL_LIQUID_STRENGTH = new FloatColumn("_liquidStrength", false);
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
				COL_SYNC_ID,
				COL_IS_PENDING,
				COL_CHANGE_AT,
				COL_LIQUID_STRENGTH
				);
		
	}
	
	/**
	 * Queues an outgoing message. It has no message id column, so a queued row is identified by
	 * its sync id until the message exists elsewhere.
	 */
	public static class PendingMessage extends PendingItem {
		
		public static final String TABLE_NAME = "pendingMessage";
	
		public static final LongColumn COL_RECEIVER_ID = new LongColumn("_receiverId", false);
		public static final DateColumn COL_SEND_AT = new DateColumn("_sendAt", false);
		public static final StringColumn COL_TYPE = new StringColumn("_type", false);
		public static final StringColumn COL_TEXT = new StringColumn("_text");
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
				COL_SYNC_ID,
				COL_IS_PENDING,
				COL_RECEIVER_ID,
				COL_SEND_AT,
				COL_TYPE,
				COL_TEXT
				);
		
	}
	
	/**
	 * Records that a message id was read and when. Both columns are constructed with false.
	 */
	public static class PendingReadMessage extends PendingItem {
		
		public static final String TABLE_NAME = "pendingReadMessage";
	
		public static final LongColumn COL_MESSAGE_ID = new LongColumn("_messageId", false);
		public static final DateColumn COL_READ_AT = new DateColumn("_readAt", false);
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
				COL_SYNC_ID,
				COL_IS_PENDING,
				COL_MESSAGE_ID,
				COL_READ_AT
				);
		
	}
	
	/**
	 * Records an answer to a question inside a message. The chosen proposition ids share a single
	 * StringColumn, so the schema fixes no separator or order for them.
	 */
	public static class PendingMessageQuestionAnswer extends PendingItem {
		
		public static final String TABLE_NAME = "pendingMessageQuestionAnswer";
	
		public static final LongColumn COL_MESSAGE_ID = new LongColumn("_messageId", false);
		public static final LongColumn COL_QUESTION_ID = new LongColumn("_questionId", false);
		public static final StringColumn COL_PROPOSITION_IDS = new StringColumn("_propositionIds", false);
		public static final DateColumn COL_ANSWER_AT = new DateColumn("_answerAt", false);
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
				COL_SYNC_ID,
				COL_IS_PENDING,
				COL_MESSAGE_ID,
				COL_QUESTION_ID,
				COL_PROPOSITION_IDS,
				COL_ANSWER_AT
				);
		
	}
	
	/**
	 * Same keys as PendingMessageQuestionAnswer (message id and question id) but with an ignore
	 * time and no propositions.
	 */
	public static class PendingMessageQuestionIgnore extends PendingItem {
		
		public static final String TABLE_NAME = "pendingMessageQuestionIgnore";
	
		public static final LongColumn COL_MESSAGE_ID = new LongColumn("_messageId", false);
		public static final LongColumn COL_QUESTION_ID = new LongColumn("_questionId", false);
		public static final DateColumn COL_IGNORE_AT = new DateColumn("_ignoreAt", false);
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
				COL_SYNC_ID,
				COL_IS_PENDING,
				COL_MESSAGE_ID,
				COL_QUESTION_ID,
				COL_IGNORE_AT
				);
		
	}
	
	/**
	 * Records that an action inside a message was taken, keyed by message id and action id, with
	 * the time it was taken.
	 */
	public static class PendingMessageActionAction extends PendingItem {
		
		public static final String TABLE_NAME = "pendingMessageActionAction";
	
		public static final LongColumn COL_MESSAGE_ID = new LongColumn("_messageId", false);
		public static final LongColumn COL_ACTION_ID = new LongColumn("_actionId", false);
		public static final DateColumn COL_ACTION_AT = new DateColumn("_actionAt", false);
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
				COL_SYNC_ID,
				COL_IS_PENDING,
				COL_MESSAGE_ID,
				COL_ACTION_ID,
				COL_ACTION_AT
				);
		
	}

	/**
	 * Mirrors PendingMessageActionAction with an ignore time in place of the action time.
	 */
	public static class PendingMessageActionIgnore extends PendingItem {
		
		public static final String TABLE_NAME = "pendingMessageActionIgnore";
	
		public static final LongColumn COL_MESSAGE_ID = new LongColumn("_messageId", false);
		public static final LongColumn COL_ACTION_ID = new LongColumn("_actionId", false);
		public static final DateColumn COL_IGNORE_AT = new DateColumn("_ignoreAt", false);
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
				COL_SYNC_ID,
				COL_IS_PENDING,
				COL_MESSAGE_ID,
				COL_ACTION_ID,
				COL_IGNORE_AT
				);
		
	}

	/**
	 * Queues an invitation to an existing user. It carries both an invitation id and the watcher's
	 * user id, all constructed with false.
	 */
	public static class PendingWatcherUserInvitation extends PendingItem {
		
		public static final String TABLE_NAME = "pendingWatcherUserInvitation";
		
		public static final LongColumn COL_INVITATION_ID = new LongColumn("_invitationId", false);
		public static final LongColumn COL_WATCHER_ID = new LongColumn("_watcherId", false);
		public static final DateColumn COL_INVITE_AT = new DateColumn("_inviteAt", false);	
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
				COL_SYNC_ID,
				COL_IS_PENDING,
				COL_INVITATION_ID,
				COL_WATCHER_ID,
				COL_INVITE_AT
				);
		
	}
	
	/**
	 * Queues an invitation by email. The email is constructed with false here, whereas
	 * WatcherInvitation's _watcherEmail uses the single-argument constructor.
	 */
	public static class PendingWatcherEmailInvitation extends PendingItem {
	
		public static final String TABLE_NAME = "pendingWatcherEmailInvitation";
		
		public static final LongColumn COL_INVITATION_ID = new LongColumn("_invitationId", false);
		public static final StringColumn COL_WATCHER_EMAIL = new StringColumn("_watcherEmail", false);
		public static final DateColumn COL_INVITE_AT = new DateColumn("_inviteAt", false);	
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
				COL_SYNC_ID,
				COL_IS_PENDING,
				COL_INVITATION_ID,
				COL_WATCHER_EMAIL,
				COL_INVITE_AT
				);
		
	}
	
	/**
	 * Queues an invitation to a device contact. Unlike WatcherInvitation, it also stores a phone
	 * number, and every column here is constructed with false.
	 */
	public static class PendingWatcherContactInvitation extends PendingItem {
	
		public static final String TABLE_NAME = "pendingWatcherContactInvitation";
		
		public static final LongColumn COL_INVITATION_ID = new LongColumn("_invitationId", false);
		public static final StringColumn COL_WATCHER_CONTACT_ID = new StringColumn("_watcherContactId", false);
		public static final StringColumn COL_WATCHER_CONTACT_DISPLAY_NAME = new StringColumn("_watcherContactDisplayName", false);	
		public static final StringColumn COL_WATCHER_CONTACT_PHONE_NUMBER = new StringColumn("_watcherContactPhoneNumber", false);	
		public static final StringColumn COL_DEVICE_ID = new StringColumn("_deviceId", false);
		public static final DateColumn COL_INVITE_AT = new DateColumn("_inviteAt", false);	
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
				COL_SYNC_ID,
				COL_IS_PENDING,
				COL_INVITATION_ID,
				COL_WATCHER_CONTACT_ID,
				COL_WATCHER_CONTACT_DISPLAY_NAME,	
				COL_WATCHER_CONTACT_PHONE_NUMBER,	
				COL_DEVICE_ID,
				COL_INVITE_AT
				);
		
	}
	
	/**
	 * Queues removal of a watcher relation, keyed by the _relationId that AcceptedWatcher stores.
	 */
	public static class PendingWatcherDelete extends PendingItem {
	
		public static final String TABLE_NAME = "pendingWatcherDelete";
		
		public static final LongColumn COL_RELATION_ID = new LongColumn("_relationId", false);
		public static final DateColumn COL_DELETE_AT = new DateColumn("_deleteAt", false);	
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
				COL_SYNC_ID,
				COL_IS_PENDING,
				COL_RELATION_ID,
				COL_DELETE_AT
				);
		
	}
	
	/**
	 * Queues deletion of a user invitation by invitation id and time. The email and contact
	 * variants below have exactly this column set and differ only in TABLE_NAME.
	 */
	public static class PendingUserInvitationDelete extends PendingItem {
		
		public static final String TABLE_NAME = "pendingUserInvitationDelete";
		
		public static final LongColumn COL_INVITATION_ID = new LongColumn("_invitationId", false);
		public static final DateColumn COL_DELETE_AT = new DateColumn("_deleteAt", false);	
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
				COL_SYNC_ID,
				COL_IS_PENDING,
				COL_INVITATION_ID,
				COL_DELETE_AT
				);
		
	}
	
	/**
	 * Same shape as PendingUserInvitationDelete, kept apart only by its table name.
	 */
	public static class PendingEmailInvitationDelete extends PendingItem {
		
		public static final String TABLE_NAME = "pendingEmailInvitationDelete";
		
		public static final LongColumn COL_INVITATION_ID = new LongColumn("_invitationId", false);
		public static final DateColumn COL_DELETE_AT = new DateColumn("_deleteAt", false);	
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
				COL_SYNC_ID,
				COL_IS_PENDING,
				COL_INVITATION_ID,
				COL_DELETE_AT
				);
		
	}
	
	/**
	 * Same shape again; the table it lives in is the only thing that tells which kind of
	 * invitation is being deleted.
	 */
	public static class PendingContactInvitationDelete extends PendingItem {
		
		public static final String TABLE_NAME = "pendingContactInvitationDelete";
		
		public static final LongColumn COL_INVITATION_ID = new LongColumn("_invitationId", false);
		public static final DateColumn COL_DELETE_AT = new DateColumn("_deleteAt", false);	
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
				COL_SYNC_ID,
				COL_IS_PENDING,
				COL_INVITATION_ID,
				COL_DELETE_AT
				);
		
	}
	
	/**
	 * Queues a serial number change for a battery id. The serial number itself uses the
	 * single-argument constructor, whereas Battery's own _serialNumber is built with false.
	 */
	public static class PendingBatterySerialNumberChange extends PendingItem {
		
		public static final String TABLE_NAME = "pendingBatterySerialNumberChange";
		
		public static final LongColumn COL_BATTERY_ID = new LongColumn("_batteryId", false);
		public static final StringColumn COL_SERIAL_NUMBER = new StringColumn("_serialNumber");
		public static final DateColumn COL_MODIFY_AT = new DateColumn("_modifyAt", false);
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
			COL_SYNC_ID,
			COL_IS_PENDING,
			COL_BATTERY_ID,
			COL_SERIAL_NUMBER,
			COL_MODIFY_AT
		);
		
	}

	/**
	 * Queues a firmware version change. Here the version is constructed with false, unlike
	 * Battery's _firmwareVersion.
	 */
	public static class PendingBatteryFirmwareVersionChange extends PendingItem {
		
		public static final String TABLE_NAME = "pendingBatteryFirmwareVersionChange";
		
		public static final LongColumn COL_BATTERY_ID = new LongColumn("_batteryId", false);
		public static final StringColumn COL_FIRMWARE_VERSION = new StringColumn("_firmwareVersion", false);
		public static final DateColumn COL_MODIFY_AT = new DateColumn("_modifyAt", false);
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
			COL_SYNC_ID,
			COL_IS_PENDING,
			COL_BATTERY_ID,
			COL_FIRMWARE_VERSION,
			COL_MODIFY_AT
		);
		
	}

	/**
	 * Queues a battery level as an IntegerColumn built with false, the same type Battery uses for
	 * _batteryLevel.
	 */
	public static class PendingBatteryLevelChange extends PendingItem {
		
		public static final String TABLE_NAME = "pendingBatteryLevelChange";
		
		public static final LongColumn COL_BATTERY_ID = new LongColumn("_batteryId", false);
		public static final IntegerColumn COL_BATTERY_LEVEL = new IntegerColumn("_batteryLevel", false);
		public static final DateColumn COL_MODIFY_AT = new DateColumn("_modifyAt", false);
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
			COL_SYNC_ID,
			COL_IS_PENDING,
			COL_BATTERY_ID,
			COL_BATTERY_LEVEL,
			COL_MODIFY_AT
		);
		
	}

	/**
	 * Queues a voltage reading as a DoubleColumn built with false, matching the type of Battery's
	 * _voltage.
	 */
	public static class PendingBatteryVoltageChange extends PendingItem {
		
		public static final String TABLE_NAME = "pendingBatteryVoltageChange";
		
		public static final LongColumn COL_BATTERY_ID = new LongColumn("_batteryId", false);
		public static final DoubleColumn COL_VOLTAGE = new DoubleColumn("_voltage", false);
		public static final DateColumn COL_MODIFY_AT = new DateColumn("_modifyAt", false);
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
			COL_SYNC_ID,
			COL_IS_PENDING,
			COL_BATTERY_ID,
			COL_VOLTAGE,
			COL_MODIFY_AT
		);
		
	}

	/**
	 * Queues a resistance reading. Here _resistance uses the single-argument constructor, unlike
	 * the value columns of the level and voltage tables, which are built with false.
	 */
	public static class PendingBatteryResistanceChange extends PendingItem {
		
		public static final String TABLE_NAME = "pendingBatteryResistanceChange";
		
		public static final LongColumn COL_BATTERY_ID = new LongColumn("_batteryId", false);
		public static final DoubleColumn COL_RESISTANCE = new DoubleColumn("_resistance");
		public static final DateColumn COL_MODIFY_AT = new DateColumn("_modifyAt", false);
		public static final String SQL_DELETE = sqlDelete(TABLE_NAME);
		public static final String SQL_CREATE = sqlCreate(TABLE_NAME,
			COL_SYNC_ID,
			COL_IS_PENDING,
			COL_BATTERY_ID,
			COL_RESISTANCE,
			COL_MODIFY_AT
		);
		
	}
	
}
