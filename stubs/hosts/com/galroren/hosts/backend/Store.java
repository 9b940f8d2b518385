/*
 * Stand-in for the app's REST backend (the server behind
 * com.galroren.core.webclient.rest.ApiService): its in-memory state and the rules that change it.
 * Backend serves it over HTTP; tests read it through the public accessors. Every method holds the
 * store's lock, so the HTTP threads and a test see one state at a time.
 */
package com.galroren.hosts.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Accounts, tokens, profiles, consumption, targets, challenges, devices, invitations, relations,
 * events, comments and messages of the backend stand-in, held in memory.
 */
public final class Store {

    /** A consumption day starts at 04:00 UTC, as the app counts it (DateUtils). */
    public static final int DAY_STARTS_AT_HOUR = 4;

    /** Liquid a puff vaporises, in microlitres per second of puff; a puff without a duration counts 1 s. */
    public static final double LIQUID_UL_PER_PUFF_SECOND = 2.0;

    /** The smoking profile's price is the price of a pack of this many cigarettes. */
    public static final int CIGARETTES_PER_PACK = 20;

    /** How long an access token lasts. */
    static final long ACCESS_TOKEN_LIFETIME_MS = 24L * 60 * 60 * 1000;

    static final String[] COACHES = {"relaxed", "medical", "tough"};
    static final List<String> GENDERS = Arrays.asList("M", "F");
    static final List<String> QUIT_MOTIVATIONS = Arrays.asList("wantsInformation", "wantsToStopSmoking", "doesNotWantToRelapse");
    static final List<String> CIGARETTES_PER_DAY = Arrays.asList("1", "2", "3", "<10", "10-15", "15-20", "20-25", "25-30", "30-35", "35-40", ">40");
    /** Cigarettes a day each CIGARETTES_PER_DAY code stands for (a range counts as its middle). */
    static final double[] CIGARETTES_PER_DAY_VALUE = {1, 2, 3, 6.5, 12.5, 17.5, 22.5, 27.5, 32.5, 37.5, 45};
    static final List<String> FIRST_CIGARETTE_IN_DAY = Arrays.asList("<5", "5-30", "30-60", ">60");
    static final List<String> DAYS_SINCE_LAST_CIGARETTE = Arrays.asList("today", "1", "2", "3", "<1 week", "<1 month", "<3 month", "<6 month", "<1 year", ">1 year");
    static final List<String> TARGET_TYPES = Arrays.asList("cig", "puff");
    static final List<String> DECLARATION_TYPES = Arrays.asList("add", "edit", "device");
    static final List<String> COMMENT_CONTENT_TYPES = Arrays.asList("text", "cheers", "uncheers");
    static final List<String> INVITATION_TYPES = Arrays.asList("watchYou", "watchMe");
    static final List<String> DEVICE_TYPES = Collections.singletonList("e_cig_0");
    static final List<String> QUESTION_TYPES = Arrays.asList("yesOrNo", "oneOnMany", "manyOnMany", "scale5", "scale10");
    static final List<String> ACTION_TYPES = Arrays.asList("updatePuffTarget", "updateCigTarget", "chooseWatcher", "editCig");
    static final List<String> EVENT_TYPES = Arrays.asList("aboveTarget", "newWatcher", "dailyConsumption", "joinCommunity",
            "changeCoach", "changeTarget", "challengeFail", "challengeSuccess", "challengeAccpeted", "stoppedSmoking1Day",
            "stoppedSmoking2Days", "stoppedSmoking3Days", "stoppedSmoking1Month", "stoppedSmoking1Week", "stoppedSmoking2Weeks");

    static final String ON_GOING = "onGoing";
    static final String PROPOSED = "proposed";
    static final String SUCCESS = "success";
    static final String FAIL = "fail";
    static final String ABORTED = "aborted";
    static final String REFUSED = "refused";
    static final String TUTORIAL = "ChallengeTutorialDuration";

    /**
     * The challenges the server's coach hands out: type code, then category, name, description
     * and points. Auto-assignment walks them in this order (the tutorial is only assigned on
     * request).
     */
    private static final String[][] CHALLENGES = {
        {"ChallengeSetVirtualCoach", "coaching", "Choose your coach", "Pick the coach who will follow you.", "10"},
        {"ChallengeSetFirstCigTargetDuration", "target", "Set a cigarette target", "Decide how many cigarettes a day you allow yourself.", "10"},
        {"ChallengeSetFirstEliquidDuration", "tracking", "Set your e-liquid strength", "Tell us the nicotine strength of your e-liquid.", "10"},
        {"ChallengeAddWatcherDuration", "coaching", "Get a watcher", "Invite a friend to watch your progress.", "20"},
        {"ChallengeSetFirstPuffTargetDuration", "target", "Set a puff target", "Decide how many puffs a day you allow yourself.", "10"},
        {"ChallengeTargetCigDays", "target", "Keep to your cigarette target", "Stay within your cigarette target for 3 days in a row.", "30"},
        {"ChallengeTargetPuffDays", "target", "Keep to your puff target", "Stay within your puff target for 3 days in a row.", "30"},
        {"ChallengeDecreaseCigTargetDuration", "target", "Lower your cigarette target", "Set a cigarette target below the one you have.", "20"},
        {"ChallengeDecreasePuffTargetDuration", "target", "Lower your puff target", "Set a puff target below the one you have.", "20"},
        {"ChallengeLimitCigDays", "target", "Fewer cigarettes", "Smoke fewer cigarettes than your target for 2 days.", "40"},
        {"ChallengeLimitPuffDays", "target", "Fewer puffs", "Take fewer puffs than your target for 2 days.", "40"},
        {"ChallengeAlertCravingDuration", "coaching", "Ask for help", "Send an alert to your watchers when a craving comes.", "10"},
        {TUTORIAL, "tracking", "Discover GalroRen", "Take the tour of the app.", "5"},
    };

    /** Thrown by an operation the server refuses; Backend answers with its status and code. */
    public static final class Refusal extends RuntimeException {
        private final int mStatus;
        private final String mCode;

        Refusal(int status, String code, String message) {
            super(message);
            mStatus = status;
            mCode = code;
        }

        public int getStatus() {
            return mStatus;
        }

        public String getCode() {
            return mCode;
        }
    }

    // ----- records: public fields, so that tests can read what reached the server -----

    public static final class User {
        public long id;
        public String email, password, nickName, gender, quitMotivation, virtualWatcher, coach, avatarUrl;
        public Date birthDate, signUpDate;
        public boolean autoAccept;
        public int maxHelpUser;
        public String facebookUserId;
        /** From PATCH /user/me with the device info body. */
        public String country, language, timeZone;
        public SmokingProfile smokingProfile;
    }

    public static final class SmokingProfile {
        public boolean smokeCigarette, smokeECigarette;
        public String cigarettesPerDay, firstCigaretteInDay, daysSinceLastCigarette, cigarettesPriceCurrency;
        public Integer liquidLastsFor;
        public Float cigarettesPrice;
        /** When the profile was first posted: money is saved from that day on. */
        public Date since, updatedAt;
    }

    public static final class LiquidStrength {
        public long userId;
        public Date modificationDate;
        public String modificationTimezone;
        public float liquidStrength;
    }

    public static final class Consumption {
        public long id, smokerId;
        public String consumptionType, declarationType, startTimezone;
        public int nbConsumed;
        public Date startTime;
        public Integer duration;
        /** The consumption day it counts for, yyyy-MM-dd. */
        public String day;
    }

    /** Computed from the consumptions each time it is read; the id stays with the user's day. */
    public static final class DailyConsumption {
        public long id, userId;
        public String day;
        public int nbCigs, nbPuffs, liquidConsumed;
        public float nicotine;
    }

    public static final class Target {
        public long id, userId;
        public String targetType, startTimezone;
        public Date declaredStartTime;
        /** yyyy-MM-dd; the end is null while the target is in force. */
        public String activeStartDay, activeEndDay;
        public int value;
    }

    public static final class Challenge {
        public long id, userId;
        public String challengeType, category, displayName, displayDescription, status;
        public int points;
        public Date createdAt, acceptedAt, finishedAt;
    }

