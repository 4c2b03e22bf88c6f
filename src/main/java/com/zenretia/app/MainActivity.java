/*
 * Serves as the logged-in home screen, which shows the explorer fragment, and as the entry point
 * for deep links. onCreate first checks the stored Connector. Without a complete, logged-in one it
 * forwards the incoming URI and action to StartActivity and finishes. Otherwise it shows the
 * explorer, registers the invitefriends route, and converts Facebook or view-intent links into a
 * route path for RoutableHelper. It then reopens a missing Facebook session and stores its token,
 * and starts follow-up flows such as the signup completion screen. onActivityResult closes the
 * activity if that signup flow returns while the user is still marked new.
 */
package com.zenretia.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.facebook.Session;
import com.facebook.SessionState;
import com.zenretia.app.anglers.helpers.InviteHelper;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.base.helpers.BigFollowHelper;
import com.zenretia.app.base.helpers.BuildHelper;
import com.zenretia.app.base.helpers.FacebookHelper;
import com.zenretia.app.base.helpers.RateHelper;
import com.zenretia.app.base.helpers.RoutableHelper;
import com.zenretia.app.explorer.fragments.ExplorerFragment;
import com.zenretia.app.explorer.interfaces.IndeterminateProgressActivity;
import com.zenretia.app.login.activities.SignupCompleteActivity;
import com.zenretia.app.login.activities.StartActivity;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.menu.activities.ZenreTiaMenuActivity;
import com.quatedor.routable.Router;

import java.util.List;
import java.util.Map;

public class MainActivity extends ZenreTiaMenuActivity implements IndeterminateProgressActivity {

	private static final int INTENT_REQUEST_NEW_USER = 100;

	public static final String INTENT_LOGIN = "action";

	private static boolean hasRunDummyAsyncTask = false;

	private static class DummyTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before super.onCreate and before any content view is set,
		// because requesting a feature after that throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		super.onCreate(savedInstanceState);

