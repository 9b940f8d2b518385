/*
 * Declares the server's REST endpoints as a Retrofit 1 interface. RestClient turns it into a
 * working client with RestAdapter.create, so each annotation here becomes the HTTP method, path,
 * header, query and body of a real request. Every method is synchronous: it blocks until the reply
 * arrives and returns the JSON body parsed by Gson into the declared type, or throws RetrofitError
 * on a network, HTTP or conversion failure. All calls except authenticate,
 * authenticateWithFacebook, signUp, refreshToken and requestResetPassword send the session token
 * in the X-Auth-Token header. Paths are relative to the one endpoint RestClient configures, so the
 * /v2 message routes and the unprefixed routes go to the same host.
 */
package com.galroren.core.webclient.rest;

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
import com.galroren.core.webclient.rest.requests.v1.RequestResetPasswordResponse;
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

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.Multipart;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

/**
 * Because every call blocks its thread until the server answers, callers must run these methods
 * off the Android main thread, where network access throws.
 */
public interface ApiService {
    /**
     * Sends no X-Auth-Token header, because the credentials travel in the JSON body instead;
     * authenticateWithFacebook and signUp work the same way.
     */
    @POST("/auth/credentials")
    AuthResponse authenticate(@Body AuthRequest request);

    @POST("/auth/social/facebook-mobile")
    AuthResponse authenticateWithFacebook(@Body AuthFacebookRequest request);

    @POST("/auth/signup")
    SignUpResponse signUp(@Body SignUpRequest request);

    @GET("/user/me")
    UserResponse getUserMe(@Header("X-Auth-Token") String authToken, @Query("viewMode") String viewMode);

    @GET("/user/money")
    GetMoneySavedResponse getMoneySaved(@Header("X-Auth-Token") String authToken);

    /**
     * The long userId is written into the path as decimal text, so a userId of 42 requests
     * /user/42/smokingProfile.
     */
    @GET("/user/{userId}/smokingProfile")
    SmokingProfileResponse getSmokingProfile(@Header("X-Auth-Token") String authToken, @Path("userId") long userId);

    @GET("/user/{userId}/liquidStrength/current")
    GetLiquidStrengthResponse getLiquidStrength(@Header("X-Auth-Token") String authToken, @Path("userId") long userId);

    @GET("/consumption/durationsincelastpuff")
    GetTimeSinceLastPuffResponse getTimeSinceLastPuff(@Header("X-Auth-Token") String authToken);

    @GET("/consumption/durationsincelastcig")
    GetTimeSinceLastCigaretteResponse getTimeSinceLastCigarette(@Header("X-Auth-Token") String authToken);

    /**
     * Gson fills List return types from a top-level JSON array; an empty array gives an empty
     * list.
     */
    @GET("/dailyConsumption/dailyConsumptions")
    List<DailyConsumptionResponse> getDailyConsumptions(@Header("X-Auth-Token") String authToken);

    @GET("/target/targets")
    List<GetTargetResponse> getTargets(@Header("X-Auth-Token") String authToken);

    @GET("/target/current")
    CurrentTargetResponse getCurrentTarget(@Header("X-Auth-Token") String authToken);

    /**
     * maxRes and pageToken are primitive ints, so both are always sent, even when zero; for
     * example, maxRes=100&pageToken=0 follows the userId parameter.
     */
    @GET("/challenge/history")
    List<ChallengeResponse> getChallengeHistory(@Header("X-Auth-Token") String authToken, @Query("userId") long userId, @Query("maxRes") int maxRes, @Query("pageToken") int pageToken);

    @GET("/challenge/points")
    ChallengePointsResponse getTotalPoints(@Header("X-Auth-Token") String authToken);

    @POST("/target")
    ChangeTargetResponse changeTarget(@Header("X-Auth-Token") String authToken, @Body ChangeTargetRequest request);

    @POST("/consumption")
    ChangeConsumptionResponse changeConsumption(@Header("X-Auth-Token") String authToken, @Body ChangeConsumptionRequest request);

    @POST("/user/{userId}/liquidStrength")
    ChangeLiquidStrengthResponse changeLiquidStrength(@Header("X-Auth-Token") String authToken, @Path("userId") long userId, @Body ChangeLiquidStrengthRequest request);

    @POST("/user/{userId}/smokingProfile")
    ChangeSmokingProfileResponse changeSmokingProfile(@Header("X-Auth-Token") String authToken, @Path("userId") long userId, @Body ChangeSmokingProfileRequest request);

    @POST("/device")
    CreateDeviceResponse createDevice(@Header("X-Auth-Token") String authToken, @Body CreateDeviceRequest request);

    @POST("/event/{eventId}/comment")
    CreateCommentResponse createComment(@Header("X-Auth-Token") String authToken, @Path("eventId") long eventId, @Body CreateCommentRequest request);

