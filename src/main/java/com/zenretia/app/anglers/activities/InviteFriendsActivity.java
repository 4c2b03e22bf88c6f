/*
 * Screen for inviting friends, through either contacts or a social network, chosen by an intent
 * extra. It also records whether the flow began in the app or during signup. It hosts one invite
 * fragment and passes the done menu action to it, so the fragment decides what finishing means.
 * The static factory methods build its intents and fill in the method when it is missing.
 */
package com.zenretia.app.anglers.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.zenretia.app.R;
import com.zenretia.app.anglers.fragments.AbstractInviteAnglersFragment;
import com.zenretia.app.anglers.fragments.ContactsAnglersFragment;
import com.zenretia.app.anglers.fragments.FacebookAnglersFragment;
import com.zenretia.app.base.activities.ZenreTiaFragmentActivity;

public class InviteFriendsActivity extends ZenreTiaFragmentActivity {

    /**
     * Values for the source extra; isSignup compares against the signup value.
     */
    public static final String SOURCE_APP     = "app";
    public static final String SOURCE_SIGNUP  = "signup";

    /**
     * Public so callers can pass the method constants to the intent factories.
     */
    public static final String INTENT_METHOD   = "method";
    public static final String METHOD_CONTACTS = "method_contacts";
    public static final String METHOD_FACEBOOK = "method_facebook";

    private static final String INTENT_SOURCE  = "source";

    private AbstractInviteAnglersFragment mFragment;
    private String mSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSource = getIntent().getStringExtra(INTENT_SOURCE);

        setTitle(R.string.zenretia_signup_friends);


        if (savedInstanceState == null) {
            String method = getIntent().getStringExtra(INTENT_METHOD);
            // Any method other than the contacts value, including null, opens the social-network
            // fragment.
            if (METHOD_CONTACTS.equals(method)) {
                mFragment = ContactsAnglersFragment.newInstance(mSource);
            }
            else {
                mFragment = FacebookAnglersFragment.newInstance(mSource);
            }
            setFragment(mFragment);
        } else {
            // After a restore the existing fragment is found again, so done still reaches it.
            mFragment = (AbstractInviteAnglersFragment) getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.invite_friends_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        switch (item.getItemId()) {
            case R.id.zenretia_menu_done:
                // The fragment carries out the finishing step for the chosen method.
                mFragment.done();
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }

    public boolean isSignup() {
        // True only when the intent's source extra equals the signup value.
        return mSource.equals(SOURCE_SIGNUP);
    }

    public static Intent inviteFriendsIntent(Context context, String method, String source) {
        Intent intent = new Intent(context, InviteFriendsActivity.class);
        intent.putExtra(INTENT_SOURCE, source);
        // A null method is stored as the social-network method, so onCreate always reads a value.
        if (method == null) {
            method = METHOD_FACEBOOK;
        }
        intent.putExtra(INTENT_METHOD, method);
        return intent;
    }
    /**
     * The signup path uses the social-network method unless one is given.
     */
    public static Intent inviteSignupIntent(Context context) {
        return inviteSignupIntent(context, METHOD_FACEBOOK);
    }
    public static Intent inviteSignupIntent(Context context, String method) {
        return inviteFriendsIntent(context, method, SOURCE_SIGNUP);
    }

}
