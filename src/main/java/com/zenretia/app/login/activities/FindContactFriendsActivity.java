/*
 * Shows a single button that records, in default shared preferences, that the contacts route was
 * opened from signup and then opens the invite screen for the contacts method. onStart reports the
 * SignStep3 analytics event each time the screen becomes visible, and any options menu item moves
 * on to the angler-follow signup screen. findContactFriendsIntent builds a plain launch intent
 * with no extras, and the Facebook friends screen starts this activity in the same way.
 */
package com.zenretia.app.login.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.zenretia.app.R;
import com.zenretia.app.anglers.activities.AnglersActivity;
import com.zenretia.app.anglers.activities.InviteFriendsActivity;
import com.zenretia.app.base.activities.ZenreTiaActivity;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.helpers.AnalyticsHelper;

import org.holoeverywhere.widget.Button;

public class FindContactFriendsActivity extends ZenreTiaActivity {

    private static final String TAG = FindContactFriendsActivity.class.getSimpleName();

    private Button mFindButton;

    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Reuses the Facebook friends layout; the button text and icon are overridden below so the
        // button reads as a contacts action.
        setContentView(R.layout.zenretia_find_facebook_friends_activity);

        mFindButton = (Button)findViewById(R.id.find_friends);

        mTitle = (TextView)findViewById(R.id.title);

        mFindButton.setText(R.string.zenretia_find_friends_in_contacts);
        // Zero for every side clears any compound drawable the shared layout or the Facebook
        // screen's setup would show.
        mFindButton.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

        mFindButton.setOnClickListener(mClickListener);
    }

    /**
     * A field initialiser runs when the activity object is built, before onCreate, so the listener
     * already exists when onCreate attaches it.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The flag is written before the invite screen starts, so it stays stored even if the
            // user backs out of that screen.
            setPrefsContactsUsed();
            startActivity(InviteFriendsActivity.inviteSignupIntent(getApplicationContext(), "method_contacts"));
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Tracked in onStart rather than onCreate, so coming back to this screen reports the step
        // again.
        AnalyticsHelper.track(AnalyticsEvents.SignStep3);
    }

    public static Intent findContactFriendsIntent(Context context)
    {
        Intent intent = new Intent(context, FindContactFriendsActivity.class);
        return intent;
    }

    private void setPrefsContactsUsed(){

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        final SharedPreferences.Editor editor = sharedPrefs.edit();

        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        editor.putBoolean("prefs_contacts_opened_from_signup", true);

        editor.commit();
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
        // The item id is not checked, so every menu entry leads to the next signup step.
        Log.d(TAG, "Neeext!");
        startActivity(AnglersActivity.signupFollowAnglersIntent(this));
        return true;
    }
}
