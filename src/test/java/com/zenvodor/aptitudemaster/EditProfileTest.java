/*
 * Checks the profile editor against the user that Screen.signedUp stores. The fields are loaded
 * from UserDetails preferences and the email box is disabled. A save writes name and place back,
 * while an emptied field is refused and leaves the stored values unchanged. setUp builds a fresh
 * screen for each test.
 */
package com.zenvodor.aptitudemaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

	EditProfile screen;

	@Before
	public void setUp() throws Exception {
		Device.prepare();
		Screen.signedUp();
		// setupActivity runs create through resume, so the fields are filled before the tests read
		// them.
		screen = Robolectric.setupActivity(EditProfile.class);
	}

	EditText box(int id) {
		return (EditText) screen.findViewById(id);
	}

	@Test
	public void nameAndPlaceChangeAndAreSavedTheEmailCannot() {
		assertEquals("Asha", box(R.id.namebox).getText().toString());
		assertEquals("asha@example.com", box(R.id.emailbox).getText().toString());
		assertFalse(box(R.id.emailbox).isEnabled());
		box(R.id.namebox).setText("Asha K");
		box(R.id.placebox).setText("Mumbai");
		screen.findViewById(R.id.register_button).performClick();
		assertEquals("Changes saved succesfully!", Screen.toast());
		assertEquals("Asha K", Screen.prefs("UserDetails").getString("Name", null));
		assertEquals("Mumbai", Screen.prefs("UserDetails").getString("Place", null));
		// The email key keeps its value after the save.
		assertEquals("asha@example.com", Screen.prefs("UserDetails").getString("Emailid", null));
	}

	@Test
	public void anEmptyFieldIsRefusedAndBackLeaves() {
		box(R.id.placebox).setText("");
		screen.findViewById(R.id.register_button).performClick();
		assertEquals("Please fill in your details...", Screen.toast());
		// Place still holds the value from signedUp, so the refused save wrote nothing.
		assertEquals("Pune", Screen.prefs("UserDetails").getString("Place", null));
		screen.onBackPressed();
		// isFinishing shows that back called finish.
		assertTrue(screen.isFinishing());
	}
}