    public static final class Measure {
        public double value;
        public Date modificationDate;
        public String modificationTimezone;
    }

    public static final class Device {
        public long id, ownerId;
        public String serialNumber, deviceType, firmwareVersion, bluetoothAddress, modificationTimeZone;
        public Date modificationDateTime;
        /** The device last registered or heard from is the user's current one. */
        public Date lastUsedAt;
        public final List<Measure> batteryLevels = new ArrayList<>();
        public final List<Measure> voltages = new ArrayList<>();
        public final List<Measure> resistances = new ArrayList<>();
    }

    public static final class Installation {
        public long userId;
        public String installationId;
        /** The body as posted. */
        public JsonObject body;
        public Date receivedAt;
    }

    public static final class Invitation {
        public long id, senderId;
        public String invitationType, invitationStatus, email, contactId, contactOS, displayName, deviceId;
        public Long receiverId, acceptedBy;
        /** The contact invitation's link code (the last segment of its url). */
        public String linkCode;
        public Date createdAt;
    }

    public static final class Relation {
        public long id;
        /** The watcher, and the user watched. */
        public long userLeft, userRight;
        public String relationType, relationStatus;
        public Date createdAt;
    }

    public static final class Event {
        public long id, userId;
        public String eventType, coach;
        public Date dateTime;
        public Long targetId, newWatcherId, challengeId, dailyConsumptionId;
    }

    public static final class Comment {
        public long id, eventId, creatorId;
        public Date createdTime;
        public String createdTimezone, commentType, commentContentType, text;
    }

    public static final class Proposition {
        public String propositionText, replyText;
        public long value;
    }

    public static final class Question {
        public long questionId;
        public String questionType, questionStatus;
        public Date answeredTime, ignoredTime;
        public final List<Proposition> propositions = new ArrayList<>();
        /** The values of the chosen propositions. */
        public final List<Long> answers = new ArrayList<>();
    }

    public static final class ActionArgument {
        public final List<Long> watcherIds = new ArrayList<>();
        public Long targetValue;
    }

    public static final class Action {
        public long actionId;
        public String actionType, actionStatus;
        public Date actionedTime, ignoredTime;
        public final List<ActionArgument> actionArguments = new ArrayList<>();
    }

    public static final class Message {
        public long id, senderId, receiverId;
        public String messageType, messageStatus, text, messageIdentificator, sendTimezone;
        public Date sendTime, expirationTime, readTime;
        public Question question;
        public Action action;
        public Long challengeId;
    }

    public static final class Picture {
        public long userId;
        public String key, contentType;
        public byte[] data;
    }

    private static final class Token {
        String mValue;
        long mUserId;
        Date mExpiresAt;
    }

    private static final class FacebookIdentity {
        String mUserId, mEmail, mName;
    }

    private long mNextId;
    private final Map<Long, User> mUsers = new LinkedHashMap<>();
    private final Map<String, Long> mCoachUserIds = new HashMap<>();
    private final Map<String, Token> mAccessTokens = new HashMap<>();
    private final Map<String, Long> mRefreshTokens = new HashMap<>();
    private final Map<String, FacebookIdentity> mFacebookTokens = new HashMap<>();
    private final List<String> mPasswordResetRequests = new ArrayList<>();
    private final List<LiquidStrength> mLiquidStrengths = new ArrayList<>();
    private final List<Consumption> mConsumptions = new ArrayList<>();
    private final Map<String, Long> mDailyConsumptionIds = new HashMap<>();
    private final List<Target> mTargets = new ArrayList<>();
    private final List<Challenge> mChallenges = new ArrayList<>();
    private final List<Device> mDevices = new ArrayList<>();
    private final List<Installation> mInstallations = new ArrayList<>();
    private final List<Invitation> mInvitations = new ArrayList<>();
    private final List<Relation> mRelations = new ArrayList<>();
    private final List<Event> mEvents = new ArrayList<>();
    private final List<Comment> mComments = new ArrayList<>();
    private final List<Message> mMessages = new ArrayList<>();
    private final Map<String, Picture> mPictures = new LinkedHashMap<>();

    public Store() {
        reset();
    }

    /** Forgets everything and starts over with the server's three coaches. */
    public synchronized void reset() {
        mNextId = 1;
        mUsers.clear();
        mCoachUserIds.clear();
        mAccessTokens.clear();
        mRefreshTokens.clear();
        mFacebookTokens.clear();
        mPasswordResetRequests.clear();
        mLiquidStrengths.clear();
        mConsumptions.clear();
        mDailyConsumptionIds.clear();
        mTargets.clear();
        mChallenges.clear();
        mDevices.clear();
        mInstallations.clear();
        mInvitations.clear();
        mRelations.clear();
        mEvents.clear();
        mComments.clear();
        mMessages.clear();
        mPictures.clear();

        // The coaches are virtual watchers: users that send the coach's messages.
        for (String coach : COACHES) {
            User u = newUser("coach-" + coach + "@coach.galroren", null,
                    Character.toUpperCase(coach.charAt(0)) + coach.substring(1) + " coach");
            u.virtualWatcher = coach;
            u.maxHelpUser = 0;
            mCoachUserIds.put(coach, u.id);
        }
    }

    // ----- accounts and tokens -----

    private User newUser(String email, String password, String nickName) {
        User u = new User();
        u.id = mNextId++;
        u.email = email;
        u.password = password;
        u.nickName = nickName;
        u.signUpDate = new Date();
        u.maxHelpUser = 10;
        mUsers.put(u.id, u);
        return u;
    }

