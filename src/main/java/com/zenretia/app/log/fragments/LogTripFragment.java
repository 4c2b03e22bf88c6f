/*
 * Runs the screen for logging an active fishing trip. All state lives in the application-wide
 * FishingTripModel, which this fragment registers on as a ModelListener, so selectedValue keeps
 * the fish, method and bait buttons, the map and the title in step with the model. Toolbar actions
 * start, pause or stop the trip through the model's asynchronous calls, and each success callback
 * refreshes the options menu, the paused overlay and a one-minute timer that reloads map items
 * from the server. The picker activity returns chosen values, which are written back into the
 * model. A local DeleteTrip broadcast for the active trip's id ends the screen.
 */
package com.zenretia.app.log.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.base.activities.ZenreTiaActivity;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.fragments.ZenreTiaFragment;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.base.helpers.ErrorsHelper;
import com.zenretia.app.base.helpers.FontHelper;
import com.zenretia.app.base.models.structure.ZenreTiaStructures;
import com.zenretia.app.base.models.structure.StructureData;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.fishingtrips.activities.FishingTripActivity;
import com.zenretia.app.fishingtrips.fragments.FishingTripMapFragment;
import com.zenretia.app.fishingtrips.helpers.FishingTripHelper;
import com.zenretia.app.fishingtrips.interfaces.DeleteFishingTripInterface;
import com.zenretia.app.fishingtrips.models.FishingTripMapItemModel;
import com.zenretia.app.log.activities.LogTripActivity;
import com.zenretia.app.log.helpers.LogHelper;
import com.zenretia.app.log.interfaces.LogActionCallback;
import com.zenretia.app.log.interfaces.LogTripActionListener;
import com.zenretia.app.log.interfaces.ModelListener;
import com.zenretia.app.log.models.FishingTripModel;
import com.zenretia.app.log.models.FishingWaterModel;
import com.zenretia.app.log.views.LogBaitBoxButton;
import com.zenretia.app.log.views.LogBoxButton;
import com.zenretia.app.log.views.LogTripToolbarView;
import com.zenretia.app.login.models.Connector;
import com.zenretia.app.pickers.activities.PickerActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.holoeverywhere.app.AlertDialog;

/**
 * This fragment is used to show the
 * log trip view
 *
 */
public class LogTripFragment extends ZenreTiaFragment implements ModelListener, View.OnClickListener {

    /*
        View references
     */

    private FishingTripMapFragment mMapFragment;
    /**
     * Custom toolbar whose start, pause and stop actions are wired to this fragment in
     * onViewCreated; its own timer display runs between startUpdate in onResume and stopUpdate in
     * onPause.
     */
    private LogTripToolbarView mToolbarView;
    private LogBoxButton mFish, mMethod;
    private LogBaitBoxButton mBait;
    private TextView mOverlayTextView;

    /**
     * The application-wide trip, shared with whatever else reads ZenreTiaApplication's trip.
     */
    private FishingTripModel fishingTrip;	// reference to fishing trip model

    /**
     * Argument key for the optional water model; its presence also means the trip should start on
     * its own once the view exists.
     */
    private static final String FISHING_WATER_MODEL = "FISHING_WATER_MODEL";
    /**
     * Zoom level used for every map centring done by this screen, whether from saved coordinates,
     * the water's position or a location update.
     */
    private static final int LOG_TRIP_MAP_ZOOM_LEVEL = 16;

    /**
     * Identifies results from PickerActivity in onActivityResult; any other request code is passed
     * on untouched.
     */
    private static final int REQUEST_CODE_LOG_TRIP_PICKER = 1;

    private static final String TAG = LogTripFragment.class.getName();

    /**
     * Holds the repeating map refresh; a cancelled Timer cannot be scheduled again, so
     * startMapOverlayUpdates always builds a new one.
     */
    private Timer mMapUpdateTimer;

    public LogTripFragment() {}

    public static LogTripFragment newInstance() {
        return new LogTripFragment();
    }

    /**
     * The Bundle is created on demand because a freshly constructed fragment has no arguments.
     */
    public static LogTripFragment newInstance(FishingWaterModel fishingWaterModel) {
        LogTripFragment fragment = LogTripFragment.newInstance();

        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }

        fragment.getArguments().putSerializable(FISHING_WATER_MODEL, fishingWaterModel);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The trip is fetched from the application, not from arguments, so it is the same model
        // other screens read; registering here makes selectedValue receive its key changes.
        fishingTrip = ZenreTiaApplication.getApp().getFishingTrip();
        fishingTrip.addListener(this);

