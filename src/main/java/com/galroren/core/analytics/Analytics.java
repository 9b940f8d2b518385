/*
 * Sends app events to two analytics back ends: Google Analytics through one shared Tracker, and
 * Fabric Answers through its singleton. Each back end is gated by its own boolean resource flag.
 * Callers must run initialize so the Google branches have a tracker; until then, screen methods
 * that have an Answers branch still log there when that flag is on, but their Google hit is
 * dropped. Both flags are read from resources on first use and cached in static fields, so the
 * running process does not see later resource changes. Screen methods send a Google screen view
 * and, in most cases, an Answers content view; the remaining methods log only to Answers as
 * custom, invite, checkout, cart or purchase events.
 */
package com.galroren.core.analytics;

import android.content.Context;

import com.crashlytics.android.answers.AddToCartEvent;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.InviteEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.crashlytics.android.answers.StartCheckoutEvent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.galroren.core.CoreInitializer;
import com.galroren.core.R;
import com.galroren.core.Registry;
import com.galroren.core.offline.challenges.Challenge;

/**
 * Holds only static state and methods, so every caller shares the same tracker and the same cached
 * flags.
 */
public final class Analytics {
	/**
	 * Null until initialize runs; every Google branch checks it, so Google calls made earlier are
	 * skipped instead of failing.
	 */
	private static Tracker mTracker;
	/**
	 * Boxed so that null can mean the flag has not been read yet; isGoogleAnalyticsEnabled fills
	 * it on the first call and it stays set for the life of the process.
	 */
	private static Boolean mIsGoogleAnalyticsActivated;
	/**
	 * Same null-means-unread convention as the Google flag, filled by isFabricEnabled.
	 */
	private static Boolean mIsFabricActivated;
	/**
	 * Attribute key under which checkout and cart events record where a purchase started. It is
	 * static but not final, so reassigning it changes the key used by both of those methods.
	 */
	public static String ANALYTICS_BUY_ORIGIN_TRACKER_KEY = "Buy Origin";

	/**
	 * Private so the class is used only through its static members.
	 */
	private Analytics() {
	}

	/**
	 * Builds a new tracker from the GoogleAnalytics singleton for the given context, stores it in
	 * mTracker and also returns it. A second call replaces the stored tracker, so later hits go to
	 * the newest one.
	 */
	public static Tracker initialize(Context context) {
		mTracker = GoogleAnalytics.getInstance(context).newTracker("UA-XXXXXXXX-X");

		return mTracker;
	}

	/**
	 * On the first call, reads the flag from a boolean resource through the context held by
	 * CoreInitializer; later calls answer from the cache. That first call therefore needs
	 * CoreInitializer to already have a context. If the resource lookup throws, nothing is cached
	 * and the next call reads again.
	 */
	public static boolean isGoogleAnalyticsEnabled(){
		if (mIsGoogleAnalyticsActivated == null) {
			mIsGoogleAnalyticsActivated = CoreInitializer.getContext().getResources().getBoolean(R.bool.analytics_google_activated);
		}

		// Auto-unboxes the cached Boolean; the branch above guarantees it is set by this point.
		return mIsGoogleAnalyticsActivated;
	}

	/**
	 * Same lazy read-and-cache pattern as the Google flag but against a separate resource, so each
	 * back end can be switched on or off on its own.
	 */
	public static boolean isFabricEnabled(){
		if (mIsFabricActivated == null) {
			mIsFabricActivated = CoreInitializer.getContext().getResources().getBoolean(R.bool.fabric_enabled);
		}

		return mIsFabricActivated;
	}

