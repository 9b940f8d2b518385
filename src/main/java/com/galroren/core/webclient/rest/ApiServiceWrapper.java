/*
 * Turns the remote REST interface into blocking calls that share one error-handling path. Each
 * public method wraps a single ApiService call in an anonymous callback and hands it to one of two
 * helpers. callWithExceptionHandler logs a failed response and turns network failures into
 * NoInternetConnectionException. callWithTokenRefresh also answers an HTTP 401 by trading the
 * refresh token for a new session token, storing it in the caller's UpdatableSessionToken and
 * retrying once. Some methods then catch the rethrown RetrofitError and map chosen HTTP statuses
 * to checked exceptions, a null result or a placeholder response.
 */
package com.galroren.core.webclient.rest;

import android.support.annotation.NonNull;

import com.galroren.core.ExceptionService;
import com.galroren.core.SessionToken;
import com.galroren.core.UpdatableSessionToken;
import com.galroren.core.diagnostics.LogFabric;
import com.galroren.core.exceptions.InvalidLoginCredentialsException;
import com.galroren.core.exceptions.NoInternetConnectionException;
import com.galroren.core.exceptions.UnknownEmailException;
import com.galroren.core.exceptions.UserAlreadyExistsException;
import com.galroren.core.utils.Check;
import com.galroren.core.webclient.WebClientInitializer;
import com.galroren.core.webclient.rest.requests.UnusedResponse;
import com.galroren.core.webclient.rest.requests.v1.AssignTutorialChallengeRequest;
import com.galroren.core.webclient.rest.requests.v1.AuthFacebookRequest;
import com.galroren.core.webclient.rest.requests.v1.AuthRequest;
import com.galroren.core.webclient.rest.requests.v1.AuthResponse;
import com.galroren.core.webclient.rest.requests.v1.ChallengePointsResponse;
import com.galroren.core.webclient.rest.requests.v1.ChallengeResponse;
import com.galroren.core.webclient.rest.requests.v1.ChangeConsumptionRequest;
import com.galroren.core.webclient.rest.requests.v1.ChangeConsumptionResponse;
import com.galroren.core.webclient.rest.requests.v1.ChangeLiquidStrengthRequest;
import com.galroren.core.webclient.rest.requests.v1.ChangeLiquidStrengthResponse;
import com.galroren.core.webclient.rest.requests.v1.ChangeSmokingProfileRequest;
import com.galroren.core.webclient.rest.requests.v1.ChangeSmokingProfileResponse;
import com.galroren.core.webclient.rest.requests.v1.ChangeTargetRequest;
import com.galroren.core.webclient.rest.requests.v1.ChangeTargetResponse;
import com.galroren.core.webclient.rest.requests.v1.CommunityUserResponse;
import com.galroren.core.webclient.rest.requests.v1.CreateCommentRequest;
import com.galroren.core.webclient.rest.requests.v1.CreateCommentResponse;
import com.galroren.core.webclient.rest.requests.v1.CreateDeviceRequest;
import com.galroren.core.webclient.rest.requests.v1.CreateDeviceResponse;
import com.galroren.core.webclient.rest.requests.v1.CreateInstallationRequest;
import com.galroren.core.webclient.rest.requests.v1.CurrentChallengeResponse;
import com.galroren.core.webclient.rest.requests.v1.CurrentTargetResponse;
import com.galroren.core.webclient.rest.requests.v1.DailyConsumptionResponse;
import com.galroren.core.webclient.rest.requests.v1.DeviceResponse;
import com.galroren.core.webclient.rest.requests.v1.EventCommentResponse;
import com.galroren.core.webclient.rest.requests.v1.EventResponse;
import com.galroren.core.webclient.rest.requests.v1.GetLiquidStrengthResponse;
import com.galroren.core.webclient.rest.requests.v1.GetMoneySavedResponse;
import com.galroren.core.webclient.rest.requests.v1.GetTargetResponse;
import com.galroren.core.webclient.rest.requests.v1.GetTimeSinceLastCigaretteResponse;
import com.galroren.core.webclient.rest.requests.v1.GetTimeSinceLastPuffResponse;
import com.galroren.core.webclient.rest.requests.v1.GetUploadUrlResponse;
import com.galroren.core.webclient.rest.requests.v1.InvitationResponse;
import com.galroren.core.webclient.rest.requests.v1.InviteCommunityUserRequest;
import com.galroren.core.webclient.rest.requests.v1.InviteContactUserRequest;
import com.galroren.core.webclient.rest.requests.v1.InviteContactUserResponse;
import com.galroren.core.webclient.rest.requests.v1.InviteEmailUserRequest;
import com.galroren.core.webclient.rest.requests.v1.RefreshTokenRequest;
import com.galroren.core.webclient.rest.requests.v1.RefreshTokenResponse;
import com.galroren.core.webclient.rest.requests.v1.RelationResponse;
import com.galroren.core.webclient.rest.requests.v1.SetProfilePictureUrlRequest;
import com.galroren.core.webclient.rest.requests.v1.SignUpRequest;
import com.galroren.core.webclient.rest.requests.v1.SignUpResponse;
import com.galroren.core.webclient.rest.requests.v1.SmokingProfileResponse;
import com.galroren.core.webclient.rest.requests.v1.UpdateDeviceBatteryLevelRequest;
import com.galroren.core.webclient.rest.requests.v1.UpdateDeviceFirmwareVersionRequest;
import com.galroren.core.webclient.rest.requests.v1.UpdateDeviceInfoRequest;
import com.galroren.core.webclient.rest.requests.v1.UpdateDeviceInfoResponse;
import com.galroren.core.webclient.rest.requests.v1.UpdateDeviceResistanceRequest;
import com.galroren.core.webclient.rest.requests.v1.UpdateDeviceSerialNumberRequest;
import com.galroren.core.webclient.rest.requests.v1.UpdateDeviceVoltageRequest;
import com.galroren.core.webclient.rest.requests.v1.UpdateUserRequest;
import com.galroren.core.webclient.rest.requests.v1.UpdateUserResponse;
import com.galroren.core.webclient.rest.requests.v1.UserResponse;
import com.galroren.core.webclient.rest.requests.v2.ActionActionMessageRequest;
import com.galroren.core.webclient.rest.requests.v2.AnswerQuestionMessageRequest;
import com.galroren.core.webclient.rest.requests.v2.GetMessageResponse;
import com.galroren.core.webclient.rest.requests.v2.IgnoreActionMessageRequest;
import com.galroren.core.webclient.rest.requests.v2.IgnoreQuestionMessageRequest;
import com.galroren.core.webclient.rest.requests.v2.MarkMessageAsReadRequest;
import com.galroren.core.webclient.rest.requests.v2.SendAlertMessageRequest;
import com.galroren.core.webclient.rest.requests.v2.SendTextMessageRequest;

