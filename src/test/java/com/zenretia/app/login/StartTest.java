/*
 * Checks that a launch with no saved login lands on the start screen and that this screen shows
 * some text; if it fails, the assertion message lists the texts found.
 */
package com.zenretia.app.login;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenretia.app.AppTestCase;
import com.zenretia.app.MainActivity;
import com.zenretia.app.login.activities.StartActivity;

import org.junit.Test;

public class StartTest extends AppTestCase {

	@Test
	public void mainActivityWithoutSavedLoginOpensStartActivity() throws Exception {
		launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));

		StartActivity start = follow(StartActivity.class);

		assertTrue(texts(start).toString(), texts(start).size() > 0);
	}
}
