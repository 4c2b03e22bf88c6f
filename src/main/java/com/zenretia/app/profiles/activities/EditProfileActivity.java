/*
 * Profile editor that fetches the settings structure, copies its current values into the shared
 * value map, and shows them as the grouped edit list with a legal-notices footer. Tapping the
 * footer opens the licence screen, and other rows open pickers through the base class. save sends
 * the edited values and photo. It then reloads all structures behind a progress dialog and
 * finishes with RESULT_OK whether or not that reload succeeds.
 */
package com.zenretia.app.profiles.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.base.interfaces.ZenreTiaStructureCallback;
import com.zenretia.app.base.models.structure.ZenreTiaStructure;
import com.zenretia.app.base.models.structure.ZenreTiaStructures;
import com.zenretia.app.profiles.helpers.ProfileHelper;
import com.zenretia.app.profiles.interfaces.UpdateProfileListener;

import java.util.Map;

import org.holoeverywhere.app.ProgressDialog;

public class EditProfileActivity extends AbstractUserDataActivity {

    private static final String TAG = EditProfileActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.zenretia_edit_profile));
    }

    @Override
    protected void loadStructure() {
        ZenreTiaStructure structure = new ZenreTiaStructure("dolphin.getSettingsStructure");
        // Set before the load starts so that getStructure returns it inside the callback, where
        // loadData reads from it.
        setStructure(structure);
        structure.load(this, false, new ZenreTiaStructureCallback() {
            @Override
            public void loaded() {
                // Order matters: values must be in the map before the adapters are built. The
                // footer is added before setAdapter, which older ListView versions require for
                // footers.
                loadData();
                createListAdapter();
                addGoogleMapsLicense();
                getListView().setAdapter(getMergeAdapter());
                // Called on both success and failure to end the loading state.
                getEmptyView().showEmpty();
            }

            @Override
            public void failed(Exception e) {
                getEmptyView().showEmpty();
            }
        });
    }

    private void loadData() {
        Map<String, Object> values = getValues();
        ZenreTiaStructure structure = getStructure();
        ProfileHelper.mapValuesFromStructure(values, structure);
    }

    private void addGoogleMapsLicense() {
        TextView licenseButton = new TextView(getApplicationContext());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        float scale = getResources().getDisplayMetrics().density;
        int padding = (int) (8 * scale);
        licenseButton.setPadding(padding, 0, 0, 0);
        licenseButton.setLayoutParams(params);
        licenseButton.setText(R.string.zenretia_legal_notices);
        getListView().addFooterView(licenseButton);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The parent's adapter wraps the merge adapter and also counts the footer, so the last
        // position is the licence row. If the merge adapter has 12 items, the count is 13 and
        // position 12 is the footer.
        if (position == (parent.getAdapter().getCount() - 1)) {
            startActivity(new Intent(getApplicationContext(), GoogleLicenseActivity.class));
        } else {
            super.onItemClick(parent, v, position, id);
        }
    }

    @Override
    public void save() {

        ProfileHelper.updateProfileInfo(this, getValues(), getProfilePhoto(), new UpdateProfileListener() {
            @Override
            public void updateComplete() {
                AnalyticsHelper.track(AnalyticsEvents.UpdatedProfileSettings.toString());
                final ProgressDialog progressDialog = ProgressDialog.show(EditProfileActivity.this, "", getString(R.string.zenretia_loading), true, true);
                progressDialog.show();
                // Both outcomes dismiss the dialog and return RESULT_OK, since the profile update
                // has already completed here and only the structure reload can fail.
                ZenreTiaStructures.getInstance().loadAllStructures(EditProfileActivity.this, true, new ZenreTiaStructureCallback() {
                    @Override
                    public void loaded() {
                        progressDialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void failed(Exception exception) {
                        progressDialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        });
    }

    public static Intent editProfileIntent(Context context) {
        return new Intent(context, EditProfileActivity.class);
    }
}
