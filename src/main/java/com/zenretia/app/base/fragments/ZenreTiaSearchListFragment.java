package com.zenretia.app.base.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zenretia.app.R;

/**
 * List fragment with a search field above the list. A submitted query goes to onSearch, and so
 * does clearing the field (as an empty query), so subclasses can show their unfiltered list
 * again.
 */
public abstract class ZenreTiaSearchListFragment extends ZenreTiaListFragment {

    private TextView mSearchField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Like the plain list layout, this one holds android.R.id.list and android.R.id.empty.
        return (container != null) ? inflater.inflate(R.layout.zenretia_search_list_fragment, container, false) : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSearchField = (TextView) view.findViewById(R.id.search_field);

        mSearchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    hideKeyboard();
                    onSearch(textView.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        mSearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // search text removed
                if (s.length() == 0) {
                    onSearch("");
                }
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mSearchField.getWindowToken(), 0);
        }
    }

    /**
     * Called with the submitted query, or with an empty string when the field is cleared. Never
     * called with null.
     */
    protected abstract void onSearch(String query);
}
