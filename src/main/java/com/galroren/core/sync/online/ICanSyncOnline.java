package com.galroren.core.sync.online;

import android.support.annotation.NonNull;

import com.galroren.core.UpdatableSessionToken;
import com.galroren.core.exceptions.NoInternetConnectionException;
import com.galroren.core.exceptions.QuestionAlreadyAnsweredException;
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

public interface ICanSyncOnline
{
    /**
     * Download all the data available on the server.
     */
    OnlineData getData(@NonNull UpdatableSessionToken sessionToken) throws NoInternetConnectionException;

    /**
     * Try to sync the given battery change.
     * Return the ID of the battery.
     */
    long syncPendingBatteryChange(@NonNull UpdatableSessionToken sessionToken,
            @NonNull PendingBatteryChange onlineBatteryChange)
            throws NoInternetConnectionException;

    /**
     * Try to sync the given battery firmware version change
     */
    void syncPendingBatteryFirmwareVersionChange(@NonNull UpdatableSessionToken sessionToken,
            @NonNull PendingBatteryFirmwareVersionChange pendingBatteryfirmwareVersionChange)
            throws NoInternetConnectionException;

    /**
     * Try to sync the given battery level change.
     */
    void syncPendingBatteryLevelChange(@NonNull UpdatableSessionToken sessionToken,
            @NonNull PendingBatteryLevelChange pendingBatteryLevelChange)
            throws NoInternetConnectionException;

    /**
     * Try to sync the given battery resistance change.
     */
    void syncPendingBatteryResistanceChange(@NonNull UpdatableSessionToken sessionToken,
            @NonNull PendingBatteryResistanceChange pendingBatteryResistanceChange)
            throws NoInternetConnectionException;

    /**
     * Try to sync the given battery serial number change.
     */
    void syncPendingBatterySerialNumberChange(@NonNull UpdatableSessionToken sessionToken,
            @NonNull PendingBatterySerialNumberChange pendingBatterySerialNumberChange)
            throws NoInternetConnectionException;

    /**
     * Try to sync the given battery voltage change.
     */
    void syncPendingBatteryVoltageChange(@NonNull UpdatableSessionToken sessionToken,
            @NonNull PendingBatteryVoltageChange pendingBatteryVoltageChange)
            throws NoInternetConnectionException;

    /**
     * Try to sync the given challenge accept action.
     */
    void syncPendingChallengeAccept(@NonNull UpdatableSessionToken sessionToken,
            @NonNull PendingChallengeAccept pendingChallengeAccept)
            throws NoInternetConnectionException;

    /**
     * Try to sync the given challenge refuse action.
     */
    void syncPendingChallengeRefuse(@NonNull UpdatableSessionToken sessionToken,
            @NonNull PendingChallengeRefuse pendingChallengeRefuse)
            throws NoInternetConnectionException;

    /**
     * Try to sync the given consumption change.
     */
    void syncPendingConsumptionChange(@NonNull UpdatableSessionToken sessionToken,
            @NonNull PendingConsumptionChange onlineConsumptionChange)
            throws NoInternetConnectionException;

    /**
     * Try to sync the given contact invitation delete.
     */
    void syncPendingContactInvitationDelete(@NonNull UpdatableSessionToken sessionToken,
            @NonNull PendingContactInvitationDelete pendingContactInvitationDelete)
            throws NoInternetConnectionException;

    /**
     * Try to sync the given email invitation delete.
     */
    void syncPendingEmailInvitationDelete(@NonNull UpdatableSessionToken sessionToken,
            @NonNull PendingEmailInvitationDelete pendingEmailInvitationDelete)
            throws NoInternetConnectionException;

    /**
     * Try to sync the given event cheer change.
     */
    void syncPendingEventCheer(@NonNull UpdatableSessionToken sessionToken,
            @NonNull PendingEventCheer pendingEventCheerChange)
            throws NoInternetConnectionException;

    /**
     * Try to sync the given event comment change.
     */
    void syncPendingEventComment(@NonNull UpdatableSessionToken sessionToken,
            @NonNull PendingEventComment pendingEventCommentChange)
            throws NoInternetConnectionException;

