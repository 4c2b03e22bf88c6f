/*
 * Hosts a SignupNameFragment and routes the save menu action to it. The fragment is created and
 * added only on first launch; after recreation the restored one is looked up in the fragment
 * container, so mFragment refers to the shown fragment in both cases.
 */
package com.zenretia.app.login.activities;

import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.zenretia.app.R;
import com.zenretia.app.base.activities.ZenreTiaFragmentActivity;
import com.zenretia.app.login.fragments.SignupNameFragment;

public class SignupCompleteActivity extends ZenreTiaFragmentActivity {

    private SignupNameFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setTitle(R.string.zenretia_signup_name_fragment_title);


        // Non-null state means the fragment manager has already restored the fragment, so a new
        // one is not added.
        if(savedInstanceState == null){
            mFragment = SignupNameFragment.newInstance();

            setFragment(mFragment);
        }else
            mFragment = (SignupNameFragment)getSupportFragmentManager().findFragmentById(getFragmentContainerId());


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.signup_complete_activity, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch(item.getItemId()){
            case R.id.zenretia_menu_save:
                // Saving is delegated entirely to the fragment; every other item falls back to the
                // base class handling.
                mFragment.save();

                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
}