        // we got model submitted so we have to add location and water type to model before uploading
        // if user is adding trip from water view
        if (getArguments() != null && getArguments().containsKey(FISHING_WATER_MODEL) && getArguments().get(FISHING_WATER_MODEL) != null) {
            // Water fields are copied into the trip before any view exists, so
            // setInitialMapPosition can later fall back to the stored "fishingwater" map when no
            // mfmLat/mfmLng are set.
            FishingWaterModel fishingWater = (FishingWaterModel) getArguments().getSerializable(FISHING_WATER_MODEL);

            // Name and water type are copied only when present, leaving any existing trip values
            // in place otherwise.
            if (fishingWater.getName() != null) {
                fishingTrip.set("Location", fishingWater.getName(), false);
            }

            if (fishingWater.getWaterType() != null) {
                fishingTrip.set("mfmWaterType", fishingWater.getWaterType(), false);
            }

            // we just make sure all values are set
            fishingTrip.set("privateLocation", fishingWater.getPrivateLocation(), false);
            fishingTrip.set("privatePosition", fishingWater.getPrivatePosition(), false);
            fishingTrip.set("FacebookPush", fishingWater.getFacebookPushStatus(), false);
            fishingTrip.set("fishingwater", fishingWater.getMap(), true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The shared trip outlives this fragment, so the timer is cancelled and the listener
        // removed here to stop callbacks into a destroyed fragment.
        stopMapOverlayUpdates();
        fishingTrip.removeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is returned, and Android then skips onViewCreated, so none
        // of the view fields are set.
        if (container != null) {
            // Inflating with a null root means the layout's own root parameters are not applied
            // from the container.
            return inflater.inflate(R.layout.zenretia_log_trip_fragment, null);
        }

        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((LogTripActivity) getActivity()).updateTitleView();

        // The map is a fragment declared in the layout, looked up by id rather than added here;
        // its privacy flag follows the trip's privatePosition value.
        mMapFragment = (FishingTripMapFragment) getFragmentManager().findFragmentById(R.id.map);
        mMapFragment.setMyLocationEnabled(true);
        mMapFragment.setPrivate(fishingTrip.isPrivatePosition());

        mOverlayTextView = (TextView) view.findViewById(R.id.overlay);

        mToolbarView = (LogTripToolbarView) view.findViewById(R.id.toolbar);
        // Each toolbar action maps onto a trip operation; stop goes through a confirmation dialog
        // instead of ending the trip at once.
        mToolbarView.setLogTripActionListener(new LogTripActionListener() {
            @Override
            public void pause() {
                pauseTrip();
            }

            @Override
            public void start() {
                startTrip();
            }

            @Override
            public void stop() {
                clickedStopButton();
            }
        });

        mFish = (LogBoxButton) view.findViewById(R.id.log_fish);
        mFish.setOnClickListener(this);
        mMethod = (LogBoxButton) view.findViewById(R.id.log_method);
        mMethod.setOnClickListener(this);
        mBait = (LogBaitBoxButton) view.findViewById(R.id.log_bait);
        mBait.setOnClickListener(this);

        setFontOnTitles();

        // we want to auto start the trip in case user is creating trip from water view which we are checking if arguments got fishingWaterModel
        boolean autoStartTrip = (getArguments() != null && getArguments().get(FISHING_WATER_MODEL) != null);

        // A trip is started automatically only if it came from a water screen and is still
        // Stopped, so returning to an already running or paused trip does not restart it; it is
        // marked as a real, non-test trip first.
        if (autoStartTrip && fishingTrip.getStatus() == FishingTripModel.FishingTripStatus.Stopped) {
            fishingTrip.setTestTrip(false);
            startTrip();
        }
    }

    /*
        Broadcast receiver for intent events
     */

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing tripId extra reads as 0, so such a broadcast matches only when the active
            // trip's id is also 0.
            int intentTripId = intent.getIntExtra("tripId", 0);

            // if the deleted trip is the active trip, stop the trip and finish activity
            if (intentTripId == fishingTrip.getFishingTripId()) {
                // The model is destroyed before stoppedTrip clears it from the application and
                // finishes the activity.
                fishingTrip.destroy();
                stoppedTrip();
            }
        }
    };

    /*
        Life cycle events
     */

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // register broadcast receiver to receive events
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocalBroadcastActions.DeleteTrip.toString());
        // Registration uses the application context and is paired with the unregister in onDetach,
        // so the receiver only hears deletes while attached.
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDetach() {
        // stop listening for events when fragment is detaching
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).unregisterReceiver(broadcastReceiver);

        super.onDetach();
    }

    @Override
    public void onResume() {

        // Server map updates run only for a trip that is Started or Paused; a Stopped trip shows
        // no overlay items.
        if (fishingTrip.getStatus() == FishingTripModel.FishingTripStatus.Started ||
                fishingTrip.getStatus() == FishingTripModel.FishingTripStatus.Paused) {
            startMapOverlayUpdates();
        }

        mToolbarView.startUpdate();
        // Values are reloaded on every resume so changes made to the shared trip while this screen
        // was hidden become visible.
        setInitialValues();
        setMapOverlayText();
        setTripActionButton();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stopping the timer and toolbar updates here means no server calls or view updates happen
        // while the screen is not in the foreground.
        stopMapOverlayUpdates();
        mToolbarView.stopUpdate();
        super.onPause();
    }

    /*
        ModelListener implementation
     */

    @Override
    public void selectedValue(String key, Object value) {
        // Keys not listed here are ignored; the view fields and map are null-checked because the
        // model may report changes before the view is created.
        if (key.equals("mfmBait")) {
            setBait();
        } else if (key.equals("mfmFish")) {
            setFish();
        } else if (key.equals("mfmMethod")) {
            setMethod();
        }  else if (key.equals("mfmMap")) {
            // The mfmMap value is expected to be a Location; the map is recentred without
            // animation at the fixed zoom level.
            Location location = (Location) value;
            if (mMapFragment != null) {
                setMapLocation(location.getLatitude(), location.getLongitude());
            }
        }  else if (key.equals("Location")) {
            // Both the location name and its privacy flag affect the title, so both trigger the
            // same activity refresh.
            if (getActivity() != null) {
                ((LogTripActivity) getActivity()).updateTitleView();
            }
        }  else if (key.equals("privateLocation")) {
            if (getActivity() != null) {
                ((LogTripActivity) getActivity()).updateTitleView();
            }
        }  else if (key.equals("privatePosition")) {
            if (mMapFragment != null) {
                mMapFragment.setPrivate(fishingTrip.isPrivatePosition());
            }
        }
    }

    // getters
    
    public FishingTripModel getFishingTrip() {
    	return this.fishingTrip;
    }
    
    // private methods

    private void setFontOnTitles() {
        // isInEditMode is true only inside the layout editor preview, where the custom fonts are
        // not applied.
        if (!getView().isInEditMode()) {
            ((TextView) getView().findViewById(R.id.log_fish_title)).setTypeface(FontHelper.getBoldPreloSlab());
            ((TextView) getView().findViewById(R.id.log_method_title)).setTypeface(FontHelper.getBoldPreloSlab());
            ((TextView) getView().findViewById(R.id.log_bait_title)).setTypeface(FontHelper.getBoldPreloSlab());
        }
    }
    
    private void setInitialValues() {

        // Each button is filled only when the trip already has a value, so a new trip keeps the
        // layout's default button text.
        if (fishingTrip.getBaitId() != null) {
            setBait();
        }

        if (fishingTrip.getFishId() != null) {
            setFish();
        }

        if (fishingTrip.getMethodName() != null) {
            setMethod();
        }

        setInitialMapPosition();
    }

    private void setInitialMapPosition() {
        Object latObj = fishingTrip.get("mfmLat");
        Object lngObj = fishingTrip.get("mfmLng");

        // Coordinates are read via toString so they can be stored as numbers or numeric strings;
        // for example "55.5" and 55.5 both give 55.5. Saved trip coordinates win over the water's
        // position.
        if (latObj != null  && lngObj != null) {
            double lat = Double.parseDouble(latObj.toString());
            double lng = Double.parseDouble(lngObj.toString());

            setMapLocation(lat, lng);
        }
        // setting map location if user created trip in new water
        else if (fishingTrip.get("fishingwater") != null) {
            // Only used when no trip coordinates exist; this move is animated, unlike the other
            // centrings, and if neither source has coordinates the map is left as it is.
            FishingWaterModel fishingWater = new FishingWaterModel((HashMap<String,Object>) fishingTrip.get("fishingwater"));

            Double latitude = fishingWater.getLatitude();
            Double longitude = fishingWater.getLongitude();

            if (latitude != null && longitude != null) {
                setMapLocation(latitude, longitude, true);
            }
        }
    }

    private void setBait() {
        if (mBait != null) {
            // The bait view gets id, group, colour flag and name together, since it renders more
            // than plain text.
            mBait.setBait(fishingTrip.getBaitId(), fishingTrip.getBaitGroupId(), fishingTrip.getBaitIsColor(), fishingTrip.getBaitName());
        }
    }

    private void setFish() {
        if (mFish != null) {
            mFish.setText(fishingTrip.getFishName());
        }
    }

    private void setMethod() {
        if (mMethod != null) {
            mMethod.setText(fishingTrip.getMethodName());
        }
    }

    private void setMapLocation(double lat, double lng) {
        setMapLocation(lat, lng, false);
    }

    /**
     * Callers must ensure mMapFragment is set; setInitialMapPosition runs from onResume, after
     * onViewCreated has assigned it.
     */
    private void setMapLocation(double lat, double lng, boolean animate) {
        mMapFragment.setMapCenter(lat, lng, LOG_TRIP_MAP_ZOOM_LEVEL, animate);
    }

    /**
     * Calling stop first prevents two timers running at once when start is called from both
     * onResume and a start success callback.
     */
    private void startMapOverlayUpdates() {
        // cancel any running timer so it is not lost when replaced
        stopMapOverlayUpdates();

        // set timer to update model from server
        mMapUpdateTimer = new Timer(true);
        // The daemon timer fires at once and then every 60,000 ms (1*60*1000), one refresh per
        // minute; work is posted to the UI thread because Timer runs on its own background thread.
        mMapUpdateTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                // The fragment can be detached or lose its activity between ticks; skipping the
                // tick then avoids posting to a missing activity.
                if (!LogTripFragment.this.isDetached() && LogTripFragment.this.getActivity() != null) {
                    LogTripFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateMapOverlay();
                        }
                    });
                }
            }
        }, 0, 1*60*1000);
    }

    private void stopMapOverlayUpdates() {
        if (mMapUpdateTimer != null) {
            mMapUpdateTimer.cancel();
        }
    }

    private void updateMapOverlay() {
        // The server call sends the user's name, password and the active trip id, and the reply is
        // read asynchronously in the callback.
        Connector o = ZenreTiaApplication.getApp().tryGetConnector();
        Object[] aParams = new Object[]{o.getUsername(), o.getPassword(), fishingTrip.getFishingTripId()};

        o.execAsyncMethod("dolphin.getFishingTrip", aParams, new Connector.Callback() {
            @Override
            public void callFinished(Object result) {

                // The reply may arrive after the screen has gone, so results are dropped unless
                // the fragment is still attached to an activity.
                if (!LogTripFragment.this.isDetached() && LogTripFragment.this.getActivity() != null) {

                    Map<String, Map<String, Object>> mapResult = (Map<String, Map<String, Object>>) result;

                    // Items sit under header_map, then data, then map, then value, as an array of
                    // maps; a reply without header_map leaves the current map items unchanged.
                    if (mapResult.containsKey("header_map")) {

                        // loop through the objects and add to the map
                        Object[] objects = (Object[]) ((Map<String, Map<String, Object>>) mapResult.get("header_map").get("data")).get("map").get("value");

                        // create list
                        List<FishingTripMapItemModel> models = new ArrayList<>();

                        // loop through the items
                        for (Object object: objects) {

                            // create map item model
                            FishingTripMapItemModel model = FishingTripMapItemModel.parseObject((Map<String, Object>) object);

                            // if we wasn't able to parse it we skip it
                            if (model != null) {
                                // Entries that parseObject cannot read come back null and are
                                // skipped, so one bad entry does not drop the rest.
                                models.add(model);
                            }
                        }

                        // The whole list replaces the map's items on each refresh.
                        mMapFragment.setModels(models);
                    }
                }
            }

            // Failures are ignored; the next timer tick simply tries again a minute later.
            @Override
            public void callFailed(Exception exception) {

            }
        }, getActivity(), false);
    }

    private void setMapOverlayText() {
        if (fishingTrip.getStatus() == FishingTripModel.FishingTripStatus.Paused) {
            // The overlay shows the paused label and, on the next line, the trip's total time
            // formatted by LogHelper; any other status hides it entirely.
            String pausedText = getString(R.string.zenretia_paused) + "\n" + LogHelper.formatTimerDuration(fishingTrip.getTotalTime());
            mOverlayTextView.setText(pausedText);
            mOverlayTextView.setVisibility(View.VISIBLE);
        } else {
            mOverlayTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the activity to rebuild its options menu so the trip action reflects the current status
     * after each start, pause or stop.
     */
    private void setTripActionButton() {
        ((ZenreTiaActivity) getActivity()).supportInvalidateOptionsMenu();
    }

    private void clickedStopButton() {
        // show dialog
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.zenretia_log_finish_trip)
                .setNegativeButton(R.string.zenretia_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNeutralButton(R.string.zenretia_delete_trip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion asks for its own confirmation; nothing here finishes the
                        // activity, the receiver above does so when a DeleteTrip broadcast carries
                        // this trip's id.
                        FishingTripHelper.deleteTripDialog(getActivity(), fishingTrip.getFishingTripId(), new DeleteFishingTripInterface() {
                            @Override
                            public void success() {
                                AnalyticsHelper.track(AnalyticsEvents.DeleteTrip.toString());
                            }
                        });
                    }
                })
                .setPositiveButton(R.string.zenretia_finish, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the finish button ends the trip; the dialog itself does not change
                        // trip state.
                        stopTrip();
                    }
                })
                .create();

        dialog.show();
    }

    private void startTrip() {
        // On success the menu, the one-minute map refresh and the overlay are all updated; on
        // failure only the menu is refreshed and the errors are shown.
        fishingTrip.start(getActivity(), new LogActionCallback() {
            @Override
            public void success() {
                setTripActionButton();
                startMapOverlayUpdates();
                setMapOverlayText();
            }

            @Override
            public void errors(String[] errors) {
                setTripActionButton();
                Log.w(TAG, "Error with upload: " + Arrays.toString(errors));
                ErrorsHelper.showErrors(getActivity(), errors);
            }
        });
    }

    private void stopTrip() {
        // The screen changes only after the model reports success; on errors the trip stays as it
        // was and the messages are shown.
        fishingTrip.stop(getActivity(), new LogActionCallback() {
            @Override
            public void success() {
                // stoppedTrip finishes this activity, then the trip summary screen is opened with
                // the trip's id and location name, read from the field, which still refers to the
                // model.
                stoppedTrip();
                startActivity(FishingTripActivity.fishingTripIntent(getActivity(), fishingTrip.getFishingTripId(), fishingTrip.get("Location").toString()));
            }

            @Override
            public void errors(String[] errors) {
                Log.w(TAG, "Error with upload: " + Arrays.toString(errors));
                ErrorsHelper.showErrors(getActivity(), errors);
            }
        });
    }

    private void stoppedTrip() {
        // The application's trip is cleared here, so a later log screen starts from a new model
        // rather than this one.
        setTripActionButton();
        stopMapOverlayUpdates();
        ZenreTiaApplication.getApp().clearFishingTrip();
        getActivity().finish();
    }

    public void pauseTrip() {
        // A successful pause stops the server refresh and shows the paused overlay with the total
        // time.
        fishingTrip.pause(getActivity(), new LogActionCallback() {
            @Override
            public void success() {
                setTripActionButton();
                stopMapOverlayUpdates();
                setMapOverlayText();
            }

            @Override
            public void errors(String[] errors) {
                Log.w(TAG, "Error with pause: " + Arrays.toString(errors));
                ErrorsHelper.showErrors(getActivity(), errors);
            }
        });
    }
    
    /*
        OnClick method
     */

    @Override
    public void onClick(View view) {
        // The key names the trip field to edit; clicks from any other view leave it null and
        // openPicker then does nothing.
        String key = null;

        if (view == mFish) {
            key = "mfmFish";
        } else if (view == mMethod) {
            key = "mfmMethod";
        } else if (view == mBait) {
            key = "mfmBait";
        }

        openPicker(key);
    }

    private void openPicker(String key) {
        if (key != null) {
            // The current value is passed so the picker can open on it, and it must be
            // Serializable to go into the Intent.
            Object value = fishingTrip.get(key);

            // get structure data we will need for picker
            StructureData structure = ZenreTiaStructures.getInstance().getFishingTripStructure().getData(key);

            // The picker gets the key, the current value and the field's structure data, and
            // returns the key with the chosen value under the same extra names.
            Intent intent = new Intent(getActivity(), PickerActivity.class);

            // adding relevant data to intent
            intent.putExtra("key", key);
            intent.putExtra("data", (Serializable) value);
            intent.putExtra("structure", structure);

            // starting activity for result
            startActivityForResult(intent, REQUEST_CODE_LOG_TRIP_PICKER);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // selected value
        if (requestCode == REQUEST_CODE_LOG_TRIP_PICKER && resultCode == Activity.RESULT_OK) {
            // A result without a key is ignored; a valid one is written into the shared trip, and
            // selectedValue then refreshes the matching button.
            if (data != null && data.getStringExtra("key") != null) {
                String key = data.getStringExtra("key");
                Serializable value = data.getSerializableExtra("data");

                // set the value to model
                ZenreTiaApplication.getApp().getFishingTrip().set(key, value);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
