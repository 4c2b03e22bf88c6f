/*
 * Lets the user share a URL through a picker of installed apps, or through the system chooser. The
 * Fragment and String overloads all lead into displayShareChoiceDialog, and the String overloads
 * first wrap their values in an anonymous Social. The picker lists the entries it collects, tracks
 * the share's analytics event and then launches the chosen app. isShareApplicationAvailable probes
 * the same Twitter and Facebook checks once and caches the answer in a static field.
 */
package com.zenretia.app.base.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.facebook.model.GraphObject;
import com.facebook.model.OpenGraphAction;
import com.facebook.widget.FacebookDialog;
import com.zenretia.app.R;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.interfaces.Social;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.app.AlertDialog;

/**
 * Generic helper for certain share functionalities
 *
 */
public class ShareHelper {



    /**
     * Null means not yet computed; after the first call the value is reused for the life of the
     * class, so apps installed later are not noticed.
     */
    private static Boolean sShareApplicationAvailable;

    /**
     * A fragment without an activity yields a null activity, and the call then does nothing.
     */
    public static void share(Fragment fragment, final String url, final String openGraphObjectType, final AnalyticsEvents flurryEvent) {

        final Activity activity = fragment.getActivity();
        if (activity != null) {

            share(activity, url, openGraphObjectType, flurryEvent);
        }
    }

    public static void share(Activity activity, final String url, final String openGraphObjectType, final AnalyticsEvents flurryEvent) {

        Social object = new Social() {

            @Override
            public String getShareUrl() {

                return url;
            }

            @Override
            public String getShareSubject() {

                // An empty subject means getTwitterIntent and shareWithAnyApplication both leave
                // EXTRA_SUBJECT off the intent.
                return "";
            }

            @Override
            public AnalyticsEvents getShareEvent() {

                return flurryEvent;
            }

            @Override
            public String getOpenGraphObjectType() {

                return openGraphObjectType;
            }
        };
        share(activity, object);
    }

    public static void share(Fragment fragment, Social object) {

        final Activity activity = fragment.getActivity();
        if (activity != null) {

            share(activity, object);
        }
    }

    public static void share(Activity activity, Social object) {

        displayShareChoiceDialog(activity, object);
    }

    public static void shareWithAnyApplication(Context ctx, Social object) {

        final String url = object.getShareUrl();
        final String subject = object.getShareSubject();
        // With a null or empty URL nothing is launched and no event is tracked; otherwise the
        // event is tracked once the chooser has been started, not when the user finishes sharing.
        if (url != null && url.length() != 0) {

            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            if (subject != null && subject.length() > 0) {

                i.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
            i.putExtra(Intent.EXTRA_TEXT, url);
            ctx.startActivity(Intent.createChooser(i, ctx.getString(R.string.zenretia_share)));

            AnalyticsEvents event = object.getShareEvent();
            if (event != null) {

                AnalyticsHelper.track(event);
            }
        }
    }

    public static void shareToFacebook(Activity activity, Social object) {

        // Builds an Open Graph action of type "share" whose "object" property holds the URL; the
        // builder's third argument names that property as the preview object.
        OpenGraphAction action = GraphObject.Factory.create(OpenGraphAction.class);
        action.setProperty("object", object.getShareUrl());
        action.setType("share");
        FacebookDialog shareDialog = new FacebookDialog.OpenGraphActionDialogBuilder(activity, action, "object").build();
        shareDialog.present();
    }

    private static void displayShareChoiceDialog(final Activity activity, final Social object) {

        // The Twitter intent is resolved once, before the dialog is built, and the click listener
        // reuses it.
        final Intent twitterIntent = getTwitterIntent(activity, object.getShareSubject(), object.getShareUrl());
        final List<String> appList = new ArrayList<String>();

        if (twitterIntent != null)
            appList.add("Twitter");

        if (FacebookDialog.canPresentOpenGraphActionDialog(activity, FacebookDialog.OpenGraphActionDialogFeature.OG_ACTION_DIALOG)) {

        }

        // With no entries no dialog appears and no event is tracked.
        if (appList.size() > 0) {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.zenretia_share);
            builder.setItems(appList.toArray(new String[appList.size()]), new android.content.DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialogInterface, int position) {

                    // The event is tracked as soon as an item is picked, before the target app
                    // starts.
                    AnalyticsEvents event = object.getShareEvent();
                    if (event != null) {

                        AnalyticsHelper.track(event);
                    }

                    // The click position indexes appList, whose labels keep their insertion order,
                    // so each label maps back to its branch.
                    String app = appList.get(position);
                    if (app.equals("Twitter")) {

                        activity.startActivity(twitterIntent);
                    }
                    else if (app.equals("Facebook")) {

                        shareToFacebook(activity, object);
                    }
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Looks for an activity that handles plain-text ACTION_SEND and whose package starts with a
     * listed prefix, and returns null if there is none. Resolved activities form the outer loop,
     * so the first resolved match wins rather than the first prefix: a resolved "com.twidroid.pro"
     * that comes before "com.twitter.android" is the one chosen.
     */
    @SuppressWarnings("Checkstyle")
    private static Intent getTwitterIntent(Context context, String subject, String text) {

        // package name prefixes of known Twitter clients
        final String[] twitteerApps = {
                "com.twitter.android",
                "com.twidroid",
                "com.handmark.tweetcaster",
                "com.thedeck.android"};

        Intent twitterIntent = new Intent(Intent.ACTION_SEND);
        twitterIntent.setType("text/plain");
        twitterIntent.putExtra(Intent.EXTRA_TEXT, text);

        if (!TextUtils.isEmpty(subject))
            twitterIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> resInfo = pm.queryIntentActivities(twitterIntent, 0);
        if (!resInfo.isEmpty()) {

            for (final ResolveInfo info : resInfo) {

                for (final String packageName : twitteerApps) {

                    final String p = info.activityInfo.packageName;
                    if (p != null && p.startsWith(packageName)) {

                        // Setting the package makes the intent go straight to that client with no
                        // chooser.
                        twitterIntent.setPackage(info.activityInfo.packageName);
                        return twitterIntent;
                    }
                }
            }
        }

        return null;
    }

    public static boolean isShareApplicationAvailable(final Context context) {

        if (sShareApplicationAvailable == null) {

            // Null subject and text only probe whether a client is installed; the intent itself is
            // thrown away.
            final boolean twitterAvailable = getTwitterIntent(context, null, null) != null;
            final boolean facebookAvailable = FacebookDialog.canPresentOpenGraphActionDialog(context, FacebookDialog.OpenGraphActionDialogFeature.OG_ACTION_DIALOG);
            final boolean result = twitterAvailable || facebookAvailable;
            sShareApplicationAvailable = result;
        }

        return sShareApplicationAvailable;
    }
}
