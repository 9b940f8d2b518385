/*
 * Sends changes to the user's online profile and challenges through the REST service and maps each
 * reply to the app's own types. Enum values go out as online codes from getOnlineCode and come
 * back through fromOnlineCode. changeAvatar works in three ordered steps: it asks the API for an
 * upload URL, PUTs the file bytes to that URL over a plain HttpURLConnection, then reports the
 * download URL to the API and returns it. Every method passes the UpdatableSessionToken straight
 * to the API service.
 */
package com.galroren.core.webclient;

import android.support.annotation.NonNull;

import com.galroren.core.UpdatableSessionToken;
import com.galroren.core.enums.ChallengeCategoryType;
import com.galroren.core.enums.ChallengeStatus;
import com.galroren.core.enums.ChallengeType;
import com.galroren.core.enums.CoachType;
import com.galroren.core.enums.GenderType;
import com.galroren.core.enums.QuitMotivationType;
import com.galroren.core.exceptions.NoInternetConnectionException;
import com.galroren.core.online.update.ICanUpdateOnlineProfile;
import com.galroren.core.sync.online.OnlineAccountInfo;
import com.galroren.core.sync.online.OnlineChallenge;
import com.galroren.core.sync.online.OnlineTutorialChallenge;
import com.galroren.core.utils.Check;
import com.galroren.core.webclient.rest.RestClient;
import com.galroren.core.webclient.rest.requests.v1.AssignTutorialChallengeRequest;
import com.galroren.core.webclient.rest.requests.v1.CurrentChallengeResponse;
import com.galroren.core.webclient.rest.requests.v1.GetUploadUrlResponse;
import com.galroren.core.webclient.rest.requests.v1.SetProfilePictureUrlRequest;
import com.galroren.core.webclient.rest.requests.v1.UpdateUserRequest;
import com.galroren.core.webclient.rest.requests.v1.UpdateUserResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * WebClient interface to support updating values of the user's online profile
 */
public class WebClientUpdateOnlineProfile
        implements ICanUpdateOnlineProfile {
    @Override
    public OnlineAccountInfo updateAccount(@NonNull UpdatableSessionToken token,
                                           @NonNull OnlineAccountInfo accountInfo)
            throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(accountInfo, "accountInfo");

        // Every field of accountInfo is copied into the request. The three enum fields become
        // online codes, and a null enum stays null instead of failing on getOnlineCode.
        UpdateUserRequest request = new UpdateUserRequest();
        request.nickName = accountInfo.getUsername();
        request.avatarUrl = accountInfo.getAvatarUrl();
        request.birthDate = accountInfo.getBirthDate();
        request.coach =
                accountInfo.getCoach() == null ? null : accountInfo.getCoach().getOnlineCode();
        request.email = accountInfo.getEmail();
        request.gender =
                accountInfo.getGender() == null ? null : accountInfo.getGender().getOnlineCode();
        request.quitMotivation =
                accountInfo.getQuitMotivation() == null ? null : accountInfo.getQuitMotivation().getOnlineCode();

        UpdateUserResponse response = RestClient.getApiService().updateUser(token, request);

        // The returned info is built from the response, not from accountInfo. Coach, gender and
        // quit motivation are decoded only when the response carries a code, otherwise they stay
        // null.
        return new OnlineAccountInfo(response.nickName,
                response.avatarUrl,
                response.birthDate,
                response.coach == null ? null : CoachType.fromOnlineCode(response.coach),
                response.email,
                response.gender == null ? null : GenderType.fromOnlineCode(response.gender),
                response.quitMotivation == null ? null : QuitMotivationType.fromOnlineCode(response.quitMotivation));
    }

    @Override
    public OnlineTutorialChallenge addTutorialChallenge(@NonNull UpdatableSessionToken token,
                                                        @NonNull Date startedAt)
            throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(startedAt, "startedAt");

        // The user ID comes from the token's current session. startedAt is both sent and reused in
        // the result, rather than read from the response.
        CurrentChallengeResponse response =
                RestClient.getApiService().assignTutorialChallenge(token, new AssignTutorialChallengeRequest(token.getCurrent().getUserId(), startedAt));

        return new OnlineTutorialChallenge(response.id, response.description.displayName, startedAt, response.description.points);
    }

    @Override
    public OnlineChallenge autoAssignNewChallenge(@NonNull UpdatableSessionToken token)
            throws NoInternetConnectionException {
        Check.Argument.isNotNull(token, "token");

        CurrentChallengeResponse response =
                RestClient.getApiService().autoAssignChallenge(token);

        // Type, category and status arrive as online codes and are decoded with fromOnlineCode.
        // Name, description and points are copied from response.description as they are.
        return new OnlineChallenge(response.id, ChallengeType.fromOnlineCode(response.description.challengeType), ChallengeCategoryType.fromOnlineCode(response.description.category), ChallengeStatus.fromOnlineCode(response.status), response.description.displayName, response.description.displayDescription, response.description.points);
    }

    @Override
    public String changeAvatar(@NonNull UpdatableSessionToken token,
                               @NonNull File avatarFile)
            throws NoInternetConnectionException, IOException {
        Check.Argument.isNotNull(token, "token");
        Check.Argument.isNotNull(avatarFile, "avatarFile");

        // get upload Url
        GetUploadUrlResponse response = RestClient.getApiService().getUploadUrl(token);

        // start upload, write file data
        HttpURLConnection connection = (HttpURLConnection) new URL(response.uploadUrl)
                .openConnection();
        try {
            // setDoOutput allows a request body. Redirects are not followed, so the PUT goes only
            // to the given upload URL.
            connection.setDoOutput(true);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("PUT");

            // The nested try/finally blocks close the output stream, the file stream and the
            // connection in reverse order of opening, even if a read or write throws.
            final FileInputStream fileInputStream = new FileInputStream(avatarFile);
            try {
                OutputStream outputStream = connection.getOutputStream();
                try {
                    // Copies the file in 1 MiB chunks and writes only bytesRead bytes each time,
                    // stopping when read returns -1. For example, a 2.5 MiB file typically goes
                    // out as 1 MiB, 1 MiB, then 0.5 MiB.
                    byte[] buffer = new byte[1024 * 1024];
                    int bytesRead;
                    while ((bytesRead = fileInputStream.read(buffer))
                            != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                } finally {
                    outputStream.close();
                }
            } finally {
                fileInputStream.close();
            }

            // complete upload, the response body is not needed
            connection.getInputStream().close();
        } finally {
            connection.disconnect();
        }

        // notify API that image is uploaded
        SetProfilePictureUrlRequest request = new SetProfilePictureUrlRequest();
        // The API is told the download URL only after the PUT completes; if the upload throws,
        // setProfilePictureUrl is never called.
        request.downloadUrl = response.downloadUrl;

        RestClient.getApiService().setProfilePictureUrl(token, request);

        // The caller receives the same download URL that was just sent to setProfilePictureUrl.
        return response.downloadUrl;
    }
}
