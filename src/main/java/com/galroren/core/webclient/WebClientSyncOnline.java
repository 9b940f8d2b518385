/*
 * Implements the online side of synchronization against the REST service obtained from RestClient.
 * getData first reports installation and locale info, then loads the profile. With the profile's
 * user id it fills an OnlineData through a fixed chain of populate steps. A private SyncDataHelper
 * is shared across those steps: it collects users and daily consumptions found embedded in events
 * and community users, plus ids of users seen only by reference, which the final user step fetches
 * one by one. Each syncPending method turns one queued offline change into a single REST request,
 * mostly stamped with the current user's id from the token.
 */
package com.galroren.core.webclient;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.galroren.core.ExceptionService;
import com.galroren.core.UpdatableSessionToken;
import com.galroren.core.diagnostics.Log;
import com.galroren.core.enums.ActionStatus;
import com.galroren.core.enums.ActionType;
import com.galroren.core.enums.BadgeType;
import com.galroren.core.enums.BatteryType;
import com.galroren.core.enums.ChallengeCategoryType;
import com.galroren.core.enums.ChallengeStatus;
import com.galroren.core.enums.ChallengeType;
import com.galroren.core.enums.CigarettesPerDay;
import com.galroren.core.enums.CoachType;
import com.galroren.core.enums.CommentContentType;
import com.galroren.core.enums.DaysSinceLastCigarette;
import com.galroren.core.enums.EventType;
import com.galroren.core.enums.FirstCigaretteInDay;
import com.galroren.core.enums.GenderType;
import com.galroren.core.enums.InvitationStatus;
import com.galroren.core.enums.InvitationType;
import com.galroren.core.enums.LiquidLastFor;
import com.galroren.core.enums.MessageStatus;
import com.galroren.core.enums.MessageType;
import com.galroren.core.enums.QuestionStatus;
import com.galroren.core.enums.QuestionType;
import com.galroren.core.enums.QuitMotivationType;
import com.galroren.core.enums.RelationStatus;
import com.galroren.core.enums.RelationType;
import com.galroren.core.enums.TargetType;
import com.galroren.core.enums.VirtualWatcherType;
import com.galroren.core.exceptions.NoInternetConnectionException;
import com.galroren.core.exceptions.QuestionAlreadyAnsweredException;
import com.galroren.core.offline.Money;
import com.galroren.core.offline.messages.ActionWatcher;
import com.galroren.core.sync.offline.PendingBatteryChange;
import com.galroren.core.sync.offline.PendingBatteryFirmwareVersionChange;
import com.galroren.core.sync.offline.PendingBatteryLevelChange;
import com.galroren.core.sync.offline.PendingBatteryResistanceChange;
import com.galroren.core.sync.offline.PendingBatterySerialNumberChange;
import com.galroren.core.sync.offline.PendingBatteryVoltageChange;
import com.galroren.core.sync.offline.PendingChallengeAccept;
import com.galroren.core.sync.offline.PendingChallengeRefuse;
import com.galroren.core.sync.offline.PendingConsumptionChange;
import com.galroren.core.sync.offline.PendingContactInvitationDelete;
import com.galroren.core.sync.offline.PendingEmailInvitationDelete;
import com.galroren.core.sync.offline.PendingEventCheer;
import com.galroren.core.sync.offline.PendingEventComment;
import com.galroren.core.sync.offline.PendingLiquidStrengthChange;
import com.galroren.core.sync.offline.PendingMessage;
import com.galroren.core.sync.offline.PendingMessageActionAction;
import com.galroren.core.sync.offline.PendingMessageActionIgnore;
import com.galroren.core.sync.offline.PendingMessageQuestionAnswer;
import com.galroren.core.sync.offline.PendingMessageQuestionIgnore;
import com.galroren.core.sync.offline.PendingReadMessage;
import com.galroren.core.sync.offline.PendingSmokingProfileChange;
import com.galroren.core.sync.offline.PendingTargetChange;
import com.galroren.core.sync.offline.PendingTutorialPointsChange;
import com.galroren.core.sync.offline.PendingUserInvitationDelete;
import com.galroren.core.sync.offline.PendingWatcherContactInvitation;
import com.galroren.core.sync.offline.PendingWatcherDelete;
import com.galroren.core.sync.offline.PendingWatcherEmailInvitation;
import com.galroren.core.sync.offline.PendingWatcherUserInvitation;
import com.galroren.core.sync.online.ICanSyncOnline;
import com.galroren.core.sync.online.OnlineAcceptedWatcher;
import com.galroren.core.sync.online.OnlineAction;
import com.galroren.core.sync.online.OnlineActionArgument;
import com.galroren.core.sync.online.OnlineBattery;
import com.galroren.core.sync.online.OnlineChallenge;
import com.galroren.core.sync.online.OnlineCommunityUser;
import com.galroren.core.sync.online.OnlineDailyConsumption;
import com.galroren.core.sync.online.OnlineData;
import com.galroren.core.sync.online.OnlineEvent;
import com.galroren.core.sync.online.OnlineEventComment;
import com.galroren.core.sync.online.OnlineMessage;
import com.galroren.core.sync.online.OnlineMoney;
import com.galroren.core.sync.online.OnlineProfile;
import com.galroren.core.sync.online.OnlineQuestion;
import com.galroren.core.sync.online.OnlineQuestionProposition;
import com.galroren.core.sync.online.OnlineSmokingProfile;
import com.galroren.core.sync.online.OnlineTarget;
import com.galroren.core.sync.online.OnlineUser;
import com.galroren.core.sync.online.OnlineWatcherContactInvitation;
import com.galroren.core.sync.online.OnlineWatcherEmailInvitation;
import com.galroren.core.sync.online.OnlineWatcherUserInvitation;
import com.galroren.core.utils.Check;
import com.galroren.core.webclient.rest.RestClient;
import com.galroren.core.webclient.rest.requests.v1.ChallengePointsResponse;
import com.galroren.core.webclient.rest.requests.v1.ChallengeResponse;
import com.galroren.core.webclient.rest.requests.v1.ChangeConsumptionRequest;
import com.galroren.core.webclient.rest.requests.v1.ChangeLiquidStrengthRequest;
import com.galroren.core.webclient.rest.requests.v1.ChangeSmokingProfileRequest;
import com.galroren.core.webclient.rest.requests.v1.ChangeTargetRequest;
import com.galroren.core.webclient.rest.requests.v1.CommunityUserResponse;
import com.galroren.core.webclient.rest.requests.v1.CreateCommentRequest;
import com.galroren.core.webclient.rest.requests.v1.CreateDeviceRequest;
import com.galroren.core.webclient.rest.requests.v1.CreateInstallationRequest;
import com.galroren.core.webclient.rest.requests.v1.CurrentChallengeResponse;
import com.galroren.core.webclient.rest.requests.v1.DailyConsumptionResponse;
import com.galroren.core.webclient.rest.requests.v1.DeviceResponse;
import com.galroren.core.webclient.rest.requests.v1.EventCommentResponse;
import com.galroren.core.webclient.rest.requests.v1.EventResponse;
import com.galroren.core.webclient.rest.requests.v1.GetLiquidStrengthResponse;
import com.galroren.core.webclient.rest.requests.v1.GetMoneySavedResponse;
import com.galroren.core.webclient.rest.requests.v1.GetTargetResponse;
import com.galroren.core.webclient.rest.requests.v1.GetTimeSinceLastCigaretteResponse;
import com.galroren.core.webclient.rest.requests.v1.GetTimeSinceLastPuffResponse;
import com.galroren.core.webclient.rest.requests.v1.InvitationResponse;
import com.galroren.core.webclient.rest.requests.v1.InviteCommunityUserRequest;
import com.galroren.core.webclient.rest.requests.v1.InviteContactUserRequest;
import com.galroren.core.webclient.rest.requests.v1.InviteContactUserResponse;
import com.galroren.core.webclient.rest.requests.v1.InviteEmailUserRequest;
import com.galroren.core.webclient.rest.requests.v1.RelationResponse;
import com.galroren.core.webclient.rest.requests.v1.SmokingProfileResponse;
import com.galroren.core.webclient.rest.requests.v1.UpdateDeviceBatteryLevelRequest;
import com.galroren.core.webclient.rest.requests.v1.UpdateDeviceFirmwareVersionRequest;
import com.galroren.core.webclient.rest.requests.v1.UpdateDeviceInfoRequest;
import com.galroren.core.webclient.rest.requests.v1.UpdateDeviceResistanceRequest;
import com.galroren.core.webclient.rest.requests.v1.UpdateDeviceSerialNumberRequest;
import com.galroren.core.webclient.rest.requests.v1.UpdateDeviceVoltageRequest;
import com.galroren.core.webclient.rest.requests.v1.UserResponse;
import com.galroren.core.webclient.rest.requests.v2.ActionActionMessageRequest;
import com.galroren.core.webclient.rest.requests.v2.AnswerQuestionMessageRequest;
import com.galroren.core.webclient.rest.requests.v2.GetMessageResponse;
import com.galroren.core.webclient.rest.requests.v2.IgnoreActionMessageRequest;
import com.galroren.core.webclient.rest.requests.v2.IgnoreQuestionMessageRequest;
import com.galroren.core.webclient.rest.requests.v2.MarkMessageAsReadRequest;
import com.galroren.core.webclient.rest.requests.v2.SendAlertMessageRequest;
import com.galroren.core.webclient.rest.requests.v2.SendTextMessageRequest;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import retrofit.RetrofitError;

