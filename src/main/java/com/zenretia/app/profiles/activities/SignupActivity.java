/*
 * Builds the signup form from a structure fetched from the site, then submits it and logs the new
 * user in. loadStructure parses dolphin.getSignupStructure and hands the structure to the base
 * activity. It then preselects time zone and country in the shared values map, and only after that
 * builds the list adapter. save turns those values into the dolphin.signup payload; a response
 * without errors leads to a login with the same nickname and password, which installs the
 * connector and either uploads the profile photo or finishes with RESULT_OK.
 */
package com.zenretia.app.profiles.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.base.helpers.ErrorsHelper;
import com.zenretia.app.base.helpers.UrlHelper;
import com.zenretia.app.base.models.ApiError;
import com.zenretia.app.base.models.structure.ZenreTiaStructure;
import com.zenretia.app.base.models.structure.StructureData;
import com.zenretia.app.base.models.structure.StructureListData;
import com.zenretia.app.base.models.structure.StructureListDataItem;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.login.helpers.LoginHelper;
import com.zenretia.app.login.interfaces.UserLoginCallback;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.login.models.LoginData;
import com.zenretia.app.profiles.helpers.ProfileHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Activity for signing up a user.
 * 
 */
public class SignupActivity extends AbstractUserDataActivity {

	private static final String TAG = SignupActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(this.getString(R.string.zenretia_signup));
	}

	@Override
	protected void loadStructure() {
		final Connector connector = new Connector(UrlHelper.getSiteUrl(), null, null);
		connector.execAsyncMethod("dolphin.getSignupStructure", null, new Connector.Callback() {

			public void callFinished(Object result) {
				ZenreTiaStructure structure = new ZenreTiaStructure("dolphin.getSignupStructure");
				structure.parseData(result);

				SignupActivity.this.setStructure(structure);

				// Did we get any TimeZone data? Select the right item
				String timeZone = TimeZone.getDefault().getID().split(",")[0];
				Log.d(TAG, "TimeZone: " + timeZone);
				// timeZone is the default zone's ID cut at the first comma, so an ID like
				// "Europe/Oslo" is kept whole. It is stored under "TimeZone" only when
				// getSelectedItem finds a matching list item, so an unknown zone leaves the field
				// empty.
				StructureData structureData = structure.getData("TimeZone");
				if (structureData instanceof StructureListData) {
					StructureListData timeZoneStructureData = (StructureListData) structureData;

					// Find the time zone
					StructureListDataItem timeZoneItem = timeZoneStructureData.getSelectedItem(timeZone);

					if (timeZoneItem != null) {
						SignupActivity.this.getValues().put("TimeZone", timeZone);
					}
				}

				// Did we get any Country data? Select the right item
				String countryCode = getResources().getConfiguration().locale.getCountry();
				Log.d(TAG, "Country: " + countryCode);
				// The country code comes from the configuration locale, for example "US" for
				// en_US, and is stored under "Country" by the same rule: only when the list has a
				// matching item.
				structureData = structure.getData("Country");
				if (structureData instanceof StructureListData) {
					StructureListData countryStructureData = (StructureListData) structureData;
					StructureListDataItem selectedCountry = countryStructureData.getSelectedItem(countryCode);
					if (selectedCountry != null) {
						SignupActivity.this.getValues().put("Country", countryCode);
					}
				}

				// The adapter is created after both values are set, so the first rendering already
				// shows the preselected entries.
				SignupActivity.this.createListAdapter();
				SignupActivity.this.getListView().setAdapter(SignupActivity.this.getMergeAdapter());
				SignupActivity.this.getEmptyView().showEmpty();
			}

			public void callFailed(Exception e) {
				// Show the empty view
				SignupActivity.this.getEmptyView().showEmpty();
			}

		}, this, false);
	}

	@Override
	public void save() {
		// The fixed flags below are put on top of the formatted values and replace any same-named
		// key they held.
		Map<String, Object> data = ProfileHelper.formatProfileInfo(getValues());

		data.put("Couple", "no");
		data.put("EmailNotify", "yes");
		data.put("join_page", "done");
		data.put("TermsOfUse", "yes");

		// Password check
		if (getValues().get("Password") != null) {
			// Password_confirm is a one-element array holding the entered password, so the
			// confirmation always matches; it is added only when a password exists.
			Object[] values = { getValues().get("Password") };
			data.put("Password_confirm", values);
		}

		final Connector connector = new Connector(UrlHelper.getSiteUrl(), null, null);
		Object[] params = { data };
		final SignupActivity activity = this;

		Log.d(TAG, "Register values: " + data.keySet());

		connector.execAsyncMethod("dolphin.signup", params, new Connector.Callback() {

			public void callFinished(Object result) {
				// A result that is not a Map is ignored, so neither errors nor login follow. The
				// "errors" entry is read as an array whose first element is a map, and each of its
				// values is logged and shown separately.
				if (result instanceof Map<?, ?>) {
					Map<String, Object> responseMap = (Map<String, Object>) result;
					if (responseMap.containsKey("errors")) {
						Object[] arrayMap = (Object[]) responseMap.get("errors");
						Map<String, Object> errorMap = (Map<String, Object>) arrayMap[0];
						for (Object error : errorMap.values()) {
							Log.d(TAG, "Error on submit: " + error.toString());

							// Show error to user
							ErrorsHelper.showError(activity, error.toString());
						}
					} else {
						// Signed up, now log in

						String username = getValues().get("NickName").toString();
						// The password goes through Connector.md5 once, and that hash is both set
						// on the connector and passed to tryLogin.
						String password = getValues().get("Password").toString();
						String passwordHash = Connector.md5(password);
						connector.setUsername(username);
						connector.setPassword(passwordHash);

						// The signup is tracked before the login attempt, so it is recorded even
						// if logging in fails or times out.
						Map<String, String> eventProperties = new HashMap<String, String>();
						eventProperties.put("type", "normal");
						AnalyticsHelper.track(AnalyticsEvents.Signup.toString(), eventProperties);

						LoginHelper.tryLogin(username, passwordHash, activity, new UserLoginCallback() {

							@Override
							public void timeout() {
								ErrorsHelper.showError(SignupActivity.this, "Account created, but logging in timed out. Please log in.");
							}

							@Override
							public void failed(ApiError error) {
								// Code 3 shows the server's own message; any other code shows a
								// note that the account exists but login failed.
								if (error.getCode() == 3) {
									ErrorsHelper.showError(SignupActivity.this, error.getMessage());
								} else {
									ErrorsHelper.showError(SignupActivity.this, "Account created, but logging in failed. Please log in.");
								}
							}

							@Override
							public void success(LoginData loginData) {
								// The connector gets the login attributes before it is installed
								// and saved, so the stored copy carries them. When a profile photo
								// is set, this callback hands over to uploadProfilePhoto and
								// neither sets a result nor finishes.
								LoginHelper.mapLoginAttributes(loginData, connector);
								ZenreTiaApplication.getApp().setConnector(connector);
								Connector.saveConnector(activity, connector);

								if (getProfilePhoto() != null) {
									uploadProfilePhoto();
								} else {
									SignupActivity.this.setResult(Activity.RESULT_OK);
									SignupActivity.this.finish();
								}
							}

						});
					}
				}
			}

			public void callFailed(Exception e) {
				ErrorsHelper.showError(activity, e.toString());
			}

		}, this);
	}

}
