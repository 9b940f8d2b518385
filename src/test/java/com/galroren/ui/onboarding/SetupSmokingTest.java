/*
 * Walks the set-up steps after the profile for each kind of user, from SetupSmokingTypeActivity to
 * the coach, and checks what reaches the backend user. pickAndNext sets a step's number picker by
 * position, taps Next and returns the next screen, so each test shows how positions turn into
 * saved values: frequency 5 gives "15-20", first cigarette 2 gives "30-60", pack price 9 gives 9.
 * Saving is asynchronous, so each test waits on the store for the last field before asserting.
 */
package com.galroren.ui.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.widget.NumberPicker;

import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.hosts.backend.Store;
import com.galroren.ui.deviceSettings.SetupDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Currency;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The set-up steps after the profile: the kind of user, then the smoking habits or the e-liquid,
 * each saved through ProfileUpdater and synced to POST /user/{id}/smokingProfile and
 * /liquidStrength, up to the coach.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupSmokingTest {

    /** Scrolls the step's picker to the position and taps Next; returns the screen it opened. */
    private static Activity pickAndNext(Activity step, int position) {
        ((NumberPicker) step.findViewById(R.id.setup_number_picker)).setValue(position);
        // setValue takes a position in the picker, not a displayed label; the saved answer is
        // whatever that position maps to.
        Steps.tap(step, R.id.setup_button_next);
        return Hosts.next(step);
    }

    private static Store.User user(String email) {
        return Hosts.backend().store().userByEmail(email);
    }

    @Test
    public void aSmokerGivesHabitsAndPackPriceThenMeetsTheCoach() throws Exception {
        String email = "setup-smoker@galroren.example";
        Steps.signUp(email);
        Activity type = Steps.open(SetupSmokingTypeActivity.class);
        Steps.tap(type, R.id.layout_cigarettes);
        Activity frequency = Hosts.next(type);
        assertEquals(SetupSmokingFrequencyActivity.class, frequency.getClass());
        Activity first = pickAndNext(frequency, 5);
        assertEquals(SetupFirstCigaretteActivity.class, first.getClass());
        Activity price = pickAndNext(first, 2);
        assertEquals(SetupPackPriceActivity.class, price.getClass());
        assertEquals(SetupCoachActivity.class, pickAndNext(price, 9).getClass());

        // The pack price is the last answer, so waiting for it ensures the habits before it have
        // been synced too.
        Hosts.await(() -> user(email).smokingProfile != null && user(email).smokingProfile.cigarettesPrice != null);
        Store.SmokingProfile p = user(email).smokingProfile;
        assertTrue(p.smokeCigarette && !p.smokeECigarette);
        assertEquals("15-20", p.cigarettesPerDay);
        assertEquals("30-60", p.firstCigaretteInDay);
        assertEquals(9f, p.cigarettesPrice, 0f);
        // The currency is the default locale's, not a chosen one.
        assertEquals(Currency.getInstance(Locale.getDefault()).getCurrencyCode(), p.cigarettesPriceCurrency);
    }

    @Test
    public void aVaperGivesLiquidRefillAndLastCigaretteThenSkipsTheDevice() throws Exception {
        String email = "setup-vaper@galroren.example";
        Steps.signUp(email);
        Activity type = Steps.open(SetupSmokingTypeActivity.class);
        Steps.tap(type, R.id.layout_vape);
        Activity strength = Hosts.next(type);
        assertEquals(SetupLiquidStrengthActivity.class, strength.getClass());
        // Strength position 3 is saved as 12 and refill position 1 as liquidLastsFor 2 (see
        // below).
        Activity refill = pickAndNext(strength, 3);
        assertEquals(SetupRefillLiquidFrequencyActivity.class, refill.getClass());
        Activity last = pickAndNext(refill, 1);
        assertEquals(SetupLastCigaretteActivity.class, last.getClass());
        ((NumberPicker) last.findViewById(R.id.setup_number_picker)).setValue(4);
        Steps.tap(last, R.id.setup_button_next);

        // The device step is started for a result, so it is read from the result queue, not the
        // plain one.
        Intent device = shadowOf(last).getNextStartedActivityForResult().intent;
        assertEquals(SetupDeviceActivity.class.getName(), device.getComponent().getClassName());
        Activity setupDevice = Hosts.next(last);
        Steps.tap(setupDevice, R.id.button_skip);
        assertTrue(setupDevice.isFinishing());
        // The skipped device step's result code and intent are handed back to the last step, which
        // then opens the coach.
        shadowOf(last).receiveResult(device, shadowOf(setupDevice).getResultCode(), shadowOf(setupDevice).getResultIntent());
        assertEquals(SetupCoachActivity.class, Hosts.next(last).getClass());

        // The smoking profile and the liquid strength are synced separately, so both must be there
        // before asserting.
        Hosts.await(() -> user(email).smokingProfile != null && user(email).smokingProfile.daysSinceLastCigarette != null
                && Hosts.backend().store().currentLiquidStrength(user(email).id) != null);
        Store.SmokingProfile p = user(email).smokingProfile;
        assertTrue(!p.smokeCigarette && p.smokeECigarette);
        assertEquals(Integer.valueOf(2), p.liquidLastsFor);
        assertEquals("<1 week", p.daysSinceLastCigarette);
        assertEquals(12f, Hosts.backend().store().currentLiquidStrength(user(email).id).liquidStrength, 0f);
    }

    /** Smoking and vaping: the habits come first, then the pack price leads to the e-liquid. */
    @Test
    public void aSmokerWhoVapesIsAskedTheLiquidAfterThePackPrice() throws Exception {
        Steps.signUp("setup-both@galroren.example");
        Activity type = Steps.open(SetupSmokingTypeActivity.class);
        Steps.tap(type, R.id.layout_smoke_and_vape);
        Activity frequency = Hosts.next(type);
        assertEquals(SetupSmokingFrequencyActivity.class, frequency.getClass());
        // Frequency and first cigarette at position 0; from the pack price, position 0 leads to
        // the liquid strength instead of the coach.
        Activity price = pickAndNext(pickAndNext(frequency, 0), 0);
        assertEquals(SetupLiquidStrengthActivity.class, pickAndNext(price, 0).getClass());
    }

    /** A watcher only saves no smoking profile and is sent to the web application. */
    @Test
    public void aWatcherIsSentToTheWebApplication() throws Exception {
        String email = "setup-watcher@galroren.example";
        Steps.signUp(email);
        Activity type = Steps.open(SetupSmokingTypeActivity.class);
        Steps.tap(type, R.id.layout_watcher);
        Activity watcher = Hosts.next(type);
        assertEquals(SetupBecomeAWatcherActivity.class, watcher.getClass());
        Steps.tap(watcher, R.id.button_become_a_watcher);

        Intent browser = shadowOf(watcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(watcher.getString(R.string.url_web_application), browser.getDataString());
        // The watcher leaves for the web URL with no smoking profile saved.
        assertNull(user(email).smokingProfile);
    }
}
