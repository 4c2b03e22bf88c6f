/*
 * Drives the entry screen's sign-in. It offers Facebook, login and signup buttons, or logs in at
 * once when the application already holds a connector. Every successful path ends in loggedIn,
 * which logs in through LoginHelper and then runs three loads in a fixed order: structures,
 * analyze graphs, then baitbox. Each load starts from the previous one's loaded callback, and
 * afterwards loginSuccessful opens MainActivity and finishes this activity. Any failure in that
 * chain goes to loginFailed, which reopens LoginActivity for a result. The Facebook path opens a
 * read session and tries a token login; for an unconnected account it requests publish permissions
 * and fetches the profile to start signup.
 */
package com.zenretia.app.login.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ToggleButton;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.MainActivity;
import com.zenretia.app.R;
import com.zenretia.app.base.activities.ZenreTiaActivity;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.base.helpers.BuildHelper;
import com.zenretia.app.base.helpers.ErrorsHelper;
import com.zenretia.app.base.helpers.FacebookHelper;
import com.zenretia.app.base.helpers.GCMHelper;
import com.zenretia.app.base.helpers.LocaleHelper;
import com.zenretia.app.base.helpers.UrlHelper;
import com.zenretia.app.base.interfaces.ZenreTiaStructureCallback;
import com.zenretia.app.base.models.ApiError;
import com.zenretia.app.base.models.ApiErrorCodes;
import com.zenretia.app.base.models.structure.ZenreTiaStructures;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.location.LocationUpdatesManager;
import com.zenretia.app.login.adapters.StartPageViewPagerAdapter;
import com.zenretia.app.login.helpers.LoginHelper;
import com.zenretia.app.login.interfaces.UserLoginCallback;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.login.models.FeatureFlags;
import com.zenretia.app.login.models.LoginData;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.holoeverywhere.preference.SharedPreferences;

/**
 * Class StartActivity.
 * Entry screen. If a saved connector exists, it logs in with it and opens the main app;
 * otherwise it offers Facebook, login and signup options.
 */
public class StartActivity extends ZenreTiaActivity {
	
	/**
	 * Extra keys read from the launching intent. INTENT_URI and INTENT_ACTION are forwarded to
	 * MainActivity by loginSuccessful, and INTENT_ERROR_MESSAGE is shown by onCreate.
	 */
	public static final String INTENT_URI = "uri";
	public static final String INTENT_ACTION = "action";
	public static final String INTENT_ERROR_MESSAGE = "error";
	
	/**
	 * Request codes for startActivityForResult. onActivityResult switches on them to tell a
	 * LoginActivity result from a SignupActivity result.
	 */
	private static final int ACTIVITY_LOGIN = 0;
	private static final int ACTIVITY_SIGNUP = 1;
	
	private Button mFacebookButton;
	private Button mLoginButton;
	private Button mSignupButton;
	private ProgressBar mProgressIndicator;
	/**
	 * Set once a Facebook signup activity is launched, so the spinner stays visible while that
	 * activity covers this one. It is reset the first time onStop runs afterwards.
	 */
	private boolean hideProgressIndicatorOnStop = false;
	private LocationUpdatesManager mLocationUpdatesManager;
	private ImageView mAlternateLogoView;
	
	private final static String TAG = StartActivity.class.getSimpleName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsHelper.track(AnalyticsEvents.Start);
		this.setContentView(R.layout.zenretia_startscreen);
        // The environment switch starts hidden and is shown only for non-release builds.
        final LinearLayout productionSwitchLayout = (LinearLayout) findViewById(R.id.productionSwitchLayout);
        productionSwitchLayout.setVisibility(View.GONE);
        
