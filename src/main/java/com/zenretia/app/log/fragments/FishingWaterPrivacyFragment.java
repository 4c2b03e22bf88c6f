/*
 * Lets the user pick how much of a fishing water to share before starting a trip, then launches
 * trip logging with that water. Each slider position indexes one FishingWaterPrivacyLevels value.
 * Position 0 is refused with a dialog and snaps back to 1. Other positions update the preview and
 * set the model's private-location and private-position flags. The start button passes the
 * adjusted model on and closes the activity with result code 2.
 */
package com.zenretia.app.log.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.Session;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.base.fragments.ZenreTiaFragment;
import com.zenretia.app.log.activities.LogTripActivity;
import com.zenretia.app.log.models.FishingWaterModel;
import com.zenretia.app.log.views.FishingWaterPrivacyPreview;
import com.zenretia.app.log.views.FishingWaterPrivacyPreview.FishingWaterPrivacyLevels;
import com.zenretia.app.login.models.Connector;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.SeekBar;

public class FishingWaterPrivacyFragment extends ZenreTiaFragment {

    private FishingWaterModel mModel;
    private FishingWaterPrivacyPreview mPrivacyPreview;
    private SeekBar mPrivacySlider;
    private Button mStartTripButton;

    public FishingWaterPrivacyFragment() {
    }

    /**
     * The water travels in the arguments under "fishingWater", and onCreate reads it back, so
     * instances must come from this factory.
     */
    public static FishingWaterPrivacyFragment newInstance(FishingWaterModel model) {
        FishingWaterPrivacyFragment fragment = new FishingWaterPrivacyFragment();

        Bundle b = new Bundle();
        b.putSerializable("fishingWater", model);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mModel = (FishingWaterModel) getArguments().getSerializable("fishingWater");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;

        if (container != null) {
            v = inflater.inflate(R.layout.zenretia_fishing_water_privacy_fragment, null);
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPrivacyPreview = (FishingWaterPrivacyPreview) view.findViewById(R.id.privacy_preview);
        mPrivacySlider = (SeekBar) view.findViewById(R.id.privacy_slider);
        mStartTripButton = (Button) view.findViewById(R.id.start_button);

        // The connector's user id and name label the preview.
        Connector connector = ZenreTiaApplication.getApp().tryGetConnector();
        mPrivacyPreview.setUser(connector.getUserId(), connector.getUsername());
        mPrivacyPreview.setLocatioName(mModel.getName());
        // Max is the level count minus one so that each progress value is a valid index into
        // values(); for example, four levels give progress 0 to 3.
        mPrivacySlider.setMax(FishingWaterPrivacyLevels.values().length - 1);
        mPrivacySlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Level 0 is not selectable. setProgress(1) fires this listener again with 1,
                // which applies that level. The slider stays disabled until the dialog's OK button
                // re-enables it.
                if (progress == 0) {
                    seekBar.setProgress(1);
                    seekBar.setEnabled(false);

                    AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                            .setCancelable(false)
                            .setTitle(R.string.zenretia_not_yet_available)
                            .setMessage(R.string.zenretia_this_feature_is_coming_soon)
                            .setPositiveButton(R.string.zenretia_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    seekBar.setEnabled(true);
                                    dialog.dismiss();
                                }
                            }).create();

                    alertDialog.show();

                } else {
                    FishingWaterPrivacyLevels level = FishingWaterPrivacyLevels.values()[progress];
                    mPrivacyPreview.setPrivacyLevel(level);

                    // STARTED_FISHING sets both flags to 1, LOCATION sets only the position flag
                    // to 1, and POSITION sets both to 0. Any other level leaves the model's flags
                    // as they were.
                    switch (level) {
                        case STARTED_FISHING:
                            mModel.setPrivateLocation(1);
                            mModel.setPrivatePosition(1);
                            break;
                        case LOCATION:
                            mModel.setPrivateLocation(0);
                            mModel.setPrivatePosition(1);
                            break;
                        case POSITION:
                            mModel.setPrivateLocation(0);
                            mModel.setPrivatePosition(0);
                            break;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Starts at the last level, and this call runs the listener so the preview reflects that
        // level from the start.
        mPrivacySlider.setProgress(FishingWaterPrivacyLevels.values().length - 1);

        mStartTripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trip logging receives the model with the flags chosen here, and this activity
                // then closes with result code 2.
                startActivity(LogTripActivity.logTripWithFishingWaterIntent(getActivity(), mModel));
                getActivity().setResult(2);
                getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is first forwarded to the active Facebook session, when there is one,
        // before normal handling.
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