	/**
	 * Every screen method with two branches follows this shape. When Google is on and a tracker
	 * exists, it names the screen and sends a screen view. Then, independently, when Fabric is on,
	 * it logs a content view. For example, with Google off and Fabric on, only the Answers event
	 * is recorded.
	 */
	public static void trackScreenPresentationCommunity() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			// The screen name is set on the tracker itself and persists, so it must come before
			// send. The empty ScreenViewBuilder hit takes whatever name the tracker holds at send
			// time, and later hits keep that name until the next set.
			mTracker.setScreenName("Screen_Presentation_Community");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			// The content type groups screens in Answers: the four presentation screens that log
			// there all share "Presentation", and only the content name tells them apart.
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Presentation community")
					.putContentType("Presentation"));
		}
	}

	public static void trackScreenPresentationTracking() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_Presentation_Tracking");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Presentation tracking")
					.putContentType("Presentation"));
		}
	}

	public static void trackScreenPresentationCoach() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_Presentation_Coach");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Presentation coach")
					.putContentType("Presentation"));
		}
	}

	public static void trackScreenPresentationChallenge() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_Presentation_Challenge");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Presentation challenge")
					.putContentType("Presentation"));
		}
	}

	/**
	 * Unlike its siblings, this method has no Answers branch, so with Google off or no tracker it
	 * records nothing at all.
	 */
	public static void trackScreenPresentationProduct() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_Presentation_Product");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	/**
	 * Sign-up starts the run of screens logged to Answers under the "Registration" type, which
	 * continues through profile creation, every smoking-profile step and both tutorial screens.
	 */
	public static void trackScreenSignUp() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_SignUp");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Sign up")
					.putContentType("Registration"));
		}
	}

	/**
	 * Shares the "Registration" type with sign-up; the two differ only in screen name and content
	 * name.
	 */
	public static void trackScreenSignIn() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_SignIn");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Sign in")
					.putContentType("Registration"));
		}
	}

	public static void trackScreenProfileCreation() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_Profile_Creation");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Profile creation")
					.putContentType("Registration"));
		}
	}

	/**
	 * Smoking-profile screens pair a Google name of the form Screen_SmokingProfile_<Step> with an
	 * Answers name of the form "Smoking profile - <step>". Selection is the exception and reads
	 * "Smoking profile selection" without the dash.
	 */
	public static void trackScreenSmokingProfileSelection() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_SmokingProfile_Selection");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Smoking profile selection")
					.putContentType("Registration"));
		}
	}

	public static void trackScreenSmokingProfileWatcher() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_SmokingProfile_Watcher");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Smoking profile - Watcher")
					.putContentType("Registration"));
		}
	}

	public static void trackScreenSmokingProfileNumberOfCigarettes() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_SmokingProfile_NumberOfCigarettes");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Smoking profile - Number of cigarettes")
					.putContentType("Registration"));
		}
	}

	public static void trackScreenSmokingProfileFirstCigarette() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_SmokingProfile_FirstCigarette");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Smoking profile - first cigarette")
					.putContentType("Registration"));
		}
	}

	public static void trackScreenSmokingProfileCost() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_SmokingProfile_Cost");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Smoking profile - cost")
					.putContentType("Registration"));
		}
	}

	public static void trackScreenSmokingProfileLiquid() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_SmokingProfile_Liquid");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Smoking profile - liquid")
					.putContentType("Registration"));
		}
	}

	/**
	 * Follows the same step naming, e.g. Google Screen_SmokingProfile_RefillFrequency pairs with
	 * Answers "Smoking profile - refill frequency".
	 */
	public static void trackScreenSmokingProfileRefillFrequency() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_SmokingProfile_RefillFrequency");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Smoking profile - refill frequency")
					.putContentType("Registration"));
		}
	}

	public static void trackScreenSmokingProfileLastCigarette() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_SmokingProfile_LastCigarette");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Smoking profile - last cigarette")
					.putContentType("Registration"));
		}
	}

	public static void trackScreenSmokingProfileDevice() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_SmokingProfile_Device");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Smoking profile - device")
					.putContentType("Registration"));
		}
	}

	public static void trackScreenSmokingProfileCoach() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_SmokingProfile_Coach");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Smoking profile - coach")
					.putContentType("Registration"));
		}
	}

	/**
	 * Both tutorial screens are filed under "Registration" in Answers, so they are grouped with
	 * sign-up and the profile steps, not with the dashboard screens.
	 */
	public static void trackScreenTutorialPopup() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_TutorialPopup");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Tutorial popup")
					.putContentType("Registration"));
		}
	}

	public static void trackScreenTutorial() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_Tutorial");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Tutorial")
					.putContentType("Registration"));
		}
	}

	/**
	 * The dashboard and its five popups share the "Dashboard" content type, so a popup is told
	 * apart only by its content name, e.g. "Coach popup" or "Challenge proposed popup".
	 */
	public static void trackScreenDashboard() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_Dashboard");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Dashboard")
					.putContentType("Dashboard"));
		}
	}

	public static void trackScreenDashboardCoachPopup() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_Dashboard_CoachPopup");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Coach popup")
					.putContentType("Dashboard"));
		}
	}

	public static void trackScreenDashboardTargetPopup() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_Dashboard_TargetPopup");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Target popup")
					.putContentType("Dashboard"));
		}
	}

	/**
	 * The Google name nests the popup under Screen_Dashboard_, while the Answers name drops the
	 * dashboard prefix and relies on the type instead.
	 */
	public static void trackScreenDashboardChallengePopup() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_Dashboard_ChallengePopup");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Challenge popup")
					.putContentType("Dashboard"));
		}
	}

	public static void trackScreenDashboardQuestionPopup() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_Dashboard_QuestionPopup");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Question popup")
					.putContentType("Dashboard"));
		}
	}

	public static void trackScreenDashboardChallengeProposedPopup() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_Dashboard_ChallengeProposedPopup");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Challenge proposed popup")
					.putContentType("Dashboard"));
		}
	}

	/**
	 * Uses one string for both content name and content type, as the dashboard, profile, watcher,
	 * feeds, device, coach and FAQ screens do.
	 */
	public static void trackScreenNavigationBar() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_NavigationBar");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Navigation bar")
					.putContentType("Navigation bar"));
		}
	}

	public static void trackScreenProfile() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_Profile");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Profile")
					.putContentType("Profile"));
		}
	}

	public static void trackScreenWatcher() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_Watcher");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Watcher")
					.putContentType("Watcher"));
		}
	}

	/**
	 * Watcher sub-screens log under type "Watcher". Their Google names nest under
	 * Screen_Watcher_AddAWatcher, while the Answers names are shorter, e.g. the email popup is
	 * just "Watcher email".
	 */
	public static void trackScreenWatcherAddAWatcher() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_Watcher_AddAWatcher");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Watcher - add a watcher")
					.putContentType("Watcher"));
		}
	}

	public static void trackScreenWatcherAddAWatcherCommunity() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_Watcher_AddAWatcher_Community");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Watcher - community")
					.putContentType("Watcher"));
		}
	}

	public static void trackScreenWatcherAddAWatcherEmailPopup() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_Watcher_AddAWatcher_EmailPopup");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Watcher email")
					.putContentType("Watcher"));
		}
	}

	public static void trackScreenWatcherAddAWatcherContacts() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_Watcher_AddAWatcher_Contacts");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Watcher - add contact")
					.putContentType("Watcher"));
		}
	}

	public static void trackScreenFeeds() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_Feeds");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Feeds")
					.putContentType("Feeds"));
		}
	}

	public static void trackScreenDevice() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_Device");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Device")
					.putContentType("Device"));
		}
	}

	/**
	 * Device sub-screens pair a Google name of the form Screen_Device_<Part> with an Answers name
	 * of the form "Device - <part>", all under type "Device".
	 */
	public static void trackScreenDeviceAddADevice() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_Device_AddADevice");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Device - add a device")
					.putContentType("Device"));
		}
	}

	public static void trackScreenDeviceSweetSpot() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_Device_SweetSpot");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Device - sweet spot")
					.putContentType("Device"));
		}
	}

	public static void trackScreenDeviceParameters() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_Device_Parameters");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Device - parameters")
					.putContentType("Device"));
		}
	}

	public static void trackScreenDeviceLocate() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_Device_Locate");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Device - locate")
					.putContentType("Device"));
		}
	}

	public static void trackScreenCoach() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_Coach");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Coach")
					.putContentType("Coach"));
		}
	}

	/**
	 * Shares the "Coach" type with the main coach screen, so in Answers both appear in one group
	 * split by content name.
	 */
	public static void trackScreenCoachModification() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_Coach_Modification");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("Coach - modification")
					.putContentType("Coach"));
		}
	}

	/**
	 * Name and type are both "FAQ", so this screen forms a group of its own in Answers.
	 */
	public static void trackScreenFAQ() {
		if (isGoogleAnalyticsEnabled() && mTracker != null) {
			mTracker.setScreenName("Screen_FAQ");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}

		if (isFabricEnabled()) {
			Answers.getInstance().logContentView(new ContentViewEvent()
					.putContentName("FAQ")
					.putContentType("FAQ"));
		}
	}

	/**
	 * Alert events go only to Answers, with no Google hit even when a tracker is set. The registry
	 * lookup sits inside the Fabric check, so with Fabric off the current challenge is not fetched
	 * at all.
	 */
	public static void trackAlertSent() {
		if (isFabricEnabled()) {
			CustomEvent answer =
					new CustomEvent("Alert")
							.putCustomAttribute("Status", "Sent");

			// The challenge attribute is optional: with no current challenge the event carries
			// only Status. When there is one, the attribute stores the online code of the
			// challenge's type, not the challenge object.
			Challenge challenge = Registry.iProvideOfflineChallenges().get().getCurrentChallenge();
			if (challenge != null) {
				answer.putCustomAttribute("Current challenge", challenge.getType().getOnlineCode());
			}

			// Logged after the optional attribute is added, so both attributes travel in this one
			// event.
			Answers.getInstance().logCustom(answer);
		}
	}

	/**
	 * Uses the same "Alert" event name as trackAlertSent and differs only in the Status value, so
	 * both land in one Answers event with two statuses.
	 */
	public static void trackAlertNotSent() {
		if (isFabricEnabled()) {
			CustomEvent answer =
					new CustomEvent("Alert")
							.putCustomAttribute("Status", "Not sent - limitation");

			Challenge challenge = Registry.iProvideOfflineChallenges().get().getCurrentChallenge();
			if (challenge != null) {
				answer.putCustomAttribute("Current challenge", challenge.getType().getOnlineCode());
			}

			Answers.getInstance().logCustom(answer);
		}
	}

	/**
	 * Uses the "Message" event name that the question, action and coach-message methods below also
	 * use. This one sets only Status, with no Type or From attribute.
	 */
	public static void trackMessageSent() {
		if (isFabricEnabled()) {
			Answers.getInstance().logCustom(new CustomEvent("Message").putCustomAttribute("Status", "Sent"));
		}
	}

	/**
	 * A custom event with no attributes. It is separate from the "Coach popup" content view logged
	 * by trackScreenDashboardCoachPopup, so the two are recorded as different kinds of Answers
	 * event.
	 */
	public static void trackCoachPopUp() {
		if (isFabricEnabled()) {
			Answers.getInstance().logCustom(new CustomEvent("Coach popup"));
		}
	}

	/**
	 * Whatever string the caller passes becomes the invite event's method field, unchanged.
	 */
	public static void trackInvite(String to) {
		if (isFabricEnabled()) {
			Answers.getInstance().logInvite(new InviteEvent().putMethod(to));
		}
	}

	/**
	 * Records a single Type attribute holding the given string, so each distinct string shows up
	 * as its own value under "Target".
	 */
	public static void trackTarget(String set) {
		if (isFabricEnabled()) {
			Answers.getInstance().logCustom(new CustomEvent("Target").putCustomAttribute("Type", set));
		}
	}

	/**
	 * Both attributes are taken as given, e.g. trackConsumption("a", "b") logs a "Consumption"
	 * event with Type "a" and Input "b".
	 */
	public static void trackConsumption(String type, String input) {
		if (isFabricEnabled()) {
			Answers.getInstance().logCustom(new CustomEvent("Consumption").putCustomAttribute("Type", type).putCustomAttribute("Input", input));
		}
	}

	/**
	 * Question events carry Type "Question" and From "Coach". Across the three question methods
	 * only Status differs: Displayed, Answered or Ignored.
	 */
	public static void trackQuestionDisplayed() {
		if (isFabricEnabled()) {
			Answers.getInstance().logCustom(new CustomEvent("Message").putCustomAttribute("Type", "Question")
					.putCustomAttribute("From", "Coach")
					.putCustomAttribute("Status", "Displayed"));
		}
	}

	public static void trackQuestionAnswered() {
		if (isFabricEnabled()) {
			Answers.getInstance().logCustom(new CustomEvent("Message").putCustomAttribute("Type", "Question")
					.putCustomAttribute("From", "Coach")
					.putCustomAttribute("Status", "Answered"));
		}
	}

	public static void trackQuestionIgnored() {
		if (isFabricEnabled()) {
			Answers.getInstance().logCustom(new CustomEvent("Message").putCustomAttribute("Type", "Question")
					.putCustomAttribute("From", "Coach")
					.putCustomAttribute("Status", "Ignored"));
		}
	}

	/**
	 * Action events add an "Action type" attribute from the caller. For example,
	 * trackActionDisplayed(x) followed by trackActionTriggered(x) logs two Message events with the
	 * same Type, From and Action type, and Statuses Displayed then Triggered.
	 */
	public static void trackActionDisplayed(String actionType) {
		if (isFabricEnabled()) {
			Answers.getInstance().logCustom(new CustomEvent("Message").putCustomAttribute("Type", "Action")
					.putCustomAttribute("From", "Coach")
					.putCustomAttribute("Action type", actionType)
					.putCustomAttribute("Status", "Displayed"));
		}
	}

	/**
	 * Same attributes as the displayed variant, with Status "Ignored".
	 */
	public static void trackActionIgnored(String actionType) {
		if (isFabricEnabled()) {
			Answers.getInstance().logCustom(new CustomEvent("Message").putCustomAttribute("Type", "Action")
					.putCustomAttribute("From", "Coach")
					.putCustomAttribute("Action type", actionType)
					.putCustomAttribute("Status", "Ignored"));
		}
	}

	/**
	 * Triggered is the third Status in the action series, next to Displayed and Ignored, all
	 * inside the same "Message" event.
	 */
	public static void trackActionTriggered(String actionType) {
		if (isFabricEnabled()) {
			Answers.getInstance().logCustom(new CustomEvent("Message").putCustomAttribute("Type", "Action")
															 .putCustomAttribute("From", "Coach")
															 .putCustomAttribute("Action type", actionType)
															 .putCustomAttribute("Status", "Triggered"));
		}
	}

	/**
	 * Coach messages use Type "Message" inside the "Message" event, with Status Displayed here or
	 * Read in the next method, so they sit beside questions and actions under one event name.
	 */
	public static void trackCoachMessageDisplayed() {
		if (isFabricEnabled()) {
			Answers.getInstance().logCustom(new CustomEvent("Message").putCustomAttribute("Type", "Message")
					.putCustomAttribute("From", "Coach")
					.putCustomAttribute("Status", "Displayed"));
		}
	}

	public static void trackCoachMessageRead() {
		if (isFabricEnabled()) {
			Answers.getInstance().logCustom(new CustomEvent("Message").putCustomAttribute("Type", "Message")
					.putCustomAttribute("From", "Coach")
					.putCustomAttribute("Status", "Read"));
		}
	}

	/**
	 * The origin is attached as given under the shared buy-origin key.
	 */
	public static void trackStartCheckoutEvent(String origin) {
		if (isFabricEnabled()) {
			Answers.getInstance().logStartCheckout(new StartCheckoutEvent().putCustomAttribute(ANALYTICS_BUY_ORIGIN_TRACKER_KEY, origin));
		}
	}

	public static void trackAddToCartEvent(String origin) {
		if (isFabricEnabled()) {
			// Starts from a bare cart event and adds the origin only when one is given, so a null
			// origin logs the event with no custom attribute. The event returned by
			// putCustomAttribute is assigned back before logging.
			AddToCartEvent answer = new AddToCartEvent();
			if (origin != null) {
				answer = answer.putCustomAttribute(ANALYTICS_BUY_ORIGIN_TRACKER_KEY, origin);
			}

			Answers.getInstance().logAddToCart(answer);
		}
	}

	/**
	 * Logs a purchase with no item, price or custom attributes, so it records only that a purchase
	 * happened; no origin is attached here.
	 */
	public static void trackPurchase() {
		if (isFabricEnabled()) {
			Answers.getInstance().logPurchase(new PurchaseEvent());
		}
	}
}
