/*
 * Second signup step: it receives name, email and either a password or a Facebook token through
 * intent extras, collects a username, country, state, language and optional avatar, and submits
 * them to the site's dolphin.signup method. On creation it fetches the signup structure, which
 * holds the Country, State and TimeZone list data used to fill and preselect fields. A successful
 * signup logs in by password or Facebook token, installs the resulting connector on the
 * application and saves it, uploads any chosen avatar, then opens the friend-finding screen in a
 * new task.
 */
package com.zenretia.app.login.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.base.helpers.ErrorsHelper;
import com.zenretia.app.base.helpers.UrlHelper;
import com.zenretia.app.base.models.ApiError;
import com.zenretia.app.base.models.PhotoModel;
import com.zenretia.app.base.models.structure.ZenreTiaStructure;
import com.zenretia.app.base.models.structure.StructureData;
import com.zenretia.app.base.models.structure.StructureListData;
import com.zenretia.app.base.models.structure.StructureListDataItem;
import com.zenretia.app.base.views.AvatarImageView;
import com.zenretia.app.log.activities.AbstractLogActivity;
import com.zenretia.app.login.helpers.LoginHelper;
import com.zenretia.app.login.interfaces.UserLoginCallback;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.login.models.LoginData;
import com.zenretia.app.profiles.helpers.ProfileHelper;
import com.zenretia.app.profiles.interfaces.UploadProfilePhotoListener;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.holoeverywhere.widget.EditText;

public class CompleteSignupActivity extends AbstractLogActivity {

	private static final String TAG = CompleteSignupActivity.class.getSimpleName();

	/**
	 * Intent extra keys, read in onCreate and written by completeSignupIntent.
	 */
	public static final String FIRST_NAME = "first_name";

	public static final String LAST_NAME = "last_name";

	public static final String EMAIL = "email";
	
	public static final String PASSWORD = "password";

	public static final String FACEBOOK_ID = "facebook_id";

	public static final String FACEBOOK_TOKEN = "facebook_token";

	public static final String USERNAME = "username";

	private EditText mUsername;
	private EditText mCountry;
	private EditText mState;
	private EditText mLanguage;
	private AvatarImageView mAvatar;

	/**
	 * Signup structure from the server; null until loadStructure succeeds, and setValue reads it
	 * for Country and State.
	 */
	private ZenreTiaStructure mStructure;
	/**
	 * Form state keyed by server field names such as FirstName, NickName and Country; signup
	 * formats it into the request.
	 */
	private Map<String, Object> mValues;

