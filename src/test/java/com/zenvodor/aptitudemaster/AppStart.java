/*
 * Runs the launch path under Robolectric. It prepares the host, starts Splash, and advances two
 * seconds of main-looper time so the splash's delayed start fires. It then builds the activity
 * named in the captured intent, using that intent, and prints its visible texts. It asserts
 * nothing, so a problem shows only as an exception.
 */
package com.zenvodor.aptitudemaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android starts it, at Splash, lets the splash timer run out and prints the
 * screen that comes next with its visible texts. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Device.prepare();
		Activity splash = Robolectric.setupActivity(Splash.class);
		// If Splash waits longer than this, no intent is captured, next is null and the next line
		// throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The class is loaded from the intent's component name, so whatever screen Splash chooses
		// is the one built.
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		// Passing the intent gives the screen the extras Splash put in it.
		Activity activity = Robolectric.buildActivity(screen, next).setup().get();
		System.out.println("Next screen: " + screen.getSimpleName());
		for (String text : Device.visibleTexts(activity.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
	}
}