    /**
     * The reply body is still run through the Gson converter into UnusedResponse before the method
     * returns.
     */
    @POST("/installation")
    UnusedResponse createInstallation(@Header("X-Auth-Token") String authToken, @Body CreateInstallationRequest request);

    /**
     * Voltage, resistance and battery level each post to their own sub-path of /device/{deviceId},
     * while firmware version and serial number below PATCH /device itself with no id in the URL.
     */
    @POST("/device/{deviceId}/voltage")
    UnusedResponse updateDeviceVoltage(@Header("X-Auth-Token") String authToken, @Path("deviceId") long deviceId, @Body UpdateDeviceVoltageRequest request);

    /**
     * Shares PATCH /device with updateDeviceSerialNumber, and only the body type differs. Gson is
     * built without serializeNulls, so null request fields are left out of the JSON rather than
     * sent as null.
     */
    @PATCH("/device")
    UnusedResponse updateDeviceFirmwareVersion(@Header("X-Auth-Token") String authToken, @Body UpdateDeviceFirmwareVersionRequest request);

    @PATCH("/device")
    UnusedResponse updateDeviceSerialNumber(@Header("X-Auth-Token") String authToken, @Body UpdateDeviceSerialNumberRequest request);

    @POST("/device/{deviceId}/resistance")
    UnusedResponse updateDeviceResistance(@Header("X-Auth-Token") String authToken, @Path("deviceId") long deviceId, @Body UpdateDeviceResistanceRequest request);

    @POST("/device/{deviceId}/batteryLevel")
    UnusedResponse updateDeviceBatteryLevel(@Header("X-Auth-Token") String authToken, @Path("deviceId") long deviceId, @Body UpdateDeviceBatteryLevelRequest request);

    @GET("/device/currentWithCurrentMeasures")
    DeviceResponse getCurrentDevice(@Header("X-Auth-Token") String authToken);

    @GET("/device/devicesWithCurrentMeasures")
    List<DeviceResponse> getDevices(@Header("X-Auth-Token") String authToken);

    /**
     * Hits PATCH /user/me, the same URL as updateUser at the end of this interface; the request
     * body type is the only difference between the two.
     */
    @PATCH("/user/me")
    UpdateDeviceInfoResponse updateDeviceInfo(@Header("X-Auth-Token") String authToken, @Body UpdateDeviceInfoRequest request);

    @GET("/user/{userId}")
    UserResponse getUser(@Header("X-Auth-Token") String authToken, @Path("userId") long userId);

    @GET("/challenge/current")
    CurrentChallengeResponse getCurrentChallenge(@Header("X-Auth-Token") String authToken);

    /**
     * Assignment goes through a GET with no body, and it returns the same response type as
     * getCurrentChallenge.
     */
    @GET("/challenge/auto")
    CurrentChallengeResponse autoAssignChallenge(@Header("X-Auth-Token") String authToken);

    /**
     * Carries no body, so RestClient's BodyOkClient adds an empty one before OkHttp sends the
     * PATCH; the same happens for refuseChallenge and finishChallenge.
     */
    @PATCH("/challenge/{challengeId}/status/onGoing")
    UnusedResponse acceptChallenge(@Header("X-Auth-Token") String authToken, @Path("challengeId") long challengeId);

    @PATCH("/challenge/{challengeId}/status/refused")
    UnusedResponse refuseChallenge(@Header("X-Auth-Token") String authToken, @Path("challengeId") long challengeId);

    /**
     * newStatus becomes a URL-encoded path segment, so finishChallenge(token, 7, "refused") sends
     * exactly the request that refuseChallenge(token, 7) does.
     */
    @PATCH("/challenge/{challengeId}/status/{newStatus}")
    UnusedResponse finishChallenge(@Header("X-Auth-Token") String authToken, @Path("challengeId") long challengeId, @Path("newStatus") String newStatus);

    @POST("/challenge/assign/ongoing")
    CurrentChallengeResponse assignTutorialChallenge(@Header("X-Auth-Token") String authToken, @Body AssignTutorialChallengeRequest request);

    /**
     * inviteEmailUser, inviteCommunityUser and inviteContactUser all POST to /invitation and
     * differ only in body type; only the contact variant maps a typed response.
     */
    @POST("/invitation")
    UnusedResponse inviteEmailUser(@Header("X-Auth-Token") String authToken, @Body InviteEmailUserRequest request);

    @POST("/invitation")
    UnusedResponse inviteCommunityUser(@Header("X-Auth-Token") String authToken, @Body InviteCommunityUserRequest request);

    @POST("/invitation")
    InviteContactUserResponse inviteContactUser(@Header("X-Auth-Token") String authToken, @Body InviteContactUserRequest request);

    /**
     * A POST with no body, which BodyOkClient pads with an empty one.
     */
    @POST("/invitation/cancel/{invitationId}")
    UnusedResponse cancelInvitation(@Header("X-Auth-Token") String authToken, @Path("invitationId") long invitationId);

    @GET("/invitation/invitations")
    List<InvitationResponse> getInvitations(@Header("X-Auth-Token") String authToken);

