/*
 * Builds a scrolling detail screen for one logged item from a server map of sections, each
 * appended to a MergeAdapter in ascending order of its "index" value. A photos section and a likes
 * section share one framed container, added to the adapter once, with the photo slider on top and
 * the social bar below. Map, graph and plain sections each become their own rows. Subclasses
 * supply the object id, type, map marker, photo conversion and comment-button behaviour. Like and
 * share actions go through helper classes, and comments posted elsewhere arrive by local broadcast
 * and update the social bar while the fragment is attached.
 */
package com.zenretia.app.base.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.facebook.Session;
import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.anglers.models.AnglersListModel;
import com.zenretia.app.base.enums.LocalBroadcastActions;
import com.zenretia.app.base.helpers.AnalyticsHelper;
import com.zenretia.app.base.helpers.LikeHelper;
import com.zenretia.app.base.helpers.ShareHelper;
import com.zenretia.app.base.helpers.UrlHelper;
import com.zenretia.app.base.util.Log;
import com.zenretia.app.base.views.DetailMapListViewItem;
import com.zenretia.app.base.views.GroupedListDividerView;
import com.zenretia.app.base.views.PhotosSliderView;
import com.zenretia.app.base.views.SocialView;
import com.zenretia.app.catches.adapters.CatchDetailItemsSectionAdapter;
import com.zenretia.app.catches.models.CatchDetailListItem;
import com.zenretia.app.comments.models.CommentModel;
import com.zenretia.app.fishingtrips.activities.FishingTripActivity;
import com.zenretia.app.fishingwater.activities.FishingWaterDetailsActivity;
import com.zenretia.app.profiles.activities.ProfileActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.WordUtils;
import org.holoeverywhere.widget.TextView;

public abstract class LogItemDetailsFragment extends ZenreTiaListFragment {

    private static final String TAG = LogItemDetailsFragment.class.getSimpleName();

    /**
     * Rows of the screen in list order. parseData only appends to it, so it is created in onCreate
     * and must be replaced through createNewMergeAdapter before parsing again.
     */
    private MergeAdapter adapters;

    /**
     * Total comment count taken from the likes map's "comments" field, then raised by one for each
     * matching AddComment broadcast. It is kept apart from the list size and shown as the total.
     */
    private int comments;

    /**
     * Comments shown in the social bar. It is null until a header_likes section is parsed, which
     * is also when socialView is set, so the receiver's null check covers both.
     */
    private ArrayList<CommentModel> commentsList;

    private SocialView socialView;

    /**
     * The id and type name the object shown. Both are matched against AddComment broadcasts and
     * passed to the like and share helpers, and a like is only sent when the id is above zero and
     * the type is not null.
     */
    protected abstract int getObjectId();
    protected abstract String getObjectType();
    protected abstract int getMapMarker();
    protected abstract void clickedCommentButton();
    /**
     * Converts the raw "data" array of a photos section into the strings handed to the photo
     * slider.
     */
    protected abstract String[] createPhotosArray(Object[] list);

    /**
     * Applies comments added elsewhere in the app. A broadcast counts only when its "itemId" and
     * "itemType" extras both equal this object's id and type, so detail screens for other items
     * ignore it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(LocalBroadcastActions.AddComment.toString())) {

                // Before a header_likes section is parsed there is no social bar or comment list
                // to update, so the broadcast is dropped.
                if (socialView == null) return;

                String itemType = intent.getStringExtra("itemType");
                // A missing id extra reads as 0, which only matches an object whose id is 0.
                int itemId = intent.getIntExtra("itemId", 0);

                if ((itemId == getObjectId()) && (itemType != null) && (itemType.equals(getObjectType()))) {

                    // The comment is appended and the count bumped together so list and total stay
                    // in step, then both are pushed to the social bar.
                    CommentModel comment = (CommentModel) intent.getSerializableExtra("comment");
                    commentsList.add(comment);
                    comments += 1;
                    socialView.setComments(commentsList);
                    socialView.setTotalCommentsCount(comments);

                }

            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LocalBroadcastActions.AddComment.toString());

        // Registered on the application-wide LocalBroadcastManager here and removed in onDetach,
        // so comment updates are received for exactly the span the fragment is attached.
        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter exists from onCreate on, so parseData must not run earlier.
        this.adapters = new MergeAdapter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // List dividers are switched off because parseData inserts GroupedListDividerView rows
        // itself wherever separation is wanted.
        getListView().setDivider(null);
        getListView().setDividerHeight(0);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        LocalBroadcastManager.getInstance(ZenreTiaApplication.getApp()).unregisterReceiver(broadcastReceiver);
    }

    protected MergeAdapter getMergeAdapter() {
        return this.adapters;
    }

    /**
     * parseData appends to whatever adapter is current, so calling this before re-parsing keeps
     * old rows from repeating. The new adapter is not set on the list here.
     */
    protected void createNewMergeAdapter() {
        this.adapters = new MergeAdapter();
    }

