package com.galroren.pushes;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.gms.iid.InstanceID;
import com.galroren.R;
import com.galroren.core.ExceptionService;
import com.galroren.core.Registry;
import com.galroren.core.UpdatableSessionToken;
import com.galroren.core.diagnostics.Log;
import com.galroren.core.exceptions.NoInternetConnectionException;
import com.galroren.core.webclient.rest.RestClient;
import com.galroren.core.webclient.rest.requests.v1.CreateInstallationRequest;

import java.io.IOException;

import retrofit.RetrofitError;

/**
 * Registers this installation for push notifications. Started by MainActivity and whenever the
 * instance ID token is refreshed: it fetches the current push token, hands it to
 * {@link CreateInstallationRequest} as the token to use, and sends the installation to the server
 * for the signed-in user.
 * <p/>
 * Best effort, like the installation step of a sync: a failure is logged (or, for a missing
 * package, handed to the background exception handler) and the next sync sends the installation
 * again.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegistrationIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The installation belongs to a user, so nothing is sent while nobody is signed in; the
        // sync after sign-in sends it.
        final UpdatableSessionToken token = Registry.iProvideOfflineProfile().get().getSessionToken();
        if (token == null) {
            Log.d(TAG, "Not signed in, installation not sent");
            return;
        }

        try {
            // A refresh may have replaced the token, so it is fetched again rather than taken from
            // the request's cache.
            final String pushToken = InstanceID.getInstance(this)
                    .getToken(getString(R.string.gcm_project_number), "GCM", null);
            CreateInstallationRequest.setLastUsedInstallationToken(pushToken);

            final CreateInstallationRequest request = new CreateInstallationRequest(token.getCurrent().getUserId());
            RestClient.getApiService().createInstallation(token, request);

            Log.d(TAG, "Installation sent");
        } catch (IOException exception) {
            Log.e(TAG, "Cannot get the installation token: " + exception.getMessage());
        } catch (PackageManager.NameNotFoundException exception) {
            ExceptionService.handleBackgroundException(exception);
        } catch (NoInternetConnectionException exception) {
            Log.e(TAG, "Cannot send the installation: no internet connection");
        } catch (RetrofitError error) {
            Log.e(TAG, "Cannot send the installation: " + error.getMessage());
        }
    }
}
