/*
 * Hosts a filter editing screen: it reads a filter structure and a map of current filter values
 * from the launching intent, shows them in one FilterFragment, and returns the edited map as the
 * activity result. Adapters and child fragments change the map through set, addFilterValue and
 * removeFilterValue. Each of these notifies the registered ModelListeners and asks the fragment to
 * refresh the headers for that key. The options menu is rebuilt whenever the fragment's child back
 * stack changes or a header opens or closes. Which of Clear, Save and Done appear depends on the
 * open header and its current child fragment.
 */
package com.zenretia.app.filter.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.zenretia.app.R;
import com.zenretia.app.base.activities.ZenreTiaFragmentActivity;
import com.zenretia.app.base.interfaces.PushFragmentInterface;
import com.zenretia.app.base.models.structure.ZenreTiaStructure;
import com.zenretia.app.expandable.interfaces.OnHeaderChangedListener;
import com.zenretia.app.expandable.models.ExpandableHeaderModel;
import com.zenretia.app.filter.fragments.FilterFragment;
import com.zenretia.app.filter.interfaces.FilterFragmentInterface;
import com.zenretia.app.filter.interfaces.FilterInterface;
import com.zenretia.app.log.interfaces.ModelListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
public class FilterActivity extends ZenreTiaFragmentActivity implements FilterInterface, PushFragmentInterface {


    /**
     * Intent extra key for the serialized ZenreTiaStructure; in this class it is read only from
     * the intent, not from saved state.
     */
    public static final String FILTER_STRUCTURE_INTENT = "structure";
    /**
     * Serves both as the intent extra for the initial values and as the saved-state key, so a
     * restored activity keeps its edits instead of reloading the intent's values.
     */
    public static final String FILTER_VALUES_INTENT = "values";

    /**
     * Extra under which saveFilter returns the values map to the caller.
     */
    public static final String FILTER_RESULT = "filter";
    private FilterFragment mFilterFragment;

    /**
     * Observers told of each value change; being a set, adding the same listener twice registers
     * it only once.
     */
    private Set<ModelListener> mListeners;

    /**
     * Maps a filter key to either a single value or a List of selected ids; the list methods below
     * drop a key as soon as its list becomes empty.
     */
    private HashMap<String, Object> mValues;
    private ZenreTiaStructure mStructure;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mListeners = new HashSet<ModelListener>();

        // The structure comes from the launching intent. The values map comes from the saved state
        // when restoring, else from the intent, and is edited in place and handed back as is in
        // saveFilter.
        mStructure = (ZenreTiaStructure) getIntent().getSerializableExtra(FILTER_STRUCTURE_INTENT);
        mValues = (HashMap<String, Object>) (savedInstanceState != null
                ? savedInstanceState.getSerializable(FILTER_VALUES_INTENT)
                : getIntent().getSerializableExtra(FILTER_VALUES_INTENT));

        createFragment (savedInstanceState);

        setTitle(R.string.zenretia_filter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, recreation would read the intent's values again and lose the user's edits.
        outState.putSerializable(FILTER_VALUES_INTENT, mValues);
    }

