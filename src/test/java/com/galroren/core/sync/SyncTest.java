package com.galroren.core.sync;

import com.galroren.Hosts;
import com.galroren.core.MessagesService;
import com.galroren.core.ProfileService;
import com.galroren.core.Registry;
import com.galroren.core.enums.CigarettesPerDay;
import com.galroren.core.offline.profile.SmokingProfile;
import com.galroren.core.updaters.ProfileUpdater;
import com.galroren.hosts.backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * A sync after sign-in: what was queued offline reaches the backend stand-in and is marked
 * synced, and the full pull brings what the server has into SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Test
    public void sendsQueuedChangesAndPullsTheAccount() throws Exception {
        Store.User user = Hosts.signIn("sync@galroren.example");
        // The sign-in's pull stored the smoking profile the server had.
        SmokingProfile profile = ProfileService.getUserProfile().getSmokingProfile();
        assertEquals(CigarettesPerDay.TEN_FIFTEEN, profile.getCigarettesPerDay());

        ProfileUpdater.updateSmokingProfile(profile.changeCigarettesPerDay(CigarettesPerDay.LESS_THAN_TEN));
        Hosts.backend().store().addCoachMessage(user.id, "Fewer today, well done.");
        Hosts.sync();

        assertEquals("<10", user.smokingProfile.cigarettesPerDay);
        assertEquals(0, Registry.iCanSyncOffline().get().getPendingSmokingProfileChanges().size());
        assertEquals(CigarettesPerDay.LESS_THAN_TEN, ProfileService.getUserProfile().getSmokingProfile().getCigarettesPerDay());
        assertEquals("Fewer today, well done.",
                MessagesService.getIncomingUnreadMessages().getMessages().get(0).getText());
    }
}
