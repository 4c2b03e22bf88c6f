/*
 * Shows one picker screen chosen from intent extras and hands the picked value back to the caller
 * as an activity result. pickerActivity packs key, current data and structure into an intent, and
 * onCreate reads them back. On a fresh start createFragment picks a fragment by special key or by
 * structure type. On re-creation only the title is set again. get returns the incoming data; set
 * and forwarded results of started activities both finish with RESULT_OK, carrying key and data.
 */
package com.zenretia.app.pickers.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.widget.SearchView;
import com.zenretia.app.R;
import com.zenretia.app.baits.fragments.BaitboxFragment;
import com.zenretia.app.base.activities.ZenreTiaFragmentActivity;
import com.zenretia.app.base.enums.StructureDataType;
import com.zenretia.app.base.interfaces.PushFragmentInterface;
import com.zenretia.app.base.models.structure.StructureData;
import com.zenretia.app.base.models.structure.StructureListData;
import com.zenretia.app.base.models.structure.StructureRangeData;
import com.zenretia.app.log.interfaces.ModelListener;
import com.zenretia.app.pickers.fragments.DatePickerFragment;
import com.zenretia.app.pickers.fragments.FishSpeciesPickerFragment;
import com.zenretia.app.pickers.fragments.ListPickerFragment;
import com.zenretia.app.pickers.fragments.MapPickerFragment;
import com.zenretia.app.pickers.fragments.RangePickerFragment;
import com.zenretia.app.pickers.fragments.TextPickerFragment;
import com.zenretia.app.pickers.fragments.TimePickerFragment;
import com.zenretia.app.pickers.interfaces.PickerInterface;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class PickerActivity extends ZenreTiaFragmentActivity implements PushFragmentInterface, PickerInterface {
    /**
     * These extra names are used both for the incoming intent and for the result intent sent back.
     */
    public static final String PICKER_KEY_INTENT = "key";
    public static final String PICKER_DATA_INTENT = "data";
    public static final String PICKER_STRUCTURE_INTENT = "structure";

    private static final String TAG = PickerActivity.class.getSimpleName();

    private String mKey;
    private Object mData;
    private StructureData mStructureData;
    /**
     * A set, so adding the same listener twice stores it once.
     */
    private Set<ModelListener> mListeners;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mListeners = new HashSet<ModelListener>();

        mKey = getIntent().getStringExtra(PICKER_KEY_INTENT);
        mData = getIntent().getSerializableExtra(PICKER_DATA_INTENT);
        // The structure extra must be present, since its caption is read on the next lines.
        mStructureData = (StructureData) getIntent().getSerializableExtra(PICKER_STRUCTURE_INTENT);

        setContentView(R.layout.zenretia_picker_activity);
        // The caption is the default title. On a fresh start createFragment replaces it for the
        // bait and fish keys. On re-creation, createFragment does not run, so the branches below
        // set those titles instead.
        setTitle(mStructureData.getCaption());
        // A saved state means the fragment manager restores the earlier fragment. Creating another
        // only happens on a fresh start, so no second fragment is added.
        if (savedInstanceState == null) {
            createFragment();
        } else if (mKey.equals("mfmBait")) {
            setTitle(R.string.zenretia_baitbox);
        } else if (mKey.equals("mfmFish")) {
            setTitle(R.string.zenretia_fish);
        }
        // The search view is wired only if the fragment found in the container at this point is
        // the species picker.
        initSearchView();
    }

    private void createFragment() {
        Fragment fragment = null;

        // The two special keys are checked before the structure type, so they win whatever type
        // the structure has. The List and Range branches cast to subclasses, so the object's class
        // must match its type.
        if (mKey.equals("mfmBait")) {
            fragment = BaitboxFragment.newInstanceForLog();
            setTitle(R.string.zenretia_baitbox);
        } else if (mKey.equals("mfmFish")) {
            fragment = FishSpeciesPickerFragment.newInstance();
            setTitle(R.string.zenretia_fish);
        } else if (mStructureData.getType() == StructureDataType.Date) {
            fragment = DatePickerFragment.newInstance(mStructureData);
        } else if (mStructureData.getType() == StructureDataType.List) {
            fragment = ListPickerFragment.newInstance((StructureListData) mStructureData);
        } else if (mStructureData.getType() == StructureDataType.Range) {
            fragment = RangePickerFragment.newInstance((StructureRangeData) mStructureData);
        } else if (mStructureData.getType() == StructureDataType.Password ||
                mStructureData.getType() == StructureDataType.Text ||
                mStructureData.getType() == StructureDataType.Textarea) {

            fragment = TextPickerFragment.newInstance(mStructureData);
        } else if (mStructureData.getType() == StructureDataType.Time) {
            fragment = TimePickerFragment.newInstance(mStructureData);
        } else if (mStructureData.getType() == StructureDataType.Map) {
            fragment = MapPickerFragment.newInstance(mStructureData);

        }
        // A structure type with no branch leaves fragment null, and nothing is placed in the
        // container.
        if (fragment != null) {
            setFragment(fragment);
        }
    }

    /**
     * Replaces the container content, tagged with the fragment's simple class name, and records it
     * on the back stack. executePendingTransactions applies it at once, so the options menu is
     * rebuilt with the new fragment in place.
     */
    public void pushFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        transaction.replace(getFragmentContainerId(), fragment, fragment.getClass().getSimpleName());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
        fm.executePendingTransactions();
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        // With more than one back stack entry, back pops one immediately. With one entry or none,
        // the default handling runs.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The key is ignored; every call returns the data that came with the intent.
     */
    public Object get(String key) {
        return mData;
    }

    /**
     * The result always carries this screen's own key, not the key argument. The data must be
     * Serializable, or the cast throws ClassCastException.
     */
    public void set(String key, Object data) {
        Intent intent = new Intent();
        intent.putExtra(PICKER_KEY_INTENT, mKey);
        intent.putExtra(PICKER_DATA_INTENT, (Serializable) data);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        // Only OK results are passed on; any other result leaves this screen open. A null intent
        // yields null key and data extras.
        if (result == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra(PICKER_KEY_INTENT, data != null ? data.getStringExtra(PICKER_KEY_INTENT) : null);
            intent.putExtra(PICKER_DATA_INTENT, data != null ? data.getSerializableExtra(PICKER_DATA_INTENT) : null);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void addListener(ModelListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeListener(ModelListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Both setTitle overloads also copy the title into the alertTitle view when the current layout
     * contains one.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView text = (TextView) findViewById(R.id.alertTitle);
        if (text != null) text.setText(title);
    }

    @Override
    public void setTitle(int title) {
        super.setTitle(title);
        TextView text = (TextView) findViewById(R.id.alertTitle);
        if (text != null) text.setText(title);
    }

    //Statics
    public static Intent pickerActivity(Context context, String key, Serializable data, StructureData structureData) {
        // Builds the launch intent that onCreate unpacks.
        Intent intent = new Intent(context, PickerActivity.class);
        intent.putExtra(PICKER_DATA_INTENT, data);
        intent.putExtra(PICKER_KEY_INTENT, key);
        intent.putExtra(PICKER_STRUCTURE_INTENT, structureData);
        return intent;
    }

    //Fishspecies Searching
    public void initSearchView() {
        Log.d(TAG, "OnCreateOptionsMenu");
        // Looks at whatever fragment currently fills the container. Any other fragment type leaves
        // the search view untouched.
        Fragment visibleFragment = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        if (visibleFragment instanceof FishSpeciesPickerFragment) {
            Log.d(TAG, "I");
            final FishSpeciesPickerFragment speciesFragment = (FishSpeciesPickerFragment) visibleFragment;
            final TextView title = (TextView) findViewById(R.id.alertTitle);
            final SearchView searchView = (SearchView) findViewById(R.id.searchView);
            searchView.setVisibility(View.VISIBLE);

            // Submitting hands the query to the species fragment, collapses the search view and
            // shows the title again. Returning false leaves default submit handling in place.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String s) {
                    speciesFragment.searchFish(s);
                    searchView.onActionViewCollapsed();
                    title.setVisibility(View.VISIBLE);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    return false;
                }
            });

            // Opening the search hides the title. INVISIBLE keeps the title's space, and closing
            // shows it again.
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    title.setVisibility(View.INVISIBLE);
                }
            });

            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {

                    title.setVisibility(View.VISIBLE);
                    return false;
                }
            });

        }

    }
}