	/**
	 * Avatar chosen through addPhoto; it is uploaded only after login succeeds.
	 */
	private PhotoModel mPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zenretia_complete_signup_activity);

		mUsername = (EditText) findViewById(R.id.username);
		mCountry = (EditText) findViewById(R.id.country);
		mState = (EditText) findViewById(R.id.state);
		mLanguage = (EditText) findViewById(R.id.language);
		mAvatar = (AvatarImageView) findViewById(R.id.avatar);

		mCountry.setOnClickListener(mClickListener);
		mState.setOnClickListener(mClickListener);
		mLanguage.setOnClickListener(mClickListener);
		mAvatar.setOnClickListener(mClickListener);

		mValues = new HashMap<String, Object>();

		Intent intent = getIntent();

		String firstName = intent.getStringExtra(FIRST_NAME);
		String lastName = intent.getStringExtra(LAST_NAME);
		String email = intent.getStringExtra(EMAIL);
		String password = intent.getStringExtra(PASSWORD);
		String facebookToken = intent.getStringExtra(FACEBOOK_TOKEN);
		String username = intent.getStringExtra(USERNAME);
		String facebookId = intent.getStringExtra(FACEBOOK_ID);

		mValues.put("FirstName", firstName);
		mValues.put("LastName", lastName);
		mValues.put("Email", email);

		// Only one of FacebookToken or Password is stored; signup and the follow-up login branch
		// on which one is present.
		if (facebookToken != null) {
			mValues.put("FacebookToken", facebookToken);
		} else {
			mValues.put("Password", password);
		}

		if (username != null) {
			mUsername.setText(username);
		} else {
			// With no supplied username the names are joined with no separator, so Anna and Berg
			// give AnnaBerg.
			mUsername.setText(firstName + lastName);
		}

		// Runs in both cases, so a supplied username is stripped too: "anna.berg" becomes
		// "annaberg".
		mUsername.setText(removeIllegalUsernameCharacters(mUsername.getText().toString()));

		// The avatar shows the Facebook picture only when the id parses as a long; otherwise only
		// a debug line is logged.
		if (facebookId != null) {
			try {

				long id = Long.parseLong(facebookId);
				mAvatar.setFacebookUserId(id);
				mAvatar.setOnClickListener(mClickListener);
				mAvatar.setClickable(true);
			} catch (NumberFormatException e) {
				Log.d(TAG, "Could not parse facebook login");
			}

		}
		
		// Loads asynchronously; country and time zone preselection happen in its callback.
		loadStructure();
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsHelper.track(AnalyticsEvents.SignStep1);
	}

	/**
	 * Keeps only ASCII letters, å ä ö in either case, digits, hyphen and underscore; everything
	 * else, spaces included, is removed, so "Åsa Ek!" becomes "ÅsaEk".
	 */
	private String removeIllegalUsernameCharacters(String username) {
		return username.replaceAll("[^a-zåäöA-ZÅÄÖ0-9-_]", "");
	}
	
	/**
	 * One listener for the three fields and the avatar; the keys passed to the picker are the same
	 * names setValue handles.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.d(TAG, "CLICK");
			switch (v.getId()) {
			case R.id.avatar:
				showPhotoChooserDialog();
				break;
			case R.id.country:
				openPickerForKey("Country");
				break;
			case R.id.state:
				openPickerForKey("State");
				break;
			case R.id.language:
				openPickerForKey("Language");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.d(TAG, "inflating menu for onlywater");
		getSupportMenuInflater().inflate(R.menu.fishingwater_activity, menu);
		return true;
	}

	/**
	 * Any selected item, whatever its id, submits the form.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d(TAG, "Sign up!");
		signup();
		return true;
	}

	/**
	 * Validates the username, builds the request map and calls dolphin.signup asynchronously; the
	 * response decides between showing server errors and logging in.
	 */
	private void signup() {
		final String userName = mUsername.getText().toString().trim();

		// An empty name shows the field's hint plus a "may not be empty" message and stops before
		// any request is sent.
		if (TextUtils.isEmpty(userName)) {

			String error = mUsername.getHint().toString() + " " + getString(R.string.zenretia_may_not_be_empty);
			ErrorsHelper.showError(this, error);
			return;
		}

		mValues.put("NickName", userName);

		Map<String, Object> values = ProfileHelper.formatProfileInfo(getValues());

		// Fixed answers sent with every signup request, alongside the formatted profile fields.
		values.put("Couple", "no");
		values.put("EmailNotify", "yes");
		values.put("join_page", "done");
		values.put("TermsOfUse", "yes");

		if (mValues.get("FacebookToken") != null) {
			values.put("FacebookToken", mValues.get("FacebookToken").toString());
		}

		// The confirm field is sent as a one-element array holding the same password.
		if (getValues().get("Password") != null) {
			Object[] confirmPasswordArray = { getValues().get("Password") };
			values.put("Password_confirm", confirmPasswordArray);
		}

		Connector connector = new Connector(UrlHelper.getSiteUrl(), null, null);

		// The whole map is the single positional argument of the remote call.
		final Object[] params = { values };

		Log.d(TAG, "Register values: " + values.keySet());
		final CompleteSignupActivity activity = this;
		connector.execAsyncMethod("dolphin.signup", params, new Connector.Callback() {

			@Override
			public void callFinished(Object result) {

				if (result instanceof Map<?, ?>) {
					@SuppressWarnings("unchecked")
					Map<String, Object> response = (Map<String, Object>) result;

					// Only the first entry of errors is read; its entries, turned into strings, go
					// to analytics, and each value is shown as a separate error.
					if (response.containsKey("errors")) {

						Object[] errors = (Object[]) response.get("errors");

						@SuppressWarnings("unchecked")
						Map<String, Object> error = (Map<String, Object>) errors[0];

						Map<String, String> params = new HashMap<String, String>();

						for (Map.Entry<String, Object> entr : error.entrySet()) {
							params.put(entr.getKey(), entr.getValue().toString());
						}
						AnalyticsHelper.track(AnalyticsEvents.SignStep1Error, params);

						for (Object err : error.values()) {
							Log.d(TAG, "Error on submit: " + err.toString());
							ErrorsHelper.showError((Context) activity, err.toString());
						}
					} else {
						// No errors key means success; the login route follows how the account was
						// created.
						if (mValues.get("FacebookToken") != null) {
							loginFacebook();
						} else {
							login();
						}
						return;
					}
				} else {
					// A non-map response is only tracked; the user sees no message and stays on
					// the form.
					Map<String, String> params = new HashMap<String, String>();
					params.put("error", "dolphin.signup response not instance of map");
					AnalyticsHelper.track(AnalyticsEvents.SignStep1Error, params);
				}

			}

			@Override
			public void callFailed(Exception exception) {

				// The message is shown only when it is non-empty; otherwise the failure is tracked
				// without detail.
				if (exception != null && !TextUtils.isEmpty(exception.getMessage())) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("error", exception.getMessage());
					AnalyticsHelper.track(AnalyticsEvents.SignStep1Error, params);
					ErrorsHelper.showError((Context) activity, exception.getMessage());
				} else {
					AnalyticsHelper.track(AnalyticsEvents.SignStep1Error);
				}
			}
		}, this);

	}

	/**
	 * Logs in with the NickName just submitted and the MD5 of the stored password; the same hashed
	 * password is set on the connector that becomes the app session after success.
	 */
	private void login() {
		Log.d(TAG, "regular LOGIN");

		final Connector connector = new Connector(UrlHelper.getSiteUrl(), null, null);

		final String username = getValues().get("NickName").toString();
		final String password = Connector.md5(getValues().get("Password").toString());

		connector.setUsername(username);
		connector.setPassword(password);

		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "normal");
		AnalyticsHelper.track(AnalyticsEvents.Signup.toString(), params);

		LoginHelper.tryLogin(username, password, getApplicationContext(), new UserLoginCallback() {

			@Override
			public void success(LoginData login) {
				loginSuccess(connector, login);
			}

			@Override
			public void failed(ApiError apiError) {
				finishedWithError(apiError);
			}

			// The account already exists at this point, so the user is told to log in manually and
			// stays on this screen.
			@Override
			public void timeout() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("error", "timout");
				AnalyticsHelper.track(AnalyticsEvents.SignStep1LoginError, params);
				ErrorsHelper.showError(CompleteSignupActivity.this, "Account created, but logging in timed out. Please log in.");
			}
		});
	}

	private void loginFacebook() {
		Log.d(TAG, "Facebook LOGIN");
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "facebook");
		AnalyticsHelper.track(AnalyticsEvents.Signup.toString(), params);

		// The connector is built only after success, carrying the password returned by the login
		// and the original Facebook token.
		LoginHelper.tryLoginWithFacebook(this, mValues.get("FacebookToken").toString(), new UserLoginCallback() {

			@Override
			public void success(LoginData loginData) {
				Connector connector = new Connector(UrlHelper.getSiteUrl(), null, null);
				connector.setPassword(loginData.getPassword());
				connector.setFacebookToken(mValues.get("FacebookToken").toString());
				loginSuccess(connector, loginData);
			}

			@Override
			public void failed(ApiError error) {
				finishedWithError(error);
			}

			@Override
			public void timeout() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("error", "timout");
				AnalyticsHelper.track(AnalyticsEvents.SignStep1LoginError, params);
				ErrorsHelper.showError(CompleteSignupActivity.this, "Account created, but logging in timed out. Please log in.");
			}

		});
	}

	/**
	 * Copies login attributes onto the connector before it is installed application-wide and
	 * saved; the avatar upload, or finished when there is no photo, runs only after that.
	 */
	private void loginSuccess(Connector connector, LoginData loginData) {
		LoginHelper.mapLoginAttributes(loginData, connector);

		ZenreTiaApplication.getApp().setConnector(connector);
		Connector.saveConnector(getApplicationContext(), connector);

		if (mPhoto != null) {
			uploadAvatar();
		} else {
			finished();
		}
	}

	/**
	 * setStructure runs in the callback before any preselection, because setValue for Country
	 * reads the structure.
	 */
	protected void loadStructure() {
		Connector connector = new Connector(UrlHelper.getSiteUrl(), null, null);

		connector.execAsyncMethod("dolphin.getSignupStructure", null, new Connector.Callback() {

			@Override
			public void callFinished(Object result) {
				ZenreTiaStructure structure = new ZenreTiaStructure("dolphin.getSignupStructure");
				structure.parseData(result);
				setStructure(structure);

				// Device time zone id, cut at its first comma; it is stored only when the
				// structure's TimeZone list contains it, e.g. Europe/Stockholm.
				String timeZone = TimeZone.getDefault().getID().split(",")[0];

				Log.d(TAG, "TimeZone: " + timeZone);

				StructureData timeZoneData = structure.getData("TimeZone");

				if (timeZoneData instanceof StructureListData) {
					StructureListData timeZoneListData = (StructureListData) timeZoneData;

					if (timeZoneListData.getSelectedItem(timeZone) != null) {
						getValues().put("TimeZone", timeZone);
					}
				}

				// The locale's country code, such as SE, goes through setValue so the Country text
				// and the State field visibility update as well.
				String countryCode = getResources().getConfiguration().locale.getCountry();
				
				Log.d(TAG, "Country: " + countryCode);
				
				StructureData countryData = structure.getData("Country");
				
				if (countryData instanceof StructureListData) {
				StructureListData countryListData = (StructureListData) countryData;
				

				if (countryListData.getSelectedItem(countryCode) != null) {
					setValue("Country", countryCode);
				}
				}

			}

			@Override
			public void callFailed(Exception exception) {
				getEmptyView().showEmpty();
			}
		}, this, true);
	}

	/**
	 * An exception thrown while starting the upload is printed and the flow still finishes; on
	 * success finished runs from uploadComplete.
	 */
	private void uploadAvatar() {

		try {
			ProfileHelper.uploadProfilePhoto(mPhoto, this, new UploadProfilePhotoListener() {

				@Override
				public void uploadComplete() {
					Log.d(TAG, "SUCCESS");
					finished();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			finished();
		}
	}

	/**
	 * CLEAR_TASK together with NEW_TASK removes the signup screens from the back stack, so back
	 * does not return here.
	 */
	private void finished() {
		AnalyticsHelper.track(AnalyticsEvents.SignStep1Login);
        Intent intent = new Intent(getApplicationContext(), FindFacebookFriendsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
	}

	private void finishedWithError(ApiError error) {
		if (!TextUtils.isEmpty(error.getMessage())) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("error", error.getMessage());
			AnalyticsHelper.track(AnalyticsEvents.SignStep1LoginError, params);
		} else {
			AnalyticsHelper.track(AnalyticsEvents.SignStep1LoginError);
		}

		Intent intent = new Intent(getApplicationContext(), StartActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Only code 3 passes its message to the start screen as the error extra; other errors
		// return there without text.
		if (error.getCode() == 3) {
			intent.putExtra("error", error.getMessage());
		}

		startActivity(intent);
	}

	@Override
	protected void addPhoto(PhotoModel photo) {
		// The thumbnail shows at once; the photo itself waits in mPhoto until login succeeds.
		mAvatar.setImageBitmap(photo.getThumbnail());
		mPhoto = photo;
	}

	@Override
	protected boolean canTakeMorePhotos() {
		return true;
	}

	@Override
	protected void startRequestingLocation() {

	}

	@Override
	public void save() {

	}

	@Override
	protected ZenreTiaStructure getStructure() {
		return mStructure;
	}

	protected void setStructure(ZenreTiaStructure structure) {
		mStructure = structure;
	}

	@Override
	protected Object getValue(String keyPath) {
		// Keys are flat names, so keyPath is looked up directly.
		return mValues.get(keyPath);
	}

	protected Map<String, Object> getValues() {
		return mValues;
	}

	@Override
	protected void setValue(String key, Object value) {
		// Stores any key, then refreshes the matching field: Country and State show the display
		// text of the structure item for the stored code, and Language shows the value as is.
		Log.d(TAG, key + " " + value.toString());
		mValues.put(key, value);
		if (key.equals("Country") && value != null) {
			StructureListData data = (StructureListData) getStructure().getData(key);

			StructureListDataItem item = data.getSelectedItem(value);

			String fox = item.getValue();

			mCountry.setText(fox);

			// Only "us", in any case, shows the State field; any other country hides it and clears
			// both the stored State and its text, so an old state is not submitted.
			if (value.toString().equalsIgnoreCase("us")) {
				mState.setVisibility(View.VISIBLE);
			} else {
				mState.setVisibility(View.GONE);
				mValues.remove("State");
				mState.setText(null);
			}
		} else if (key.equals("State") && value != null) {
			StructureListData data = (StructureListData) getStructure().getData(key);

			StructureListDataItem item = data.getSelectedItem(value);

			String fox = item.getValue();

			mState.setText(fox);
		} else if (key.equals("Language") && value != null) {
			mLanguage.setText(value.toString());
		}
	}

	/**
	 * Password-only variant; the Facebook token, username and Facebook id extras are left out.
	 */
	public static Intent completeSignupIntent(Context context, String firstName, String lastName, String email
			,String password) {
		return completeSignupIntent(context, firstName, lastName, email, password, null, null, null);
	}

	public static Intent completeSignupIntent(Context context, String firstName, String lastName, String email
			,String password, String facebookToken, String username,
			String facebookId) {

		Log.d(TAG, "Lo! " + firstName + " " + lastName + " " + email + " " + username + " " + facebookId);

		Intent intent = new Intent(context, CompleteSignupActivity.class);
		intent.putExtra(FIRST_NAME, firstName);
		intent.putExtra(LAST_NAME, lastName);
		intent.putExtra(EMAIL, email);

		// Null arguments are left out of the intent, so getStringExtra returns null for them in
		// onCreate.
		if (password != null) {
			intent.putExtra(PASSWORD, password);
		}
		
		if (facebookToken != null) {
			intent.putExtra(FACEBOOK_TOKEN, facebookToken);
		}

		if (username != null) {
			intent.putExtra(USERNAME, username);
		}

		if (facebookId != null) {
			intent.putExtra(FACEBOOK_ID, facebookId);
		}

		return intent;
	}

}
