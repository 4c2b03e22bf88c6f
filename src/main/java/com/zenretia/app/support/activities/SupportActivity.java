/*
 * Support screen with a contact button and terms and privacy buttons. The contact button hands off
 * to SupportHelper to open a support mail. The terms and privacy buttons each start
 * SimpleWebViewActivity with an intent extra that names an asset page to display. The heading and
 * buttons get their typefaces from FontHelper.
 */
package com.zenretia.app.support.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenretia.app.R;
import com.zenretia.app.base.helpers.FontHelper;
import com.zenretia.app.base.helpers.SupportHelper;

public class SupportActivity extends Activity {

    /**
     * This key must equal the extra name that SimpleWebViewActivity reads, or that activity loads
     * a path ending in "null".
     */
    private static final String KEY_RELATIVE_CONTENT_URL = "relative_content_url";
    /**
     * Both paths are relative to the asset root that SimpleWebViewActivity prepends, so they must
     * exist under the assets folder.
     */
    private static final String TERMS_AND_CONDITIONS_HTML_CONTENT = "legal/terms.html";
    private static final String PRIVACY_HTML_CONTENT = "legal/privacy.html";

    /**
     * Lets other screens build a launch intent without naming this class's constructor arguments.
     */
    public static Intent supportIntent(Context ctx) {
        return new Intent(ctx, SupportActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zenretia_activity_support_view);
        setTitle(getString(R.string.zenretia_support));

        Button contactUs = (Button)findViewById(R.id.support_contact_us);
        TextView legal = (TextView)findViewById(R.id.legal);
        // Uppercases whatever text the layout supplied, using the default locale, so the source
        // text can stay in normal case.
        legal.setText(legal.getText().toString().toUpperCase());
        Button terms = (Button)findViewById(R.id.terms);
        Button privacy = (Button)findViewById(R.id.privacy);

        contactUs.setTypeface(FontHelper.getRobotoRegular());
        legal.setTypeface(FontHelper.getRobotoBoldCondensed());
        terms.setTypeface(FontHelper.getRobotoRegular());
        privacy.setTypeface(FontHelper.getRobotoRegular());

        contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportHelper.openSupportMail(SupportActivity.this);
            }
        });

        terms.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh intent, so the terms and privacy pages differ only in
                // the asset path put in the extra.
                Intent intent = new Intent(getApplicationContext(), SimpleWebViewActivity.class);
                intent.putExtra(KEY_RELATIVE_CONTENT_URL, TERMS_AND_CONDITIONS_HTML_CONTENT);
                startActivity(intent);
            }
        });


        privacy.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SimpleWebViewActivity.class);
                intent.putExtra(KEY_RELATIVE_CONTENT_URL, PRIVACY_HTML_CONTENT);
                startActivity(intent);
            }
        });

    }

}
