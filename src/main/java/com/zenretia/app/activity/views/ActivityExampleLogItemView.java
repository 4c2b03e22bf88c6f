/*
 * Shows a sample catch log entry with two buttons, one to invite friends and one to find anglers
 * to follow. init attaches the button actions for the given Activity and then asks the server for
 * one fixed catch. When that catch arrives, its fish and weight fields become the title through
 * CatchesHelper, and fixed strings fill the date and time. A failed call or an unexpected reply
 * leaves the view as it was inflated.
 */
package com.zenretia.app.activity.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.anglers.activities.AnglersActivity;
import com.zenretia.app.anglers.helpers.InviteHelper;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.catches.helpers.CatchesHelper;
import com.zenretia.app.login.models.Connector;

import java.util.HashMap;
import java.util.Map;

public class ActivityExampleLogItemView extends FrameLayout {

    protected static final String TAG = ActivityExampleLogItemView.class.getSimpleName();

    private TextView mTitle;

    private TextView mDate;

    private TextView mTime;

    private Button mFindFriendsButton;

    private Button mFollowAnglersButton;

    /**
     * The catch requested by the sample download.
     */
    private static final String CATCH_ID = "1311";

    public ActivityExampleLogItemView(Context context) {
        this(context, null);
    }

    public ActivityExampleLogItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.zenretia_activity_example_log_item_view, this, true);

        mTitle = (TextView) findViewById(R.id.activity_title);
        mDate = (TextView) findViewById(R.id.activity_catch_date);
        mTime = (TextView) findViewById(R.id.activity_catch_time);

        mFindFriendsButton = (Button) findViewById(R.id.activity_example_button_friends);
        mFollowAnglersButton = (Button) findViewById(R.id.activity_example_button_anglers);
    }

    public void setFindFriendsButtonOnClickListener(OnClickListener onClickListener) {
        mFindFriendsButton.setOnClickListener(onClickListener);
    }

    public void setFollowAnglerButtonOnClickListener(OnClickListener onClickListener) {
        mFollowAnglersButton.setOnClickListener(onClickListener);
    }

    public void setDate(String date) {
        mDate.setText(date);
    }

    public void setTime(String time) {
        mTime.setText(time);
    }

    /**
     * Unlike some rows, the text is only set when the title is shown.
     */
    public void setTitle(String title) {
        if (title == null || title.equals(""))
            mTitle.setVisibility(View.GONE);
        else {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);
        }
    }

    /**
     * Replaces any listeners set earlier through the two setter methods. Must be given an
     * Activity, because both actions start new screens from it.
     */
    public void init(final Activity activity) {
        mFindFriendsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteHelper.inviteFriends(activity);
            }
        });

        mFollowAnglersButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(AnglersActivity.anglersIntent(activity));
            }
        });


        initiateCatchDataDownload(activity);
    }

    private void initiateCatchDataDownload(final Activity activity) {
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        Object[] args = new Object[]{connector.getUsername(), connector.getPassword(), CATCH_ID};

        // The fourth argument passes false, as the feed provider does; its meaning lies in
        // Connector.
        connector.execAsyncMethod("dolphin.getCatch", args, new Connector.Callback() {
            @Override
            public void callFinished(Object result) {
                Log.d(TAG, "dolphin.getCatch result: " + result.toString());

                // Any reply that is not a map, or an empty map, is ignored.
                if (result instanceof Map) {
                    @SuppressWarnings("unchecked")
                    HashMap<String, Map<String, Object>> mData = (HashMap<String, Map<String, Object>>) result;
                    if (!mData.isEmpty()) {
                        try {
                            // Expects the nested shape header_data -> data -> field name -> {
                            // "value": ... }. A missing level throws and is swallowed by the catch
                            // below, leaving the view unchanged.
                            Map<String, Map<String, Object>> headerData = (Map<String, Map<String, Object>>) mData.get("header_data").get("data");

                            String fishTitle = null;

                            // A field is used only when its key exists and its value is non-null;
                            // otherwise it stays null for CatchesHelper.
                            if (headerData.containsKey("mfmFish") && headerData.get("mfmFish").get("value") != null)
                                fishTitle = headerData.get("mfmFish").get("value").toString();

                            String weightTitle = null;
                            if (headerData.containsKey("mfmWeight") && headerData.get("mfmWeight").get("value") != null)
                                weightTitle = headerData.get("mfmWeight").get("value").toString();

                            // No bait is shown, so the title comes from fish and weight alone.
                            String baitTitle = null;


                            String dateFromCatch = "2013-06-05";

                            String dateFromCatchTime = "22:48";

                            String title = CatchesHelper.getTitle(fishTitle, weightTitle, baitTitle);


                            // If CatchesHelper returns null or an empty string, setTitle hides the
                            // title view.
                            setTitle(title);
                            setDate(dateFromCatch);
                            setTime(dateFromCatchTime);

                        } catch (Exception ex) {
                        }
                    }
                }
            }

            // Failures are ignored and the sample keeps its inflated content.
            @Override
            public void callFailed(Exception exception) {
            }
        }, activity, false);
    }
}
