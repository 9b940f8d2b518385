/*
 * Contract for profile changes sent online, each authorised by an UpdatableSessionToken. It covers
 * updating account info, adding a tutorial challenge for a date, requesting an auto-assigned
 * challenge, and uploading an avatar file, which returns a String. Every method declares
 * NoInternetConnectionException, and the avatar upload also declares IOException.
 */
package com.galroren.core.online.update;

import android.support.annotation.NonNull;

import com.galroren.core.UpdatableSessionToken;
import com.galroren.core.exceptions.NoInternetConnectionException;
import com.galroren.core.sync.online.OnlineAccountInfo;
import com.galroren.core.sync.online.OnlineChallenge;
import com.galroren.core.sync.online.OnlineTutorialChallenge;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public interface ICanUpdateOnlineProfile {
    OnlineAccountInfo updateAccount(@NonNull UpdatableSessionToken token, @NonNull OnlineAccountInfo account) throws NoInternetConnectionException;
    OnlineTutorialChallenge addTutorialChallenge(@NonNull UpdatableSessionToken token, @NonNull Date date) throws NoInternetConnectionException;
    OnlineChallenge autoAssignNewChallenge(@NonNull UpdatableSessionToken token) throws NoInternetConnectionException;
    String changeAvatar(@NonNull UpdatableSessionToken token, @NonNull File avatarFile) throws NoInternetConnectionException, IOException;
}