        if (!BuildHelper.isReleaseBuild()) {
        	productionSwitchLayout.setVisibility(View.VISIBLE);
        	// The toggle's state is kept in a private preferences file, defaulting to false, and
        	// is applied to UrlHelper before any request is made. A non-release build therefore
        	// keeps pointing at the chosen server across launches.
        	final SharedPreferences settings = getSharedPreferences("zenretia_test_preferences", Context.MODE_PRIVATE);
        	boolean isProduction = settings.getBoolean("point_to_production", false);
        	
			final ToggleButton b = (ToggleButton) findViewById(R.id.productionToggleButton);
			UrlHelper.setUseProduction(isProduction);
			b.setChecked(isProduction);
			
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Each click writes the new state at once with commit, so UrlHelper and the
					// stored flag stay in step.
					final SharedPreferences.Editor editor = settings.edit();
					if (b.isChecked()) {
						UrlHelper.setUseProduction(true);
						editor.putBoolean("point_to_production", true);
					} else {
						UrlHelper.setUseProduction(false);
						editor.putBoolean("point_to_production", false);
					}
					
					editor.commit();
				}
			});
        }
		
		if (ZenreTiaApplication.isZenreTiaApp()) {
			
			mAlternateLogoView = (ImageView) findViewById(R.id.zenretia_start_alternate_logo);
			// The alternate logo is shown only in the ZenreTia app and only for the GB country
			// code. The null check covers layouts that lack the view.
			if(mAlternateLogoView != null && LocaleHelper.getCountryCode(this).equals("GB")) {
				mAlternateLogoView.setVisibility(View.VISIBLE);
				mAlternateLogoView.setImageDrawable(getResources().getDrawable(R.drawable.zenretia_angling_times_logo));
			}
		}
		
		getSupportActionBar().hide();
		
		final StartPageViewPagerAdapter viewPagerAdapter = new StartPageViewPagerAdapter();
		// Opens the demo URL in whatever app handles ACTION_VIEW for it.
		viewPagerAdapter.setOnYouTubeListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlHelper.getYouTubeVideoDemoUrl())));
			}
		});

		mFacebookButton = (Button) findViewById(R.id.facebook);
		mLoginButton = (Button) findViewById(R.id.login);
		mSignupButton = (Button) findViewById(R.id.signup);
		mFacebookButton.setOnClickListener(mFacebookButtonOnClickListener);
		mLoginButton.setOnClickListener(mLoginButtonOnClickListener);
		mSignupButton.setOnClickListener(mSignupButtonOnClickListener);
		mProgressIndicator = (ProgressBar) findViewById(R.id.progress_indicator);
		
		
		// Built before the saved-connector check below, because the success path of loggedIn calls
		// updateLocation, which reads the last known location from this manager.
		mLocationUpdatesManager = new LocationUpdatesManager(getApplicationContext(), 1000);
		
		// A connector already held by the application is logged in with its stored credentials
		// straight away. loggedIn swaps the buttons for the spinner, so the user does not see the
		// choices.
		Connector o = ZenreTiaApplication.getApp().getConnector();
		if(o != null) {
			loggedIn(o.getUsername(), o.getUserId(), o.getPassword());
		}
		// An error passed by the launcher is shown whether or not an automatic login has just
		// started.
		String error = getIntent().getStringExtra(INTENT_ERROR_MESSAGE);
		if(error != null) {
			ErrorsHelper.showError(this, error);
		}
	}
	

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
    	super.onActivityResult(requestCode, resultCode, i);

    	switch (requestCode) {
    	case ACTIVITY_LOGIN:
    		switch (resultCode) {
    		case 2: // logged in with credentials
    			// Code 2 carries the credentials in the extras userid, username and password.
    			Bundle b = i.getExtras();
    			
    			int userId = b.getInt("userid");
    			String username = b.getString("username");
    			String password = b.getString("password");
    			
    			// The connector is stored before loggedIn because loggedIn reads it back through
    			// tryGetConnector and fills it from the login data.
    			createAndSetConnector(username, userId, password);
    			loggedIn(username, userId, password);
    			break;
    		case 3: // sign up with Facebook
    			Log.d (TAG, "ERRORSCH");
    			openNewFacebookSessionAndStartFacebookSignup();
    			break;
    		case 4: // log in with Facebook
    			// Passes null as the view, which the Facebook listener never reads.
    			mFacebookButtonOnClickListener.onClick(null);
    		}
    		break;

    	case ACTIVITY_SIGNUP:
    		switch (resultCode) {
    		case RESULT_OK:
    			Connector o = ZenreTiaApplication.getApp().tryGetConnector();
    			loggedIn(o.getUsername(), o.getUserId(), o.getPassword());       		
    			break;
    		}
    		
    		break;
    	}
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	if(hideProgressIndicatorOnStop) {
    		hideProgressIndicator();
    		hideProgressIndicatorOnStop = false;
    	}
    }
    
	/**
	 * Builds a connector for the current site URL (production or test, as toggled) and makes it
	 * the application's connector. loggedIn and the Facebook success path read it back, so it must
	 * be set first.
	 */
	private void createAndSetConnector(String username, int userId, String password) {
		Connector connector = new Connector(UrlHelper.getSiteUrl(), username, password);
		ZenreTiaApplication.getApp().setConnector(connector);
	}
	
	/**
	 * Returns the default locale's language code, for example "en" on an English locale, after
	 * logging it.
	 */
	public static String getLang() {
		String s = Locale.getDefault().getLanguage();
    	Log.i(TAG, "Lang: " + s);
		return s;
	}
    
    /**
     * Onclick listener for the Facebook Button
     */
	View.OnClickListener mFacebookButtonOnClickListener = new View.OnClickListener() {
		@Override
        public void onClick(View v) {
			
			AnalyticsHelper.track(AnalyticsEvents.SignFb);

			// The callback sees every session state change; only the opened state goes on.
			// Removing the callback first keeps a later state change from starting a second login.
			openNewFacebookSession(new Session.StatusCallback() {
				@Override
				public void call(final Session session, SessionState state, Exception exception) {
					if (session.isOpened()) {
						// End observation of Session state
						session.removeCallback(this);
						
						// Attempt log in with Facebook mechanism
						Log.d(TAG, "Got Facebook token");
						// Logs in with the access token. The session is captured as final so
						// success can attach the same token to the new connector.
						LoginHelper.tryLoginWithFacebook(StartActivity.this, session.getAccessToken(), new UserLoginCallback() {

							@Override
							public void timeout() {
                                StartActivity.this.hideProgressIndicator();
							}
							
							@Override
							public void success(LoginData loginData) {

								AnalyticsHelper.track(AnalyticsEvents.LogFb);
								// The connector is created and given the token, then loggedIn logs
								// in again with the username and password the server returned.
								StartActivity.this.createAndSetConnector(loginData.getUsername(), loginData.getId(), loginData.getPassword());
								ZenreTiaApplication.getApp().tryGetConnector().setFacebookToken(session.getAccessToken());
								StartActivity.this.loggedIn(loginData.getUsername(), loginData.getId(), loginData.getPassword());
							}
							
							@Override
							public void failed(ApiError error) {
								
								// An unconnected Facebook account goes on to signup, and the
								// spinner stays up because startFacebookSignup continues the flow.
								// Code 3 shows only the server's message. Any other code shows a
								// titled error, falling back to "login failed" when there is no
								// message.
								if (error.getCode() == ApiErrorCodes.FACEBOOK_ACCOUNT_NOT_CONNECTED_ERROR) {
									/* Got Facebook token but user is not found on our server. Let them sign-up,
									 * this time with the returned Facebook token.
									 */
									StartActivity.this.startFacebookSignup(session);
								}
								else if (error.getCode() == 3){
									StartActivity.this.hideProgressIndicator();
									ErrorsHelper.showError(StartActivity.this, error.getMessage());
								}
								else {
									StartActivity.this.hideProgressIndicator();
									ErrorsHelper.showError(StartActivity.this, getString(R.string.zenretia_error), error.getMessage() != null ? error.getMessage() : getString(R.string.zenretia_login_failed));
								}
							}
						});
					}
				}
			});
        }
	};
	
	/**
     * Onclick listener for the Login Button
     */
	View.OnClickListener mLoginButtonOnClickListener = new View.OnClickListener() {
		// Pre-fills LoginActivity with the stored username, and with the password only when a
		// username is present too.
		public void onClick(View v) {
			final Connector connector = ZenreTiaApplication.getApp().getConnector();
            final Intent i = new Intent(StartActivity.this, LoginActivity.class);
            if(connector != null && connector.getUsername() != null) {
            	i.putExtra("username", connector.getUsername());
            	if(connector.getPassword() != null) {
                	i.putExtra("password", connector.getPassword());
            	}
            }
            startActivityForResult(i, ACTIVITY_LOGIN);
        }
	};
	
	/**
     * Onclick listener for the Signup button
     */
	View.OnClickListener mSignupButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AnalyticsHelper.track(AnalyticsEvents.SignEm);
	        final Intent i = new Intent(StartActivity.this, SignupActivity.class);
	        startActivityForResult(i, ACTIVITY_SIGNUP);
	    }
	};
	
	/**
	 * Open Facebook session, and then start Facebook signup
	 */
	private void openNewFacebookSessionAndStartFacebookSignup() {
		// Used for LoginActivity result code 3. Unlike the button path, it skips the token login
		// and goes straight to signup once the session opens.
		openNewFacebookSession(new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if (session.isOpened()) {
					// End observation of Session state
					session.removeCallback(this);
					Log.d(TAG, "Got Facebook token");
					// Ask user to approve sharing of personal data (and possibly update Facebook permissions)
					startFacebookSignup(session);
				}
			}
		});
	}

	/**
	 * Open Facebook read session and call statusCallback.call(opened session) when read permissions are approved.
	 *  
	 * @param statusCallback that is called when read permissions are approved
	 */
	private void openNewFacebookSession(final Session.StatusCallback statusCallback) {
		
		// Any earlier active session is closed and its token information cleared, so opening
		// starts a fresh authorization rather than reusing the cached token.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}		
		
		Session.OpenRequest authRequest = new Session.OpenRequest(StartActivity.this);
		authRequest.setPermissions(FacebookHelper.getReadPermissions());
		// On an error, the wrapper tracks analytics, restores the buttons and stops observing;
		// once the session opens it also stops observing. It then forwards every call, including
		// errors and intermediate states, to statusCallback, so callers check isOpened themselves.
		authRequest.setCallback(new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				if (exception != null) {
					
					// Stop observing the session once opening it failed
					session.removeCallback(this);
					
					StartActivity.this.hideProgressIndicator();
					Log.w(TAG, exception);
					
					
					// A user cancel is tracked apart from other errors. The exception message is
					// attached as an "error" property only when it is non-empty.
					final AnalyticsEvents event = exception instanceof FacebookOperationCanceledException ? 
							AnalyticsEvents.SignFbAccessCancel : AnalyticsEvents.SignFbAccessError;
					
					if(!TextUtils.isEmpty(exception.getMessage())) {
						final Map<String, String> properties = new HashMap<String, String>();
						properties.put("error", exception.getMessage());
						AnalyticsHelper.track(
								event,
								properties);
					} else {
						
						AnalyticsHelper.track(event);
					}
				}
				else if (session.isOpened()){

					session.removeCallback(this);
					AnalyticsHelper.track(AnalyticsEvents.SignFbAccessOk);
				}
				statusCallback.call(session, state, exception);
			}
		});

		// The new session becomes the active one, which the next call to this method closes. The
		// spinner hides the buttons until a callback restores them.
		Session session = new Session(StartActivity.this);
		Session.setActiveSession(session);
		showProgressIndicator();

		session.openForRead(authRequest);
	}


	/**
	 * If current session is not 'opened' with publish rights or if the session does not have enough permissions,
	 * open session with the required permissions.
	 *
	 * @param session Session under authorization
	 * @param statusCallback status callback for new publish permissions request
	 *
	 */
	private void openNewFacebookPublishSession(final Session session, final Session.StatusCallback statusCallback) {
		// Publish permissions are requested when the session is not open or lacks any of them.
		// Otherwise statusCallback runs at once with the current state and no exception, so both
		// cases reach the same code.
		if (session == null || !session.isOpened() || !session.getPermissions().containsAll(FacebookHelper.getPublishPermissions())) {
			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(this, FacebookHelper.getPublishPermissions());
			session.addCallback(statusCallback);
			session.requestNewPublishPermissions(newPermissionsRequest);
		}
		else {
			statusCallback.call(session, session.getState(), null);
		}
	}
	
	
	/**
	 * Ask user if they agree for the application to use their Facebook information, and
	 * launch the signup activity on successful authorization.
	 * 
	 * @param session Session under authorization
	 */
	private void startFacebookSignup(final Session session) {
		// The callback removes itself on its first call, so it handles exactly one outcome per
		// permissions request.
		openNewFacebookPublishSession(session, new Session.StatusCallback() {
			@Override
			public void call(Session s, SessionState state, Exception exception) {
				// End observation of session state change
				s.removeCallback(this);
				// A skipped publish prompt is tracked as SignFbPubSkip. The flow goes on in every
				// case: the profile request below runs whether or not the permissions were
				// granted.
				if (exception != null) {
					final AnalyticsEvents event = exception instanceof FacebookOperationCanceledException ? 
							AnalyticsEvents.SignFbPubSkip : AnalyticsEvents.SignFbAccessError;
						
					Log.w(TAG, exception);
					
					if(!TextUtils.isEmpty(exception.getMessage())) {
						final Map<String, String> properties = new HashMap<String, String>();
						properties.put("error", exception.getMessage());
						AnalyticsHelper.track(
								event,
								properties);
					} else {
						
						AnalyticsHelper.track(event);
					}
				}

				// We don't know if permissions were approved.
				// Further code should handle the case where they were NOT approved.
				if (s.getPermissions().containsAll(FacebookHelper.getPublishPermissions())) {					
					AnalyticsHelper.track(AnalyticsEvents.SignFbPubOk);
				}
				
				// Request the current user's data (including email address)
				Request meRequest = Request.newMeRequest(s, new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser user, Response response) {
						// Track possible failure of request
						if (response != null && response.getError() != null) {
							if(!TextUtils.isEmpty(response.getError().getErrorMessage())) {
								final Map<String, String> properties = new HashMap<String, String>();
								properties.put("error", response.getError().getErrorMessage());
								AnalyticsHelper.track(
										AnalyticsEvents.SignFbPrivacyError,
										properties);
							}
						}
						
						if (user != null) {
							String firstName = user.getFirstName();
							String lastName = user.getLastName();
							String username = user.getUsername();
							String userId = user.getId();
							// Email is read as a raw property and becomes null when the profile
							// has none.
							String email = user.getProperty("email") != null ? user.getProperty("email").toString() : null;
							
							// Only non-null fields go into the analytics properties, so a missing
							// field is left out rather than sent as null.
							final Map<String, String> properties = new HashMap<String, String>();
							if(firstName != null) {
								properties.put("FirstName", firstName);
							}
							if(lastName != null) {
								properties.put("LastName", lastName);
							}
							if(username != null) {
								properties.put("UserName", username);
							}
							
							if(email != null) {
								properties.put("Email", email);
							}
							
							if(userId != null) {
								properties.put("UserId", userId);
							}
							AnalyticsHelper.track(AnalyticsEvents.SignFbPrivacySuccess, properties);
							
							Intent intent = null;
							// With an email, CompleteSignupActivity receives it with null as its
							// fifth argument. Without one, SignupActivity is opened instead. Both
							// get the access token of the session captured by startFacebookSignup.
							if (email != null) { // With an email address, go straight to completing the signup
								intent = CompleteSignupActivity.completeSignupIntent(StartActivity.this.getApplicationContext(), firstName, lastName, email, null, session.getAccessToken(), username, userId);
							}
							else {
								intent = SignupActivity.signupIntent(StartActivity.this.getApplicationContext(), firstName, lastName, email, session.getAccessToken(), username, userId);
							}
							StartActivity.this.startActivity(intent);
							// The spinner is left on under the signup activity and hidden at the
							// next onStop.
							StartActivity.this.hideProgressIndicatorOnStop = true;
						}
						else {
							// No user means the profile request gave nothing usable, so the
							// buttons come back.
							StartActivity.this.hideProgressIndicator();
						}
					}
				});
				meRequest.executeAsync();
			}
		});
	}
	
	/**
	 * Methods to attempt connecting.
	 * 
	 * @param username String
	 * @param userId int
	 * @param password String
	 */
	public void loggedIn(String username, int userId, String password) {
		// Expects the application to hold a connector already, set by a saved session,
		// createAndSetConnector or signup. On success the login data is copied into that
		// connector, which is saved, the position is sent, and the load chain begins.
		showProgressIndicator();
		final Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
		connector.setSiteUrl(UrlHelper.getSiteUrl());
		final StartActivity activity = this;
		LoginHelper.tryLogin(username, password, this, false, new UserLoginCallback() {

			@Override
			public void success(LoginData login) {
				
				LoginHelper.mapLoginAttributes(login, connector);
				AnalyticsHelper.identify(connector);
				AnalyticsHelper.track(AnalyticsEvents.Login.toString() );
				
				// Saved here before the loads, and again in loginSuccessful once it is marked
				// logged in.
				Connector.saveConnector(activity, connector);
				
				// Dont care about the result of this call, we just want to update the location
				updateLocation(connector);
				
				loadStructures();
			}

			@Override
			public void failed(ApiError error) {
				// Code 1 is treated as wrong credentials and reopens LoginActivity with the stored
				// username and password. Code 3 shows the server's message. Any other code
				// restores the buttons and shows the message, or "Login failed" without one.
				if(error.getCode() == ApiErrorCodes.AUTHENTICATION_FAILURE_ERROR) {
					loginFailed(getString(R.string.zenretia_login_incorrect));
					return;
				} else if (error.getCode() == 3){
					StartActivity.this.hideProgressIndicator();
					ErrorsHelper.showError(StartActivity.this, error.getMessage());
				}
				else {
					StartActivity.this.hideProgressIndicator();
					ErrorsHelper.showError(StartActivity.this, getString(R.string.zenretia_error), error.getMessage() != null ? error.getMessage() : getString(R.string.zenretia_login_failed));
				}
			}

			@Override
			public void timeout() {
				// On timeout, a connector with a positive user id, such as one restored from an
				// earlier session, continues to the loads as if logged in. With an id of 0 or
				// less, the buttons come back instead.
				if (connector.getUserId() > 0) {
					loadStructures();
				}
				else {
					StartActivity.this.hideProgressIndicator();
				}
			}
		});	
	}
	
	/**
	 * Sends the last known position with the user's credentials through
	 * dolphin.updateUserPosition; with no location fix nothing is sent. Coordinates go as strings,
	 * so a latitude of 51.5 is sent as "51.5". Results are only logged.
	 */
	private void updateLocation(Connector connector) {
		
		Location location = mLocationUpdatesManager.getLastKnownLocation();
		if(location != null) {
			Object[] params = {
					connector.getUsername(),
					connector.getPassword(), 
					String.valueOf(location.getLatitude()),
					String.valueOf(location.getLongitude())};
			connector.execAsyncMethod("dolphin.updateUserPosition", params, new Connector.Callback() {
				@Override
				public void callFinished(Object result) {
					Log.d(TAG, result.toString());
				}
				
				@Override
				public void callFailed(Exception exception) {
					Log.e(TAG, exception.getMessage());
				}
			}, getApplicationContext(), false);
		}
	}

	private void loadStructures() {
		// First step of the load chain; a failure reopens LoginActivity through loginFailed.
		ZenreTiaStructures.getInstance().loadAllStructures(this, false, new ZenreTiaStructureCallback() {
			@Override
			public void loaded() {
				loadAnalyzeGraphs();
			}

			@Override
			public void failed(Exception exception) {
				loginFailed(getString(R.string.zenretia_login_failed));
			}
		});
	}

	/**
	 * Graphs must be loaded after structures
	 */
	private void loadAnalyzeGraphs() {
		ZenreTiaApplication.getApp().loadAnalyzeGraphs(new ZenreTiaStructureCallback() {
			@Override
			public void loaded() {
				loadBaitbox();
			}

			@Override
			public void failed(Exception exception) {
				Log.e(TAG, "Failed to load analyze items");
				loginFailed(getString(R.string.zenretia_login_failed));
			}
		});
	}
	/**
	 * Baitbox must be loaded after graphs
	 */
	protected void loadBaitbox() {
		ZenreTiaApplication.getApp().loadBaitbox(new ZenreTiaStructureCallback() {
			@Override
			public void loaded() {
				// MainActivity is launched first. The feature flag request then runs
				// asynchronously and fills the application's FeatureFlags when it returns, which
				// may be after this activity has finished.
				loginSuccessful();
				checkFeatureFlags(ZenreTiaApplication.getApp().tryGetConnector());
			}

			@Override
			public void failed(Exception exception) {
				Log.e(TAG, "Failed to load baitbox items");
				loginFailed(getString(R.string.zenretia_login_failed));
			}
		});
	}
	
	/**
	 * Once we know we've logged in okay, we save the connector, set the app's
	 * connector, and then launch the main activity.
	 */
	private void loginSuccessful() {
		// Marks the connector as logged in and saves it before handing it to the application.
		Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
		connector.setLoggedIn(true);
		
		Connector.saveConnector(this, connector);
		ZenreTiaApplication.getApp().setConnector(connector);

		// Push registration runs only when GCMHelper.checkPlayServices passes.
		if(GCMHelper.checkPlayServices(this)) {
			GCMHelper.registerGCM(this);
		}
		
		Intent intentHome = new Intent(this, MainActivity.class);
		// The launching intent's action and URI are forwarded, and each becomes null when absent.
		// INTENT_ACTION is also added as a boolean true extra.
		intentHome.setAction(getIntent().getStringExtra(INTENT_ACTION));
		intentHome.setData((Uri) getIntent().getParcelableExtra(INTENT_URI));
		intentHome.putExtra(INTENT_ACTION, true);
		
		startActivity(intentHome);
		
		// Finishing removes the start screen from the back stack, so pressing back in MainActivity
		// does not return here.
		finish();
	}
	
	/**
	 * Restores the buttons and reopens LoginActivity with the stored credentials and the message
	 * under "error". Its result comes back to onActivityResult as ACTIVITY_LOGIN, which closes the
	 * retry loop.
	 */
	private void loginFailed(String error) {
		hideProgressIndicator();
		Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
		Intent i = new Intent(this, LoginActivity.class);
		i.putExtra("username", connector.getUsername());
		i.putExtra("password", connector.getPassword());
		i.putExtra("error", error);
        startActivityForResult(i, ACTIVITY_LOGIN);
	}
	
	/**
	 *  checks if new features are released in the backend
     * @param connector
     *            The current connector.
	 */
	private void checkFeatureFlags(Connector connector) {
		// The remote method takes no parameters, so an empty array is sent.
		Object[] params = {};
		connector.execAsyncMethod("dolphin.getFeatureFlags", params,
				new Connector.Callback() {
					
					// Read from the application when the callback is created, which happens when
					// checkFeatureFlags runs. The result is cast to a Map for parsing.
					FeatureFlags features = ZenreTiaApplication.getApp().getFeatureFlags();
					
					@Override
					public void callFinished(Object result) {
						features.parseData((Map) result);
						Log.d(TAG, result.toString());
					}
					
					@Override
					public void callFailed(Exception exception) {
						Log.e(TAG, exception.getMessage());
					}
				}, getApplicationContext(), false);
	}
	
	private void showProgressIndicator() {
		// Spinner and buttons swap with INVISIBLE rather than GONE, so the layout keeps its size
		// while the buttons are hidden.
		mProgressIndicator.setVisibility(View.VISIBLE);
		mFacebookButton.setVisibility(View.INVISIBLE);
		mLoginButton.setVisibility(View.INVISIBLE);
		mSignupButton.setVisibility(View.INVISIBLE);
	}
	
	private void hideProgressIndicator() {
		mProgressIndicator.setVisibility(View.INVISIBLE);
		mFacebookButton.setVisibility(View.VISIBLE);
		mLoginButton.setVisibility(View.VISIBLE);
		mSignupButton.setVisibility(View.VISIBLE);
	}
}
