/*
 * Gathers installation details for the server: a push token from Instance ID, the app's package
 * name, label and version, OS and model from Build, a device id and the default time zone. The
 * token is cached in a static field shared by all instances, so Instance ID is only asked for it
 * when the cache is null. Instance ID's getToken blocks, so a construction that fetches the token
 * should not run on the main thread.
 */
package com.galroren.core.webclient.rest.requests.v1;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.iid.InstanceID;
import com.galroren.core.utils.DeviceUtils;
import com.galroren.core.webclient.R;
import com.galroren.core.webclient.WebClientInitializer;

import java.io.IOException;
import java.util.TimeZone;

/**
 * Used to update installation info on server.
 */
public class CreateInstallationRequest {
  /**
   * Shared by all instances; null means the next constructor call fetches a new token.
   */
  private static String lastUsedInstallationToken = null;
  String installationToken;
  String installationNotificationServer;
  String installationOS;
  String installationOSVersion;
  String installationModel;
  String installationId;
  String appIdentifier;
  String appName;
  String appVersion;
  String timeZone;
  long userId;

  public CreateInstallationRequest(long userId) throws PackageManager.NameNotFoundException,
          IOException {
    Context context = WebClientInitializer.getContext();

    // If getToken throws, the IOException leaves the assignment undone and the cache stays null.
    if (lastUsedInstallationToken == null) {
      InstanceID instanceID = InstanceID.getInstance(context);
      lastUsedInstallationToken = instanceID.getToken(
              context.getString(R.string.gcm_project_number),
              "GCM", null);
    }

    // Throws NameNotFoundException if the package lookup fails; flag 0 requests no extra package
    // details.
    PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    this.appIdentifier = pi.packageName;
    this.appName = context.getString(pi.applicationInfo.labelRes);
    this.appVersion = pi.versionName;
    this.installationToken = lastUsedInstallationToken;
    this.installationOS = "android";
    this.installationOSVersion = Build.VERSION.RELEASE;
    this.installationNotificationServer = "gcm";
    this.installationModel = Build.MODEL;
    this.installationId = DeviceUtils.getDeviceId();
    this.timeZone = TimeZone.getDefault().getID();

    this.userId = userId;
  }

  /**
   * Replaces the cached token; passing null makes the next construction fetch the token again.
   */
  public static void setLastUsedInstallationToken(String lastUsedInstallationToken) {
    CreateInstallationRequest.lastUsedInstallationToken = lastUsedInstallationToken;
  }
}
