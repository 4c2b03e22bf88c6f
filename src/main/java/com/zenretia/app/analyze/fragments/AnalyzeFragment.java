/*
 * Drives the analyze screen, which has three parts: a toolbar of graph types fetched through the
 * application, a map fragment whose visible area can limit the catch filter, and a container. For
 * the selected type, the container shows a bait list, a fish list, a graph or a disabled-map
 * placeholder. One filter map travels from a factory method through the arguments Bundle to every
 * provider, adapter and graph view, and it gains lat/lng bounds from the map while the map is
 * enabled. Pressing the area button loads catches, and that load refreshes the map markers and a
 * crouton showing the count. A provider failure with code 702 marks the user non-premium and opens
 * the purchase screen; the result of that screen either reloads the view or finishes the activity.
 */
package com.zenretia.app.analyze.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.analyze.adapters.AnalyzeBaitsAdapter;
import com.zenretia.app.analyze.adapters.AnalyzeFishesAdapter;
import com.zenretia.app.analyze.interfaces.AnalyzeProviderListener;
import com.zenretia.app.analyze.interfaces.AnalyzeSliderItemSelected;
import com.zenretia.app.analyze.models.AnalyzeBaitItemModel;
import com.zenretia.app.analyze.models.AnalyzeFishItemModel;
import com.zenretia.app.analyze.models.AnalyzeGraphModel;
import com.zenretia.app.analyze.providers.AnalyzeCatchesProvider;
import com.zenretia.app.analyze.providers.AnalyzeGraphsProvider;
import com.zenretia.app.analyze.views.AnalyzeDisabledMapView;
import com.zenretia.app.analyze.views.AnalyzeToolbar;
import com.zenretia.app.analyze.views.GraphView;
import com.zenretia.app.base.fragments.ZenreTiaFragment;
import com.zenretia.app.base.interfaces.ZenreTiaProviderInterface;
import com.zenretia.app.catches.activities.CatchesActivity;
import com.zenretia.app.location.LocationUpdatesManager;
import com.zenretia.app.location.interfaces.LocationUpdate;
import com.zenretia.app.premium.activities.BuyPremiumActivity;
import com.zenretia.app.premium.helpers.PremiumHelper;
import com.zenretia.app.premium.models.PremiumStatusModel;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.holoeverywhere.app.AlertDialog;

public class AnalyzeFragment extends ZenreTiaFragment implements AnalyzeSliderItemSelected, GoogleMap.OnCameraChangeListener, LocationUpdate {
	private static final String KEY_ANALYZE_FILTER = "analyzeFilter";
    /**
     * Argument key for the AnalyzeGraphModel.Type to select first; onViewCreated falls back to Map
     * when it is missing.
     */
    private static final String KEY_INITIAL_GRAPH_ITEM_TYPE = "initial_graph_item_index";
	/**
	 * Used after every location fix, and whenever a saved center has no saved zoom.
	 */
	private static final float DEFAULT_ZOOM_LEVEL_ON_CURRENT_LOCATION = 11;
    private static final String TAG = AnalyzeFragment.class.getSimpleName();

	/**
	 * Starts with an empty filter and the map as the first view.
	 */
	public static AnalyzeFragment newInstance() {
		HashMap<String, Object> m_filter = new HashMap<String, Object>();

		return newInstanceWithFilter(m_filter, AnalyzeGraphModel.Type.Map);
	}

	public static AnalyzeFragment newInstanceWithBait(int productId) {
		HashMap<String, Object> m_filter = new HashMap<String, Object>();

        // The bait id goes in as an Object array, while newInstanceWithFish stores a List, so code
        // that reads the filter meets both collection shapes.
        Object[] baitIdFilter = {productId};
        m_filter.put("mfmBait", baitIdFilter);


		// Bait and fish entry points open on the Time graph, so onViewCreated turns the map switch
		// off for them.
		return newInstanceWithFilter(m_filter, AnalyzeGraphModel.Type.Time);
	}

	public static AnalyzeFragment newInstanceWithFish(int fishId) {
		HashMap<String, Object> m_filter = new HashMap<String, Object>();

		List<Integer> fishIdFilter = new ArrayList<Integer>();
		fishIdFilter.add(fishId);
		m_filter.put("mfmFish", fishIdFilter);

		return newInstanceWithFilter(m_filter, AnalyzeGraphModel.Type.Time);
	}

