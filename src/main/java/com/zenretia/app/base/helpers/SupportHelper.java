/*
 * Opens a mail composer addressed to SUPPORT_MAIL. The body is an HTML footer naming the user,
 * country, app name and version, plus optional key/value lines. Html.fromHtml converts it to
 * styled text before the intent is sent through a chooser.
 */
package com.zenretia.app.base.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.widget.Toast;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.login.models.Connector;

import java.util.Locale;
import java.util.Map;

public class SupportHelper {

    public static final String SUPPORT_MAIL = "support@service.example";

    public static void openSupportMail(final Context context) {

        openSupportMail(context, null);
    }

    public static void openSupportMail(final Context context, final Map<String, String> dataMap) {

        String nick = null;
        String country = null;
        // A missing connector, or null fields from it, fall back to "User" and the device locale's
        // country below.
        Connector connector = ZenreTiaApplication.getApp().getConnector();
        if (connector != null) {

            nick = connector.getUsername();
            country = connector.getCountry();
        }

        if (nick == null) {

            nick = "User";
        }

        if (country == null) {

            country = Locale.getDefault().getCountry();
        }

        // If the package lookup fails, the version stays an empty string and the footer simply
        // ends with the app name and a space.
        String version = "";
        final String appName = context.getString(R.string.zenretia_app_name);
        try {

            final PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
        }

        final StringBuilder sb = new StringBuilder();
        // For example: a break and a divider line, then "User from DE using <app name> 1.2 on
        // Android".
        sb.append("<br>------------------------------------------<br>");
        sb.append(nick);
        sb.append(" from ").append(country);
        sb.append(" using ").append(appName).append(" ").append(version);
        sb.append(" on Android");

        // Entries follow the map's iteration order; keys and values go in unescaped, so any markup
        // in them is interpreted by Html.fromHtml.
        if (dataMap != null) {

            sb.append("<br><br>Extra Data:<br>");
            for (Map.Entry<String, String> entry : dataMap.entrySet()) {

                sb.append(entry.getKey());
                sb.append(" : ");
                sb.append(entry.getValue());
                sb.append("<br>");
            }
        }

        final Intent i = new Intent(android.content.Intent.ACTION_SEND);
        // The rfc822 type is the usual way to narrow the chooser to mail apps.
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(sb.toString()));
        i.putExtra(Intent.EXTRA_EMAIL, new String[] { SUPPORT_MAIL });

        try {

            context.startActivity(Intent.createChooser(i, context.getString(R.string.zenretia_mail_invite_app_chooser_title)));

        } catch (ActivityNotFoundException e) {

            Toast.makeText(context, context.getString(R.string.zenretia_mail_invite_no_app), Toast.LENGTH_SHORT).show();
        }
    }
}
