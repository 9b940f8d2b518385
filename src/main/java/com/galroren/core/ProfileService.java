/*
 * Reads profile data through the offline profile provider; each method returns null when the
 * provider reports that no user is signed in.
 */
package com.galroren.core;

import com.galroren.core.offline.Target;
import com.galroren.core.offline.profile.IProvideOfflineProfile;
import com.galroren.core.offline.profile.UserProfile;

public final class ProfileService {

    private ProfileService() {

    }

    public static UserProfile getUserProfile() {
        // The provider is fetched from Registry twice, once for the sign-in check and once for the
        // read.
        if (!Registry.iProvideOfflineProfile().get().isSignedIn()) {
            return null;
        }

        return Registry.iProvideOfflineProfile().get().getUserProfile();
    }

    public static Target getCurrentTarget() {
        if (!Registry.iProvideOfflineProfile().get().isSignedIn()) {
            return null;
        }

        return Registry.iProvideOfflineProfile().get().getCurrentTarget();
    }

}