import java.util.List;

import retrofit.RetrofitError;
import retrofit.mime.TypedFile;

/**
 * Every public call runs on the caller's thread and returns only when the ApiService call inside
 * its callback returns. The only field is the service, but calls taking an UpdatableSessionToken
 * can replace that token's current value as a side effect of a 401 refresh.
 */
@SuppressWarnings("UnusedDeclaration")
public class ApiServiceWrapper {

  /**
   * Assigned once in the constructor and never reassigned; every request, including the token
   * refresh, goes through it.
   */
  private final ApiService mApiService;

  public ApiServiceWrapper(ApiService apiService) {
    // Checks the service before storing it, because no method checks mApiService again before
    // using it.
    Check.Argument.isNotNull(apiService, "apiService");

    this.mApiService = apiService;
  }

  /**
   * Login needs no session token, so it uses callWithExceptionHandler and skips the refresh step;
   * a 401 here is not retried.
   */
  public AuthResponse authenticate(final AuthRequest body) throws NoInternetConnectionException, InvalidLoginCredentialsException {
    try {
      return callWithExceptionHandler(new CallbackWithResult<AuthResponse>() {
        @Override
        public AuthResponse call() {
          return mApiService.authenticate(body);
        }
      });
    }
    catch (RetrofitError e) {
      // Only an HTTP 403 that carries a response means bad credentials. For example, a 404, a
      // conversion error or a missing response rethrows the original RetrofitError. Network
      // failures never get here, because callWithExceptionHandler has already turned them into
      // NoInternetConnectionException.
      if (e.getKind() != RetrofitError.Kind.HTTP || e.getResponse() == null || e.getResponse().getStatus() != 403) throw e;
      // The RetrofitError, already logged by the helper, is passed to the new exception together
      // with the context held by WebClientInitializer.
      throw new InvalidLoginCredentialsException(WebClientInitializer.getContext(), e);
    }
  }

  /**
   * Uses only the base handler and has no status mapping, so any HTTP error, a 403 included,
   * reaches the caller as a RetrofitError.
   */
  public AuthResponse authenticateWithFacebook(final AuthFacebookRequest body) throws NoInternetConnectionException {
    return callWithExceptionHandler(new CallbackWithResult<AuthResponse>() {
      @Override
      public AuthResponse call() {
        return mApiService.authenticateWithFacebook(body);
      }
    });
  }

  /**
   * Same shape as authenticate: no session token and no refresh. Here a 403 is read as an account
   * that already exists.
   */
  public SignUpResponse signUp(final SignUpRequest body) throws NoInternetConnectionException, UserAlreadyExistsException {
    try {
      return callWithExceptionHandler(new CallbackWithResult<SignUpResponse>() {
        @Override
        public SignUpResponse call() {
          return mApiService.signUp(body);
        }
      });
    }
    catch (RetrofitError e) {
      // Only HTTP 403 with a response becomes UserAlreadyExistsException; every other
      // RetrofitError is rethrown as it is.
      if (e.getKind() != RetrofitError.Kind.HTTP || e.getResponse() == null || e.getResponse().getStatus() != 403) throw e;
      throw new UserAlreadyExistsException(WebClientInitializer.getContext(), e);
    }
  }

  /**
   * The reset request returns nothing, so it uses the result-less overload of
   * callWithExceptionHandler, the only caller of that overload.
   */
  public void requestResetPassword(@NonNull final String email) throws UnknownEmailException, NoInternetConnectionException {
    // The email is checked before any request is built, so a null never reaches the service.
    Check.Argument.isNotNull(email, "email");
    try {
      callWithExceptionHandler(new CallbackWithoutResult() {
        @Override
        public void call() {
          mApiService.requestResetPassword(email);
        }
      });
    }
    catch (RetrofitError e) {
      // A 403 with a response is read as an unknown email; other HTTP statuses and non-HTTP kinds
      // propagate unchanged.
      if (e.getKind() != RetrofitError.Kind.HTTP || e.getResponse() == null || e.getResponse().getStatus() != 403) throw e;
      throw new UnknownEmailException(WebClientInitializer.getContext(), e);
    }
  }