    /**
     * Try to sync the given liquid strength change.
     */
    void syncPendingLiquidStrengthChange(@NonNull UpdatableSessionToken sessionToken,
            @NonNull PendingLiquidStrengthChange onlineLiquidStrengthChange)
            throws NoInternetConnectionException;

    /**
     * Try to sync the given message.
     */
    void syncPendingMessage(@NonNull UpdatableSessionToken sessionToken,
            @NonNull PendingMessage pendingMessage) throws NoInternetConnectionException;

    /**
     * Try to sync the given message action action.
     */
    void syncPendingMessageActionAction(@NonNull UpdatableSessionToken sessionToken,
            @NonNull PendingMessageActionAction pendingMessageActionAction)
            throws NoInternetConnectionException;

    /**
     * Try to sync the given message action ignore.
     */
    void syncPendingMessageActionIgnore(@NonNull UpdatableSessionToken sessionToken,
            @NonNull PendingMessageActionIgnore pendingMessageActionIgnore)
            throws NoInternetConnectionException;

    /**
     * Try to sync the given message question answer.
     */
    void syncPendingMessageQuestionAnswer(@NonNull UpdatableSessionToken sessionToken,
            @NonNull PendingMessageQuestionAnswer pendingMessageQuestionAnswer)
            throws NoInternetConnectionException, QuestionAlreadyAnsweredException;

    /**
     * Try to sync the given message question ignore.
     */
    void syncPendingMessageQuestionIgnore(@NonNull UpdatableSessionToken sessionToken,
            @NonNull PendingMessageQuestionIgnore pendingMessageQuestionIgnore)
            throws NoInternetConnectionException, QuestionAlreadyAnsweredException;

    /**
     * Try to sync the given read message.
     */
    void syncPendingReadMessage(@NonNull UpdatableSessionToken sessionToken,
            @NonNull PendingReadMessage pendingReadMessage) throws NoInternetConnectionException;

    /**
     * Try to sync the given smoking profile change.
     */
    void syncPendingSmokingProfileChange(@NonNull UpdatableSessionToken sessionToken,
            @NonNull PendingSmokingProfileChange pendingSmokingProfileChange)
            throws NoInternetConnectionException;

    /**
     * Try to sync the given target change.
     */
    void syncPendingTargetChange(@NonNull UpdatableSessionToken sessionToken,
            @NonNull PendingTargetChange pendingTargetChange)
            throws NoInternetConnectionException;

    /**
     * Try to sync the given tutorial points change.
     */
    void syncPendingTutorialPointsChange(@NonNull UpdatableSessionToken sessionToken,
            @NonNull PendingTutorialPointsChange onlineTutorialPointsChange)
            throws NoInternetConnectionException;

    /**
     * Try to sync the given user invitation delete.
     */
    void syncPendingUserInvitationDelete(@NonNull UpdatableSessionToken sessionToken,
            @NonNull PendingUserInvitationDelete pendingUserInvitationDelete)
            throws NoInternetConnectionException;

    /**
     * Try to sync the given watcher contact invitation.
     */
    String syncPendingWatcherContactInvitation(@NonNull UpdatableSessionToken sessionToken,
            @NonNull PendingWatcherContactInvitation pendingWatcherContactInvitation)
            throws NoInternetConnectionException;

    /**
     * Try to sync the given watcher delete.
     */
    void syncPendingWatcherDelete(@NonNull UpdatableSessionToken sessionToken,
            @NonNull PendingWatcherDelete pendingWatcherDelete)
            throws NoInternetConnectionException;

    /**
     * Try to sync the given watcher email invitation.
     */
    void syncPendingWatcherEmailInvitation(@NonNull UpdatableSessionToken sessionToken,
            @NonNull PendingWatcherEmailInvitation pendingWatcherEmailInvitation)
            throws NoInternetConnectionException;

    /**
     * Try to sync the given watcher user invitation.
     */
    void syncPendingWatcherUserInvitation(@NonNull UpdatableSessionToken sessionToken,
            @NonNull PendingWatcherUserInvitation pendingWatcherUserInvitation)
            throws NoInternetConnectionException;
}
