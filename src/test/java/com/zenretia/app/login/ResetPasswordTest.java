/*
 * Checks that the login screen's reset-password link hands the reset page to a browser: a view
 * intent on the backend's reset page with app=1, built from the same base URL the tests run
 * against.
 */
package com.zenretia.app.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zenretia.app.AppTestCase;
import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.login.activities.LoginActivity;
import com.zenretia.app.login.activities.StartActivity;

import org.junit.Test;

public class ResetPasswordTest extends AppTestCase {

	@Test
	public void resetPasswordOpensTheResetPageInTheBrowser() throws Exception {
		launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		follow(StartActivity.class).findViewById(R.id.login).performClick();
		follow(LoginActivity.class).findViewById(R.id.reset_password).performClick();

		Intent browser = peekStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(backend.getBaseUrl() + "api/reset_password/index.php?app=1", browser.getDataString());
	}
}
