/*
 * Legal notices screen that fills a single TextView with the open-source software licence text
 * from Google Play services. It uses the same title string as the profile editor's footer row that
 * opens it.
 */
package com.zenretia.app.profiles.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.base.activities.ZenreTiaActivity;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GoogleLicenseActivity extends ZenreTiaActivity {

    private TextView mText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zenretia_google_license_activity);
        setTitle(R.string.zenretia_legal_notices);

        mText = (TextView) findViewById(R.id.text);
        mText.setText(GooglePlayServicesUtil.getOpenSourceSoftwareLicenseInfo(getApplicationContext()));
    }

}