    /**
     * Turns each section into list rows: type "photos" feeds the slider, and keys header_map,
     * header_graphs and header_likes get a map, web view or social bar. Any other section becomes
     * a captioned group of detail rows between dividers. Every section must carry a String "type",
     * since it is read before the key is checked.
     */
    protected void parseData(Map<String, Map<String, Object>> mapResult) {

        // Sort
        List<SortableMapItem> dicts = new ArrayList<SortableMapItem>();
        for (String key : mapResult.keySet()) {
            // A section whose "index" is missing or not an integer sorts as 0. Collections.sort is
            // stable, so ties keep the key set's iteration order.
            int index = 0;
            try {
                index = Integer.parseInt(mapResult.get(key).get("index").toString());
            } catch (Exception e) {

            }
            dicts.add(new SortableMapItem(key, index));
        }
        Collections.sort(dicts);

        // Photos container
        int padding = (int)(8 * this.getResources().getDisplayMetrics().density);
        // The 8 dp padding (16 px at density 2.0) insets both containers. This outer frame holds
        // groupedContainerView, which gets the slider at its top and the social bar at its bottom.
        // Clipping is off so children drawn past their bounds, such as the slider with negative
        // margins, stay visible.
        FrameLayout photosContainerView = new FrameLayout(getActivity());
        photosContainerView.setClipChildren(false);
        photosContainerView.setClipToPadding(false);
        photosContainerView.setPadding(padding, padding, padding, 0);

        LinearLayout groupedContainerView = new LinearLayout(getActivity());
        groupedContainerView.setOrientation(LinearLayout.VERTICAL);
        groupedContainerView.setClipChildren(false);
        groupedContainerView.setClipToPadding(false);
        groupedContainerView.setPadding(padding, padding, padding, 0);
        groupedContainerView.setBackgroundResource(R.drawable.zenretia_activity_background_image);

        photosContainerView.addView(groupedContainerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The shared container is added to the adapter once, by whichever of the photos or likes
        // sections comes first. Views placed inside it later still show, because the adapter holds
        // that same container.
        boolean screenAdded = false;
        for (SortableMapItem dict : dicts) {

            String sectionId = dict.getKey();
            Map<String, Object> dataMap = mapResult.get(sectionId);

            if (((String)dataMap.get("type")).equalsIgnoreCase("photos")) {
                // The section's "data" must be an Object array. An empty array adds nothing, not
                // even the shared container.
                Object[] photosMap = (Object[]) dataMap.get("data");

                if (photosMap.length > 0) {
                    // Photos slider container view
                    FrameLayout sliderContainerView = new FrameLayout(getActivity());
                    sliderContainerView.setClipChildren(false);
                    sliderContainerView.setClipToPadding(false);
                    sliderContainerView.setPadding(padding, padding, padding, padding);
                    // Photos slider
                    PhotosSliderView slider = new PhotosSliderView(getActivity());
                    slider.setPhotos(this.createPhotosArray(photosMap));
                    // Index 0 keeps the slider above a social bar that an earlier-sorted likes
                    // section may already have added.
                    groupedContainerView.addView(sliderContainerView, 0);

                    // -17 dp, which is -34 px at density 2.0. This widens the slider past the
                    // container's 8 dp padding on both sides.
                    int negativePadding = (int)(-17 * this.getResources().getDisplayMetrics().density);
                    FrameLayout.LayoutParams sliderParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    sliderParams.setMargins(negativePadding, 0, negativePadding, 0);
                    sliderContainerView.addView(slider, sliderParams);

                    // Add king & personal best
                    if (dataMap.containsKey("king_of") && dataMap.containsKey("personal_best")) {

                        // The badges row is only built when the section has both "king_of" and
                        // "personal_best". It sits at the slider's top right, and each badge is
                        // shown or hidden by its own flag.
                        LinearLayout kingLayout = new LinearLayout(getActivity());
                        kingLayout.setOrientation(LinearLayout.HORIZONTAL);

                        ImageView kingImageView = new ImageView(getActivity());
                        kingImageView.setImageResource(R.drawable.zenretia_king_large);
                        ImageView personalBestImageView = new ImageView(getActivity());
                        personalBestImageView.setImageResource(R.drawable.zenretia_personal_best_large);

                        LinearLayout.LayoutParams kingParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        kingParams.rightMargin = padding;

                        kingLayout.addView(kingImageView, kingParams);
                        kingLayout.addView(personalBestImageView, kingParams);

						FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						fl2.gravity = Gravity.TOP | Gravity.RIGHT;
						sliderContainerView.addView(kingLayout, fl2);

                        // Flags are read through toString, so a Boolean true or the string "true"
                        // in any case turns a badge on; anything else hides it.
                        if ((Boolean.parseBoolean(dataMap.get("king_of").toString()))) {

                            kingImageView.setVisibility(View.VISIBLE);

                            // Expandable text
                            LayoutInflater inflater = getActivity().getLayoutInflater();
                            // Inflated against the list for layout params but not attached, it
                            // becomes its own adapter row. This happens before the shared
                            // container is added, so the king text appears above the photos block.
                            LinearLayout kingTextView = (LinearLayout) inflater.inflate(R.layout.zenretia_catch_kingtext, getListView(), false);
                            TextView header1 = (TextView)kingTextView.findViewById(R.id.zenretia_kingtext1);
                            TextView header2 = (TextView)kingTextView.findViewById(R.id.zenretia_kingtext2);

                            // The king text needs a header_data section whose "data" holds
                            // "mfmFish" and "Location" entries, each with a "value".
                            Map<String, Map<String, Object>> kingData = (Map) mapResult.get("header_data");
                            Map<String, Object> kingFishData = (Map<String, Object>) kingData.get("data").get("mfmFish");
                            Map<String, Object> kingLocationData = (Map<String, Object>) kingData.get("data").get("Location");
                            String kingFish = getActivity().getString(R.string.zenretia_king_of_the) + " " +kingFishData.get("value").toString();
                            String kingLocation = getActivity().getString(R.string.zenretia_in) + " " + kingLocationData.get("value").toString();

                            header1.setText(kingFish);
                            header2.setText(kingLocation);

                            adapters.addView(kingTextView);
                        }
                        else {
                            kingImageView.setVisibility(View.GONE);
                        }

                        if ((Boolean.parseBoolean(dataMap.get("personal_best").toString()))) {
                            personalBestImageView.setVisibility(View.VISIBLE);
                        }
                        else {
                            personalBestImageView.setVisibility(View.GONE);
                        }
                    }

                    if (!screenAdded)
                    {
                        this.adapters.addView(photosContainerView);
                        screenAdded = true;
                    }
                }
            }

            else if (sectionId.equalsIgnoreCase("header_map")) {
                // Needs both "lat" and "lng" entries, each a map whose "value" parses as a double;
                // otherwise no map row is added.
                Map<String, Map<String, Object>> mapData = (Map<String, Map<String, Object>>) dataMap.get("data");
                if ((mapData.containsKey("lat")) && (mapData.containsKey("lng"))) {

                    double latitude = Double.parseDouble(mapData.get("lat").get("value").toString());
                    double longitude = Double.parseDouble(mapData.get("lng").get("value").toString());

                    // Create a map list view item to show in the list.
                    DetailMapListViewItem mapView = new DetailMapListViewItem(getActivity());
                    mapView.setLocation(latitude, longitude);
                    // A failing marker lookup is only printed, and the map row is still shown
                    // without the marker.
                    try {
                        mapView.setMarker(this.getMapMarker());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    this.adapters.addView(mapView);
                    this.adapters.addView(new GroupedListDividerView(getActivity()));
                }
            }

            else if (sectionId.equalsIgnoreCase("header_graphs")) {

                // The section's data is an HTML fragment. It is wrapped in a page whose viewport
                // fits the device width without zoom and whose body has no margin, so the graphs
                // fill the row.
                String graphsData = dataMap.get("data").toString();
                String viewportData = "<meta name='viewport' content='width=device-width; initial-scale=1.0; maximum-scale=1.0;'>";
                String cssData = "<style type='text/css'>body{padding:0;margin:0;}</style>";
                String headData = "<head>" + viewportData + cssData + "</head>";
                String htmlData = "<html>" + headData + "<body>" + graphsData + "</body></html>";

                WebView webView = new WebView(getActivity());
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Consume all touches so the graphs don't react to them
                        return true;
                    }
                });

                // JavaScript is on for the graph markup, and loading with the service base URL
                // lets relative paths inside it resolve against that URL.
                webView.loadDataWithBaseURL(UrlHelper.getBaseUrl(), htmlData, "text/html", "UTF-8", null);
                // Console output from the graph scripts is copied to the app log along with its
                // line and source.
                webView.setWebChromeClient(new WebChromeClient() {
                    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                        Log.d(TAG, message + " -- From line " +
                                lineNumber + " of " + sourceID);
                    }
                });

                this.adapters.addView(webView);
            }

