/*
 * Drives the last set-up step, SetupCoachActivity, after a fresh sign-up. The chosen coach must
 * reach the backend user and the local profile, and the main screen must open in a new cleared
 * task; tapping Next with no coach chosen shows a toast, starts nothing and saves nothing.
 */
package com.galroren.ui.onboarding;

import android.content.Intent;

import com.galroren.Hosts;
import com.galroren.R;
import com.galroren.core.ProfileService;
import com.galroren.core.enums.CoachType;
import com.galroren.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The last set-up step: the chosen coach reaches PATCH /user/me, then the main screen replaces the
 * onboarding; no choice is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupCoachTest {

    @Test
    public void theChosenCoachIsSavedThenTheMainScreenOpens() throws Exception {
        String email = "setup-coach@galroren.example";
        Steps.signUp(email);
        SetupCoachActivity coach = Steps.open(SetupCoachActivity.class);
        // Two coaches tapped in turn: the last one, medical, is the one saved.
        Steps.tap(coach, R.id.linear_layout_coach_relaxed);
        Steps.tap(coach, R.id.linear_layout_coach_medical);
        Steps.tap(coach, R.id.setup_button_next);

        Hosts.await(() -> shadowOf(coach).peekNextStartedActivity() != null);
        Intent main = shadowOf(coach).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Exactly NEW_TASK with CLEAR_TASK, so the onboarding screens are gone from the back
        // stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertEquals("medical", Hosts.backend().store().userByEmail(email).coach);
        assertEquals(CoachType.MEDICAL, ProfileService.getUserProfile().getAccountInfo().getCoach());
    }

    @Test
    public void startWithoutACoachIsRefused() throws Exception {
        String email = "setup-nocoach@galroren.example";
        Steps.signUp(email);
        SetupCoachActivity coach = Steps.open(SetupCoachActivity.class);
        Steps.tap(coach, R.id.setup_button_next);

        // The refusal happens on the tap itself, so it is checked without waiting.
        assertEquals(coach.getString(R.string.toast_coach_selection_mandatory), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(coach).getNextStartedActivity());
        assertNull(Hosts.backend().store().userByEmail(email).coach);
    }
}
