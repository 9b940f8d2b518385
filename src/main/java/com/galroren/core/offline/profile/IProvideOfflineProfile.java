/*
 * Read-only access to the stored user profile, session token, sign-in state and current target.
 */
package com.galroren.core.offline.profile;

import com.galroren.core.UpdatableSessionToken;
import com.galroren.core.offline.Target;

public interface IProvideOfflineProfile {

    UserProfile getUserProfile();

    UpdatableSessionToken getSessionToken();

    boolean isSignedIn();

    Target getCurrentTarget();
}