            else if (sectionId.equalsIgnoreCase("header_likes")) {
                this.adapters.addView(new GroupedListDividerView(getActivity()));

                // The section's "data" must hold "likes", "comments" and "likes_users" maps. The
                // likes map carries the counts, the liked flag and an optional "share_url", and
                // each array sits under a key of the same name as its map.
                final Map<String, Object> likesMap = (Map)((Map<String, Object>) dataMap.get("data")).get("likes");
                Map<String, Object> commentsMap = (Map)((Map<String, Object>) dataMap.get("data")).get("comments");
                final Map<String, Object> likesUsersMap = (Map)((Map<String, Object>) dataMap.get("data")).get("likes_users");

                // Parsed with Integer.valueOf, so a missing or non-numeric count throws and stops
                // parsing.
                this.comments = Integer.valueOf(likesMap.get("comments").toString());
                int likes = Integer.valueOf(likesMap.get("likes").toString());
                boolean liked = Boolean.valueOf(likesMap.get("liked").toString());
                // Defaults to empty, which later hides the share button.
                String shareURL = "";
                if (likesMap.get("share_url") != null) {
                    shareURL = likesMap.get("share_url").toString();
                }

                ArrayList<AnglersListModel> likesUsers = new ArrayList<AnglersListModel>();
                // A fresh list on each parse means later broadcasts add to the server's comments
                // from this parse only.
                this.commentsList = new ArrayList<CommentModel>();

                // Like users
                Object[] likesArray = (Object[])likesUsersMap.get("likes_users");
                if (likesArray != null) {
                    for (Object object : likesArray) {
                        likesUsers.add(AnglersListModel.parse((Map) object));
                    }
                }
                // Comments
                Object[] commentsArray = (Object[])commentsMap.get("comments");
                if (commentsArray != null) {
                    for (Object object : commentsArray) {
                        this.commentsList.add(CommentModel.parseObject((Map<String, Object>) object, "cmt_"));
                    }
                }

                // Render likes & comments
                this.socialView = new SocialView(getActivity());
                this.socialView.setComments(this.commentsList);
                this.socialView.setTotalCommentsCount(this.comments);
                this.socialView.setLikesUsers(likesUsers);
                this.socialView.setLikes(likes);
                this.socialView.setOnCommentButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickedCommentButton();
                    }
                });
                this.socialView.setLiked(liked);
                this.socialView.setTopDividerVisibility(View.VISIBLE);

                // On success the new values are written back into the parsed likes and likes_users
                // maps as well as the bar, so later readers of that data see the change. A failure
                // only refreshes the list.
                final LikeHelper.LikeCallback likeCallback = new LikeHelper.LikeCallback() {
                    @Override
                    public void success(int likes, boolean liked, List<AnglersListModel> newLikeUsers) {
                        likesMap.put("likes", likes);
                        likesMap.put("liked", liked);
                        likesUsersMap.put("likes_users", newLikeUsers.toArray(new AnglersListModel[newLikeUsers.size()]));
                        socialView.setLikes(likes);
                        socialView.setLiked(liked);
                        socialView.setLikesUsers(newLikeUsers);

                        adapters.notifyDataSetChanged();
                    }

                    @Override
                    public void fail() {
                        adapters.notifyDataSetChanged();
                    }
                };

                this.socialView.setOnLikeButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Toggles the like. An already liked item is unliked; otherwise a like is
                        // sent with a view name built from the type, so "catch" gives "CatchView".
                        if ((getObjectId() > 0) && (getObjectType() != null)) {

                            if (socialView.isLiked()) {
                                LikeHelper.removeLike(getObjectType(), getObjectId(), likeCallback);
                            } else {

                                String fragmentName = WordUtils.capitalize(getObjectType(), null) + "View";
                                LikeHelper.addLike(LogItemDetailsFragment.this, getObjectType(), getObjectId(), likeCallback, fragmentName);
                            }

                        }
                    }
                });

                // Sharing is offered only when a share app is available and the data supplied a
                // non-empty share URL.
                if (ShareHelper.isShareApplicationAvailable(getActivity()) && shareURL.length() > 0) {
                    this.socialView.setShareButtonVisibility(View.VISIBLE);
                } else {
                    this.socialView.setShareButtonVisibility(View.GONE);
                }
                // Copied to a final local so the click listener can capture it.
                final String s = shareURL;
                this.socialView.setOnShareButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareHelper.share(getActivity(), s, getObjectType(), AnalyticsHelper.shareEventFromType(getObjectType()));
                    }
                });

                // 1 dp rounded to the nearest pixel: at density 1.5, 1.5 + 0.5 truncates to 2 px.
                int viewPadding = (int)(1 * (getResources().getDisplayMetrics().density) + 0.5f);
                this.socialView.setPadding(viewPadding, 0, viewPadding, 0);

                // Add socialView as last item in the groupedContainerView linear layout.
                groupedContainerView.addView(this.socialView);
                // If photos were absent or empty, the likes section is the one that adds the
                // shared container.
                if (!screenAdded) {
                    this.adapters.addView(photosContainerView);
                    screenAdded = true;
                }
            }

            else {

                // Expandable container
                this.adapters.addView(new GroupedListDividerView(getActivity()));

                // Unlike the outer sort, this "index" must parse, or NumberFormatException stops
                // parsing. It and "caption" go to the section adapter.
                int index = Integer.parseInt(dataMap.get("index").toString());
                String caption = (String)dataMap.get("caption");
                Map<String, Object> mapSection = (Map<String, Object>)dataMap.get("data");

                List<SortableMapItem> sortableDicts = new ArrayList<SortableMapItem>();
                // Each entry of the section's data map is itself a map, ordered by its own
                // "index". A missing or bad index counts as 0 and is printed but not fatal.
                for (String key : mapSection.keySet()) {
                    int sortIndex = 0;
                    try {
                        sortIndex = Integer.parseInt(((Map<String, Object>) mapSection.get(key)).get("index").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    sortableDicts.add(new SortableMapItem(key, sortIndex));
                }
                Collections.sort(sortableDicts);

                // Entries are laid into the array in sorted order, so the section adapter receives
                // its rows already ordered.
                Object[] arr = new Object[sortableDicts.size()];
                int i = 0;
                for (SortableMapItem sortableDict : sortableDicts) {
                    Object sectionItem = mapSection.get(sortableDict.getKey());
                    arr[i++] = sectionItem;
                }

                this.adapters.addAdapter(new CatchDetailItemsSectionAdapter(getActivity(), index, caption, arr));
                this.adapters.addView(new GroupedListDividerView(getActivity()));
            }

        }
    }

    /**
     * Items of clicked rows must be CatchDetailListItem. A row named "tripname" opens its fishing
     * trip, "owner" a profile and "Location" the fishing water. The edit value holds the numeric
     * id and the shown value the title or name, and a Location without an edit value does nothing.
     */
    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        CatchDetailListItem listItem = (CatchDetailListItem)this.adapters.getItem(position);

        if (listItem.getName().equals("tripname")) {
            int fishingTripId = Integer.parseInt(listItem.getEditValue().toString());
            String title = listItem.getValue().toString();
            startActivity(FishingTripActivity.fishingTripIntent(getActivity(), fishingTripId, title));
        } else if (listItem.getName().equals("owner")) {
            int userId = Integer.parseInt(listItem.getEditValue().toString());
            String userName = listItem.getValue().toString();
            startActivity(ProfileActivity.profileIntent(getActivity(), userId, userName));
        } else if (listItem.getName().equals("Location")) {
            if (listItem.getEditValue() != null) {
                int fishingWaterId = Integer.parseInt(listItem.getEditValue().toString());
                startActivity(FishingWaterDetailsActivity.fishingWaterDetailsIntent(getActivity(), fishingWaterId));
            }
        }
    }

    /**
     * Results go to the active Facebook session first, so a session request that launched an
     * activity receives its outcome, then to the normal handling.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.onActivityResult(getActivity(), requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pairs a section key with its sort index. compareTo orders ascending: comparing index 3 with
     * 1 returns 2, so the item with 1 sorts first.
     */
    private class SortableMapItem implements Comparable<SortableMapItem> {
        private String mKey;
        private int mIndex;

        public SortableMapItem(String key, int index) {
            this.mKey = key;
            this.mIndex = index;
        }

        public String getKey() {
            return this.mKey;
        }

        @Override
        public int compareTo(SortableMapItem another) {
            return this.mIndex - another.mIndex;
        }
    }
}