		// The static flag makes the empty task run at most once per process. Posting it through
		// runOnUiThread means it is created and executed on the main thread.
		if (!hasRunDummyAsyncTask) {
			hasRunDummyAsyncTask = true;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new DummyTask().execute();
				}
			});
		}

		final Connector connector = ZenreTiaApplication.getApp().getConnector();
		Uri uri = getIntent().getData();
		String action = getIntent().getAction();
		// Any missing credential or a logged-out connector sends the user to StartActivity,
		// carrying the deep-link URI and action along so they are not lost.
		if (connector == null || connector.getUsername() == null || connector.getPassword() == null || !connector.isLoggedIn()) {
			Intent justLooking = new Intent(this, StartActivity.class);
			justLooking.putExtra("uri", uri);
			justLooking.putExtra("action", action);
			startActivity(justLooking);
			finish();
		} else {
			setTitle(getString(R.string.zenretia_explore));

			// Only on a fresh start. After recreation the fragment is restored, while the
			// invitefriends route is mapped again to this activity.
			if (savedInstanceState == null) {
				setFragment(ExplorerFragment.newInstance());
			}
			initInviteFriendsRouterUriMapping();

			if (uri != null && action != null) {

				String uriString = null;

				//facebook links
				if (action.equalsIgnoreCase(FacebookHelper.getFacebookDeepLinkIntentAction(this))) {
					StringBuilder builder = new StringBuilder();
					final List<String> pathSegments = uri.getPathSegments();
					// Facebook links drop their last path segment and join the rest with slashes.
					// For the path /kings/42/abc the loop yields "kings/42", which is then
					// rewritten to "catches/42". With only one segment the result is empty and
					// nothing is opened.
					for (int i = 0; i < pathSegments.size() - 1; i++) {
						builder.append(pathSegments.get(i));
						if (i < pathSegments.size() - 2) {
							builder.append("/");
						}
					}
					uriString = builder.toString();
					if (uriString.contains("kings")) {
						uriString = uriString.replace("kings", "catches");
					}
				}
				//push notifications and web links
				else if (action.equals(Intent.ACTION_VIEW)) {
					// For view intents the host becomes the first route segment, so host "catches"
					// with path "/42" routes to "catches/42".
					uriString = uri.getHost() + uri.getPath();
				}

				if (!TextUtils.isEmpty(uriString)) {
					RoutableHelper.open(uriString, this);
				}
			}

			// Only Facebook users without an active session get a login prompt, since allowLoginUi
			// is true. Once the session opens, the token is saved on the connector and sent to the
			// backend by updateAccessToken.
			if (connector.isFacebookUser() && Session.getActiveSession() == null) {
				Session.openActiveSession(this, true, new Session.StatusCallback() {
					@Override
					public void call(Session session, SessionState state, Exception exception) {
						if (state.isOpened()) {
							connector.setFacebookToken(session.getAccessToken());
							Connector.saveConnector(ZenreTiaApplication.getApp(), connector);
							updateAccessToken();
						}
					}
				});
			}

			if (connector.isNewUser()) {
				// The outcome is checked in onActivityResult under INTENT_REQUEST_NEW_USER.
				startActivityForResult(new Intent(this, SignupCompleteActivity.class), INTENT_REQUEST_NEW_USER);
			}

			// Both this block and the next run only when the launching intent carries true under
			// the INTENT_LOGIN key.
			if (getIntent().getBooleanExtra(INTENT_LOGIN, false)) {
				//** FACEBOOK/BigFollow ***/
				BigFollowHelper.initialBigFollow(this);

			}

			if (getIntent().getBooleanExtra(INTENT_LOGIN, false)) {
				/*** RATE US *****/
				RateHelper.counter(this);
			}

			if (BuildHelper.isHockeyAppBuild()) {
				checkForUpdates();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsHelper.track(AnalyticsEvents.ViewingExplore.toString());
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		// Rebuilds the options menu on every resume so its items reflect the current state.
		supportInvalidateOptionsMenu();
		super.onResume();
	}

	/**
	 * Sends the stored credentials with the current Facebook token through
	 * "dolphin.updateAccesstoken". It does nothing unless every value is present, and both result
	 * callbacks ignore the outcome.
	 */
	private void updateAccessToken() {
		Connector connector = ZenreTiaApplication.getApp().getConnector();
		if (connector != null &&
				connector.getUsername() != null &&
				connector.getPassword() != null &&
				Session.getActiveSession() != null &&
				Session.getActiveSession().getAccessToken() != null) {
			connector.execAsyncMethod("dolphin.updateAccesstoken", new Object[]{
					connector.getUsername(),
					connector.getPassword(),
					Session.getActiveSession().getAccessToken()}, new Connector.Callback() {
				@Override
				public void callFinished(Object obj) {
				}

				@Override
				public void callFailed(Exception e) {
				}
			}, this, false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
			case INTENT_REQUEST_NEW_USER:
				// tryGetConnector never returns null, so this check works even if no connector is
				// stored. A user still marked new after the signup screen causes this activity to
				// finish.
				if(ZenreTiaApplication.getApp().tryGetConnector().isNewUser()) {
					finish();
				}
				break;
		}
	}

	@Override
	public void showActionBarSpinner() {
		setProgressBarIndeterminateVisibility(Boolean.TRUE);
	}

	@Override
	public void hideActionBarSpinner() {
		setProgressBarIndeterminateVisibility(Boolean.FALSE);
	}

	/**
	 * The callback captures this activity instance, so each onCreate maps the route again,
	 * pointing it at the newest instance.
	 */
	private void initInviteFriendsRouterUriMapping() {
		Router.sharedRouter().map("invitefriends", new Router.RouterCallback() {
			@Override
			public void run(Map<String, String> params) {
				InviteHelper.inviteFriends(MainActivity.this);
			}
		});
	}

	public static Intent mainIntent(Context context) {
		final Intent i=new Intent(context, MainActivity.class);
		// REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new one
		// on top.
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return(i);
	}
}
