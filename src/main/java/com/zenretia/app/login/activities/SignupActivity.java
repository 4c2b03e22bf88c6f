/*
 * Collects first name, last name, email and, for signups without a Facebook token, a password,
 * then hands them to CompleteSignupActivity. The launching intent, built by signupIntent, prefills
 * the names and email and carries the Facebook token, username and Facebook id, which are passed
 * on untouched. The options menu acts as Next: validateEditTexts walks the required inputs and
 * fills mValues keyed by each view's tag, and only when all are non-empty are analytics tracked
 * and the next screen started.
 */
package com.zenretia.app.login.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.zenretia.app.R;
import com.zenretia.app.base.activities.ZenreTiaActivity;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.base.helpers.ErrorsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.holoeverywhere.widget.EditText;

public class SignupActivity extends ZenreTiaActivity {
    private static final String TAG = SignupActivity.class.getSimpleName();

    /**
     * Required inputs in check order, so the error always names the first empty one in this order.
     */
    private List<EditText> mInputs;

    private EditText mFirstName;
    private EditText mLastName;
    private EditText mEmail;
    private EditText mPassword;

    private String mFacebookToken;
    private String mUserName;
    private String mFacebookId;

    /**
     * These keys must equal the tags set on the views, because validateEditTexts stores values
     * under each view's tag while the lookups below use these constants.
     */
    private static final String TAG_EDITTEXT_FIRST_NAME = "FirstName";
    private static final String TAG_EDITTEXT_LAST_NAME = "LastName";
    private static final String TAG_EDITTEXT_EMAIL = "Email";
    private static final String TAG_EDITTEXT_PASSWORD = "Password";

    private Map<String, String> mValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.zenretia_signup_activity);

        Intent intent = getIntent();

        mUserName = intent.getStringExtra("username");
        mFacebookId = intent.getStringExtra("facebook_id");
        mFacebookToken = intent.getStringExtra("facebook_token");

        String firstName = intent.getStringExtra("first_name");
        String lastName = intent.getStringExtra("last_name");
        String email = intent.getStringExtra("email");

        mFirstName = (EditText)findViewById(R.id.first_name);
        mLastName = (EditText)findViewById(R.id.last_name);
        mEmail = (EditText)findViewById(R.id.email);
        mPassword = (EditText)findViewById(R.id.password);

        // A missing extra gives null, which leaves the field empty.
        mFirstName.setText(firstName);
        mLastName.setText(lastName);
        mEmail.setText(email);

        mInputs = new ArrayList<EditText>();

        mInputs.add(mFirstName);
        mInputs.add(mLastName);
        mInputs.add(mEmail);

        // Facebook signups need no password
        if(mFacebookToken == null)
            mInputs.add(mPassword);
        else
            mPassword.setVisibility(View.GONE);

        // Never cleared; each successful pass overwrites the same keys. With a Facebook token the
        // password input is hidden and never validated, so the password key stays absent and null
        // is passed on for it.
        mValues = new HashMap<String, String>();
    }


    public static Intent signupIntent(Context context, String firstName, String lastName, String email, String facebookToken, String username, String facebookId)
    {
        Intent intent = new Intent(context, SignupActivity.class);

        intent.putExtra("first_name", firstName);
        intent.putExtra("last_name", lastName);
        intent.putExtra("email", email);
        intent.putExtra("facebook_token", facebookToken);
        intent.putExtra("username", username);
        intent.putExtra("facebook_id", facebookId);

        return intent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        Log.d(TAG, "inflating menu for onlywater");
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.fishingwater_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Log.d(TAG, "NEXT!");

        if(validateEditTexts()){
            Map<String, String> properties = new HashMap<String, String>();

            // Only names and email go to analytics; the password is left out.
            properties.put("FirstName", mValues.get(TAG_EDITTEXT_FIRST_NAME));
            properties.put("LastName", mValues.get(TAG_EDITTEXT_LAST_NAME));
            properties.put("Email", mValues.get(TAG_EDITTEXT_EMAIL));

            AnalyticsHelper.track(AnalyticsEvents.SignEmContinue, properties);

            Intent completeSignupIntent = new Intent(getApplicationContext(), CompleteSignupActivity.class);
            // Values are the trimmed texts from a full successful pass, so a first name typed as "
            // Ann " arrives as "Ann".
            Intent intent = CompleteSignupActivity.completeSignupIntent(getApplicationContext(), mValues.get(TAG_EDITTEXT_FIRST_NAME), mValues.get(TAG_EDITTEXT_LAST_NAME), mValues.get(TAG_EDITTEXT_EMAIL), mValues.get(TAG_EDITTEXT_PASSWORD), mFacebookToken, mUserName, mFacebookId);
            startActivity(intent);
        }
        // Returns true whether or not validation passed, so the menu event is always consumed
        // here.
        return true;
    }

    // Stores each input's trimmed text under its view tag; fails on the first empty one
    private boolean validateEditTexts(){
        for(EditText editText : mInputs){
            // Trimmed before the empty check, so an input of only spaces counts as empty.
            final String text = editText.getText().toString().trim();

            if(TextUtils.isEmpty(text)){
                // The message is the input's hint, a space, then the localized "may not be empty"
                // text.
                String error = editText.getHint().toString() + " " + getString(R.string.zenretia_may_not_be_empty);

                ErrorsHelper.showError(this, error);
                return false;
            }

            String key = (String)editText.getTag();

            mValues.put(key, text);
        }

        return true;
    }
}
