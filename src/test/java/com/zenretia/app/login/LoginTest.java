/*
 * Checks password login: a correct login reaches the explorer map with fishing-water markers, a
 * cold start reuses the saved login, and a wrong password keeps the login screen open with the
 * incorrect-login message.
 */
package com.zenretia.app.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.zenretia.app.AppTestCase;
import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.explorer.views.ExplorerMapView;
import com.zenretia.app.login.activities.LoginActivity;
import com.zenretia.app.login.activities.StartActivity;

import org.junit.Test;

public class LoginTest extends AppTestCase {

	@Test
	public void loginOpensTheExplorerWithTheWatersAround() throws Exception {
		MainActivity main = logIn("angler", "fish123");

		final GoogleMap map = ((ExplorerMapView) main.findViewById(R.id.map)).getMap();
		// The markers depend on the waters loading, so the test polls until at least one shows
		// instead of counting once.
		waitUntil("the fishing waters on the map", () -> map.getMarkers().size() > 0);
	}

	@Test
	public void startingAgainRestoresTheSavedLogin() throws Exception {
		logIn("angler", "fish123");

		// A new process: the application restores what the login saved.
		ZenreTiaApplication.getApp().setConnector(null);
		ZenreTiaApplication.getApp().onCreate();
		MainActivity main = launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));

		// No started intent means the launch went straight to the explorer instead of the start
		// screen.
		assertNull(peekStarted());
		final GoogleMap map = ((ExplorerMapView) main.findViewById(R.id.map)).getMap();
		waitUntil("the fishing waters on the map", () -> map.getMarkers().size() > 0);
	}

	@Test
	public void wrongPasswordStaysOnTheLoginScreen() throws Exception {
		launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
		follow(StartActivity.class).findViewById(R.id.login).performClick();
		LoginActivity login = follow(LoginActivity.class);
		((EditText) login.findViewById(R.id.username)).setText("angler");
		((EditText) login.findViewById(R.id.password)).setText("wrong");
		login.findViewById(R.id.submit).performClick();
		settle();

		// The expected message comes from the app's string resource, so the check holds in any
		// device language.
		assertFalse(login.isFinishing());
		assertTrue(dialogTexts().contains(login.getString(R.string.zenretia_login_incorrect)));
	}
}