/**
 * A web client to communicate with the online service.
 */
public class WebClientSyncOnline implements ICanSyncOnline
{
    /**
     * Call order matters. The profile comes first because SyncDataHelper needs the current user
     * id. populateEvents must run before populateEventComments, which reads data's events, and
     * before populateDailyConsumptions, which merges consumptions found in events. Every step that
     * records users runs before populateUsers, which resolves them, so moving populateUsers
     * earlier would lose users queued by later steps. A RetrofitError escaping any step ends the
     * call without returning the partly filled data.
     */
    @Override
    public OnlineData getData(@NonNull UpdatableSessionToken token) throws NoInternetConnectionException {
        // Neither report call's result is used here. Failures while building the installation
        // request are swallowed inside sendInstallationInfo, so they do not stop the download.
        sendInstallationInfo(token);
        sendDeviceInfo(token);

        OnlineData data = new OnlineData(getProfile(token));
        // One helper is created per getData call, so users and consumptions collected during one
        // sync never carry over into the next.
        SyncDataHelper sdh = new SyncDataHelper(data.getProfile().getUserId());

        populateChallenges(token, data, sdh);
        populateEvents(token, data, sdh);
        populateEventComments(token, data, sdh);
        populateAcceptedWatchers(token, data, sdh);
        populateWatcherInvitations(token, data, sdh);
        populateCommunityUsers(token, data, sdh);
        populateMessages(token, data);
        populateDailyConsumptions(token, data, sdh);
        populateTargets(token, data);
        populateUsers(token, data, sdh);
        populateDevices(token, data);

        return data;
    }

    /**
     * Registers this installation for the token's current user. Building the request can fail in
     * two ways, both of which return before any request is sent, so getData carries on without the
     * installation record. A NameNotFoundException goes to the background exception handler. An
     * IOException is only logged.
     */
    private void sendInstallationInfo(@NonNull UpdatableSessionToken token) throws NoInternetConnectionException {
        CreateInstallationRequest createInstallationRequest;

        try {
            createInstallationRequest = new CreateInstallationRequest(token.getCurrent().getUserId());
        }
        catch (PackageManager.NameNotFoundException exception) {
            ExceptionService.handleBackgroundException(exception);
            return;
        }
        catch (IOException exception) {
            Log.e("CreateInstallationRequest", "Cannot get the installation token: " + exception.getMessage());
            return;
        }

        // Reached only when the request was built; errors from the call itself are not caught here
        // and propagate to getData.
        RestClient.getApiService().createInstallation(token, createInstallationRequest);
    }

    /**
     * Sends the default locale's country and language; for example, a French locale for France
     * gives country FR and language fr. The locale is read at each sync, so a change of system
     * language reaches the server on the next getData.
     */
    private void sendDeviceInfo(@NonNull UpdatableSessionToken token) throws NoInternetConnectionException {
        final Locale locale = Locale.getDefault();
        final UpdateDeviceInfoRequest updateDeviceInfoRequest = new UpdateDeviceInfoRequest();
        updateDeviceInfoRequest.country = locale.getCountry();
        updateDeviceInfoRequest.language = locale.getLanguage();
        RestClient.getApiService().updateDeviceInfo(token, updateDeviceInfoRequest);
    }

    /**
     * Builds the profile from several calls with different failure rules. User, money saved and
     * total points are required, so their errors propagate. Time since last cigarette, time since
     * last puff and liquid strength are optional: any RetrofitError is printed and the value stays
     * null. Current challenge and smoking profile are optional only on HTTP 404; any other error
     * is rethrown.
     */
    private OnlineProfile getProfile(@NonNull UpdatableSessionToken token) throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");

        final UserResponse userResponse = RestClient.getApiService().getUserMe(token, null);
        final GetMoneySavedResponse getMoneySavedResponse = RestClient.getApiService().getMoneySaved(token);
        final ChallengePointsResponse challengePointsResponse = RestClient.getApiService().getTotalPoints(token);

        // These stay null when their call fails, and the profile then receives null for the
        // matching field instead of failing.
        GetTimeSinceLastCigaretteResponse lastCigResponse = null;
        GetTimeSinceLastPuffResponse lastPuffResponse = null;
        GetLiquidStrengthResponse getLiquidStrengthResponse = null;

        try {
            lastCigResponse = RestClient.getApiService().getTimeSinceLastCigarette(token);
        }
        catch(RetrofitError e) {
            e.printStackTrace();
        }

        try {
            lastPuffResponse = RestClient.getApiService().getTimeSinceLastPuff(token);
        }
        catch(RetrofitError e) {
            e.printStackTrace();
        }

        try {
            getLiquidStrengthResponse = RestClient.getApiService().getLiquidStrength(token);
        }
        catch(RetrofitError e) {
            e.printStackTrace();
        }

        CurrentChallengeResponse currentChallengeResponse = null;

