/*
 * Signup step with one button that leads to the signup invite screen through Facebook. If the
 * application's connector already marks the user as a Facebook user, the invite screen opens at
 * once; otherwise FacebookHelper connects the account first, and the invite screen opens only from
 * that listener's success callback. onStart reports SignStep2, and any options menu item skips
 * ahead to the contacts step, FindContactFriendsActivity.
 */
package com.zenretia.app.login.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.anglers.activities.InviteFriendsActivity;
import com.zenretia.app.base.activities.ZenreTiaActivity;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.base.helpers.FacebookHelper;
import com.zenretia.app.base.interfaces.OnConnectUserToFacebookListener;

import org.holoeverywhere.widget.Button;

public class FindFacebookFriendsActivity extends ZenreTiaActivity {

    private static final String TAG = FindFacebookFriendsActivity.class.getSimpleName();

    private Button mFindButton;

    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.zenretia_find_facebook_friends_activity);

        mFindButton = (Button)findViewById(R.id.find_friends);

        mTitle = (TextView)findViewById(R.id.title);

        mFindButton.setText(R.string.zenretia_find_friends);
        // Left-side Facebook icon; the contacts screen clears this slot on the same layout.
        mFindButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_facebook,0,0,0);

        mFindButton.setOnClickListener(mClickListener);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The connector returned by tryGetConnector is dereferenced straight away, so this
            // path needs a connector to be present.
            if(ZenreTiaApplication.getApp().tryGetConnector().isFacebookUser()){
                // No method argument is passed here, unlike the contacts screen, which passes
                // "method_contacts".
                Intent intent = InviteFriendsActivity.inviteSignupIntent(FindFacebookFriendsActivity.this);
                startActivity(intent);
            }else{
                FacebookHelper.connectUserWithFacebook(FindFacebookFriendsActivity.this, new OnConnectUserToFacebookListener() {
                    @Override
                    public void success() {
                        // The activity is named explicitly because inside the listener "this" is
                        // the anonymous callback, not the activity.
                        Intent intent = InviteFriendsActivity.inviteSignupIntent(FindFacebookFriendsActivity.this);
                        startActivity(intent);
                    }

                    @Override
                    public void failed() {

                    }
                });
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Tracked in onStart, so returning to this screen reports the step again.
        AnalyticsHelper.track(AnalyticsEvents.SignStep2);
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
        Log.d(TAG, "Neeext!");
        // Plain intent with no extras, the same as
        // FindContactFriendsActivity.findContactFriendsIntent builds; the item id is ignored, so
        // every menu entry goes here.
        Intent intent = new Intent(getApplicationContext(), FindContactFriendsActivity.class);
        startActivity(intent);
        return true;
    }
}