    /**
     * Both values are stored as Serializable in the arguments, so they survive recreation of the
     * fragment and are read back in onCreate and onViewCreated.
     */
    private static AnalyzeFragment newInstanceWithFilter(HashMap<String, Object> theFilter, AnalyzeGraphModel.Type initialGraphItemIndex) {
        AnalyzeFragment f = new AnalyzeFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_ANALYZE_FILTER, theFilter);
        args.putSerializable(KEY_INITIAL_GRAPH_ITEM_TYPE, initialGraphItemIndex);
        f.setArguments(args);

        return f;
    }

	private AnalyzeMapFragment mMapFragment;
	private ViewGroup mContentViewHolder;
	private View mAnalyzeAreaButton;


	private View.OnClickListener mAnalyzeClickListener;
	private AnalyzeToolbar mToolbar;
	/**
	 * The filter shared with every provider, adapter and graph view; updateFilterWithMapRegion
	 * changes this same map in place rather than replacing it.
	 */
	private HashMap<String, Object> mFilter;
	/**
	 * The type currently shown. onAnalyzeSliderItemSelected compares against it by reference, and
	 * reloadCurrentSelectedAnalyzeView sets it to null to force a rebuild.
	 */
	private AnalyzeGraphModel mCurrentAnalyzeItem;
	/**
	 * onPause saves the camera here and onResume applies it again; while both this and the zoom
	 * are null, no position is known and onResume asks for a location.
	 */
	private LatLng mMapCenter = null;
	private Float mMapZoomLevel = null;
	private LocationUpdatesManager mLocationManager;
	private Crouton mCrouton;
    private AnalyzeCatchesProvider mProvider;

    /**
     * Runs after the catches provider loads: it first puts the loaded catches on the map, then
     * shows the count crouton.
     */
    private ZenreTiaProviderInterface mCatchesMapProviderInterface = new ZenreTiaProviderInterface() {
        @Override
        public void loadedData() {
            updateMapAnnotations();
            showCrouton();
        }
    };

    private AnalyzeProviderListener mAnalyzeProviderListener = new AnalyzeProviderListener() {
        @Override
        public void loadingFailed(int zenretiaResponseCode) {
            switch (zenretiaResponseCode) {
                // Code 702 stores a non-premium status and opens the purchase screen; request code
                // 4711 links that screen's result to onActivityResult.
                case 702:
                    PremiumHelper.updatePremiumStatus(getActivity(), new PremiumStatusModel(0, false));
                    startActivityForResult(BuyPremiumActivity.buyPremiumIntent(getActivity()), 4711);
                    break;
                // Any other failure code gets no handling here.
                default:

                    break;
            }
        }
    };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mFilter = (HashMap<String, Object>) getArguments().getSerializable(KEY_ANALYZE_FILTER);
        // One catches provider serves this fragment for its lifetime; loadCatches gives it the
        // current filter before each load.
        mProvider = new AnalyzeCatchesProvider(getActivity(), mFilter, mAnalyzeProviderListener);
        mProvider.setListener(mCatchesMapProviderInterface);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zenretia_analyze, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The map is found through the fragment manager by R.id.map, so the layout must place an
		// AnalyzeMapFragment there.
		mMapFragment = (AnalyzeMapFragment) getFragmentManager().findFragmentById(R.id.map);
		mContentViewHolder = (ViewGroup) this.getView().findViewById(R.id.view_container);

		mAnalyzeClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // A crouton from an earlier load is hidden first, and the button slides away until
                // a camera move brings it back through onCameraChange.
                if (mCrouton != null) {
                    Crouton.hide(mCrouton);
                }
                hideAnalyzeButton();
                loadCatches();
			}
		};

		mAnalyzeAreaButton = getView().findViewById(R.id.map_area_button);
		mAnalyzeAreaButton.setOnClickListener(mAnalyzeClickListener);



		mToolbar = (AnalyzeToolbar) getView().findViewById(R.id.analyze_toolbar);

        AnalyzeGraphModel.Type initialGraphItem = (AnalyzeGraphModel.Type) getArguments().getSerializable(KEY_INITIAL_GRAPH_ITEM_TYPE);
        if (initialGraphItem == null) {
            initialGraphItem = AnalyzeGraphModel.Type.Map;
        }

        // Views that start on something other than the map begin with the map switch off, so their
        // first load is not limited to the visible area.
        if (initialGraphItem != AnalyzeGraphModel.Type.Map) {
            mToolbar.setMapEnabled(false);
        }

        loadAnalyzeGraphItems(initialGraphItem);
	}

	@Override
	public void onResume() {
		super.onResume();
		// With nothing saved, this is the first resume, so the device location is requested;
		// otherwise the saved camera is restored, using the default zoom if only a center was
		// kept.
		if (mMapCenter == null && mMapZoomLevel == null) {
			requestCurrentLocation();
        } else {
            if (mMapCenter != null) {
                if (mMapZoomLevel == null) {
                    mMapZoomLevel = DEFAULT_ZOOM_LEVEL_ON_CURRENT_LOCATION;
                }
                mMapFragment.setMapCenter(mMapCenter.latitude, mMapCenter.longitude, mMapZoomLevel);
            }
        }
		// The camera listener exists only between resume and pause, so camera moves while paused
		// never show the area button.
		mMapFragment.setOnCameraChangeListener(this);
		// Redraws markers from the provider's last load, so returning to the screen keeps earlier
		// results on the map.
		updateMapAnnotations();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapFragment.setOnCameraChangeListener(null);
		if (mMapFragment != null && mMapFragment.getMap() != null) {
			// Saves the camera so onResume can restore it instead of asking for a location again.
			mMapCenter = mMapFragment.getMap().getCameraPosition().target;
			mMapZoomLevel = mMapFragment.getMap().getCameraPosition().zoom;
		}
		// The location listener is removed here only if requestCurrentLocation created a manager.
		if (mLocationManager!=null) {
			mLocationManager.removeListener(this);
		}
	}

    @Override
    public void onStop() {
        super.onStop();
        // Clears both this activity's croutons and any queued ones, so the infinite-duration count
        // crouton does not outlive the screen.
        Crouton.clearCroutonsForActivity(getActivity());
        Crouton.cancelAllCroutons();
    }

    private void loadAnalyzeGraphItems(final AnalyzeGraphModel.Type initialGraphItemIndex) {
        ZenreTiaApplication app = ZenreTiaApplication.getApp();
        // Both callbacks check getActivity() and do nothing once the fragment is detached, because
        // the answer can arrive later.
        app.getAnalyzeGraphs(new  AnalyzeGraphsProvider.AnalyzeGraphsProviderCallback() {

            public void success(AnalyzeGraphModel[] val) {
                if (getActivity() != null) {
                    mToolbar.setItems(val);
                    mToolbar.setItemSelectedListener(AnalyzeFragment.this);
                    // Switching the map off hides the area button; any switch change rebuilds the
                    // current view, so the filter gains or loses its lat/lng bounds.
                    mToolbar.setOnMapCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            if (!isChecked) {
                                hideAnalyzeButton();
                            }
                            if (mCurrentAnalyzeItem != null) {
                                reloadCurrentSelectedAnalyzeView();
                            }
                        }
                    });
                    // Set last, once the items and both listeners are in place.
                    mToolbar.setSelectedGraphType(initialGraphItemIndex);
                }

            }

            public void failure(Exception error) {
                if (getActivity() != null) {
                    // On failure a dialog offers a retry, which calls this method again with the
                    // same initial type.
                    showNetworkErrorDialog(getActivity(), initialGraphItemIndex);
                }
            }
        });
    }

	private void showAnalyzeButton() {
		animateAnalyzeButton(true);
	}

	private void hideAnalyzeButton() {
		animateAnalyzeButton(false);
	}

	private void animateAnalyzeButton(final boolean visible) {
		// Visible means no offset; hidden moves the button down by its own height, so a 120 px
		// button slides 120 px below its place over 200 ms.
		final float moveYTo = visible ? 0 : mAnalyzeAreaButton.getHeight();
		ViewPropertyAnimator.animate(mAnalyzeAreaButton).setDuration(200).translationY(moveYTo).setListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				//To ensure backward compatibility, setting a OnclickListener to the view
				if (visible) {
					// Before API 11 the click listener is attached as the slide-in starts and
					// removed after the slide-out ends, so taps where a hidden button sits do
					// nothing; from API 11 the listener stays attached throughout.
					if (Build.VERSION.SDK_INT < 11) {
						mAnalyzeAreaButton.setOnClickListener(mAnalyzeClickListener);
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			@Override
			public void onAnimationEnd(Animator animation) {
				//To ensure backward compatibility, removing the OnclickListener from the view
				if (!visible) {
					if (Build.VERSION.SDK_INT < 11) {
						mAnalyzeAreaButton.setOnClickListener(null);
					}
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

		});
	}

	private void requestCurrentLocation() {
		//Listen for last known location given by Location service
		mLocationManager = new LocationUpdatesManager(getActivity(), 3000);
        Location location = mLocationManager.getLastKnownLocation();
        if (location != null) {
            receivedNewLocation(location);
        } else {
            mLocationManager.addListener(this);
        }
	}

	public HashMap<String, Object> getFilter() {
		return mFilter;
	}

	/**
	 * Replaces the filter and rebuilds the current view with it; the catches provider receives the
	 * new map only at the next loadCatches.
	 */
	public void setFilter(HashMap<String, Object> theFilter) {
		mFilter = theFilter;
        reloadCurrentSelectedAnalyzeView();
	}

    private void reloadCurrentSelectedAnalyzeView() {
        // mCurrentAnalyzeItem is cleared first so the same-item check in
        // onAnalyzeSliderItemSelected fails and the same type is built again.
        AnalyzeGraphModel item = mCurrentAnalyzeItem;
        mCurrentAnalyzeItem = null;
        onAnalyzeSliderItemSelected(item);
    }

	private void loadCatches() {
        // The order matters: bounds are written into the filter before the provider takes it and
        // loads, so the load covers the area on screen now.
        updateFilterWithMapRegion();
        mProvider.setFilter(mFilter);
        mProvider.load();
	}

    private void updateFilterWithMapRegion() {
        // With the map off, the bounds are removed so loads cover every area. With the map on but
        // no GoogleMap yet, the previous bounds stay in the filter.
        if (!mToolbar.isMapEnabled()) {
            mFilter.remove("lat");
            mFilter.remove("lng");
        } else {
            if (mMapFragment.getMap() != null) {
                VisibleRegion region = mMapFragment.getMap().getProjection().getVisibleRegion();

                HashMap<String, Object> latFilter = new HashMap<String, Object>();
                // Bounds are nested {max, min} maps taken from the corners. For example, a view
                // from 48.1,11.4 to 48.3,11.7 gives lat {max 48.3, min 48.1} and lng {max 11.7,
                // min 11.4}.
                latFilter.put("max", region.latLngBounds.northeast.latitude);
                latFilter.put("min", region.latLngBounds.southwest.latitude);

                HashMap<String, Object> lngFilter = new HashMap<String, Object>();
                lngFilter.put("max", region.latLngBounds.northeast.longitude);
                lngFilter.put("min", region.latLngBounds.southwest.longitude);

                mFilter.put("lat", latFilter);
                mFilter.put("lng", lngFilter);
            }
        }
    }

    private void updateMapAnnotations() {
        // Takes whatever catches the provider holds at call time, including none before the first
        // load.
        mMapFragment.setModels(mProvider.getCatches());
	}

    @Override
    public void onAnalyzeSliderItemSelected(AnalyzeGraphModel item) {
        // Avoid to reload if is the same item
        if (item != mCurrentAnalyzeItem) {

            mContentViewHolder.removeAllViews();
            mContentViewHolder.setVisibility(View.VISIBLE);
            mCurrentAnalyzeItem = item;

            // Click area thing
            if (item.getType().equals(AnalyzeGraphModel.Type.Map.getName()) && mToolbar.isMapEnabled()) {
                mAnalyzeAreaButton.setVisibility(View.VISIBLE);
            } else {
                mAnalyzeAreaButton.setVisibility(View.GONE);
            }

            // Bounds are refreshed before any view is built, so lists and graphs get the current
            // visible area, or none when the map is off.
            updateFilterWithMapRegion();

            if (item.getType().equals(AnalyzeGraphModel.Type.Map.getName())) {
                if (mToolbar.isMapEnabled()) {
                    // The container is hidden and nothing loads until the area button is pressed.
                    mContentViewHolder.setVisibility(View.GONE);
                    showAnalyzeButton();
                } else {
                    AnalyzeDisabledMapView mapDisabledView = new AnalyzeDisabledMapView(getActivity());
                    mapDisabledView.setOnMapCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            // The choice is passed to the toolbar switch rather than rebuilding
                            // the view here.
                            mToolbar.setMapEnabled(b);
                        }
                    });
                    mContentViewHolder.addView(mapDisabledView);
                }
            } else if (item.getType().equals(AnalyzeGraphModel.Type.Baits.getName())) {
                ListView listView = new ListView(getActivity());

                // Each selection builds a fresh adapter, and so a fresh provider, with the filter
                // as it is at this moment.
                listView.setAdapter(new AnalyzeBaitsAdapter(getActivity(), mFilter, mAnalyzeProviderListener));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The tapped model comes from the adapter's getItem for the clicked row
                        // index, and its id opens the catches screen for that bait.
                        AnalyzeBaitItemModel bait = (AnalyzeBaitItemModel) adapterView.getAdapter().getItem(i);
                        startActivity(CatchesActivity.catchesWithBaitIntent(getActivity(), bait.getId()));
                    }
                });
                listView.setBackgroundColor(getActivity().getResources().getColor(R.color.zenretia_background));
                mContentViewHolder.addView(listView);
            } else if (item.getType().equals(AnalyzeGraphModel.Type.Fish.getName())) {
                ListView listView = new ListView(getActivity());

                listView.setAdapter(new AnalyzeFishesAdapter(getActivity(), mFilter, mAnalyzeProviderListener));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        AnalyzeFishItemModel fish = (AnalyzeFishItemModel) adapterView.getAdapter().getItem(i);
                        startActivity(CatchesActivity.catchesWithFishIntent(getActivity(), fish.getFishId()));
                    }
                });
                listView.setBackgroundColor(getActivity().getResources().getColor(R.color.zenretia_background));
                mContentViewHolder.addView(listView);
            } else {
                // Any type string that is not Map, Baits or Fish is treated as a graph and passed
                // to GraphView unchanged as its type.
                GraphView graphView = new GraphView(getActivity(), mAnalyzeProviderListener);
                graphView.setFilter(mFilter);
                graphView.setType(item.getType());
                graphView.load();
                mContentViewHolder.addView(graphView);
            }

        }
    }

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Camera moves offer a new area load only while the map type is selected and the map
		// switch is on.
		if (mToolbar.isMapEnabled() && mCurrentAnalyzeItem != null && mCurrentAnalyzeItem.getType().equals(AnalyzeGraphModel.Type.Map.getName())) {
			showAnalyzeButton();
		}
	}

    @Override
    public void receivedNewLocation(Location userLocation) {
        double lat = userLocation.getLatitude();
        double lon = userLocation.getLongitude();
        mMapCenter = new LatLng(lat, lon);
        // Each fix recenters the map at the default zoom and stops listening, so only the first
        // fix after a request moves the camera.
        mMapZoomLevel = DEFAULT_ZOOM_LEVEL_ON_CURRENT_LOCATION;
        if (mMapFragment != null) {
            mMapFragment.setMapCenter(lat, lon, mMapZoomLevel, true);
        }
        if (mLocationManager!=null) {
            mLocationManager.removeListener(this);
        }
    }

    private void showNetworkErrorDialog(Context context, final AnalyzeGraphModel.Type initialGraphItemIndex) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.zenretia_analyze_communication_error_title));
        builder.setMessage(context.getString(R.string.zenretia_analyze_communication_error_message));
        builder.setPositiveButton(context.getString(R.string.zenretia_retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadAnalyzeGraphItems(initialGraphItemIndex);
            }
        });
        AlertDialog dialog = builder.create();

        dialog.show();
    }

    private void showCrouton() {
        if (getActivity() != null && mMapFragment != null) {
            LinearLayout croutonLayout;

            // The larger layout is used only when catches exist but numberOfItems is zero; a zero
            // count or a non-empty provider gets the small layout.
            if (mProvider.getCatchesCount() == 0 || mProvider.numberOfItems() > 0) {
                croutonLayout = (LinearLayout) this.getLayoutInflater(null).inflate(R.layout.zenretia_analyze_crouton_small_view, null);
            } else {
                croutonLayout = (LinearLayout) this.getLayoutInflater(null).inflate(R.layout.zenretia_analyze_crouton_view, null);
            }

            String text;
            if (mProvider.getCatchesCount() == 0) {
                text = getString(R.string.zenretia_analyze_catches_count_zero);
            } else {
                // The count is wrapped in bold tags, so 12 becomes <b>12</b> inside the format
                // string, and Html.fromHtml renders it in bold.
                text = "<b>" + mProvider.getCatchesCount() + "</b>";
                text = getString(R.string.zenretia_analyze_catches_count, text);
            }
            TextView titleTextView = (TextView) croutonLayout.findViewById(R.id.zenretia_analyze_crouton_title);

            titleTextView.setText(Html.fromHtml(text));

            ViewGroup mapView = (ViewGroup) mMapFragment.getView();
            // Attached to the map fragment's view and never timed out, so it stays until the next
            // area press or onStop removes it.
            mCrouton = Crouton.make(getActivity(), croutonLayout, mapView);

            Configuration croutonConfiguration = new Configuration.Builder()
                    .setDuration(Configuration.DURATION_INFINITE)
                    .build();

            mCrouton.setConfiguration(croutonConfiguration);
            mCrouton.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After the purchase screen, a premium user gets the current view reloaded; otherwise the
        // whole activity closes.
        if (requestCode == 4711) {
            if (ZenreTiaApplication.getApp().isUserPremiumUser()) {
                reloadCurrentSelectedAnalyzeView();
            } else {
                getActivity().finish();
            }
        }
    }
}