    /** Signs up with email and password; 403 when the email is taken (UserAlreadyExistsException). */
    synchronized User signUp(String email, String password, String nickName, boolean autoAccept, int maxHelpUser) {
        if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
            throw new Refusal(400, "invalidRequest", "email and password are required");
        }
        if (userByEmail(email) != null) {
            throw new Refusal(403, "userAlreadyExists", "an account uses this email");
        }
        User u = newUser(email.trim(), password, (nickName == null || nickName.isEmpty()) ? email.split("@")[0] : nickName);
        u.autoAccept = autoAccept;
        u.maxHelpUser = maxHelpUser;
        return u;
    }

    /** 403 for an unknown email or a wrong password (InvalidLoginCredentialsException). */
    synchronized User logIn(String identifier, String password) {
        User u = identifier == null ? null : userByEmail(identifier);
        if (u == null || u.password == null || !u.password.equals(password)) {
            throw new Refusal(403, "invalidCredentials", "wrong email or password");
        }
        return u;
    }

    /**
     * The user a Facebook access token belongs to, as Facebook told it (see
     * registerFacebookUser): the account linked to that Facebook user, else the account with its
     * email, else a new account. An unknown token is refused with 403.
     */
    synchronized User logInWithFacebook(String accessToken) {
        FacebookIdentity identity = accessToken == null ? null : mFacebookTokens.get(accessToken);
        if (identity == null) {
            throw new Refusal(403, "invalidFacebookToken", "Facebook does not know this token");
        }
        for (User u : mUsers.values()) {
            if (identity.mUserId.equals(u.facebookUserId)) {
                return u;
            }
        }
        User u = userByEmail(identity.mEmail);
        if (u == null) {
            u = newUser(identity.mEmail, null, identity.mName);
            u.autoAccept = true;
        }
        u.facebookUserId = identity.mUserId;
        return u;
    }

    /** Plays Facebook: the access token belongs to this Facebook user, with this email and name. */
    public synchronized void registerFacebookUser(String accessToken, String facebookUserId, String email, String name) {
        if (accessToken == null || facebookUserId == null || email == null || name == null) {
            throw new IllegalArgumentException("token, Facebook user id, email and name are required");
        }
        FacebookIdentity identity = new FacebookIdentity();
        identity.mUserId = facebookUserId;
        identity.mEmail = email;
        identity.mName = name;
        mFacebookTokens.put(accessToken, identity);
    }

    /** A new access token, expiry and refresh token for the user: {access, refresh, expiresAt ms}. */
    synchronized Object[] issueTokens(long userId) {
        Token t = new Token();
        t.mValue = UUID.randomUUID().toString().replace("-", "");
        t.mUserId = userId;
        t.mExpiresAt = new Date(System.currentTimeMillis() + ACCESS_TOKEN_LIFETIME_MS);
        mAccessTokens.put(t.mValue, t);
        String refresh = UUID.randomUUID().toString().replace("-", "");
        mRefreshTokens.put(refresh, userId);
        return new Object[] {t.mValue, refresh, t.mExpiresAt};
    }

    /** The user of a valid access token, or null when it is missing, unknown or expired. */
    synchronized User userOfToken(String accessToken) {
        Token t = accessToken == null ? null : mAccessTokens.get(accessToken);
        if (t == null || !t.mExpiresAt.after(new Date())) {
            return null;
        }
        return mUsers.get(t.mUserId);
    }

    /** Trades a refresh token for new tokens; the old refresh token is spent. 401 when unknown. */
    synchronized Object[] refresh(String grantType, String refreshToken) {
        if (!"refresh_token".equals(grantType)) {
            throw new Refusal(400, "unsupportedGrantType", "grant_type must be refresh_token");
        }
        Long userId = refreshToken == null ? null : mRefreshTokens.remove(refreshToken);
        if (userId == null) {
            throw new Refusal(401, "invalidRefreshToken", "unknown refresh token");
        }
        return issueTokens(userId);
    }

    /** Ends every access token of the user, as their expiry would; refresh tokens stay good. */
    public synchronized void expireAccessTokens(long userId) {
        for (Token t : mAccessTokens.values()) {
            if (t.mUserId == userId) {
                t.mExpiresAt = new Date(0);
            }
        }
    }

    /** Records a password reset request; 403 for an unknown email (UnknownEmailException). */
    synchronized void requestPasswordReset(String email) {
        User u = userByEmail(email);
        if (u == null || u.virtualWatcher != null) {
            throw new Refusal(403, "unknownEmail", "no account uses this email");
        }
        mPasswordResetRequests.add(email);
    }

    /** Creates an account as another user would by signing up on their own phone. */
    public synchronized User addUser(String email, String password, String nickName, boolean autoAccept) {
        return signUp(email, password, nickName, autoAccept, 10);
    }

    public synchronized User user(long id) {
        return mUsers.get(id);
    }

    public synchronized User userByEmail(String email) {
        if (email == null) {
            return null;
        }
        for (User u : mUsers.values()) {
            if (email.trim().equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    public synchronized List<String> passwordResetRequests() {
        return new ArrayList<>(mPasswordResetRequests);
    }

    // ----- profile -----

    /** Applies the fields the PATCH body carries; the email must stay free (409 otherwise). */
    synchronized User updateUser(User u, String email, String nickName, String gender, Date birthDate,
                                 boolean birthDateSent, String coach, String quitMotivation, String avatarUrl) {
        check(gender == null || GENDERS.contains(gender), "unknown gender " + gender);
        check(coach == null || mCoachUserIds.containsKey(coach), "unknown coach " + coach);
        check(quitMotivation == null || QUIT_MOTIVATIONS.contains(quitMotivation), "unknown quit motivation " + quitMotivation);
        check(nickName == null || !nickName.trim().isEmpty(), "empty nickName");
        if (email != null) {
            User other = userByEmail(email);
            if (other != null && other.id != u.id) {
                throw new Refusal(409, "emailTaken", "an account uses this email");
            }
            u.email = email.trim();
        }
        if (nickName != null) u.nickName = nickName;
        if (gender != null) u.gender = gender;
        if (birthDateSent) u.birthDate = birthDate;
        if (quitMotivation != null) u.quitMotivation = quitMotivation;
        if (avatarUrl != null) u.avatarUrl = avatarUrl;
        if (coach != null && !coach.equals(u.coach)) {
            u.coach = coach;
            Event e = addEvent(u.id, "changeCoach", new Date());
            e.coach = coach;
            completeOngoing(u, "ChallengeSetVirtualCoach");
        }
        return u;
    }

    synchronized void updateDeviceInfo(User u, String country, String language, String timeZone) {
        if (country != null) u.country = country;
        if (language != null) u.language = language;
        if (timeZone != null) u.timeZone = timeZone;
    }

    synchronized void changeSmokingProfile(User u, SmokingProfile p) {
        check(p.cigarettesPerDay == null || CIGARETTES_PER_DAY.contains(p.cigarettesPerDay), "unknown cigarettesPerDay");
        check(p.firstCigaretteInDay == null || FIRST_CIGARETTE_IN_DAY.contains(p.firstCigaretteInDay), "unknown firstCigaretteInDay");
        check(p.daysSinceLastCigarette == null || DAYS_SINCE_LAST_CIGARETTE.contains(p.daysSinceLastCigarette), "unknown daysSinceLastCigarette");
        check(p.liquidLastsFor == null || (p.liquidLastsFor >= 1 && p.liquidLastsFor <= 3), "unknown liquidLastsFor");
        check(p.cigarettesPrice == null || p.cigarettesPrice >= 0, "negative cigarettesPrice");
        p.updatedAt = new Date();
        p.since = u.smokingProfile == null ? p.updatedAt : u.smokingProfile.since;
        u.smokingProfile = p;
    }

    synchronized void changeLiquidStrength(User u, Date at, String timezone, float strength) {
        check(at != null, "modificationDate is required");
        check(strength >= 0, "negative liquidStrength");
        LiquidStrength s = new LiquidStrength();
        s.userId = u.id;
        s.modificationDate = at;
        s.modificationTimezone = timezone;
        s.liquidStrength = strength;
        mLiquidStrengths.add(s);
        completeOngoing(u, "ChallengeSetFirstEliquidDuration");
    }

    /** The strength set last (by its date) at or before the time; null when none. */
    private LiquidStrength liquidStrengthAt(long userId, Date at) {
        LiquidStrength best = null;
        for (LiquidStrength s : mLiquidStrengths) {
            if (s.userId == userId && (at == null || !s.modificationDate.after(at))
                    && (best == null || !s.modificationDate.before(best.modificationDate))) {
                best = s;
            }
        }
        return best;
    }

    public synchronized LiquidStrength currentLiquidStrength(long userId) {
        return liquidStrengthAt(userId, null);
    }

    synchronized String uploadKey(User u) {
        Picture p = new Picture();
        p.userId = u.id;
        p.key = u.id + "-" + UUID.randomUUID().toString().replace("-", "");
        mPictures.put(p.key, p);
        return p.key;
    }

    /** Stores the bytes put to an upload url; false when the key was never handed out. */
    synchronized boolean upload(String key, byte[] data, String contentType) {
        Picture p = mPictures.get(key);
        if (p == null) {
            return false;
        }
        p.data = data;
        p.contentType = contentType;
        return true;
    }

    public synchronized Picture picture(String key) {
        return mPictures.get(key);
    }

    /** Makes an uploaded picture of the user their avatar. */
    synchronized void setAvatar(User u, String key, String url) {
        Picture p = key == null ? null : mPictures.get(key);
        if (p == null || p.userId != u.id || p.data == null) {
            throw new Refusal(400, "unknownPicture", "no picture of yours was uploaded there");
        }
        u.avatarUrl = url;
    }

    // ----- consumption and money -----

    /**
     * The consumption day of a time as the app counts it (DateUtils.getDailyConsumptionDate): its
     * UTC date, less the first hours of the morning. The zone sent with a change is kept with it
     * but does not move the day.
     */
    static String dayOf(Date at, String zoneId) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        c.setTime(at);
        c.add(Calendar.HOUR_OF_DAY, -DAY_STARTS_AT_HOUR);
        return String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    static String addDays(String day, int days) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        c.clear();
        c.set(Integer.parseInt(day.substring(0, 4)), Integer.parseInt(day.substring(5, 7)) - 1, Integer.parseInt(day.substring(8, 10)));
        c.add(Calendar.DAY_OF_MONTH, days);
        return String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Adds a consumption change: "add" and "device" add to the day, "edit" sets the day's total of
     * that kind as of its time. The first change of a day opens the day's record and its
     * dailyConsumption event.
     */
    synchronized Consumption addConsumption(User u, String type, String declaration, int nb, Date at, String timezone, Integer duration) {
        check(TARGET_TYPES.contains(type), "unknown consumptionType " + type);
        check(DECLARATION_TYPES.contains(declaration), "unknown declarationType " + declaration);
        check(at != null, "startTime is required");
        check(nb >= 0, "negative nbConsumed");
        Consumption c = new Consumption();
        c.id = mNextId++;
        c.smokerId = u.id;
        c.consumptionType = type;
        c.declarationType = declaration;
        c.nbConsumed = nb;
        c.startTime = at;
        c.startTimezone = timezone;
        c.duration = duration;
        c.day = dayOf(at, timezone);
        mConsumptions.add(c);
        String key = u.id + "/" + c.day;
        if (!mDailyConsumptionIds.containsKey(key)) {
            long id = mNextId++;
            mDailyConsumptionIds.put(key, id);
            Event e = addEvent(u.id, "dailyConsumption", at);
            e.dailyConsumptionId = id;
        }
        return c;
    }

    /** Cigarettes the user declared at a time from another phone. */
    public synchronized Consumption addCigarettes(long userId, Date at, int count) {
        User u = mUsers.get(userId);
        if (u == null) throw new IllegalArgumentException("no user " + userId);
        return addConsumption(u, "cig", "add", count, at, "GMT", null);
    }

    public synchronized List<Consumption> consumptions(long userId) {
        List<Consumption> rv = new ArrayList<>();
        for (Consumption c : mConsumptions) {
            if (c.smokerId == userId) rv.add(c);
        }
        return rv;
    }

    /** The user's days, oldest first, totalled from their consumption changes in time order. */
    public synchronized List<DailyConsumption> dailyConsumptions(long userId) {
        List<Consumption> changes = consumptions(userId);
        Collections.sort(changes, (a, b) -> a.startTime.compareTo(b.startTime));
        Map<String, DailyConsumption> days = new HashMap<>();
        Map<String, Double> liquid = new HashMap<>();
        Map<String, Double> nicotine = new HashMap<>();
        for (Consumption c : changes) {
            DailyConsumption d = days.get(c.day);
            if (d == null) {
                d = new DailyConsumption();
                d.id = mDailyConsumptionIds.get(userId + "/" + c.day);
                d.userId = userId;
                d.day = c.day;
                days.put(c.day, d);
                liquid.put(c.day, 0.0);
                nicotine.put(c.day, 0.0);
            }
            if ("cig".equals(c.consumptionType)) {
                d.nbCigs = "edit".equals(c.declarationType) ? c.nbConsumed : d.nbCigs + c.nbConsumed;
            } else {
                d.nbPuffs = "edit".equals(c.declarationType) ? c.nbConsumed : d.nbPuffs + c.nbConsumed;
                // Liquid and nicotine count the puffs added; an edit of the count leaves them.
                if (!"edit".equals(c.declarationType)) {
                    double ul = c.nbConsumed * (c.duration == null ? 1 : c.duration) * LIQUID_UL_PER_PUFF_SECOND;
                    LiquidStrength s = liquidStrengthAt(userId, c.startTime);
                    liquid.put(c.day, liquid.get(c.day) + ul);
                    // mg/ml times ml.
                    nicotine.put(c.day, nicotine.get(c.day) + (s == null ? 0 : s.liquidStrength) * ul / 1000.0);
                }
            }
        }
        List<DailyConsumption> rv = new ArrayList<>(days.values());
        for (DailyConsumption d : rv) {
            d.liquidConsumed = (int) Math.round(liquid.get(d.day));
            d.nicotine = (float) (Math.round(nicotine.get(d.day) * 1000) / 1000.0);
        }
        Collections.sort(rv, (a, b) -> a.day.compareTo(b.day));
        return rv;
    }

    synchronized DailyConsumption dailyConsumption(long userId, long id) {
        for (DailyConsumption d : dailyConsumptions(userId)) {
            if (d.id == id) return d;
        }
        return null;
    }

    /** The time of the user's last consumption of that kind that counted at least one; null if none. */
    synchronized Date lastConsumption(long userId, String type) {
        Date rv = null;
        for (Consumption c : mConsumptions) {
            if (c.smokerId == userId && type.equals(c.consumptionType) && c.nbConsumed > 0
                    && (rv == null || c.startTime.after(rv))) {
                rv = c.startTime;
            }
        }
        return rv;
    }

    /**
     * Money saved since the smoking profile was first set: the cigarettes the profile says a day
     * would have cost, for each day from then to today, less the cigarettes declared on those days,
     * at the profile's pack price. Negative when the user smokes more; 0 without a price.
     */
    public synchronized float moneySaved(long userId) {
        User u = mUsers.get(userId);
        SmokingProfile p = u == null ? null : u.smokingProfile;
        if (p == null || p.cigarettesPrice == null || p.cigarettesPerDay == null) {
            return 0;
        }
        String first = dayOf(p.since, u.timeZone);
        String today = dayOf(new Date(), u.timeZone);
        int days = 0;
        for (String d = first; d.compareTo(today) <= 0; d = addDays(d, 1)) {
            days++;
        }
        int smoked = 0;
        for (DailyConsumption d : dailyConsumptions(userId)) {
            if (d.day.compareTo(first) >= 0 && d.day.compareTo(today) <= 0) {
                smoked += d.nbCigs;
            }
        }
        double perDay = CIGARETTES_PER_DAY_VALUE[CIGARETTES_PER_DAY.indexOf(p.cigarettesPerDay)];
        return (float) ((perDay * days - smoked) * p.cigarettesPrice / CIGARETTES_PER_PACK);
    }

    // ----- targets -----

    /**
     * Sets a new target from its start day on. The target of that type in force until then ends
     * the day before; one that started the same day is changed in place.
     */
    synchronized Target changeTarget(User u, String type, Date start, String timezone, int value) {
        check(TARGET_TYPES.contains(type), "unknown targetType " + type);
        check(start != null, "startTime is required");
        check(value >= 0, "negative value");
        String day = dayOf(start, timezone);
        Target current = null;
        for (Target t : mTargets) {
            if (t.userId == u.id && t.targetType.equals(type) && t.activeEndDay == null) current = t;
        }
        Integer previousValue = current == null ? null : current.value;
        Target t;
        if (current != null && current.activeStartDay.compareTo(day) >= 0) {
            t = current;
        } else {
            if (current != null) current.activeEndDay = addDays(day, -1);
            t = new Target();
            t.id = mNextId++;
            t.userId = u.id;
            t.targetType = type;
            t.activeStartDay = day;
            mTargets.add(t);
        }
        t.value = value;
        t.declaredStartTime = start;
        t.startTimezone = timezone;
        Event e = addEvent(u.id, "changeTarget", start);
        e.targetId = t.id;
        boolean cig = "cig".equals(type);
        completeOngoing(u, cig ? "ChallengeSetFirstCigTargetDuration" : "ChallengeSetFirstPuffTargetDuration");
        if (previousValue != null && value < previousValue) {
            completeOngoing(u, cig ? "ChallengeDecreaseCigTargetDuration" : "ChallengeDecreasePuffTargetDuration");
        }
        return t;
    }

    public synchronized List<Target> targets(long userId) {
        List<Target> rv = new ArrayList<>();
        for (Target t : mTargets) {
            if (t.userId == userId) rv.add(t);
        }
        return rv;
    }

    /** The target in force declared last; null when none. */
    synchronized Target currentTarget(long userId) {
        Target rv = null;
        for (Target t : mTargets) {
            if (t.userId == userId && t.activeEndDay == null
                    && (rv == null || !t.declaredStartTime.before(rv.declaredStartTime))) {
                rv = t;
            }
        }
        return rv;
    }

    // ----- challenges -----

    private static String[] catalogue(String type) {
        for (String[] c : CHALLENGES) {
            if (c[0].equals(type)) return c;
        }
        return null;
    }

    private Challenge newChallenge(long userId, String type, String status) {
        String[] c = catalogue(type);
        check(c != null, "unknown challenge type " + type);
        Challenge ch = new Challenge();
        ch.id = mNextId++;
        ch.userId = userId;
        ch.challengeType = type;
        ch.category = c[1];
        ch.displayName = c[2];
        ch.displayDescription = c[3];
        ch.points = Integer.parseInt(c[4]);
        ch.status = PROPOSED;
        ch.createdAt = new Date();
        mChallenges.add(ch);
        if (ON_GOING.equals(status)) {
            moveChallenge(ch, ON_GOING, ch.createdAt);
        }
        return ch;
    }

    /**
     * Moves a challenge on: proposed to onGoing or refused; onGoing to success, fail or aborted.
     * The same status again changes nothing; any other move is refused with 409. Starting one
     * challenge aborts the one going on.
     */
    private void moveChallenge(Challenge ch, String status, Date at) {
        if (status.equals(ch.status)) {
            return;
        }
        boolean fromProposed = PROPOSED.equals(ch.status) && (ON_GOING.equals(status) || REFUSED.equals(status));
        boolean fromOnGoing = ON_GOING.equals(ch.status) && (SUCCESS.equals(status) || FAIL.equals(status) || ABORTED.equals(status));
        if (!fromProposed && !fromOnGoing) {
            throw new Refusal(409, "invalidStatusChange", "a challenge " + ch.status + " cannot become " + status);
        }
        if (ON_GOING.equals(status)) {
            for (Challenge other : mChallenges) {
                if (other.userId == ch.userId && ON_GOING.equals(other.status)) {
                    other.status = ABORTED;
                    other.finishedAt = at;
                }
            }
            ch.acceptedAt = at;
        } else {
            ch.finishedAt = at;
        }
        ch.status = status;
        String eventType = ON_GOING.equals(status) ? "challengeAccpeted" : SUCCESS.equals(status) ? "challengeSuccess"
                : FAIL.equals(status) ? "challengeFail" : null;
        if (eventType != null) {
            addEvent(ch.userId, eventType, at).challengeId = ch.id;
        }
    }

    private void completeOngoing(User u, String type) {
        for (Challenge ch : mChallenges) {
            if (ch.userId == u.id && ON_GOING.equals(ch.status) && ch.challengeType.equals(type)) {
                moveChallenge(ch, SUCCESS, new Date());
                return;
            }
        }
    }

    /** PATCH /challenge/{id}/status/{status} by its owner. */
    synchronized void changeChallengeStatus(User u, long challengeId, String status) {
        Challenge ch = challenge(challengeId);
        if (ch == null || ch.userId != u.id) {
            throw new Refusal(404, "unknownChallenge", "no such challenge of yours");
        }
        check(Arrays.asList(ON_GOING, REFUSED, SUCCESS, FAIL, ABORTED).contains(status), "unknown status " + status);
        moveChallenge(ch, status, new Date());
    }

    /** GET /challenge/auto: the next challenge of the catalogue the user has not won yet, going on at once. */
    synchronized Challenge autoAssignChallenge(User u) {
        String best = null;
        int bestWins = Integer.MAX_VALUE;
        for (String[] c : CHALLENGES) {
            if (TUTORIAL.equals(c[0])) continue;
            int wins = 0;
            boolean going = false;
            for (Challenge ch : mChallenges) {
                if (ch.userId == u.id && ch.challengeType.equals(c[0])) {
                    if (SUCCESS.equals(ch.status)) wins++;
                    if (ON_GOING.equals(ch.status)) going = true;
                }
            }
            if (!going && wins < bestWins) {
                best = c[0];
                bestWins = wins;
            }
        }
        return newChallenge(u.id, best, ON_GOING);
    }

    /** POST /challenge/assign/ongoing: a challenge of the type asked, going on at once. */
    synchronized Challenge assignOngoingChallenge(User u, long userId, String type, Date acceptedAt) {
        if (userId != u.id) {
            throw new Refusal(403, "forbidden", "challenges are assigned to yourself");
        }
        Challenge ch = newChallenge(u.id, type, PROPOSED);
        moveChallenge(ch, ON_GOING, acceptedAt == null ? new Date() : acceptedAt);
        return ch;
    }

    public synchronized Challenge challenge(long id) {
        for (Challenge ch : mChallenges) {
            if (ch.id == id) return ch;
        }
        return null;
    }

    public synchronized List<Challenge> challenges(long userId) {
        List<Challenge> rv = new ArrayList<>();
        for (Challenge ch : mChallenges) {
            if (ch.userId == userId) rv.add(ch);
        }
        return rv;
    }

    /** The challenge started last that is going on or finished with success or fail; null when none. */
    synchronized Challenge currentChallenge(long userId) {
        Challenge rv = null;
        for (Challenge ch : mChallenges) {
            if (ch.userId == userId && ch.acceptedAt != null
                    && (ON_GOING.equals(ch.status) || SUCCESS.equals(ch.status) || FAIL.equals(ch.status))
                    && (rv == null || !ch.acceptedAt.before(rv.acceptedAt))) {
                rv = ch;
            }
        }
        return rv;
    }

    /** The points of the challenges won. */
    public synchronized int points(long userId) {
        int rv = 0;
        for (Challenge ch : mChallenges) {
            if (ch.userId == userId && SUCCESS.equals(ch.status)) rv += ch.points;
        }
        return rv;
    }

    /** Plays the server judging a challenge: "success", "fail" or "aborted" for one going on. */
    public synchronized void finishChallenge(long challengeId, String status) {
        Challenge ch = challenge(challengeId);
        if (ch == null) throw new IllegalArgumentException("no challenge " + challengeId);
        moveChallenge(ch, status, new Date());
    }

    // ----- devices and installations -----

    /** Registers a device of the user; one already known by its bluetooth address keeps its id. */
    synchronized Device createDevice(User u, long ownerId, String serialNumber, String deviceType, String bluetoothAddress,
                                     Date modifiedAt, String timezone) {
        if (ownerId != u.id) throw new Refusal(403, "forbidden", "devices are registered to yourself");
        check(DEVICE_TYPES.contains(deviceType), "unknown deviceType " + deviceType);
        check(serialNumber != null && bluetoothAddress != null, "serialNumber and bluetoothAddress are required");
        Device d = null;
        for (Device x : mDevices) {
            if (x.ownerId == u.id && x.bluetoothAddress.equalsIgnoreCase(bluetoothAddress)) d = x;
        }
        if (d == null) {
            d = new Device();
            d.id = mNextId++;
            d.ownerId = u.id;
            d.bluetoothAddress = bluetoothAddress;
            mDevices.add(d);
        }
        d.serialNumber = serialNumber;
        d.deviceType = deviceType;
        d.modificationDateTime = modifiedAt;
        d.modificationTimeZone = timezone;
        d.lastUsedAt = new Date();
        return d;
    }

    synchronized Device ownDevice(User u, long deviceId) {
        for (Device d : mDevices) {
            if (d.id == deviceId && d.ownerId == u.id) return d;
        }
        throw new Refusal(404, "unknownDevice", "no such device of yours");
    }

    /** PATCH /device: the body's id names the device, and its serialNumber or firmwareVersion the change. */
    synchronized void updateDevice(User u, long deviceId, String serialNumber, String firmwareVersion, Date modifiedAt, String timezone) {
        check(serialNumber != null || firmwareVersion != null, "serialNumber or firmwareVersion is required");
        Device d = ownDevice(u, deviceId);
        if (serialNumber != null) d.serialNumber = serialNumber;
        if (firmwareVersion != null) d.firmwareVersion = firmwareVersion;
        if (modifiedAt != null) d.modificationDateTime = modifiedAt;
        if (timezone != null) d.modificationTimeZone = timezone;
    }

    /** A "batteryLevel", "voltage" or "resistance" measure of the user's device. */
    synchronized void addMeasure(User u, long deviceId, String kind, double value, Date at, String timezone) {
        check(at != null, "modificationDate is required");
        Device d = ownDevice(u, deviceId);
        Measure m = new Measure();
        m.value = value;
        m.modificationDate = at;
        m.modificationTimezone = timezone;
        ("batteryLevel".equals(kind) ? d.batteryLevels : "voltage".equals(kind) ? d.voltages : d.resistances).add(m);
        d.lastUsedAt = new Date();
    }

    /** The measure taken last, or null. */
    static Measure latest(List<Measure> measures) {
        Measure rv = null;
        for (Measure m : measures) {
            if (rv == null || !m.modificationDate.before(rv.modificationDate)) rv = m;
        }
        return rv;
    }

    /** A device the user registered from another phone, with the battery level it last reported. */
    public synchronized Device addDevice(long userId, String serialNumber, String bluetoothAddress, double batteryLevel) {
        User u = mUsers.get(userId);
        if (u == null) throw new IllegalArgumentException("no user " + userId);
        Device d = createDevice(u, userId, serialNumber, DEVICE_TYPES.get(0), bluetoothAddress, new Date(), "GMT");
        addMeasure(u, d.id, "batteryLevel", batteryLevel, new Date(), "GMT");
        return d;
    }

    public synchronized List<Device> devices(long userId) {
        List<Device> rv = new ArrayList<>();
        for (Device d : mDevices) {
            if (d.ownerId == userId) rv.add(d);
        }
        return rv;
    }

    synchronized Device currentDevice(long userId) {
        Device rv = null;
        for (Device d : devices(userId)) {
            if (rv == null || !d.lastUsedAt.before(rv.lastUsedAt)) rv = d;
        }
        return rv;
    }

    /** Keeps one record per installationId: a new post replaces the old one. */
    synchronized void createInstallation(User u, JsonObject body) {
        String id = body.has("installationId") && !body.get("installationId").isJsonNull() ? body.get("installationId").getAsString() : null;
        check(id != null, "installationId is required");
        for (int i = mInstallations.size() - 1; i >= 0; i--) {
            if (id.equals(mInstallations.get(i).installationId)) mInstallations.remove(i);
        }
        Installation in = new Installation();
        in.userId = u.id;
        in.installationId = id;
        in.body = body;
        in.receivedAt = new Date();
        mInstallations.add(in);
    }

    public synchronized List<Installation> installations(long userId) {
        List<Installation> rv = new ArrayList<>();
        for (Installation in : mInstallations) {
            if (in.userId == userId) rv.add(in);
        }
        return rv;
    }

    // ----- invitations and relations -----

    /** The accepted watch relation in which the watcher watches the user; null when none. */
    private Relation watchRelation(long watcherId, long watchedId) {
        for (Relation r : mRelations) {
            if (r.userLeft == watcherId && r.userRight == watchedId && "accepted".equals(r.relationStatus)) return r;
        }
        return null;
    }

    /** Whether the two users are in an accepted relation, either way round. */
    synchronized boolean related(long a, long b) {
        return watchRelation(a, b) != null || watchRelation(b, a) != null;
    }

    private int watchedCount(long watcherId) {
        int rv = 0;
        for (Relation r : mRelations) {
            if (r.userLeft == watcherId && "accepted".equals(r.relationStatus)) rv++;
        }
        return rv;
    }

    /**
     * POST /invitation: to a user (receiverId), an email or a phone contact (contactId). Inviting
     * who already watches: 409 watcherAlreadyExists; who already has a pending invitation: 409
     * watcherAlreadyInvited. A user who signed up with autoAccept and helps fewer than
     * maxHelpUser users accepts a user invitation at once.
     */
    synchronized Invitation invite(User u, long senderId, String type, Long receiverId, String email,
                                   String contactId, String contactOS, String displayName, String deviceId) {
        if (senderId != u.id) throw new Refusal(403, "forbidden", "invitations are sent by yourself");
        check(INVITATION_TYPES.contains(type), "unknown invitationType " + type);
        Invitation in = new Invitation();
        User receiver = null;
        if (receiverId != null) {
            receiver = mUsers.get(receiverId);
            if (receiver == null) throw new Refusal(404, "unknownUser", "no such user");
            check(receiver.id != u.id && receiver.virtualWatcher == null, "cannot invite this user");
        } else if (email != null) {
            check(email.contains("@"), "invalid email");
            check(!email.trim().equalsIgnoreCase(u.email), "cannot invite yourself");
            receiver = userByEmail(email);
        } else {
            check(contactId != null && displayName != null && deviceId != null, "contactId, displayName and deviceId are required");
        }
        if (receiver != null && ("watchMe".equals(type) ? watchRelation(receiver.id, u.id) : watchRelation(u.id, receiver.id)) != null) {
            throw new Refusal(409, "watcherAlreadyExists", "already in this relation");
        }
        for (Invitation other : mInvitations) {
            if (other.senderId == u.id && "pending".equals(other.invitationStatus) && other.invitationType.equals(type)
                    && ((receiverId != null && receiverId.equals(other.receiverId))
                        || (email != null && email.trim().equalsIgnoreCase(other.email))
                        || (contactId != null && contactId.equals(other.contactId) && deviceId.equals(other.deviceId)))) {
                throw new Refusal(409, "watcherAlreadyInvited", "already invited");
            }
        }
        in.id = mNextId++;
        in.senderId = u.id;
        in.invitationType = type;
        in.invitationStatus = "pending";
        in.receiverId = receiverId;
        in.email = receiverId == null ? email : null;
        in.contactId = receiverId == null && email == null ? contactId : null;
        in.contactOS = in.contactId == null ? null : contactOS;
        in.displayName = in.contactId == null ? null : displayName;
        in.deviceId = in.contactId == null ? null : deviceId;
        in.linkCode = in.contactId == null ? null : UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        in.createdAt = new Date();
        mInvitations.add(in);
        if (receiverId != null && receiver.autoAccept && watchedCount(receiver.id) < receiver.maxHelpUser) {
            acceptInvitation(in.id, receiver.id);
        }
        return in;
    }

    /**
     * Plays the user asking someone to watch them from another phone: a user (receiverId), an
     * email, or a contact of that phone (contactId, displayName).
     */
    public synchronized Invitation addInvitation(long senderId, Long receiverId, String email, String contactId, String displayName) {
        return invite(mUsers.get(senderId), senderId, "watchMe", receiverId, email, contactId, "android", displayName, "another-phone");
    }

    /** POST /invitation/cancel/{id} by its sender; an accepted invitation can no longer be cancelled. */
    synchronized void cancelInvitation(User u, long invitationId) {
        Invitation in = invitation(invitationId);
        if (in == null || in.senderId != u.id) throw new Refusal(404, "unknownInvitation", "no such invitation of yours");
        if ("accepted".equals(in.invitationStatus)) throw new Refusal(409, "invitationAccepted", "already accepted");
        in.invitationStatus = "cancelled";
    }

    /**
     * Plays the invited user accepting on their own phone: the relation starts, and the watched
     * user's feed gets a newWatcher event. A user invitation is accepted by its receiver only.
     */
    public synchronized Relation acceptInvitation(long invitationId, long acceptingUserId) {
        Invitation in = invitation(invitationId);
        if (in == null || !"pending".equals(in.invitationStatus)) throw new IllegalStateException("no pending invitation " + invitationId);
        if (mUsers.get(acceptingUserId) == null || acceptingUserId == in.senderId
                || (in.receiverId != null && in.receiverId != acceptingUserId)) {
            throw new IllegalArgumentException("user " + acceptingUserId + " cannot accept invitation " + invitationId);
        }
        in.invitationStatus = "accepted";
        in.acceptedBy = acceptingUserId;
        long watcher = "watchMe".equals(in.invitationType) ? acceptingUserId : in.senderId;
        long watched = "watchMe".equals(in.invitationType) ? in.senderId : acceptingUserId;
        Relation r = watchRelation(watcher, watched);
        if (r == null) {
            r = new Relation();
            r.id = mNextId++;
            r.userLeft = watcher;
            r.userRight = watched;
            r.relationType = "watch";
            r.relationStatus = "accepted";
            r.createdAt = new Date();
            mRelations.add(r);
            addEvent(watched, "newWatcher", r.createdAt).newWatcherId = watcher;
            completeOngoing(mUsers.get(watched), "ChallengeAddWatcherDuration");
        }
        return r;
    }

    /** Like acceptInvitation, for the contact invitation whose link (the url the SMS carried) is given. */
    public synchronized Relation acceptInvitationLink(String url, long acceptingUserId) {
        Invitation in = invitationOfLink(url.substring(url.lastIndexOf('/') + 1));
        if (in == null) throw new IllegalArgumentException("no invitation behind " + url);
        return acceptInvitation(in.id, acceptingUserId);
    }

    /** Plays the user asking the watcher to watch them, and the watcher accepting, on their own phones. */
    public synchronized Relation addWatcher(long watcherId, long watchedId) {
        User watched = mUsers.get(watchedId);
        if (watched == null) throw new IllegalArgumentException("no user " + watchedId);
        Invitation in = invite(watched, watchedId, "watchMe", watcherId, null, null, null, null, null);
        return acceptInvitation(in.id, watcherId);
    }

    public synchronized Invitation invitation(long id) {
        for (Invitation in : mInvitations) {
            if (in.id == id) return in;
        }
        return null;
    }

    synchronized Invitation invitationOfLink(String code) {
        for (Invitation in : mInvitations) {
            if (code.equals(in.linkCode)) return in;
        }
        return null;
    }

    /** The invitations the user sent, in any status. */
    public synchronized List<Invitation> invitations(long senderId) {
        List<Invitation> rv = new ArrayList<>();
        for (Invitation in : mInvitations) {
            if (in.senderId == senderId) rv.add(in);
        }
        return rv;
    }

    /** The relations the user is in, on either side. */
    public synchronized List<Relation> relations(long userId) {
        List<Relation> rv = new ArrayList<>();
        for (Relation r : mRelations) {
            if (r.userLeft == userId || r.userRight == userId) rv.add(r);
        }
        return rv;
    }

    /** DELETE /relation/{id} by either side. */
    synchronized void deleteRelation(User u, long relationId) {
        for (Relation r : mRelations) {
            if (r.id == relationId && (r.userLeft == u.id || r.userRight == u.id)) {
                mRelations.remove(r);
                return;
            }
        }
        throw new Refusal(404, "unknownRelation", "no such relation of yours");
    }

    /** The users open to helping (maxHelpUser above 0), people only, without the one asking. */
    synchronized List<User> communityUsers(long exceptUserId) {
        List<User> rv = new ArrayList<>();
        for (User x : mUsers.values()) {
            if (x.id != exceptUserId && x.virtualWatcher == null && x.maxHelpUser > 0) rv.add(x);
        }
        return rv;
    }

    /** How many users the user watches. */
    synchronized int nbWatched(long userId) {
        return watchedCount(userId);
    }

    // ----- events and comments -----

    /** Adds an event to a user's feed, as the server does when something happens to them. */
    public synchronized Event addEvent(long userId, String eventType, Date dateTime) {
        check(EVENT_TYPES.contains(eventType), "unknown eventType " + eventType);
        Event e = new Event();
        e.id = mNextId++;
        e.userId = userId;
        e.eventType = eventType;
        e.dateTime = dateTime == null ? new Date() : dateTime;
        mEvents.add(e);
        return e;
    }

    public synchronized Event event(long id) {
        for (Event e : mEvents) {
            if (e.id == id) return e;
        }
        return null;
    }

    /** The user's feed, newest first. */
    public synchronized List<Event> events(long userId) {
        List<Event> rv = new ArrayList<>();
        for (Event e : mEvents) {
            if (e.userId == userId) rv.add(e);
        }
        Collections.sort(rv, (a, b) -> a.dateTime.equals(b.dateTime) ? Long.compare(b.id, a.id) : b.dateTime.compareTo(a.dateTime));
        return rv;
    }

    /** Whether the user may see the feed: its owner or one of their watchers. */
    synchronized boolean canSeeFeed(long viewerId, long ownerId) {
        return viewerId == ownerId || watchRelation(viewerId, ownerId) != null;
    }

    /** An event the user may see; 404 when unknown, 403 when another's feed. */
    synchronized Event visibleEvent(User u, long eventId) {
        Event e = event(eventId);
        if (e == null) throw new Refusal(404, "unknownEvent", "no such event");
        if (!canSeeFeed(u.id, e.userId)) throw new Refusal(403, "forbidden", "not your feed nor one you watch");
        return e;
    }

    /** A comment, cheer or uncheer on an event, by the event's owner or one of their watchers. */
    synchronized Comment addComment(User u, long eventId, long creatorId, Date createdTime, String timezone,
                                    String commentType, String contentType, String text) {
        Event e = visibleEvent(u, eventId);
        if (creatorId != u.id) throw new Refusal(403, "forbidden", "comments are written by yourself");
        check(COMMENT_CONTENT_TYPES.contains(contentType), "unknown commentContentType " + contentType);
        check(!"text".equals(contentType) || (text != null && !text.trim().isEmpty()), "a text comment needs text");
        Comment c = new Comment();
        c.id = mNextId++;
        c.eventId = e.id;
        c.creatorId = u.id;
        c.createdTime = createdTime == null ? new Date() : createdTime;
        c.createdTimezone = timezone;
        c.commentType = commentType;
        c.commentContentType = contentType;
        c.text = "text".equals(contentType) ? text : null;
        mComments.add(c);
        return c;
    }

    /** Plays another user commenting on an event (a text comment, or a cheer when text is null). */
    public synchronized Comment addComment(long eventId, long creatorId, String text) {
        User u = mUsers.get(creatorId);
        if (u == null) throw new IllegalArgumentException("no user " + creatorId);
        return addComment(u, eventId, creatorId, new Date(), "GMT", "time", text == null ? "cheers" : "text", text);
    }

    /** The comments, cheers and uncheers of an event, oldest first. */
    public synchronized List<Comment> comments(long eventId) {
        List<Comment> rv = new ArrayList<>();
        for (Comment c : mComments) {
            if (c.eventId == eventId) rv.add(c);
        }
        return rv;
    }

    /** The users whose last cheer or uncheer on the event was a cheer. */
    synchronized List<Long> cheerers(long eventId) {
        Map<Long, Boolean> last = new LinkedHashMap<>();
        for (Comment c : comments(eventId)) {
            if (!"text".equals(c.commentContentType)) last.put(c.creatorId, "cheers".equals(c.commentContentType));
        }
        List<Long> rv = new ArrayList<>();
        for (Map.Entry<Long, Boolean> en : last.entrySet()) {
            if (en.getValue()) rv.add(en.getKey());
        }
        return rv;
    }

    synchronized int textComments(long eventId) {
        int rv = 0;
        for (Comment c : comments(eventId)) {
            if ("text".equals(c.commentContentType)) rv++;
        }
        return rv;
    }

    // ----- messages -----

    private Message newMessage(long senderId, long receiverId, String type, String text, Date sendTime, String timezone) {
        Message m = new Message();
        m.id = mNextId++;
        m.senderId = senderId;
        m.receiverId = receiverId;
        m.messageType = type;
        m.messageStatus = "pending";
        m.text = text;
        m.sendTime = sendTime == null ? new Date() : sendTime;
        m.sendTimezone = timezone;
        mMessages.add(m);
        return m;
    }

    /**
     * A text or alert from the user to a user they are related to or to a coach: 404 for an
     * unknown receiver, 403 for a stranger.
     */
    synchronized Message send(User u, long receiverId, String type, String text, Date sendTime, String timezone) {
        User receiver = mUsers.get(receiverId);
        if (receiver == null) throw new Refusal(404, "unknownUser", "no such user");
        check(receiver.id != u.id, "cannot write to yourself");
        check(!"textMsg".equals(type) || (text != null && !text.isEmpty()), "a text message needs text");
        if (receiver.virtualWatcher == null && !related(u.id, receiver.id)) {
            throw new Refusal(403, "forbidden", "you can only write to your watchers and those you watch");
        }
        Message m = newMessage(u.id, receiverId, type, text, sendTime, timezone);
        if ("alert".equals(type)) {
            completeOngoing(u, "ChallengeAlertCravingDuration");
        }
        return m;
    }

    /** A message the user received; 404 when unknown, 403 when not theirs. */
    synchronized Message receivedMessage(User u, long messageId) {
        for (Message m : mMessages) {
            if (m.id == messageId) {
                if (m.receiverId != u.id) throw new Refusal(403, "forbidden", "not a message you received");
                return m;
            }
        }
        throw new Refusal(404, "unknownMessage", "no such message");
    }

    synchronized void markRead(User u, long messageId, Date readTime) {
        Message m = receivedMessage(u, messageId);
        if (!"read".equals(m.messageStatus)) {
            m.messageStatus = "read";
            m.readTime = readTime == null ? new Date() : readTime;
        }
    }

    private Question question(Message m, long questionId) {
        if (m.question == null || m.question.questionId != questionId) {
            throw new Refusal(404, "unknownQuestion", "no such question in this message");
        }
        return m.question;
    }

    /** Answers a question not yet answered nor ignored (400 otherwise) with values among its propositions. */
    synchronized void answerQuestion(User u, long messageId, long questionId, Date at, long[] values) {
        Question q = question(receivedMessage(u, messageId), questionId);
        if (!"notReplied".equals(q.questionStatus)) throw new Refusal(400, "questionAlreadyAnswered", "the question is " + q.questionStatus);
        check(values != null && values.length > 0, "propositionValues are required");
        check(values.length == 1 || "manyOnMany".equals(q.questionType), "this question takes one answer");
        for (long v : values) {
            boolean known = false;
            for (Proposition p : q.propositions) known |= p.value == v;
            check(known, "no proposition has the value " + v);
        }
        q.questionStatus = "replied";
        q.answeredTime = at == null ? new Date() : at;
        for (long v : values) q.answers.add(v);
    }

    /** The user answers the question of a message from another phone, with proposition values. */
    public synchronized void answerQuestion(long userId, long messageId, long... values) {
        User u = mUsers.get(userId);
        if (u == null) throw new IllegalArgumentException("no user " + userId);
        Message m = receivedMessage(u, messageId);
        answerQuestion(u, messageId, m.question == null ? -1 : m.question.questionId, new Date(), values);
    }

    synchronized void ignoreQuestion(User u, long messageId, long questionId, Date at) {
        Question q = question(receivedMessage(u, messageId), questionId);
        if (!"notReplied".equals(q.questionStatus)) throw new Refusal(400, "questionAlreadyAnswered", "the question is " + q.questionStatus);
        q.questionStatus = "ignored";
        q.ignoredTime = at == null ? new Date() : at;
    }

    /** Marks an action done ("actioned") or "ignored"; the same again changes nothing, the other is 409. */
    synchronized void settleAction(User u, long messageId, long actionId, String status, Date at) {
        Message m = receivedMessage(u, messageId);
        if (m.action == null || m.action.actionId != actionId) throw new Refusal(404, "unknownAction", "no such action in this message");
        if (status.equals(m.action.actionStatus)) return;
        if (!"notActioned".equals(m.action.actionStatus)) throw new Refusal(409, "actionSettled", "the action is " + m.action.actionStatus);
        m.action.actionStatus = status;
        if ("actioned".equals(status)) m.action.actionedTime = at == null ? new Date() : at;
        else m.action.ignoredTime = at == null ? new Date() : at;
    }

    /** The messages the user sent or received, oldest first. */
    public synchronized List<Message> messages(long userId) {
        List<Message> rv = new ArrayList<>();
        for (Message m : mMessages) {
            if (m.senderId == userId || m.receiverId == userId) rv.add(m);
        }
        Collections.sort(rv, (a, b) -> a.sendTime.equals(b.sendTime) ? Long.compare(a.id, b.id) : a.sendTime.compareTo(b.sendTime));
        return rv;
    }

    /**
     * The user's coach. The coach is the user's virtual watcher: before it first speaks, the
     * user's feed gets a newWatcher event naming it, which is how the app learns who the coach is.
     */
    private long coachOf(long userId) {
        User u = mUsers.get(userId);
        if (u == null) throw new IllegalArgumentException("no user " + userId);
        long coachId = mCoachUserIds.get(u.coach == null ? COACHES[0] : u.coach);
        for (Event e : mEvents) {
            if (e.userId == userId && Long.valueOf(coachId).equals(e.newWatcherId)) return coachId;
        }
        addEvent(userId, "newWatcher", new Date()).newWatcherId = coachId;
        return coachId;
    }

    /** The user's coach (the relaxed one while they have none) writes them a text. */
    public synchronized Message addCoachMessage(long userId, String text) {
        return newMessage(coachOf(userId), userId, "textMsg", text, new Date(), "GMT");
    }

    /**
     * The user's coach asks a question; the propositions get the values 1, 2, ... in order, and
     * replyTexts (may be null) the coach's reply to each.
     */
    public synchronized Message addCoachQuestion(long userId, String text, String questionType,
                                                 List<String> propositionTexts, List<String> replyTexts) {
        return addQuestion(coachOf(userId), userId, text, questionType, propositionTexts, replyTexts);
    }

    /** Another user asks the user a question, as from their own phone; as addCoachQuestion otherwise. */
    public synchronized Message addQuestion(long senderId, long receiverId, String text, String questionType,
                                            List<String> propositionTexts, List<String> replyTexts) {
        if (mUsers.get(senderId) == null || mUsers.get(receiverId) == null) throw new IllegalArgumentException("unknown user");
        check(QUESTION_TYPES.contains(questionType), "unknown questionType " + questionType);
        Message m = newMessage(senderId, receiverId, "question", text, new Date(), "GMT");
        m.question = new Question();
        m.question.questionId = mNextId++;
        m.question.questionType = questionType;
        m.question.questionStatus = "notReplied";
        for (int i = 0; i < propositionTexts.size(); i++) {
            Proposition p = new Proposition();
            p.value = i + 1;
            p.propositionText = propositionTexts.get(i);
            p.replyText = replyTexts == null ? null : replyTexts.get(i);
            m.question.propositions.add(p);
        }
        return m;
    }

    /** The user's coach asks for an action, with one argument holding the target value and watchers. */
    public synchronized Message addCoachAction(long userId, String text, String actionType, Long targetValue, long... watcherIds) {
        check(ACTION_TYPES.contains(actionType), "unknown actionType " + actionType);
        Message m = newMessage(coachOf(userId), userId, "action", text, new Date(), "GMT");
        m.action = new Action();
        m.action.actionId = mNextId++;
        m.action.actionType = actionType;
        m.action.actionStatus = "notActioned";
        ActionArgument a = new ActionArgument();
        a.targetValue = targetValue;
        for (long w : watcherIds) {
            if (mUsers.get(w) == null) throw new IllegalArgumentException("no user " + w);
            a.watcherIds.add(w);
        }
        m.action.actionArguments.add(a);
        return m;
    }

    /** The user's coach proposes a challenge of the type (a ChallengeType online code), in a challenge message. */
    public synchronized Challenge addProposedChallenge(long userId, String challengeType) {
        Challenge ch = newChallenge(userId, challengeType, PROPOSED);
        Message m = newMessage(coachOf(userId), userId, "challenge", ch.displayName, new Date(), "GMT");
        m.challengeId = ch.id;
        return ch;
    }

    /** Another user writes a text to the user, as from their own phone; no relation needed. */
    public synchronized Message addTextMessage(long senderId, long receiverId, String text) {
        if (mUsers.get(senderId) == null || mUsers.get(receiverId) == null) throw new IllegalArgumentException("unknown user");
        return newMessage(senderId, receiverId, "textMsg", text, new Date(), "GMT");
    }

    /** Another user sends the user an alert (they crave a cigarette), as from their own phone. */
    public synchronized Message addAlertMessage(long senderId, long receiverId, String text) {
        if (mUsers.get(senderId) == null || mUsers.get(receiverId) == null) throw new IllegalArgumentException("unknown user");
        return newMessage(senderId, receiverId, "alert", text, new Date(), "GMT");
    }

    private static void check(boolean condition, String message) {
        if (!condition) {
            throw new Refusal(400, "invalidRequest", message);
        }
    }
}