    @GET("/relation/relations")
    List<RelationResponse> getRelations(@Header("X-Auth-Token") String authToken);

    /**
     * Paged like the challenge history: maxRes and pageToken are always appended as query
     * parameters after the eventId path segment.
     */
    @GET("/event/{eventId}/comments")
    List<EventCommentResponse> getEventComments(@Header("X-Auth-Token") String authToken, @Path("eventId") long eventId, @Query("maxRes") int maxRes, @Query("pageToken") int pageToken);

    @GET("/event/events")
    List<EventResponse> getEvents(@Header("X-Auth-Token") String authToken, @Query("userId") long userId, @Query("maxRes") int maxRes, @Query("pageToken") int pageToken);

    @GET("/user/community")
    List<CommunityUserResponse> getCommunityUsers(@Header("X-Auth-Token") String authToken);

    /**
     * The receiver, message, action and question ids in these message routes are all path segments
     * filled from long arguments.
     */
    @POST("/v2/message/send/{receiverId}/text")
    UnusedResponse sendTextMessage(@Header("X-Auth-Token") String authToken, @Path("receiverId") long receiverId, @Body SendTextMessageRequest request);

    @POST("/v2/message/send/{receiverId}/alert")
    UnusedResponse sendAlertMessage(@Header("X-Auth-Token") String authToken, @Path("receiverId") long receiverId, @Body SendAlertMessageRequest request);

    @POST("/v2/message/{messageId}/action/{actionId}/action")
    UnusedResponse actionActionMessage(@Header("X-Auth-Token") String authToken, @Path("messageId") long messageId, @Path("actionId") long actionId, @Body ActionActionMessageRequest request);

    @POST("/v2/message/{messageId}/action/{actionId}/ignore")
    UnusedResponse ignoreActionMessage(@Header("X-Auth-Token") String authToken, @Path("messageId") long messageId, @Path("actionId") long actionId, @Body IgnoreActionMessageRequest request);

    @POST("/v2/message/{messageId}/question/{questionId}/answer")
    UnusedResponse answerQuestionMessage(@Header("X-Auth-Token") String authToken, @Path("messageId") long messageId, @Path("questionId") long questionId, @Body AnswerQuestionMessageRequest request);

    @POST("/v2/message/{messageId}/question/{questionId}/ignore")
    UnusedResponse ignoreQuestionMessage(@Header("X-Auth-Token") String authToken, @Path("messageId") long messageId, @Path("questionId") long questionId, @Body IgnoreQuestionMessageRequest request);

    /**
     * DELETE carries no body and goes out as is, since OkHttp does not require one for DELETE.
     */
    @DELETE("/relation/{relationId}")
    UnusedResponse deleteRelation(@Header("X-Auth-Token") String authToken, @Path("relationId") long relationId);

    /**
     * Sent without an X-Auth-Token header, like the auth and sign-up calls.
     */
    @POST("/auth/token")
    RefreshTokenResponse refreshToken(@Body RefreshTokenRequest request);

    /**
     * The message history pages with the same maxRes and pageToken pair, but takes no user id.
     */
    @GET("/v2/message/history")
    List<GetMessageResponse> getMessages(@Header("X-Auth-Token") String authToken, @Query("maxRes") int maxRes, @Query("pageToken") int pageToken);

    @GET("/user/profilePicture/uploadUrl")
    GetUploadUrlResponse getUploadUrl(@Header("X-Auth-Token") String authToken);

    /**
     * Sends a multipart body with one part named photo. encode = false inserts uploadUrl
     * unescaped, so slashes and a query string pass through: an uploadUrl of a/b?c=1 requests the
     * endpoint followed by /a/b?c=1.
     */
    @Multipart
    @POST("/{uploadUrl}")
    UnusedResponse uploadProfilePicture(@Header("X-Auth-Token") String authToken, @Path(value = "uploadUrl", encode = false) String uploadUrl, @Part("photo") TypedFile photo);

    @POST("/user/profilePicture/url")
    UnusedResponse setProfilePictureUrl(@Header("X-Auth-Token") String authToken, @Body SetProfilePictureUrlRequest request);

    /**
     * The email travels as a query parameter rather than in a body, and no token is sent;
     * BodyOkClient supplies the empty body this POST needs.
     */
    @POST("/auth/requestResetPassword")
    RequestResetPasswordResponse requestResetPassword(@Query("email") String email);

    /**
     * Unlike the challenge status PATCH calls, this one has a body, so BodyOkClient leaves it
     * untouched.
     */
    @PATCH("/v2/message/{messageId}/read")
    UnusedResponse markMessageAsRead(@Header("X-Auth-Token") String authToken, @Path("messageId") long messageId, @Body MarkMessageAsReadRequest request);

    @PATCH("/user/me")
    UpdateUserResponse updateUser(@Header("X-Auth-Token") String authToken, @Body UpdateUserRequest request);
}
