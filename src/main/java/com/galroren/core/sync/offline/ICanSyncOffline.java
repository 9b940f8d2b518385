/*
 * Defines the offline store that syncing reads pending local changes from and reports synced ones
 * back to. Most kinds of change are paired: a getter returns the still-pending items, and a mark
 * method takes one such item once it has been synced. The paired kinds are watcher invitations and
 * their deletions, watcher deletes, tutorial points, messages and the replies to them, event
 * cheers and comments, target, smoking profile and consumption changes, battery data, liquid
 * strength, and challenge accepts and refusals. A few methods act on a whole group or on the store
 * at once instead. update takes a session token, online data and a full-update flag.
 */
package com.galroren.core.sync.offline;

import android.support.annotation.NonNull;

import com.galroren.core.SessionToken;
import com.galroren.core.sync.online.OnlineData;

import java.util.List;

public interface ICanSyncOffline {

    List<PendingWatcherUserInvitation> getPendingWatcherUserInvitations();
    void markPendingWatcherUserInvitationAsSynced(@NonNull PendingWatcherUserInvitation pendingInvitation);

    List<PendingWatcherEmailInvitation> getPendingWatcherEmailInvitations();
    void markPendingWatcherEmailInvitationAsSynced(@NonNull PendingWatcherEmailInvitation pendingInvitation);

    List<PendingWatcherContactInvitation> getPendingWatcherContactInvitations();
    void markPendingWatcherContactInvitationAsSynced(@NonNull PendingWatcherContactInvitation pendingInvitation);

    List<PendingUserInvitationDelete> getPendingUserInvitationDeletes();
    void markPendingUserInvitationDeleteAsSynced(@NonNull PendingUserInvitationDelete pendingInvitationDelete);

    List<PendingEmailInvitationDelete> getPendingEmailInvitationDeletes();
    void markPendingEmailInvitationDeleteAsSynced(@NonNull PendingEmailInvitationDelete pendingEmailInvitationDelete);

    List<PendingContactInvitationDelete> getPendingContactInvitationDeletes();
    void markPendingContactInvitationDeleteAsSynced(@NonNull PendingContactInvitationDelete pendingContactInvitationDelete);

    List<PendingWatcherDelete> getPendingWatcherDeletes();
    void markPendingWatcherDeleteAsSynced(@NonNull PendingWatcherDelete pendingWatcherDelete);

    List<PendingTutorialPointsChange> getPendingTutorialPointsChanges();
    void markPendingTutorialPointsChangeAsSynced(@NonNull PendingTutorialPointsChange pendingPointsChange);

    List<PendingMessage> getPendingMessages();
    void markPendingMessageAsSynced(@NonNull PendingMessage pendingMessage);

    List<PendingReadMessage> getPendingReadMessages();
    void markPendingReadMessageAsSynced(@NonNull PendingReadMessage pendingMessage);

    List<PendingMessageQuestionAnswer> getPendingMessageQuestionAnswers();
    void markPendingMessageQuestionAnswerAsSynced(@NonNull PendingMessageQuestionAnswer pendingAnswer);

    List<PendingMessageActionAction> getPendingMessageActionActions();
    void markPendingMessageActionActionAsSynced(@NonNull PendingMessageActionAction pendingAction);

    List<PendingMessageActionIgnore> getPendingMessageActionIgnores();
    void markPendingMessageActionIgnoreAsSynced(@NonNull PendingMessageActionIgnore pendingIgnore);

    List<PendingMessageQuestionIgnore> getPendingMessageQuestionIgnores();
    void markPendingMessageQuestionIgnoreAsSynced(@NonNull PendingMessageQuestionIgnore pendingIgnore);

    List<PendingEventCheer> getPendingEventCheers();
    void markPendingEventCheerAsSynced(@NonNull PendingEventCheer pendingEventCheer);

    List<PendingEventComment> getPendingEventComments();
    void markPendingEventCommentAsSynced(@NonNull PendingEventComment pendingEventComment);

    /**
     * Acts on the pending changes as a whole rather than on one kind, and has no paired getter or
     * mark method.
     */
    void compactPendingChanges();
    /**
     * Account changes have no getter here, only this bulk mark, even though PendingAccountChange
     * exists in this package.
     */
    void markAllPendingAccountChangesAsSynced();
    List<PendingTargetChange> getPendingTargetChanges();
    void markPendingTargetChangeAsSynced(@NonNull final PendingTargetChange pendingChange);
    List<PendingSmokingProfileChange> getPendingSmokingProfileChanges();
    void markPendingSmokingProfileChangeAsSynced(@NonNull final PendingSmokingProfileChange pendingChange);
    List<PendingConsumptionChange> getPendingConsumptionChanges();
    void markPendingConsumptionChangeAsSynced(@NonNull final PendingConsumptionChange pendingChange);

    List<PendingBatteryVoltageChange> getPendingBatteryVoltageChanges();
    void markPendingBatteryVoltageChangeAsSynced(@NonNull final PendingBatteryVoltageChange pendingChange);
    List<PendingBatteryFirmwareVersionChange> getPendingBatteryFirmwareVersionChanges();
    void markPendingBatteryFirmwareVersionChangeAsSynced(@NonNull final PendingBatteryFirmwareVersionChange pendingChange);
    List<PendingBatteryResistanceChange> getPendingBatteryResistanceChanges();
    void markPendingBatteryResistanceChangeAsSynced(@NonNull final PendingBatteryResistanceChange pendingChange);
    List<PendingBatterySerialNumberChange> getPendingBatterySerialNumberChanges();
    void markPendingBatterySerialNumberChangeAsSynced(@NonNull final PendingBatterySerialNumberChange pendingChange);
    List<PendingBatteryLevelChange> getPendingBatteryLevelChanges();
    void markPendingBatteryLevelChangeAsSynced(@NonNull final PendingBatteryLevelChange pendingChange);
    List<PendingBatteryChange> getPendingBatteryChanges();
    /**
     * The only mark method with an extra value, the long newId. PendingBatteryChange carries no
     * numeric id, while the other battery change types refer to a battery through getBatteryId.
     */
    void markPendingBatteryChangeAsSynced(@NonNull final PendingBatteryChange pendingChange, long newId);
    List<PendingLiquidStrengthChange> getPendingLiquidStrengthChanges();
    void markPendingLiquidStrengthChangeAsSynced(@NonNull final PendingLiquidStrengthChange pendingChange);

    List<PendingChallengeAccept> getPendingChallengeAccepts();
    void markPendingChallengeAcceptAsSynced(@NonNull final PendingChallengeAccept pendingChallengeAccept);
    List<PendingChallengeRefuse> getPendingChallengeRefuses();
    void markPendingChallengeRefuseAsSynced(@NonNull final PendingChallengeRefuse pendingChallengeRefuse);
    /**
     * Bulk counterpart for challenge changes; PendingChallengeChange has no getter or single-item
     * mark here, unlike accepts and refuses.
     */
    void markAllPendingChallengeChangesAsSynced();

    /**
     * Unlike every other method here, it is declared to throw Exception, so callers must catch or
     * propagate any failure from it.
     */
    void update(final SessionToken sessionToken, final OnlineData onlineData, final boolean fullUpdate) throws Exception;
}