    /**
     * On first creation a new FilterFragment is added; on restore the fragment manager has already
     * re-added it, so it is looked up by container id. The listeners are attached in both cases,
     * because they do not survive recreation.
     */
    private void createFragment(Bundle savedInstanceState) {

        if (savedInstanceState == null) {

            mFilterFragment = FilterFragment.newInstance();

            setFragment(mFilterFragment, mFilterFragment.getClass().getSimpleName());

        } else {

            mFilterFragment = (FilterFragment) getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        }

        // Pushing or popping a child fragment changes which fragment decides the Save and Clear
        // buttons, so the menu is rebuilt.
        mFilterFragment.getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                supportInvalidateOptionsMenu();
            }
        });

        // Opening or closing a header switches between the Done menu and the buttons of the
        // current child fragment.
        mFilterFragment.setOnHeaderChangedListener(new OnHeaderChangedListener() {
            @Override
            public void headerOpened(int i, ExpandableHeaderModel model) {
                supportInvalidateOptionsMenu();
            }

            @Override
            public void headerClosed(int i, ExpandableHeaderModel model) {
                supportInvalidateOptionsMenu();
            }
        });
    }

    /**
     * Replaces the fragment inside FilterFragment's own container and records it on the child back
     * stack, so Back returns to the previous one.
     */
    public void pushFragment(Fragment fragment) {

        FragmentManager fm = mFilterFragment.getChildFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(mFilterFragment.getFragmentContainerId(), fragment, fragment.getClass().getSimpleName());

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        ft.addToBackStack(null);

        ft.commit();

        // Runs the commit now, so the new fragment is already in the container when
        // onCreateOptionsMenu looks it up.
        fm.executePendingTransactions();

        supportInvalidateOptionsMenu();
    }


    @Override
    public void onBackPressed() {

        // Pops only while more than one entry is on the child back stack, so the first pushed
        // fragment stays. With 2 entries, Back returns to the first. With 1 entry and a header
        // open, Back closes the header. Only with no open header does Back leave the activity.
        if (mFilterFragment.getChildFragmentManager().getBackStackEntryCount() > 1) {

            mFilterFragment.getChildFragmentManager().popBackStackImmediate();

        } else if (mFilterFragment.isHeaderOpen()) {

            mFilterFragment.closeHeader();

        } else {

            super.onBackPressed();
        }
    }

    /**
     * Done shows only when no header is open. With a header open, Clear and Save follow the
     * fragment in the child container if it implements FilterFragmentInterface; otherwise all
     * three items are hidden.
     */
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getSupportMenuInflater();

        inflater.inflate(R.menu.filter_activity, menu);

        if (mFilterFragment.isHeaderOpen()) {

            FragmentManager fm = mFilterFragment.getChildFragmentManager();

            Fragment fragment = fm.findFragmentById(mFilterFragment.getFragmentContainerId());

            if (fragment instanceof FilterFragmentInterface) {

                FilterFragmentInterface fi = (FilterFragmentInterface) fragment;

                menu.findItem(R.id.zenretia_menu_clear).setVisible(fi.hasClearButton());
                menu.findItem(R.id.zenretia_menu_done).setVisible(false);
                menu.findItem(R.id.zenretia_menu_save).setVisible(fi.hasSaveButton());

            } else {

                menu.findItem(R.id.zenretia_menu_clear).setVisible(false);
                menu.findItem(R.id.zenretia_menu_done).setVisible(false);
                menu.findItem(R.id.zenretia_menu_save).setVisible(false);
            }

        } else {

            menu.findItem(R.id.zenretia_menu_clear).setVisible(false);
            menu.findItem(R.id.zenretia_menu_done).setVisible(true);
            menu.findItem(R.id.zenretia_menu_save).setVisible(false);
        }

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret = true;

        switch (item.getItemId()) {

            case R.id.zenretia_menu_save:

                // Save goes to the open header's fragment. If no header is open, or the fragment
                // lacks FilterFragmentInterface, the item is passed to the superclass.
                if (mFilterFragment.isHeaderOpen()) {

                    FragmentManager fm = mFilterFragment.getChildFragmentManager();

                    Fragment fragment = fm.findFragmentById(mFilterFragment.getFragmentContainerId());

                    if (fragment instanceof FilterFragmentInterface) {

                        ((FilterFragmentInterface) fragment).save();
                        break;
                    }
                }

                ret = super.onOptionsItemSelected(item);
                break;

            case R.id.zenretia_menu_clear:

                // Clear goes to the open header's fragment. Otherwise it falls through to Done,
                // which returns the current values and finishes the activity.
                if (mFilterFragment.isHeaderOpen()) {

                    FragmentManager fm = mFilterFragment.getChildFragmentManager();

                    Fragment fragment = fm.findFragmentById(mFilterFragment.getFragmentContainerId());

                    if (fragment instanceof FilterFragmentInterface) {

                        ((FilterFragmentInterface) fragment).clear();
                        break;
                    }
                }

                // FALL THROUGH
            case R.id.zenretia_menu_done:

                saveFilter();
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    /**
     * Hands back the edited map itself, with RESULT_OK, and then closes the screen.
     */
    private void saveFilter() {

        Intent i = new Intent();

        i.putExtra(FILTER_RESULT, mValues);

        setResult(RESULT_OK, i);

        finish();
    }

    public HashMap<String, Object> getFilter() {

        return mValues;
    }

    public ZenreTiaStructure getStructure() {

        return mStructure;
    }

    public Object get(String key) {

        return mValues.get(key);
    }

    /**
     * A null value or an empty List removes the key instead of storing it; for example, set(k, new
     * ArrayList()) deletes k. Listeners then receive the value as given, including null or an
     * empty list, and the headers for the key are refreshed.
     */
    public void set(String key, Object value) {

        if (value != null) {

            if (value instanceof List <?> && ((List <?>) value).size() == 0) {

                mValues.remove(key);

            } else {

                mValues.put(key, value);
            }

        } else {

            mValues.remove(key);
        }

        Iterator<ModelListener> iterator = mListeners.iterator();

        while (iterator.hasNext()) {

            iterator.next().selectedValue(key, value);
        }

        mFilterFragment.updateHeaders(key);
    }

    /**
     * True only when the key holds a List that contains value, compared with equals. For example,
     * with [3, 5] stored, isFiltered(key, 5) is true. A single non-list value stored under the key
     * always gives false.
     */
    public boolean isFiltered(String key, Object value) {

        if (mValues.containsKey(key)) {

            Object data = mValues.get(key);

            if (data instanceof List<?>) {

                return ((List<?>) data).contains(value);
            }
        }

        return false;
    }

    @SuppressWarnings("rawtypes")
    public void addFilterValue(String key, Object obj) {

        // If the key is present it must hold a List, or the cast throws. The list is created on
        // first use, and duplicates are not checked, so adding the same id twice stores it twice.
        List values = (List) mValues.get(key);

        if (values == null) {

            values = new ArrayList();
            mValues.put(key, values);
        }

        values.add(obj);

        Iterator<ModelListener> iterator = mListeners.iterator();

        while (iterator.hasNext()) {

            iterator.next().selectedValue(key, obj);
        }

        mFilterFragment.updateHeaders(key);
    }

    @SuppressWarnings("rawtypes")
    public void removeFilterValue(String key, Object obj) {

        List values = (List) mValues.get(key);

        if (values != null) {

            // Removes one matching element. If the list becomes empty, or never existed, the key
            // is dropped, so isFiltered and the result see no entry for it.
            values.remove(obj);
        }

        if (values == null || values.size() == 0) {

            mValues.remove(key);
        }

        // Unlike addFilterValue, listeners get the remaining list here instead of the removed
        // object; it may be empty, or null when the key was absent.
        Iterator<ModelListener> iterator = mListeners.iterator();

        while (iterator.hasNext()) {

            iterator.next().selectedValue(key, values);
        }

        mFilterFragment.updateHeaders(key);
    }

    public void addListener(ModelListener listener) {

        mListeners.add(listener);
    }

    public void removeListener(ModelListener listener) {

        mListeners.remove(listener);
    }
}
