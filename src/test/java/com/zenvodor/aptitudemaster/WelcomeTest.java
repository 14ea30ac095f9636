/*
 * Checks the welcome screen under Robolectric: where its tiles and menu items lead, and how it
 * labels each mode's best score from the MyBest preferences. Screen.next gives the class of the
 * activity that a click started, and the menu checks read the started intents through the
 * activity's shadow.
 */
package com.zenvodor.aptitudemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Before
	public void setUp() throws Exception {
		Device.prepare();
	}

	@Test
	public void theTilesOpenTheirScreens() {
		Welcome welcome = Robolectric.setupActivity(Welcome.class);
		// Tiles and screens pair by index; the welcome text opens Milestones, and all three
		// previews open HighScore.
		int[] tiles = {R.id.test_button, R.id.practice_button, R.id.WelcomText, R.id.StressPreview, R.id.TimedPreview, R.id.OnlinePreview};
		Class<?>[] screens = {SelectTest.class, SelectPractice.class, Milestones.class, HighScore.class, HighScore.class, HighScore.class};
		for (int i = 0; i < tiles.length; i++) {
			welcome.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), Screen.next(welcome));
		}
	}

	@Test
	public void thePreviewsShowTheHigherOfEachModesBestScores() {
		// Each preview shows the higher of a mode's plain and negative bests: Stress gets max(7.5,
		// 6) = 7.5, Timed has only NegativeTimed 3, and Online has neither, so it shows a dash.
		Screen.prefs("MyBest").edit().putFloat("Stress", 7.5f).putFloat("NegativeStress", 6f).putFloat("NegativeTimed", 3f).commit();
		Welcome welcome = Robolectric.setupActivity(Welcome.class);
		assertEquals("Stress\n7.5", ((Button) welcome.findViewById(R.id.StressPreview)).getText().toString());
		assertEquals("Timed\n3.0", ((Button) welcome.findViewById(R.id.TimedPreview)).getText().toString());
		assertEquals("Online\n-", ((Button) welcome.findViewById(R.id.OnlinePreview)).getText().toString());
	}

	@Test
	public void theMenuOpensSettingsAndSendsTheShareAndRateIntents() {
		Welcome welcome = Robolectric.setupActivity(Welcome.class);
		shadowOf(welcome).clickMenuItem(R.id.action_settings);
		assertEquals(Settings.class.getName(), Screen.next(welcome));
		shadowOf(welcome).clickMenuItem(R.id.action_share);
		// Share starts a chooser, so the send intent is read from the chooser's EXTRA_INTENT.
		Intent chooser = shadowOf(welcome).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("AptitudeMaster"));
		shadowOf(welcome).clickMenuItem(R.id.action_rate);
		Intent rate = shadowOf(welcome).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.zenvodor.aptitudemaster", rate.getDataString());

		// with no store app, only a browser
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zenvodor.aptitudemaster"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "org.example.browser.Browse";
		shadowOf(welcome.getPackageManager()).addResolveInfoForIntent(web, browser);
		// With checkActivities(true), starting an intent that no activity resolves throws, as on a
		// device with no store app; the earlier rate click passed because this check was off. Only
		// the browser is registered, so the market link fails and the web link is started instead.
		shadowOf(welcome.getApplication()).checkActivities(true);
		shadowOf(welcome).clickMenuItem(R.id.action_rate);
		assertEquals(web.getData(), shadowOf(welcome).getNextStartedActivity().getData());
	}
}
