/*
 * Collects a username and password, hashes the password unless it is the one handed in by the
 * launching intent, and calls LoginHelper.tryLogin. On success the activity returns RESULT_LOGIN
 * with the user id, username and sent password as extras and finishes; the Facebook button returns
 * RESULT_FACEBOOK_LOGIN with no data, leaving that flow to the caller. Intent extras "username",
 * "password" and "error" prefill the fields and show an error as the screen opens. Optional views
 * open the password reset page in a browser and a support mail.
 */
package com.zenretia.app.login.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenretia.app.R;
import com.zenretia.app.base.activities.ZenreTiaActivity;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.base.helpers.ErrorsHelper;
import com.zenretia.app.base.helpers.SupportHelper;
import com.zenretia.app.base.helpers.UrlHelper;
import com.zenretia.app.base.models.ApiError;
import com.zenretia.app.base.models.ApiErrorCodes;
import com.zenretia.app.login.helpers.LoginHelper;
import com.zenretia.app.login.interfaces.UserLoginCallback;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.login.models.LoginData;

public class LoginActivity extends ZenreTiaActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Result codes for the activity that started this one for a result; each finishing path below
     * calls setResult before finish.
     */
    public static final int RESULT_LOGIN = 2;
    public static final int RESULT_FACEBOOK_ERROR = 3;
    public static final int RESULT_FACEBOOK_LOGIN = 4;

    private EditText mEditUsername;
    private EditText mEditPassword;
    private Button mFacebookLoginButton;
    /**
     * Holds the password passed in by the intent so the submit handler can tell an untouched field
     * from new input.
     */
    private String mExistingPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.zenretia_login);

        setTitle(R.string.zenretia_login);

        getSupportActionBar().hide();

        mEditUsername = (EditText)findViewById(R.id.username);
        mEditPassword = (EditText)findViewById(R.id.password);
        mFacebookLoginButton = (Button)findViewById(R.id.facebook);

        final Intent i = getIntent();
        String username = i.getStringExtra("username");

        if(username != null){
            mEditUsername.setText(username);
        }

        String password = i.getStringExtra("password");

        if(password != null){
            // Kept so that logging in again with a stored password sends it unchanged instead of
            // hashing it a second time.
            mExistingPassword = password;
            mEditPassword.setText(password);
        }

        String error = i.getStringExtra("error");

        // Shown as soon as the screen opens, before any user input.
        if(error != null)
            ErrorsHelper.showError(this, error);

        View passwordResetView = findViewById(R.id.reset_password);
        // Both optional views are null-checked, so a layout without the reset or contact views
        // still works with this activity.
        if(passwordResetView != null)
            passwordResetView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UrlHelper.getPasswordResetUrl()));
                    startActivity(intent);
                }
            });

        View contactUsView = findViewById(R.id.contact_us);
        if(contactUsView != null)
            contactUsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SupportHelper.openSupportMail(LoginActivity.this);
                }
            });

        Button submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String username = mEditUsername.getText().toString();
                final String password = mEditPassword.getText().toString();
                // Example: if the intent passed "x1" and the field still reads "x1", "x1" is sent;
                // if the user types "pass", Connector.md5("pass") is sent. With no password extra,
                // mExistingPassword is null, equals is false and the input is always hashed, even
                // when empty.
                String hashedPassword = password;

                // A password passed in via the intent is already hashed
                if(!password.equals(mExistingPassword))
                    hashedPassword = Connector.md5(password);

                // Final copy because the anonymous callback can only capture final locals, and
                // hashedPassword is reassigned above.
                final String hashedPassword2 = hashedPassword;

                AnalyticsHelper.track(AnalyticsEvents.LogEm);

                LoginHelper.tryLogin(username, hashedPassword, LoginActivity.this, new UserLoginCallback() {
                    @Override
                    public void success(LoginData login) {
                        Bundle b = new Bundle();

                        b.putInt("userid", login.getId());
                        b.putString("username", login.getUsername());
                        // The value returned is exactly what was sent to the server, the same form
                        // this activity accepts back in its "password" extra.
                        b.putString("password", hashedPassword2);

                        Intent i = new Intent();
                        i.putExtras(b);

                        setResult(RESULT_LOGIN, i);
                        finish();
                    }

                    @Override
                    public void timeout() {
                    }

                    @Override
                    public void failed(ApiError error) {
                        // Authentication failures get a fixed localized title and message; code 3
                        // shows the server message alone; any other code shows the server message
                        // under a generic title, falling back to a localized login-failed text
                        // when the message is null.
                        if(error.getCode() == ApiErrorCodes.AUTHENTICATION_FAILURE_ERROR)
                            ErrorsHelper.showError(LoginActivity.this, getString(R.string.zenretia_error), getString(R.string.zenretia_login_incorrect));
                        else if(error.getCode() == 3)
                            ErrorsHelper.showError(LoginActivity.this, error.getMessage());
                        else
                            ErrorsHelper.showError(LoginActivity.this, getString(R.string.zenretia_error), error.getMessage() != null ? error.getMessage() : getString(R.string.zenretia_login_failed));
                    }
                });
            }
        });

        mFacebookLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.track(AnalyticsEvents.LogFb);
                // setResult without an intent, so the caller receives null result data for this
                // code.
                setResult(RESULT_FACEBOOK_LOGIN);
                finish();
            }
        });
    }
}