        try {
            currentChallengeResponse = RestClient.getApiService().getCurrentChallenge(token);
        } catch (RetrofitError error) {
            // A 404 is read as no current challenge, so the profile field becomes null. Network
            // errors, conversion errors and other status codes still abort the profile load. The
            // kind check comes first because only HTTP errors carry a response whose status can be
            // read.
            if (error.getKind() == RetrofitError.Kind.HTTP && error.getResponse().getStatus() == 404) {
                currentChallengeResponse = null;
            }
            else {
                throw error;
            }
        }

        OnlineSmokingProfile smokingProfile = null;

        try {
            final SmokingProfileResponse smokingProfileResponse =
                    RestClient.getApiService().getSmokingProfile(token);
            // Each answer is mapped from its online code. The price becomes OnlineMoney only when
            // the server sent one, with the amount narrowed through floatValue, so a missing price
            // stays null rather than becoming zero.
            smokingProfile = new OnlineSmokingProfile(
                    smokingProfileResponse.smokeCigarette,
                    smokingProfileResponse.smokeECigarette,
                    CigarettesPerDay.fromOnlineCode(smokingProfileResponse.cigarettesPerDay),
                    FirstCigaretteInDay.fromOnlineCode(smokingProfileResponse.firstCigaretteInDay),
                    DaysSinceLastCigarette.fromOnlineCode(smokingProfileResponse.daysSinceLastCigarette),
                    (smokingProfileResponse.cigarettesPrice == null) ? null
                            : new OnlineMoney(smokingProfileResponse.cigarettesPrice.floatValue(),
                                              smokingProfileResponse.cigarettesPriceCurrency),
                    LiquidLastFor.fromOnlineCode(smokingProfileResponse.liquidLastsFor)
            );
        } catch (RetrofitError error) {
            // Same rule as for the current challenge: a user without a smoking profile gets null
            // here, while any other failure propagates.
            if (error.getKind() == RetrofitError.Kind.HTTP && error.getResponse().getStatus() == 404) {
                smokingProfile = null;
            }
            else {
                throw error;
            }
        }
        // One timestamp is taken so that both derived dates below share the same reference point.
        Date now = new Date();
        // Gender, coach and quit motivation are mapped only when present and are null otherwise.
        // The last-cigarette and last-puff durations are subtracted from the epoch millisecond
        // value, so they are treated as milliseconds: a lastCigDuration of 3,600,000 gives a date
        // one hour before now. A null response from a failed call gives a null date. The current
        // challenge is copied whole when present.
        return new OnlineProfile(
            token.getCurrent(),
            userResponse.userID,
            userResponse.signUpDate,
            userResponse.email,
            userResponse.nickName,
            userResponse.avatarUrl,
            userResponse.birthDate,
            challengePointsResponse.points,
            (userResponse.gender == null) ? null : GenderType.fromOnlineCode(userResponse.gender),
            (userResponse.coach == null) ? null : CoachType.fromOnlineCode(userResponse.coach),
            getMoneySavedResponse.moneySaved,
            lastCigResponse==null?null:new Date(now.getTime()-lastCigResponse.lastCigDuration),
            lastPuffResponse==null?null:new Date(now.getTime()-lastPuffResponse.lastPuffDuration),
            getLiquidStrengthResponse==null?null:Float.valueOf(getLiquidStrengthResponse.liquidStrength),
            smokingProfile,
            currentChallengeResponse==null?null:new OnlineChallenge(
                    currentChallengeResponse.id,
                    ChallengeType.fromOnlineCode(currentChallengeResponse.description.challengeType),
                    ChallengeCategoryType.fromOnlineCode(currentChallengeResponse.description.category),
                    ChallengeStatus.fromOnlineCode(currentChallengeResponse.status),
                    currentChallengeResponse.description.displayName,
                    currentChallengeResponse.description.displayDescription,
                    currentChallengeResponse.description.points
            ),
            (userResponse.quitMotivation == null) ? null : QuitMotivationType.fromOnlineCode(userResponse.quitMotivation)
        );
    }

    /**
     * Merges daily consumptions already found inside events with those from the list endpoint.
     * Embedded ones are added first, and list entries whose id was already retrieved are skipped,
     * so each id appears once. For example, if events carried id 7 and the list returns 7 and 8,
     * then 7 comes from the event and 8 from the list. This needs populateEvents to have run
     * first.
     */
    private void populateDailyConsumptions(
            UpdatableSessionToken token,
            OnlineData data,
            SyncDataHelper sdh)
            throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(data, "data");
        Check.Argument.isNotNull(sdh, "sdh");

        // The helper keeps one entry per id, so a consumption that appears in several events is
        // added once.
        data.getDailyConsumptions().addAll(sdh.getRetrievedDailyConsumptions());

        // The list endpoint is read in a single unpaged call.
        for (DailyConsumptionResponse dailyConsumptionResponse : RestClient.getApiService().getDailyConsumptions(token)) {
            if (!sdh.wasDailyConsumptionRetrieved(dailyConsumptionResponse.id)) {
                data.getDailyConsumptions().add(new OnlineDailyConsumption(
                        dailyConsumptionResponse.id,
                        dailyConsumptionResponse.swDay,
                        dailyConsumptionResponse.nbCigs,
                        dailyConsumptionResponse.nbPuffs,
                        dailyConsumptionResponse.liquidConsumed,
                        dailyConsumptionResponse.nicotine
                ));
            }
        }
    }

    /**
     * Reads the challenge history page by page, starting at page 1, and maps each entry to an
     * OnlineChallenge with its type, category, status, display texts and points.
     */
    private void populateChallenges(UpdatableSessionToken token, OnlineData data, SyncDataHelper sdh) throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(data, "data");
        Check.Argument.isNotNull(sdh, "sdh");

        // The loop has no end condition of its own and stops only at the first page with fewer
        // than 100 items. With 250 challenges it requests pages 1, 2 and 3 (100, 100 and 50
        // items). With exactly 200 it requests a third page and stops on its empty result.
        for (int pageNumber = 1;; pageNumber++) {
            List<ChallengeResponse> rChallenges = RestClient.getApiService().getChallengeHistory(token, 100, pageNumber);

            for (ChallengeResponse rChallenge : rChallenges) {
                data.getChallenges().add(new OnlineChallenge(
                        rChallenge.id,
                        ChallengeType.fromOnlineCode(rChallenge.description.challengeType),
                        ChallengeCategoryType.fromOnlineCode(rChallenge.description.category),
                        ChallengeStatus.fromOnlineCode(rChallenge.status),
                        rChallenge.description.displayName,
                        rChallenge.description.displayDescription,
                        rChallenge.description.points));
            }

            // This 100 must equal the page size requested above, because a page is only known to
            // be the last when it is shorter than that size.
            if (rChallenges.size() < 100) {
                break;
            }
        }
    }

    /**
     * Pages through events 100 at a time, like populateChallenges. Besides adding each event, it
     * feeds the helper. A new watcher attached to an event is registered as a retrieved user,
     * which spares a later per-user request. An embedded daily consumption is stored for
     * populateDailyConsumptions.
     */
    private void populateEvents(UpdatableSessionToken token, OnlineData data, SyncDataHelper sdh) throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(data, "data");
        Check.Argument.isNotNull(sdh, "sdh");

        for (int pageNumber = 1;; pageNumber++) {
            List<EventResponse> rEvents = RestClient.getApiService().getEvents(token, 100, pageNumber);

            for (EventResponse rEvent : rEvents) {
                // Registering the watcher here also removes it from the requested set if an
                // earlier step had queued it. The helper ignores the current user.
                if (rEvent.newWatcher != null) {
                    sdh.addRetrievedUser(new OnlineUser(
                            rEvent.newWatcher.userID,
                            rEvent.newWatcher.email,
                            rEvent.newWatcher.nickName,
                            rEvent.newWatcher.avatarUrl,
                            VirtualWatcherType.fromOnlineCode(rEvent.newWatcher.virtualWatcher))
                    );
                }

                if (rEvent.dailyConsumption != null) {
                    sdh.addRetrievedDailyConsumption(new OnlineDailyConsumption(
                            rEvent.dailyConsumption.id,
                            rEvent.dailyConsumption.swDay,
                            rEvent.dailyConsumption.nbCigs,
                            rEvent.dailyConsumption.nbPuffs,
                            rEvent.dailyConsumption.liquidConsumed,
                            rEvent.dailyConsumption.nicotine
                    ));
                }

                // Target, new watcher and daily consumption are linked by id, boxed only when
                // present so that absent links stay null. The challenge, when present, is copied
                // whole into the event.
                data.getEvents().add(new OnlineEvent(
                        rEvent.id,
                        rEvent.dateTime,
                        EventType.fromOnlineCode(rEvent.eventType),
                        rEvent.numberOfCheersGiven,
                        rEvent.numberOfCommentsSent,
                        rEvent.doILike,
                        CoachType.fromOnlineCode(rEvent.coach),
                        (rEvent.target == null) ? null : Long.valueOf(rEvent.target.id),
                        (rEvent.newWatcher == null) ? null : Long.valueOf(rEvent.newWatcher.userID),
                        (rEvent.challenge == null) ? null : new OnlineChallenge(
                                rEvent.challenge.id,
                                ChallengeType.fromOnlineCode(rEvent.challenge.description.challengeType),
                                ChallengeCategoryType.fromOnlineCode(rEvent.challenge.description.category),
                                ChallengeStatus.fromOnlineCode(rEvent.challenge.status),
                                rEvent.challenge.description.displayName,
                                rEvent.challenge.description.displayDescription,
                                rEvent.challenge.description.points
                        ),
                        (rEvent.dailyConsumption == null) ? null : Long.valueOf(rEvent.dailyConsumption.id)
                ));
            }

            if (rEvents.size() < 100) {
                break;
            }
        }
    }

    /**
     * Fetches comments only for events whose comment count is non-zero, which saves one request
     * per event without comments. It relies on data already holding the events from
     * populateEvents; the count is the one the server sent with each event.
     */
    private void populateEventComments(UpdatableSessionToken token, OnlineData data, SyncDataHelper sdh) throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(data, "data");
        Check.Argument.isNotNull(sdh, "sdh");

        for (OnlineEvent event : data.getEvents()) {
            if (event.getNrOfComments() != 0) {
                populateEventComments(token, data, event, sdh);
            }
        }
    }

    /**
     * Pages through one event's comments, 100 at a time. Only TEXT comments are kept. Other
     * content types are skipped but still count toward the page size, so a full page of them does
     * not end the loop. The creator of each kept comment is queued for populateUsers.
     */
    private void populateEventComments(UpdatableSessionToken token, OnlineData data, OnlineEvent event, SyncDataHelper sdh) throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(data, "data");
        Check.Argument.isNotNull(event, "event");
        Check.Argument.isNotNull(sdh, "sdh");

        for (int pageNumber = 1;; pageNumber++) {
            List<EventCommentResponse> rEventComments = RestClient.getApiService().getEventComments(token, event.getId(), 100, pageNumber);

            for (EventCommentResponse rEventComment : rEventComments) {
                CommentContentType eventCommentContentType = CommentContentType.fromOnlineCode(rEventComment.commentContentType);

                if (eventCommentContentType == CommentContentType.TEXT) {
                    // The helper drops the id if it belongs to the current user or an already
                    // retrieved user, so queuing every creator costs nothing extra.
                    sdh.addRequestedUser(rEventComment.creatorId);
                    data.getEventComments().add(new OnlineEventComment(
                            rEventComment.id,
                            rEventComment.eventId,
                            rEventComment.createdTime,
                            rEventComment.text,
                            rEventComment.creatorId));
                }
            }

            if (rEventComments.size() < 100) {
                break;
            }
        }
    }

    /**
     * Keeps only relations where the current user is the right-hand user, the type is WATCH and
     * the status is ACCEPTED. For each, the left-hand user is recorded as an accepted watcher
     * under the relation id and queued for user lookup. All relations come from one unpaged call.
     */
    private void populateAcceptedWatchers(UpdatableSessionToken token, OnlineData data, SyncDataHelper sdh) throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(data, "data");
        Check.Argument.isNotNull(sdh, "sdh");

        for (RelationResponse rRelation : RestClient.getApiService().getRelations(token)) {
            // A relation where the current user is on the left is skipped without its type or
            // status being decoded.
            if (rRelation.userRight == token.getCurrent().getUserId()) {
                RelationType relationType = RelationType.fromOnlineCode(rRelation.relationType);

                if (relationType == RelationType.WATCH) {
                    RelationStatus relationStatus = RelationStatus.fromOnlineCode(rRelation.relationStatus);

                    if (relationStatus == RelationStatus.ACCEPTED) {
                        sdh.addRequestedUser(rRelation.userLeft);
                        data.getAcceptedWatchers().add(new OnlineAcceptedWatcher(rRelation.id, rRelation.userLeft));
                    }
                }
            }
        }
    }

    /**
     * Keeps pending WATCH_ME invitations and picks the concrete type from which field is set,
     * checked in order: receiver id, then email, then contact id. An invitation with several of
     * these set becomes a user invitation if it has a receiver. One with none of them is dropped.
     */
    private void populateWatcherInvitations(UpdatableSessionToken token, OnlineData data, SyncDataHelper sdh) throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(data, "data");
        Check.Argument.isNotNull(sdh, "sdh");

        for (InvitationResponse rInvitation : RestClient.getApiService().getInvitations(token)) {
            InvitationType invitationType = InvitationType.fromOnlineCode(rInvitation.invitationType);

            if (invitationType == InvitationType.WATCH_ME) {
                InvitationStatus invitationStatus = InvitationStatus.fromOnlineCode(rInvitation.invitationStatus);

                if (invitationStatus == InvitationStatus.PENDING) {
                    if (rInvitation.receiverId != null) {
                        // Only user invitations refer to another account, so only they queue a
                        // user lookup.
                        sdh.addRequestedUser(rInvitation.receiverId);
                        data.getWatcherInvitations().add(new OnlineWatcherUserInvitation(rInvitation.id, rInvitation.receiverId.longValue()));
                    }
                    else if (rInvitation.email != null) {
                        data.getWatcherInvitations().add(new OnlineWatcherEmailInvitation(rInvitation.id, rInvitation.email));
                    }
                    else if (rInvitation.contactId != null) {
                        data.getWatcherInvitations().add(new OnlineWatcherContactInvitation(
                                rInvitation.id,
                                rInvitation.contactId,
                                rInvitation.displayName,
                                rInvitation.deviceId));
                    }
                }
            }
        }
    }

    /**
     * Each community user is used twice. First it is registered with the helper as an OnlineUser
     * with a null virtual watcher type, which removes it from the requested set so populateUsers
     * does not fetch it again. Second it becomes an OnlineCommunityUser carrying gender, country,
     * description, watched count and badges. All community users come from one unpaged call.
     */
    private void populateCommunityUsers(UpdatableSessionToken token, OnlineData data, SyncDataHelper sdh) throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(data, "data");
        Check.Argument.isNotNull(sdh, "sdh");

        for (CommunityUserResponse rCommunityUser : RestClient.getApiService().getCommunityUsers(token)) {
            sdh.addRetrievedUser(new OnlineUser(
                    rCommunityUser.userInfo.userID,
                    rCommunityUser.userInfo.email,
                    rCommunityUser.userInfo.nickName,
                    rCommunityUser.userInfo.avatarUrl,
                    null)
            );

            OnlineCommunityUser communityUser = new OnlineCommunityUser(
                    rCommunityUser.userInfo.userID,
                    rCommunityUser.userInfo.email,
                    rCommunityUser.userInfo.nickName,
                    rCommunityUser.userInfo.avatarUrl,
                    GenderType.fromOnlineCode(rCommunityUser.userInfo.gender),
                    rCommunityUser.userInfo.country,
                    rCommunityUser.userInfo.description,
                    rCommunityUser.nbWatched
            );

            // Badges are converted one by one, in response order, from their online codes.
            for (CommunityUserResponse.Badge rBadge : rCommunityUser.badges) {
                communityUser.getBadges().add(BadgeType.fromOnlineCode(rBadge.badgeType));
            }

            data.getCommunityUsers().add(communityUser);
        }
    }

    /**
     * Pages through messages 500 at a time, stopping at the first short page. A message may carry
     * a question, an action and a challenge; each is built only when present and is null
     * otherwise. No helper is involved: sender and receiver ids are stored as they are and are not
     * queued for user lookup.
     */
    private void populateMessages(UpdatableSessionToken token, OnlineData data) throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(data, "data");

        for (int pageNumber = 1;; ++pageNumber) {
            List<GetMessageResponse> rMessages = RestClient.getApiService().getMessages(token, 500, pageNumber);

            for (GetMessageResponse rMessage : rMessages) {
                OnlineQuestion question = null;

                // A question holds its propositions, each with a value, a proposition text and a
                // reply text, plus the ids of the propositions already chosen as answers.
                if (rMessage.question != null) {
                    question = new OnlineQuestion(
                            rMessage.question.questionId,
                            QuestionType.fromOnlineCode(rMessage.question.questionType),
                            QuestionStatus.fromOnlineCode(rMessage.question.questionStatus)
                    );

                    for (GetMessageResponse.Question.Proposition rProposition : rMessage.question.propositions) {
                        question.getPropositions().add(new OnlineQuestionProposition(
                                rProposition.value,
                                rProposition.propositionText,
                                rProposition.replyText)
                        );
                    }

                    for (GetMessageResponse.Question.Answer rAnswer : rMessage.question.answers) {
                        question.getAnswers().add(Long.valueOf(rAnswer.propositionId));
                    }
                }

                OnlineAction action = null;
                // Each action argument holds a target value and, when the server sent them, the
                // watchers it concerns, including their language, time zone, help limit and
                // virtual flag. A null watcher list is skipped rather than treated as an error.
                if (rMessage.action != null) {
                    action = new OnlineAction(
                            rMessage.action.actionId,
                            ActionType.fromOnlineCode(rMessage.action.actionType),
                            ActionStatus.fromOnlineCode(rMessage.action.actionStatus)
                    );
                    for (GetMessageResponse.Action.Argument rArgument : rMessage.action.actionArguments) {
                        OnlineActionArgument actionargument = new OnlineActionArgument(rArgument.targetValue);
                        if (rArgument.watchers != null) {
                            for (GetMessageResponse.Action.Argument.Watcher rWatcher : rArgument.watchers) {
                                actionargument.getWatchers().add(new ActionWatcher(
                                        rWatcher.userID,
                                        rWatcher.email,
                                        rWatcher.nickName,
                                        rWatcher.language,
                                        rWatcher.timeZone,
                                        rWatcher.maxHelpUser,
                                        rWatcher.isVirtual,
                                        rWatcher.signUpDate
                                ));
                            }
                        }
                        action.getArguments().add(actionargument);
                    }
                }
                OnlineChallenge challenge = null;
                if (rMessage.challenge != null) {
                    challenge = new OnlineChallenge(
                            rMessage.challenge.id,
                            ChallengeType.fromOnlineCode(rMessage.challenge.description.challengeType),
                            ChallengeCategoryType.fromOnlineCode(rMessage.challenge.description.category),
                            ChallengeStatus.fromOnlineCode(rMessage.challenge.status),
                            rMessage.challenge.description.displayName,
                            rMessage.challenge.description.displayDescription,
                            rMessage.challenge.description.points
                    );
                }
                data.getMessages().add(new OnlineMessage(
                        rMessage.messageId,
                        rMessage.senderId,
                        rMessage.receiverId,
                        MessageType.fromOnlineCode(rMessage.messageType),
                        MessageStatus.fromOnlineCode(rMessage.messageStatus),
                        rMessage.text,
                        rMessage.sendTime,
                        rMessage.expirationTime,
                        question,
                        action,
                        challenge
                ));
            }

            // This 500 must equal the page size requested at the top of the loop for the last page
            // to be detected.
            if (rMessages.size() < 500) {
                break;
            }
        }
    }

    /**
     * Copies every target in one unpaged call, mapping its type code and keeping its value, active
     * day range and declared start time.
     */
    private void populateTargets(UpdatableSessionToken token, OnlineData data) throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(data, "data");

        for (GetTargetResponse rTarget : RestClient.getApiService().getTargets(token)) {
            data.getTargets().add(new OnlineTarget(
                    rTarget.id,
                    TargetType.fromOnlineCode(rTarget.targetType),
                    rTarget.value,
                    rTarget.activeStartDay,
                    rTarget.activeEndDay,
                    rTarget.declaredStartTime
            ));
        }
    }

    /**
     * Runs last. Users already retrieved from events and community users are added first. Then
     * each id still in the requested set is fetched one by one. Under the helper's rules the two
     * groups never share an id and neither holds the current user, so each user appears once.
     */
    private void populateUsers(UpdatableSessionToken token, OnlineData data, SyncDataHelper sdh) throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(data, "data");
        Check.Argument.isNotNull(sdh, "sdh");

        data.getUsers().addAll(sdh.getRetrievedUsers());

        // One request is made per id. For example, three comment authors and two accepted
        // watchers, with no ids shared and none already retrieved, cost five calls.
        for (long userId : sdh.getRequestedUsers()) {
            try {
                UserResponse userResponse = RestClient.getApiService().getUser(token, userId);
                data.getUsers().add(new OnlineUser(
                        userId,
                        userResponse.email,
                        userResponse.nickName,
                        userResponse.avatarUrl,
                        VirtualWatcherType.fromOnlineCode(userResponse.virtualWatcher))
                );

            } catch (RetrofitError error) {
                // Only an HTTP 403 is swallowed. Network errors, conversion errors and other
                // status codes abort getData.
                if (error.getKind() != RetrofitError.Kind.HTTP || error.getResponse().getStatus() != 403) {
                    throw error;
                }
                // A user that can't be accessed (403) is skipped
            }
        }
    }

    /**
     * Adds the current device first with the current flag set, then every other device from the
     * list. Any RetrofitError while fetching the current device is ignored and the device is
     * treated as absent, so the list then supplies all devices without the flag. Failures of the
     * list call propagate.
     */
    private void populateDevices(UpdatableSessionToken token, OnlineData data) throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(data, "data");

        DeviceResponse currentDeviceRResponse = null;

        try {
            currentDeviceRResponse = RestClient.getApiService().getCurrentDevice(token);
            if(currentDeviceRResponse!=null) {
                addDevice(data, currentDeviceRResponse, true);
            }
        }
        catch(RetrofitError e) {
            currentDeviceRResponse = null;
        }

        for (DeviceResponse rDevice : RestClient.getApiService().getDevices(token))
        {
            // A list entry with the same id as the current device is skipped, so the current
            // device is not added a second time without its flag.
            if (currentDeviceRResponse != null && currentDeviceRResponse.device.id == rDevice.device.id) {
                // We already have added the current device, so ignore this one
                continue;
            }

            addDevice(data, rDevice, false);
        }
    }

    /**
     * Turns one device response into an OnlineBattery, or drops it silently when it fails either
     * filter below. The filters apply to the current device as well as to listed ones.
     */
    private void addDevice(OnlineData data, DeviceResponse deviceResponse, boolean current)
    {
        Check.Argument.isNotNull(data, "data");
        Check.Argument.isNotNull(deviceResponse, "deviceResponse");

        // Skip devices without a real bluetooth address
        if (deviceResponse.device.bluetoothAddress == null || "00:11:22:33:44:55".equals(deviceResponse.device.bluetoothAddress)) {
            return;
        }

        // Only e-cigarette batteries are kept
        if (!BatteryType.E_CIG_0.getOnlineCode().equals(deviceResponse.device.deviceType)) {
            return;
        }

        // current is true only for the device returned by getCurrentDevice. Level, voltage and
        // resistance come from the response wrapper; address, type, serial number, firmware and
        // modification time come from its nested device.
        data.getBatteries().add(new OnlineBattery(
                deviceResponse.device.id,
                current,
                deviceResponse.device.bluetoothAddress,
                BatteryType.fromOnlineCode(deviceResponse.device.deviceType),
                deviceResponse.device.serialNumber,
                deviceResponse.device.firmwareVersion,
                deviceResponse.batteryLevel,
                deviceResponse.voltage,
                deviceResponse.resistance,
                deviceResponse.device.modificationDateTime
        ));
    }

    /**
     * Marks the item's challenge as finished with the SUCCESS online code.
     */
    @Override
    public void syncPendingTutorialPointsChange(
            @NonNull UpdatableSessionToken token,
            @NonNull PendingTutorialPointsChange item)
            throws NoInternetConnectionException {

        RestClient.getApiService().finishChallenge(token, item.getChallengeId(), ChallengeStatus.SUCCESS.getOnlineCode());
    }

    /**
     * Sends the whole smoking profile rather than the changed parts. Each optional answer is sent
     * as its online code or as null, with liquidLastsFor boxed to Integer. Price and currency are
     * assigned only when a price exists; otherwise both request fields are left unassigned.
     */
    @Override
    public void syncPendingSmokingProfileChange(
            @NonNull UpdatableSessionToken token,
            @NonNull PendingSmokingProfileChange item)
            throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(item, "item");

        final ChangeSmokingProfileRequest changeSmokingProfileRequest = new ChangeSmokingProfileRequest();
        changeSmokingProfileRequest.userId = token.getCurrent().getUserId();
        changeSmokingProfileRequest.smokeCigarette = item.smokesCigarette();
        changeSmokingProfileRequest.smokeECigarette = item.smokesECigarette();
        changeSmokingProfileRequest.cigarettesPerDay = (item.getCigarettesPerDay() == null) ? null : item.getCigarettesPerDay().getOnlineCode();
        changeSmokingProfileRequest.firstCigaretteInDay = (item.getFirstCigaretteInDay() == null) ? null : item.getFirstCigaretteInDay().getOnlineCode();
        changeSmokingProfileRequest.daysSinceLastCigarette = (item.getDaysSinceLastCigarette() == null) ? null : item.getDaysSinceLastCigarette().getOnlineCode();
        changeSmokingProfileRequest.liquidLastsFor = (item.getLiquidLastFor() != null) ? Integer.valueOf(item.getLiquidLastFor().getOnlineCode()) : null;

        final Money cigarettesPrice = item.getCigarettesPrice();

        if (cigarettesPrice != null) {
            changeSmokingProfileRequest.cigarettesPrice = cigarettesPrice.getAmount();
            changeSmokingProfileRequest.cigarettesPriceCurrency = cigarettesPrice.getCurrency();
        }

        RestClient.getApiService().changeSmokingProfile(token, changeSmokingProfileRequest);
    }

    @Override
    public void syncPendingLiquidStrengthChange(
            @NonNull UpdatableSessionToken token,
            @NonNull PendingLiquidStrengthChange item)
            throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(item, "item");

        // Sends the new strength with the time it changed offline, not the sync time, stamped with
        // the current user id.
        RestClient.getApiService().changeLiquidStrength(token, new ChangeLiquidStrengthRequest(
               token.getCurrent().getUserId(),
               item.getChangedAt(),
               item.getLiquidStrength()));
    }

    /**
     * Cheering and removing a cheer both travel as comments on the event. The item's flag picks
     * the request factory, and both go through createComment with the event id in the path and in
     * the request.
     */
    @Override
    public void syncPendingEventCheer(
            @NonNull UpdatableSessionToken token,
            @NonNull PendingEventCheer item)
            throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(item, "item");

        final CreateCommentRequest cheerRequest;

        if (item.isCheer()) {
            cheerRequest = CreateCommentRequest.createEventCheer(
                item.getEventId(),
                token.getCurrent().getUserId(),
                item.getCheeredAt()
            );
        }
        else {
            cheerRequest = CreateCommentRequest.createEventUncheer(
                item.getEventId(),
                token.getCurrent().getUserId(),
                item.getCheeredAt()
            );
        }

        RestClient.getApiService().createComment(token, item.getEventId(), cheerRequest);
    }

    @Override
    public void syncPendingEventComment(
            @NonNull UpdatableSessionToken token,
            @NonNull PendingEventComment item)
            throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(item, "item");

        // Uses the same endpoint as cheers, carrying the text and the time the comment was made
        // offline.
        final CreateCommentRequest commentRequest = CreateCommentRequest.createEventComment(
                item.getEventId(),
                token.getCurrent().getUserId(),
                item.getCommentedAt(),
                item.getText()
        );

        RestClient.getApiService().createComment(token, item.getEventId(), commentRequest);
    }

    @Override
    public void syncPendingConsumptionChange(
            @NonNull UpdatableSessionToken token,
            @NonNull PendingConsumptionChange item)
            throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(item, "item");

        // Forwards one consumption change field by field: change time, duration, data type, change
        // type and amount, stamped with the current user id.
        RestClient.getApiService().changeConsumption(token, new ChangeConsumptionRequest(
                token.getCurrent().getUserId(),
                item.getChangedAt(),
                item.getDuration(),
                item.getDataType(),
                item.getChangeType(),
                item.getAmount()));
    }

    @Override
    public void syncPendingTargetChange(
            @NonNull UpdatableSessionToken token,
            @NonNull PendingTargetChange item)
            throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(item, "item");

        // Forwards the target type and value with the offline change time.
        RestClient.getApiService().changeTarget(token, new ChangeTargetRequest(
                token.getCurrent().getUserId(),
                item.getChangedAt(),
                item.getTargetType(),
                item.getTargetValue()));
    }

    @Override
    public void syncPendingMessage(
            @NonNull UpdatableSessionToken token,
            @NonNull PendingMessage item)
            throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(item, "item");

        // Only TEXT and ALERT messages can be sent. A text message carries its text and send time;
        // an alert carries only the send time. Both go to the receiver id in the path. Any other
        // type throws UnsupportedOperationException, so such an item is never synced by this
        // client.
        switch (item.getType()) {
            case TEXT: {
                RestClient.getApiService().sendTextMessage(
                        token,
                        item.getReceiverId(),
                        new SendTextMessageRequest(
                                item.getText(),
                                item.getSentAt()));

                break;
            }

            case ALERT: {
                RestClient.getApiService().sendAlertMessage(
                        token,
                        item.getReceiverId(),
                        new SendAlertMessageRequest(item.getSentAt()));

                break;
            }

            default: {
                throw new UnsupportedOperationException(String.format("Unsupported message type %s.", item.getType()));
            }
        }
    }

    @Override
    public void syncPendingReadMessage(
            @NonNull UpdatableSessionToken token,
            @NonNull PendingReadMessage item)
            throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(item, "item");

        // Marks one message as read, sending the time it was read offline.
        RestClient.getApiService().markMessageAsRead(
                token,
                item.getMessageId(),
                new MarkMessageAsReadRequest(item.getReadAt()));
    }

    @Override
    public void syncPendingMessageQuestionAnswer(
            @NonNull UpdatableSessionToken token,
            @NonNull PendingMessageQuestionAnswer item)
            throws NoInternetConnectionException, QuestionAlreadyAnsweredException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(item, "item");

        // Sends the chosen proposition ids and the answer time, with both the message id and the
        // question id in the path.
        RestClient.getApiService().answerQuestionMessage(
                token,
                item.getMessageId(),
                item.getQuestionId(),
                new AnswerQuestionMessageRequest(
                item.getAnswerAt(),
                item.getPropositionIds()));
    }

    @Override
    public void syncPendingMessageQuestionIgnore(
            @NonNull UpdatableSessionToken token,
            @NonNull PendingMessageQuestionIgnore item)
            throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(item, "item");

        // Records that the question was ignored, addressed by message id and question id, with the
        // ignore time.
        RestClient.getApiService().ignoreQuestionMessage(
                token,
                item.getMessageId(),
                item.getQuestionId(),
                new IgnoreQuestionMessageRequest(item.getIgnoreAt()));
    }

    @Override
    public void syncPendingMessageActionAction(
            @NonNull UpdatableSessionToken token,
            @NonNull PendingMessageActionAction item)
            throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(item, "item");

        // Reports that the message's action was carried out, addressed by message id and action
        // id, with the time it happened.
        RestClient.getApiService().actionActionMessage(
                token,
                item.getMessageId(),
                item.getActionId(),
                new ActionActionMessageRequest(
                        item.getActionAt()));
    }

    @Override
    public void syncPendingMessageActionIgnore(
            @NonNull UpdatableSessionToken token,
            @NonNull PendingMessageActionIgnore item)
            throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(item, "item");

        // Reports that the message's action was ignored, with the ignore time.
        RestClient.getApiService().ignoreActionMessage(
                token,
                item.getMessageId(),
                item.getActionId(),
                new IgnoreActionMessageRequest(item.getIgnoreAt()));
    }

    @Override
    public void syncPendingChallengeRefuse(
            @NonNull UpdatableSessionToken token,
            @NonNull PendingChallengeRefuse item)
            throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(item, "item");

        // Refuses the challenge by id; no other data is sent.
        RestClient.getApiService().refuseChallenge(token, item.getChallengeId());
    }

    @Override
    public void syncPendingChallengeAccept(
            @NonNull UpdatableSessionToken token,
            @NonNull PendingChallengeAccept item)
            throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(item, "item");

        // Accepts the challenge by id; no other data is sent.
        RestClient.getApiService().acceptChallenge(token, item.getChallengeId());
    }

    @Override
    public void syncPendingWatcherDelete(
            @NonNull UpdatableSessionToken token,
            @NonNull PendingWatcherDelete item)
            throws NoInternetConnectionException {
        // Removes the watch relation by the relation id, the same id that populateAcceptedWatchers
        // stores for each accepted watcher.
        RestClient.getApiService().deleteRelation(token, item.getRelationId());
    }

    @Override
    public void syncPendingEmailInvitationDelete(
            @NonNull UpdatableSessionToken token,
            @NonNull PendingEmailInvitationDelete item)
            throws NoInternetConnectionException {
        // Email, contact and user invitation deletions all go through cancelInvitation, which
        // receives only the invitation id.
        RestClient.getApiService().cancelInvitation(token, item.getInvitationId());
    }

    @Override
    public void syncPendingContactInvitationDelete(
            @NonNull UpdatableSessionToken token,
            @NonNull PendingContactInvitationDelete item)
            throws NoInternetConnectionException {
        RestClient.getApiService().cancelInvitation(token, item.getInvitationId());
    }

    @Override
    public void syncPendingUserInvitationDelete(
            @NonNull UpdatableSessionToken token,
            @NonNull PendingUserInvitationDelete item)
            throws NoInternetConnectionException {
        RestClient.getApiService().cancelInvitation(token, item.getInvitationId());
    }

    @Override
    public void syncPendingWatcherUserInvitation(
            @NonNull UpdatableSessionToken token,
            @NonNull PendingWatcherUserInvitation item)
            throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(item, "item");

        // Invites an existing user by id, with the current user as sender.
        final InviteCommunityUserRequest request = new InviteCommunityUserRequest();
        request.senderId = token.getCurrent().getUserId();
        request.receiverId = item.getUserId();

        RestClient.getApiService().inviteCommunityUser(token, request);
    }

    @Override
    public void syncPendingWatcherEmailInvitation(
            @NonNull UpdatableSessionToken token,
            @NonNull PendingWatcherEmailInvitation item)
            throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(item, "item");

        // Invites by email address, with the current user as sender.
        final InviteEmailUserRequest request = new InviteEmailUserRequest();
        request.senderId = token.getCurrent().getUserId();
        request.email = item.getEmail();

        RestClient.getApiService().inviteEmailUser(token, request);
    }

    @Override
    public String syncPendingWatcherContactInvitation(
            @NonNull UpdatableSessionToken token,
            @NonNull PendingWatcherContactInvitation item)
            throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(item, "item");

        // Invites a device contact by contact id, display name and device id. The method returns
        // the url from the response, or null when there is no response.
        final InviteContactUserRequest request = new InviteContactUserRequest();
        request.senderId = token.getCurrent().getUserId();
        request.contactId = item.getContactId();
        request.displayName = item.getDisplayName();
        request.deviceId = item.getDeviceId();

        final InviteContactUserResponse response = RestClient.getApiService().inviteContactUser(token, request);

        return (response == null) ? null : response.url;
    }

    @Override
    public long syncPendingBatteryChange(@NonNull UpdatableSessionToken token, @NonNull PendingBatteryChange item)
            throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(item, "item");

        // Registers the battery with its address, type, serial number and the time it was added,
        // then returns the device id from the server's response.
        final CreateDeviceRequest request = new CreateDeviceRequest(token.getCurrent().getUserId(),
                                                                    item.getBluetoothAddress(),
                                                                    item.getType(),
                                                                    item.getSerialNumber(),
                                                                    item.getAddedAt());
        return RestClient.getApiService().createDevice(token, request).id;
    }

    @Override
    public void syncPendingBatterySerialNumberChange(@NonNull UpdatableSessionToken token, @NonNull PendingBatterySerialNumberChange item)
            throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(item, "item");

        // Serial number and firmware updates pass the battery id only inside the request. Level,
        // voltage and resistance updates also pass it in the path.
        final UpdateDeviceSerialNumberRequest request = new UpdateDeviceSerialNumberRequest(item.getBatteryId(),
                                                                                            item.getSerialNumber(),
                                                                                            item.getModifiedAt());
        RestClient.getApiService().updateDeviceSerialNumber(token, request);
    }

    @Override
    public void syncPendingBatteryFirmwareVersionChange(@NonNull UpdatableSessionToken token, @NonNull PendingBatteryFirmwareVersionChange item)
            throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(item, "item");

        // Sends the new firmware version with the offline modification time.
        final UpdateDeviceFirmwareVersionRequest request = new UpdateDeviceFirmwareVersionRequest(item.getBatteryId(),
                                                                                                  item.getFirmwareVersion(),
                                                                                                  item.getModifiedAt());
        RestClient.getApiService().updateDeviceFirmwareVersion(token, request);

    }

    @Override
    public void syncPendingBatteryLevelChange(@NonNull UpdatableSessionToken token, @NonNull PendingBatteryLevelChange item)
            throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(item, "item");

        // Sends the level read by getBatterLevel with the modification time; the battery id goes
        // both in the path and in the request.
        final UpdateDeviceBatteryLevelRequest request = new UpdateDeviceBatteryLevelRequest(item.getBatteryId(),
                                                                                            item.getBatterLevel(),
                                                                                            item.getModifiedAt());
        RestClient.getApiService().updateDeviceBatteryLevel(token, item.getBatteryId(), request);

    }

    @Override
    public void syncPendingBatteryVoltageChange(@NonNull UpdatableSessionToken token, @NonNull PendingBatteryVoltageChange item)
            throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(item, "item");

        // Sends the voltage with the modification time; the battery id goes both in the path and
        // in the request.
        final UpdateDeviceVoltageRequest request = new UpdateDeviceVoltageRequest(item.getBatteryId(),
                                                                                  item.getVoltage(),
                                                                                  item.getModifiedAt());
        RestClient.getApiService().updateDeviceVoltage(token, item.getBatteryId(), request);
    }

    @Override
    public void syncPendingBatteryResistanceChange(@NonNull UpdatableSessionToken token, @NonNull PendingBatteryResistanceChange item)
            throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(item, "item");

        // Sends the resistance with the modification time; the battery id goes both in the path
        // and in the request.
        final UpdateDeviceResistanceRequest request = new UpdateDeviceResistanceRequest(item.getBatteryId(),
                                                                                        item.getResistance(),
                                                                                        item.getModifiedAt());
        RestClient.getApiService().updateDeviceResistance(token, item.getBatteryId(), request);
    }

    /**
     * Bookkeeping for a single getData call. Retrieved users and consumptions are keyed by id, so
     * a later duplicate replaces the earlier one. Requested users are ids known only by reference.
     * The current user is never stored as requested or retrieved, and no id is both requested and
     * retrieved at once. The getters return the live collections, so later additions show through
     * them.
     */
    private static class SyncDataHelper
    {
        /**
         * Compared against every incoming id so the signed-in user stays out of both user
         * collections; the profile already describes that user.
         */
        private final long mCurrentUserId;
        private final Set<Long> mRequestedUsers;
        private final Map<Long, OnlineUser> mRetrievedUsers;
        private final Map<Long, OnlineDailyConsumption> mRetrievedDailyConsumptions;

        public SyncDataHelper(long currentUserId)
        {
            mCurrentUserId = currentUserId;
            mRequestedUsers = new HashSet<>();
            mRetrievedUsers = new HashMap<>();
            mRetrievedDailyConsumptions = new HashMap<>();
        }

        public Set<Long> getRequestedUsers()
        {
            return mRequestedUsers;
        }

        public Collection<OnlineUser> getRetrievedUsers()
        {
            return mRetrievedUsers.values();
        }

        public Collection<OnlineDailyConsumption> getRetrievedDailyConsumptions()
        {
            return mRetrievedDailyConsumptions.values();
        }

        /**
         * Queues an id for fetching unless it is the current user or already retrieved. The set
         * ignores repeats, so three comments by user 42 queue 42 only once.
         */
        public void addRequestedUser(long userId)
        {
            if (mCurrentUserId != userId && !mRetrievedUsers.containsKey(userId))
            {
                mRequestedUsers.add(userId);
            }
        }

        /**
         * Stores a fully known user, replacing any earlier entry with the same id, and removes it
         * from the requested set so populateUsers does not fetch it. The current user is ignored.
         */
        public void addRetrievedUser(@NonNull OnlineUser user)
        {
            Check.Argument.isNotNull(user, "user");

            if (mCurrentUserId != user.getId())
            {
                mRequestedUsers.remove(user.getId());
                mRetrievedUsers.put(user.getId(), user);
            }
        }

        /**
         * A later consumption with the same id replaces the earlier one.
         */
        public void addRetrievedDailyConsumption(@NonNull OnlineDailyConsumption dailyConsumption)
        {
            Check.Argument.isNotNull(dailyConsumption, "dailyConsumption");

            mRetrievedDailyConsumptions.put(dailyConsumption.getId(), dailyConsumption);
        }

        /**
         * Lets populateDailyConsumptions skip list entries already taken from events.
         */
        public boolean wasDailyConsumptionRetrieved(long dailyConsumptionId)
        {
            return mRetrievedDailyConsumptions.containsKey(dailyConsumptionId);
        }
    }
}