  /**
   * The access token and user id are read inside call() and not captured beforehand. After a 401
   * refresh, the retry therefore sends the new access token. maxRes and pageToken are passed
   * through unchanged.
   */
  public List<EventResponse> getEvents(final UpdatableSessionToken token,
                                       final int maxRes,
                                       final int pageToken) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<List<EventResponse>>() {
      @Override
      public List<EventResponse> call() {
        // After a refresh, both getCurrent() reads see the replacement token. That token keeps the
        // same user id, so the retry asks for the same user's events.
        return mApiService.getEvents(token.getCurrent().getValue(),
          token.getCurrent().getUserId(), maxRes, pageToken);
      }
    });
  }

  /**
   * Unlike getEvents, no user id from the token is sent; the event id and paging values are
   * forwarded as given.
   */
  public List<EventCommentResponse> getEventComments(final UpdatableSessionToken token,
                                                     final long eventId,
                                                     final int maxRes,
                                                     final int pageToken) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<List<EventCommentResponse>>() {
      @Override
      public List<EventCommentResponse> call() {
        return mApiService.getEventComments(token.getCurrent().getValue(), eventId, maxRes, pageToken);
      }
    });
  }

  /**
   * If the first attempt gets a 401, the same eventId and body are sent a second time after the
   * refresh, so a retried comment request reaches the service twice.
   */
  public CreateCommentResponse createComment(final UpdatableSessionToken token,
                                             final long eventId,
                                             final CreateCommentRequest body) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<CreateCommentResponse>() {
      @Override
      public CreateCommentResponse call() {
        return mApiService.createComment(token.getCurrent().getValue(), eventId, body);
      }
    });
  }

  /**
   * Takes a raw access-token string and calls the service directly, skipping both helpers. There
   * is no response logging, no NoInternetConnectionException mapping and no refresh on 401; the
   * service's own exception reaches the caller, which is why no checked exception is declared.
   */
  public UserResponse getUserMe(final String token, final String viewMode) {
    return mApiService.getUserMe(token, viewMode);
  }

  /**
   * Overload that goes through callWithTokenRefresh, so an expired token is refreshed and the call
   * repeated once.
   */
  public UserResponse getUserMe(final UpdatableSessionToken token, final String viewMode) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<UserResponse>() {
      @Override
      public UserResponse call() {
        return mApiService.getUserMe(token.getCurrent().getValue(), viewMode);
      }
    });
  }

  /**
   * A 401 leads to the update body being sent again with the refreshed token.
   */
  public UpdateUserResponse updateUser(final UpdatableSessionToken token, final UpdateUserRequest body) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<UpdateUserResponse>() {
      @Override
      public UpdateUserResponse call() {
        return mApiService.updateUser(token.getCurrent().getValue(), body);
      }
    });
  }

  /**
   * Same refresh-and-retry path; the request body object is reused unchanged on the retry.
   */
  public UpdateDeviceInfoResponse updateDeviceInfo(final UpdatableSessionToken token,
                                                   final UpdateDeviceInfoRequest body) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<UpdateDeviceInfoResponse>() {
      @Override
      public UpdateDeviceInfoResponse call() {
        return mApiService.updateDeviceInfo(token.getCurrent().getValue(), body);
      }
    });
  }

  /**
   * The user id comes from the current session token, not from a parameter, so the profile is
   * always that of the token's owner.
   */
  public SmokingProfileResponse getSmokingProfile(final UpdatableSessionToken token) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<SmokingProfileResponse>() {
      @Override
      public SmokingProfileResponse call() {
        return mApiService.getSmokingProfile(token.getCurrent().getValue(), token.getCurrent().getUserId());
      }
    });
  }

  /**
   * Like getSmokingProfile, this reads both the access token and the user id from the current
   * token on each attempt.
   */
  public GetLiquidStrengthResponse getLiquidStrength(final UpdatableSessionToken token) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<GetLiquidStrengthResponse>() {
      @Override
      public GetLiquidStrengthResponse call() {
        return mApiService.getLiquidStrength(token.getCurrent().getValue(), token.getCurrent().getUserId());
      }
    });
  }

  /**
   * The user id here is the caller's argument, not the token's, so any user can be requested with
   * the session's access token.
   */
  public UserResponse getUser(final UpdatableSessionToken token, final long userId) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<UserResponse>() {
      @Override
      public UserResponse call() {
        return mApiService.getUser(token.getCurrent().getValue(), userId);
      }
    });
  }

  /**
   * Sends only the access token; the list comes back as the service returns it.
   */
  public List<CommunityUserResponse> getCommunityUsers(final UpdatableSessionToken token) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<List<CommunityUserResponse>>() {
      @Override
      public List<CommunityUserResponse> call() {
        return mApiService.getCommunityUsers(token.getCurrent().getValue());
      }
    });
  }

  /**
   * Sends the token owner's user id together with the body; on a 401 both are sent again after the
   * refresh.
   */
  public ChangeSmokingProfileResponse changeSmokingProfile(final UpdatableSessionToken token,
                                                           final ChangeSmokingProfileRequest body) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<ChangeSmokingProfileResponse>() {
      @Override
      public ChangeSmokingProfileResponse call() {
        return mApiService.changeSmokingProfile(token.getCurrent().getValue(), token.getCurrent().getUserId(), body);
      }
    });
  }

  /**
   * Same parameter pattern as changeSmokingProfile: access token and user id from the current
   * token, plus the caller's body.
   */
  public ChangeLiquidStrengthResponse changeLiquidStrength(final UpdatableSessionToken token, final ChangeLiquidStrengthRequest body) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<ChangeLiquidStrengthResponse>() {
      @Override
      public ChangeLiquidStrengthResponse call() {
        return mApiService.changeLiquidStrength(token.getCurrent().getValue(), token.getCurrent().getUserId(), body);
      }
    });
  }

  /**
   * Access token only; no user id or other parameters are forwarded.
   */
  public GetMoneySavedResponse getMoneySaved(final UpdatableSessionToken token) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<GetMoneySavedResponse>() {
      @Override
      public GetMoneySavedResponse call() {
        return mApiService.getMoneySaved(token.getCurrent().getValue());
      }
    });
  }

  /**
   * Access token only; the response is returned as the service gives it.
   */
  public GetUploadUrlResponse getUploadUrl(final UpdatableSessionToken token) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<GetUploadUrlResponse>() {
      @Override
      public GetUploadUrlResponse call() {
        return mApiService.getUploadUrl(token.getCurrent().getValue());
      }
    });
  }

  /**
   * Sends the body with the current access token; the UnusedResponse result is passed back without
   * being inspected.
   */
  public UnusedResponse setProfilePictureUrl(final UpdatableSessionToken token, final SetProfilePictureUrlRequest body) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<UnusedResponse>() {
      @Override
      public UnusedResponse call() {
        return mApiService.setProfilePictureUrl(token.getCurrent().getValue(), body);
      }
    });
  }

  /**
   * The upload URL and TypedFile are forwarded as given. If the first attempt gets a 401, the same
   * TypedFile object is handed to the service again for the retry.
   */
  public UnusedResponse uploadProfilePicture(final UpdatableSessionToken token, final String uploadUrl, final TypedFile photo) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<UnusedResponse>() {
      @Override
      public UnusedResponse call() {
        return mApiService.uploadProfilePicture(token.getCurrent().getValue(), uploadUrl, photo);
      }
    });
  }

  /**
   * Access token only; the relation list is returned as the service gives it.
   */
  public List<RelationResponse> getRelations(final UpdatableSessionToken token) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<List<RelationResponse>>() {
      @Override
      public List<RelationResponse> call() {
        return mApiService.getRelations(token.getCurrent().getValue());
      }
    });
  }

  /**
   * On a 401 the delete is sent again with the refreshed token and the same relationId.
   */
  public UnusedResponse deleteRelation(final UpdatableSessionToken token, final long relationId) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<UnusedResponse>() {
      @Override
      public UnusedResponse call() {
        return mApiService.deleteRelation(token.getCurrent().getValue(), relationId);
      }
    });
  }

  /**
   * Access token only, same pattern as getRelations.
   */
  public List<InvitationResponse> getInvitations(final UpdatableSessionToken token) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<List<InvitationResponse>>() {
      @Override
      public List<InvitationResponse> call() {
        return mApiService.getInvitations(token.getCurrent().getValue());
      }
    });
  }

  /**
   * The invitation body is reused for the retry after a refresh.
   */
  public UnusedResponse inviteCommunityUser(final UpdatableSessionToken token, final InviteCommunityUserRequest body) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<UnusedResponse>() {
      @Override
      public UnusedResponse call() {
        return mApiService.inviteCommunityUser(token.getCurrent().getValue(), body);
      }
    });
  }

  /**
   * Same path as inviteCommunityUser, with no status mapping, so every failure except a handled
   * 401 reaches the caller.
   */
  public UnusedResponse inviteEmailUser(final UpdatableSessionToken token, final InviteEmailUserRequest body) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<UnusedResponse>() {
      @Override
      public UnusedResponse call() {
        return mApiService.inviteEmailUser(token.getCurrent().getValue(), body);
      }
    });
  }

  /**
   * Callers must handle a null result: for HTTP 400 or 500 this method reports the failure and
   * returns null instead of throwing.
   */
  public InviteContactUserResponse inviteContactUser(final UpdatableSessionToken token, final InviteContactUserRequest body) throws NoInternetConnectionException {
    // Declared final and assigned only inside the try; the catch either throws or returns, so the
    // value is definitely assigned before the final return.
    final InviteContactUserResponse response;
    try {
      response = callWithTokenRefresh(token, new CallbackWithResult<InviteContactUserResponse>() {
        @Override
        public InviteContactUserResponse call() {
          return mApiService.inviteContactUser(token.getCurrent().getValue(), body);
        }
      });
    }
    catch (RetrofitError e) {
      // Only HTTP 400 or 500 with a response is absorbed. For example, a 409, a conversion error
      // or a missing response rethrows. A 401 that a refresh already handled never gets here; a
      // second 401 on the retry does, and is rethrown.
      if (e.getKind() != RetrofitError.Kind.HTTP || e.getResponse() == null || (e.getResponse().getStatus() != 400 && e.getResponse().getStatus() != 500)) throw e;
      // Builds one Exception whose message joins the error message, request URL, error body and
      // the request body's text, then reports it through ExceptionService rather than throwing it.
      ExceptionService.handleBackgroundException(new Exception(e.getMessage() + " " + e.getUrl() + " " + e.getBody() + " Body : " + body.toString()));
      // The null return stands in for the response when the server rejected the invitation with
      // 400 or 500.
      return null;
    }
    return response;
  }

  /**
   * On a 401 the cancellation is sent again with the refreshed token and the same invitationId.
   */
  public UnusedResponse cancelInvitation(final UpdatableSessionToken token, final long invitationId) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<UnusedResponse>() {
      @Override
      public UnusedResponse call() {
        return mApiService.cancelInvitation(token.getCurrent().getValue(), invitationId);
      }
    });
  }

  /**
   * Access token only; standard refresh-and-retry path.
   */
  public CurrentChallengeResponse getCurrentChallenge(final UpdatableSessionToken token) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<CurrentChallengeResponse>() {
      @Override
      public CurrentChallengeResponse call() {
        return mApiService.getCurrentChallenge(token.getCurrent().getValue());
      }
    });
  }

  /**
   * No parameters beyond the token; a 401 causes the request to be sent a second time after the
   * refresh.
   */
  public CurrentChallengeResponse autoAssignChallenge(final UpdatableSessionToken token) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<CurrentChallengeResponse>() {
      @Override
      public CurrentChallengeResponse call() {
        return mApiService.autoAssignChallenge(token.getCurrent().getValue());
      }
    });
  }

  /**
   * Access token only, same path as getCurrentChallenge.
   */
  public ChallengePointsResponse getTotalPoints(final UpdatableSessionToken token) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<ChallengePointsResponse>() {
      @Override
      public ChallengePointsResponse call() {
        return mApiService.getTotalPoints(token.getCurrent().getValue());
      }
    });
  }

  /**
   * The caller's body is forwarded and reused unchanged on a retry.
   */
  public CurrentChallengeResponse assignTutorialChallenge(final UpdatableSessionToken token, final AssignTutorialChallengeRequest body) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<CurrentChallengeResponse>() {
      @Override
      public CurrentChallengeResponse call() {
        return mApiService.assignTutorialChallenge(token.getCurrent().getValue(), body);
      }
    });
  }

  /**
   * challengeId and the status string are forwarded unchanged, with no local check of the status
   * value.
   */
  public UnusedResponse finishChallenge(final UpdatableSessionToken token, final long challengeId, final String status) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<UnusedResponse>() {
      @Override
      public UnusedResponse call() {
        return mApiService.finishChallenge(token.getCurrent().getValue(), challengeId, status);
      }
    });
  }

  /**
   * Access token and challengeId only; no status mapping, so a rejected accept reaches the caller
   * as a RetrofitError.
   */
  public UnusedResponse acceptChallenge(final UpdatableSessionToken token, final long challengeId) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<UnusedResponse>() {
      @Override
      public UnusedResponse call() {
        return mApiService.acceptChallenge(token.getCurrent().getValue(), challengeId);
      }
    });
  }

  /**
   * Mirror of acceptChallenge for the refuse call, with the same error behaviour.
   */
  public UnusedResponse refuseChallenge(final UpdatableSessionToken token, final long challengeId) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<UnusedResponse>() {
      @Override
      public UnusedResponse call() {
        return mApiService.refuseChallenge(token.getCurrent().getValue(), challengeId);
      }
    });
  }

  /**
   * Combines the token owner's user id with the caller's paging values; all are re-read or reused
   * on a retry.
   */
  public List<ChallengeResponse> getChallengeHistory(final UpdatableSessionToken token, final int maxRes, final int pageToken) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<List<ChallengeResponse>>() {
      @Override
      public List<ChallengeResponse> call() {
        return mApiService.getChallengeHistory(token.getCurrent().getValue(), token.getCurrent().getUserId(), maxRes, pageToken);
      }
    });
  }

  /**
   * Access token only; standard refresh-and-retry path.
   */
  public CurrentTargetResponse getCurrentTarget(final UpdatableSessionToken token) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<CurrentTargetResponse>() {
      @Override
      public CurrentTargetResponse call() {
        return mApiService.getCurrentTarget(token.getCurrent().getValue());
      }
    });
  }

  /**
   * Access token only; the list is returned as the service gives it.
   */
  public List<GetTargetResponse> getTargets(final UpdatableSessionToken token) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<List<GetTargetResponse>>() {
      @Override
      public List<GetTargetResponse> call() {
        return mApiService.getTargets(token.getCurrent().getValue());
      }
    });
  }

  /**
   * The body is forwarded as given and sent again if a refresh is needed.
   */
  public ChangeTargetResponse changeTarget(final UpdatableSessionToken token, final ChangeTargetRequest body) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<ChangeTargetResponse>() {
      @Override
      public ChangeTargetResponse call() {
        return mApiService.changeTarget(token.getCurrent().getValue(), body);
      }
    });
  }

  /**
   * Access token only, same pattern as getTargets.
   */
  public List<DailyConsumptionResponse> getDailyConsumptions(final UpdatableSessionToken token) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<List<DailyConsumptionResponse>>() {
      @Override
      public List<DailyConsumptionResponse> call() {
        return mApiService.getDailyConsumptions(token.getCurrent().getValue());
      }
    });
  }

  /**
   * The body is forwarded as given; a 401 resends it after the refresh.
   */
  public ChangeConsumptionResponse changeConsumption(final UpdatableSessionToken token,
                                                     final ChangeConsumptionRequest body) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<ChangeConsumptionResponse>() {
      @Override
      public ChangeConsumptionResponse call() {
        return mApiService.changeConsumption(token.getCurrent().getValue(), body);
      }
    });
  }

  /**
   * Access token only; no parameters or status mapping.
   */
  public GetTimeSinceLastCigaretteResponse getTimeSinceLastCigarette(final UpdatableSessionToken token) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<GetTimeSinceLastCigaretteResponse>() {
      @Override
      public GetTimeSinceLastCigaretteResponse call() {
        return mApiService.getTimeSinceLastCigarette(token.getCurrent().getValue());
      }
    });
  }

  /**
   * Same as getTimeSinceLastCigarette for the puff endpoint.
   */
  public GetTimeSinceLastPuffResponse getTimeSinceLastPuff(final UpdatableSessionToken token) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<GetTimeSinceLastPuffResponse>() {
      @Override
      public GetTimeSinceLastPuffResponse call() {
        return mApiService.getTimeSinceLastPuff(token.getCurrent().getValue());
      }
    });
  }

  /**
   * Paging values go through unchanged; unlike getEvents, no user id is sent.
   */
  public List<GetMessageResponse> getMessages(final UpdatableSessionToken token, final int maxRes, final int pageToken) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<List<GetMessageResponse>>() {
      @Override
      public List<GetMessageResponse> call() {
        return mApiService.getMessages(token.getCurrent().getValue(), maxRes, pageToken);
      }
    });
  }

  /**
   * receiverId and body are forwarded; on a 401 the message is sent again with the new token.
   */
  public UnusedResponse sendTextMessage(final UpdatableSessionToken token, final long receiverId, final SendTextMessageRequest body) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<UnusedResponse>() {
      @Override
      public UnusedResponse call() {
        return mApiService.sendTextMessage(token.getCurrent().getValue(), receiverId, body);
      }
    });
  }

  /**
   * Same shape as sendTextMessage for the alert body.
   */
  public UnusedResponse sendAlertMessage(final UpdatableSessionToken token, final long receiverId, final SendAlertMessageRequest body) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<UnusedResponse>() {
      @Override
      public UnusedResponse call() {
        return mApiService.sendAlertMessage(token.getCurrent().getValue(), receiverId, body);
      }
    });
  }

  /**
   * Unlike inviteContactUser, the handled statuses here yield a non-null placeholder, so callers
   * never get null from this method.
   */
  public UnusedResponse markMessageAsRead(final UpdatableSessionToken token, final long messageId, final MarkMessageAsReadRequest body) throws NoInternetConnectionException {
    final UnusedResponse response;
    try {
      response = callWithTokenRefresh(token, new CallbackWithResult<UnusedResponse>() {
        @Override
        public UnusedResponse call() {
          return mApiService.markMessageAsRead(token.getCurrent().getValue(), messageId, body);
        }
      });
    }
    catch (RetrofitError e) {
      // HTTP 400 or 403 with a response is absorbed; for example, a 404 or a network failure still
      // propagates, the latter as NoInternetConnectionException.
      if (e.getKind() != RetrofitError.Kind.HTTP || e.getResponse() == null || (e.getResponse().getStatus() != 400 && e.getResponse().getStatus() != 403)) throw e;
      // The RetrofitError itself is reported as a background exception before the placeholder is
      // returned.
      ExceptionService.handleBackgroundException(e);
      // A freshly built UnusedResponse is returned so that a rejected read-mark looks like success
      // to the caller.
      return new UnusedResponse();
    }
    return response;
  }

  /**
   * Treats HTTP 400 as success without reporting it; any other failure propagates.
   */
  public UnusedResponse answerQuestionMessage(final UpdatableSessionToken token,
                                              final long messageId,
                                              final long questionId,
                                              final AnswerQuestionMessageRequest body) throws NoInternetConnectionException {
    final UnusedResponse response;
    try {
      response = callWithTokenRefresh(token, new CallbackWithResult<UnusedResponse>() {
        @Override
        public UnusedResponse call() {
          return mApiService.answerQuestionMessage(token.getCurrent().getValue(), messageId, questionId, body);
        }
      });
    }
    catch (RetrofitError e) {
      // Only status 400 is absorbed; a 403, unlike in markMessageAsRead, is rethrown.
      if (e.getKind() != RetrofitError.Kind.HTTP || e.getResponse() == null || e.getResponse().getStatus() != 400) throw e;
      // Silent placeholder: nothing is logged here beyond what callWithExceptionHandler already
      // logged.
      return new UnusedResponse();
    }
    return response;
  }

  /**
   * Has no status mapping, so a 400 from this action reaches the caller as a RetrofitError, unlike
   * the question-message methods.
   */
  public UnusedResponse actionActionMessage(final UpdatableSessionToken token,
                                            final long messageId,
                                            final long actionId,
                                            final ActionActionMessageRequest body) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<UnusedResponse>() {
      @Override
      public UnusedResponse call() {
        return mApiService.actionActionMessage(token.getCurrent().getValue(), messageId, actionId, body);
      }
    });
  }

  /**
   * Same error behaviour as actionActionMessage: every failure except a handled 401 propagates.
   */
  public UnusedResponse ignoreActionMessage(final UpdatableSessionToken token,
                                            final long messageId,
                                            final long actionId,
                                            final IgnoreActionMessageRequest body) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<UnusedResponse>() {
      @Override
      public UnusedResponse call() {
        return mApiService.ignoreActionMessage(token.getCurrent().getValue(), messageId, actionId, body);
      }
    });
  }

  /**
   * Mirrors answerQuestionMessage: a 400 gives a silent placeholder and everything else
   * propagates.
   */
  public UnusedResponse ignoreQuestionMessage(final UpdatableSessionToken token,
                                              final long messageId,
                                              final long questionId,
                                              final IgnoreQuestionMessageRequest body) throws NoInternetConnectionException {
    final UnusedResponse response;
    try {
      response = callWithTokenRefresh(token, new CallbackWithResult<UnusedResponse>() {
        @Override
        public UnusedResponse call() {
          return mApiService.ignoreQuestionMessage(token.getCurrent().getValue(), messageId, questionId, body);
        }
      });
    }
    catch (RetrofitError e) {
      // Only status 400 with a response is absorbed; all other kinds and statuses are rethrown.
      if (e.getKind() != RetrofitError.Kind.HTTP || e.getResponse() == null || e.getResponse().getStatus() != 400) throw e;
      return new UnusedResponse();
    }
    return response;
  }

  /**
   * The body is forwarded and resent on a retry; a 401 on the retry is not refreshed again.
   */
  public CreateDeviceResponse createDevice(final UpdatableSessionToken token,
                                           final CreateDeviceRequest body) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<CreateDeviceResponse>() {
      @Override
      public CreateDeviceResponse call() {
        return mApiService.createDevice(token.getCurrent().getValue(), body);
      }
    });
  }

  /**
   * Access token and body only; the device is identified inside the body or by the token, not by a
   * separate id.
   */
  public UnusedResponse updateDeviceSerialNumber(final UpdatableSessionToken token,
                                                 final UpdateDeviceSerialNumberRequest body) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<UnusedResponse>() {
      @Override
      public UnusedResponse call() {
        return mApiService.updateDeviceSerialNumber(token.getCurrent().getValue(), body);
      }
    });
  }

  /**
   * Same shape as updateDeviceSerialNumber.
   */
  public UnusedResponse updateDeviceFirmwareVersion(final UpdatableSessionToken token,
                                                    final UpdateDeviceFirmwareVersionRequest body) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<UnusedResponse>() {
      @Override
      public UnusedResponse call() {
        return mApiService.updateDeviceFirmwareVersion(token.getCurrent().getValue(), body);
      }
    });
  }

  /**
   * Access token only; the list is returned as the service gives it.
   */
  public List<DeviceResponse> getDevices(final UpdatableSessionToken token) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<List<DeviceResponse>>() {
      @Override
      public List<DeviceResponse> call() {
        return mApiService.getDevices(token.getCurrent().getValue());
      }
    });
  }

  /**
   * Access token only; standard refresh-and-retry path.
   */
  public DeviceResponse getCurrentDevice(final UpdatableSessionToken token) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<DeviceResponse>() {
      @Override
      public DeviceResponse call() {
        return mApiService.getCurrentDevice(token.getCurrent().getValue());
      }
    });
  }

  /**
   * deviceId and body are forwarded unchanged and reused on a retry.
   */
  public UnusedResponse updateDeviceBatteryLevel(final UpdatableSessionToken token,
                                                 final long deviceId,
                                                 final UpdateDeviceBatteryLevelRequest body) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<UnusedResponse>() {
      @Override
      public UnusedResponse call() {
        return mApiService.updateDeviceBatteryLevel(token.getCurrent().getValue(), deviceId, body);
      }
    });
  }

  /**
   * Same shape as updateDeviceBatteryLevel for the voltage body.
   */
  public UnusedResponse updateDeviceVoltage(final UpdatableSessionToken token,
                                            final long deviceId,
                                            final UpdateDeviceVoltageRequest body) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<UnusedResponse>() {
      @Override
      public UnusedResponse call() {
        return mApiService.updateDeviceVoltage(token.getCurrent().getValue(), deviceId, body);
      }
    });
  }

  /**
   * Same shape as updateDeviceBatteryLevel for the resistance body.
   */
  public UnusedResponse updateDeviceResistance(final UpdatableSessionToken token,
                                               final long deviceId,
                                               final UpdateDeviceResistanceRequest body) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<UnusedResponse>() {
      @Override
      public UnusedResponse call() {
        return mApiService.updateDeviceResistance(token.getCurrent().getValue(), deviceId, body);
      }
    });
  }

  /**
   * Access token and body only; no status mapping.
   */
  public UnusedResponse createInstallation(final UpdatableSessionToken token, final CreateInstallationRequest body) throws NoInternetConnectionException {
    return callWithTokenRefresh(token, new CallbackWithResult<UnusedResponse>() {
      @Override
      public UnusedResponse call() {
        return mApiService.createInstallation(token.getCurrent().getValue(), body);
      }
    });
  }

  /**
   * True only for an HTTP error that carries a response with status 401. For example, a 403 or a
   * NETWORK error gives false, so no refresh is tried.
   */
  private boolean needsRefreshToken(RetrofitError error) {
    Check.Argument.isNotNull(error, "error");
    return error.getKind() == RetrofitError.Kind.HTTP && error.getResponse() != null && error.getResponse().getStatus() == 401;
  }

  /**
   * Returns false without any request when the error is not a 401. Otherwise it performs the
   * refresh and replaces the token's current value before returning true.
   */
  private boolean tokenRefreshed(UpdatableSessionToken token, RetrofitError error) {
    Check.Argument.isNotNull(token, "token");
    Check.Argument.isNotNull(error, "error");

    if (!needsRefreshToken(error)) return false;

    // The refresh goes straight to the service, not through callWithTokenRefresh, so a failing
    // refresh cannot start another refresh. Its RetrofitError escapes from the retry callback to
    // callWithExceptionHandler.
    RefreshTokenResponse response = mApiService.refreshToken(new RefreshTokenRequest(token.getCurrent().getRefreshToken()));
    // The new SessionToken keeps the old user id and takes the access token, expiration date and
    // refresh token from the response. It must be stored before returning true, because the retry
    // reads token.getCurrent().
    token.updateToken(new SessionToken(token.getCurrent().getUserId(), response.access_token, response.expirationDate, response.refresh_token));
    return true;
  }

  /**
   * Only NETWORK errors are converted. For every other kind it returns normally and leaves the
   * caller to rethrow the original error.
   */
  private void handleCommonError(@NonNull RetrofitError error) throws NoInternetConnectionException {
    Check.Argument.isNotNull(error, "error");
    if (error.getKind() == RetrofitError.Kind.NETWORK) throw new NoInternetConnectionException(WebClientInitializer.getContext(), error);
  }

  /**
   * The same RetrofitError object is rethrown after logging, so the status checks in the public
   * methods still see the original kind and response.
   */
  private <T> T callWithExceptionHandler(@NonNull CallbackWithResult<T> callback) throws NoInternetConnectionException {
    Check.Argument.isNotNull(callback, "callback");
    try {
      return callback.call();
    }
    catch (RetrofitError error) {
      // Network failures carry no response, so only HTTP-level errors produce these log lines.
      if (error.getResponse() != null) {
        LogFabric.logFabric("Response : " + error.getResponse().toString());
        // Body and reason are checked separately because either can be absent while the response
        // exists.
        if (error.getResponse().getBody() != null) {
          LogFabric.logFabric("Response body : " + error.getResponse().getBody().toString());
        }
        if (error.getResponse().getReason() != null) {
          LogFabric.logFabric("Response reason : " + error.getResponse().getReason());
        }
      }
      // Must run before the rethrow. For a NETWORK error it throws NoInternetConnectionException
      // and the rethrow below is never reached.
      handleCommonError(error);
      throw error;
    }
  }

  /**
   * Result-less twin of the method above with identical logging and mapping; requestResetPassword
   * is its only caller.
   */
  private void callWithExceptionHandler(@NonNull CallbackWithoutResult callback) throws NoInternetConnectionException {
    Check.Argument.isNotNull(callback, "callback");
    try {
      callback.call();
    }
    catch (RetrofitError error) {
      if (error.getResponse() != null) {
        LogFabric.logFabric("Response : " + error.getResponse().toString());
        if (error.getResponse().getBody() != null) {
          LogFabric.logFabric("Response body : " + error.getResponse().getBody().toString());
        }
        if (error.getResponse().getReason() != null) {
          LogFabric.logFabric("Response reason : " + error.getResponse().getReason());
        }
      }
      handleCommonError(error);
      throw error;
    }
  }

  /**
   * The first attempt runs inside a try. A 401 triggers one refresh and one retry, and the retry
   * sits outside the try, so a second 401 propagates without another refresh. Because everything
   * runs inside callWithExceptionHandler, a refused refresh, a failed retry or a first-attempt
   * error other than 401 is logged and mapped there. A 401 fixed by a refresh is never logged.
   */
  private <T> T callWithTokenRefresh(@NonNull final UpdatableSessionToken token, @NonNull final CallbackWithResult<T> callback) throws NoInternetConnectionException {
    // Both arguments are checked here as well, since the anonymous callback below reaches them
    // only when it runs.
    Check.Argument.isNotNull(token, "token");
    Check.Argument.isNotNull(callback, "callback");

    return callWithExceptionHandler(new CallbackWithResult<T>() {
      @Override
      public T call() {
        try {
          return callback.call();
        }
        catch (RetrofitError e) {
          // For any error other than HTTP 401, tokenRefreshed returns false and the original error
          // is rethrown unchanged to the outer handler.
          if (!tokenRefreshed(token, e)) throw e;
          // Runs the same callback again; it reads token.getCurrent() afresh and so sends the
          // access token just stored by tokenRefreshed.
          return callback.call();
        }
      }
    });
  }

  /**
   * Callback for calls with no result; call() declares no checked exceptions, so only unchecked
   * errors such as RetrofitError can leave it.
   */
  private interface CallbackWithoutResult {
    void call();
  }

  /**
   * Callback for calls that return a value. Since call() declares no checked exceptions, the
   * helpers raise NoInternetConnectionException outside the callback.
   */
  private interface CallbackWithResult<T> {
    T call();
  }
}
