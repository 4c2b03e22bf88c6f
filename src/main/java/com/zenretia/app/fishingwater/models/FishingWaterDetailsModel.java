/*
 * Holds a fishing water's details as parsed from a map returned by a remote call. These details
 * are its identity, location, counters, follow state, and lists of related catches, moments,
 * trips, comments, baits and species. The static parser fills an instance by reading keys and
 * casting values directly, so an absent key leaves the field's default. A present key with a value
 * of another type throws ClassCastException. After parsing, all eight lists are non-null, and each
 * is empty when its key is absent. The class also supplies sharing data through Social and keeps
 * the comment counter in step when comments are added locally.
 */
package com.zenretia.app.fishingwater.models;

import com.zenretia.app.baits.models.BaitProductModel;
import com.zenretia.app.baits.models.BaitboxProductModel;
import com.zenretia.app.base.enums.AnalyticsEvents;
import com.zenretia.app.base.interfaces.Social;
import com.zenretia.app.catches.models.CatchesListItemModel;
import com.zenretia.app.comments.models.CommentModel;
import com.zenretia.app.fishingtrips.models.FishingTripsListModel;
import com.zenretia.app.moments.models.MomentsListItemModel;
import com.zenretia.app.species.models.FishModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FishingWaterDetailsModel implements Social {
    private static final String TAG = FishingWaterDetailsModel.class.getSimpleName();
    private int                           mId;
    private String                        mName;
    private String                        mRegion;
    private String                        mCountryCode;
    /**
     * Boxed so that null means no known position. hasLocation requires both coordinates to be
     * non-null.
     */
    private Double                        mLat;
    private Double                        mLng;
    /**
     * Set from the server's "followed" value and flipped by the follow helper after a successful
     * request.
     */
    private boolean                       mFollowing;
    /**
     * These totals come from separate server keys and are never computed from the sizes of the
     * loaded lists. A count can therefore differ from its list's length.
     */
    private int                           mTotalFollowersCount;
    private int                           mTotalCatchCount;
    private int                           mTotalMomentsCount;
    private int                           mTotalTripsCount;
    private int                           mTotalCommentsCount;
    private int                           mTotalBaitsCount;
    private String                        mShareUrl;
    private List<CatchesListItemModel>    mLatestCatches;
    private List<CatchesListItemModel>    mKings;
    private List<MomentsListItemModel>    mMoments;
    private List<FishingTripsListModel>   mFishingTrips;
    private List<FishingTripsListModel>   mOngoingFishingTrips;
    private List<CommentModel>            mCommentsList;
    private List<BaitProductModel>        mBaits;
    private List<FishModel>               mFishSpecies;

    /**
     * Builds a model from a key/value map. Scalar fields are read first, then each related list is
     * parsed element by element with that type's own parser. Integer keys are unboxed with an
     * (int) cast, so a present value must be an Integer. A Long or a String would throw
     * ClassCastException.
     */
    public static FishingWaterDetailsModel parseFishingWaterDetailsObject(Map<String, Object> obj) {
        ArrayList<CommentModel> commentModelsList = new ArrayList<>();
        ArrayList<CatchesListItemModel> latestCatchesArrayList = new ArrayList<>();
        ArrayList<CatchesListItemModel> kingCatchesArrayList = new ArrayList<>();
        ArrayList<MomentsListItemModel> momentsArrayList = new ArrayList<>();
        ArrayList<FishingTripsListModel> ongoingFishingTripsArrayList = new ArrayList<>();
        ArrayList<FishingTripsListModel> fishingTripsArrayList = new ArrayList<>();
        ArrayList<BaitProductModel> baitsArrayList = new ArrayList<>();
        ArrayList<FishModel> fishSpeciesArrayList = new ArrayList<>();
        FishingWaterDetailsModel model = new FishingWaterDetailsModel();

        // The null check keeps an absent id at its default of 0 instead of failing on unboxing.
        if (obj.get("id") != null) {
            model.setId((int) obj.get("id"));
        }

        // String casts accept an absent key and yield null, but any non-String value throws.
        model.setName((String) obj.get("name"));
        model.setRegion((String) obj.get("region"));
        model.setCountryCode((String) obj.get("country"));
        model.setShareUrl((String) obj.get("share_url"));

        if (obj.get("catchesCount") != null) {
            model.setTotalCatchCount((int) obj.get("catchesCount"));
        }

        if (obj.get("momentsCount") != null) {
            model.setTotalMomentsCount((int) obj.get("momentsCount"));
        }

        if (obj.get("baitsCount") != null) {
            model.setTotalBaitsCount((int) obj.get("baitsCount"));
        }

        if (obj.get("tripsCount") != null) {
            model.setTotalTripsCount((int) obj.get("tripsCount"));
        }

        if (obj.get("commentsCount") != null) {
            model.setTotalCommentsCount((int) obj.get("commentsCount"));
        }

        if (obj.get("followed") != null) {
            // Only an actual Boolean unboxes here. Absent means not following.
            model.setFollowing((boolean) obj.get("followed"));
        }

        if (obj.get("follower_count") != null) {
            // Goes through the private Integer setter, the only place in the class that sets the
            // follower count.
            model.setTotalFollowersCount((int) obj.get("follower_count"));
        }

        // Both keys must be present, or both coordinates stay null. Values go through toString, so
        // both numbers and numeric strings are accepted.
        if (obj.get("lat") != null && obj.get("lng") != null) {
            try {
                model.setLat(Double.parseDouble(obj.get("lat").toString()));
                model.setLng(Double.parseDouble(obj.get("lng").toString()));
            }
            catch (NumberFormatException e)
            {
                // Resets both coordinates so they are never half set. For example, lat "59.3" with
                // lng "x" first sets lat to 59.3, then the lng parse fails and both become null.
                model.setLat(null);
                model.setLng(null);
            }
        }

        // Each list must arrive as an Object[]. An absent key gives null and is skipped below,
        // while another collection type throws ClassCastException.
        Object[] commentsObjArray = (Object[]) obj.get("comments");
        Object[] catchesObjArray = (Object[]) obj.get("catches");
        Object[] kingCatchesObjArray = (Object[]) obj.get("kings");
        Object[] momentsObjArray = (Object[]) obj.get("moments");
        Object[] ongoingFishingTripsObjArray = (Object[]) obj.get("ongoingTrips");
        Object[] fishingTripsObjArray = (Object[]) obj.get("trips");
        Object[] baitsObjArray = (Object[]) obj.get("baits");
        Object[] fishSpeciesObjArray = (Object[]) obj.get("species");

        if (commentsObjArray != null) {
            for (Object commentObj : commentsObjArray) {
                // Every element must be a Map. Comments are parsed with the "cmt_" argument that
                // CommentModel.parseObject takes as its second parameter.
                commentModelsList.add(CommentModel.parseObject((Map<String, Object>) commentObj, "cmt_"));
            }
        }

        // Kings and latest catches share one element parser but are kept in separate lists, fed by
        // different keys.
        if (kingCatchesObjArray != null) {
            for (Object kingCatchObj : kingCatchesObjArray) {
                kingCatchesArrayList.add(CatchesListItemModel.parseCatchesListObject((Map<String, Object>) kingCatchObj));
            }
        }

        if (catchesObjArray != null) {
            for (Object catchObj : catchesObjArray) {
                latestCatchesArrayList.add(CatchesListItemModel.parseCatchesListObject((Map<String, Object>) catchObj));
            }
        }

        if (momentsObjArray != null) {
            for (Object momentObj : momentsObjArray) {
                momentsArrayList.add(MomentsListItemModel.parseObject((Map<String, Object>) momentObj));
            }
        }

        if (ongoingFishingTripsObjArray != null) {
            for (Object ongoingFishingTripObj : ongoingFishingTripsObjArray) {
                ongoingFishingTripsArrayList.add(FishingTripsListModel.parse((Map<String, Object>) ongoingFishingTripObj));
            }
        }

        if (fishingTripsObjArray != null) {
            for (Object fishingTripObj : fishingTripsObjArray) {
                fishingTripsArrayList.add(FishingTripsListModel.parse((Map<String, Object>) fishingTripObj));
            }
        }

        if (baitsObjArray != null) {
            for (Object baitObj : baitsObjArray) {
                Map<String, Object> map = (Map<String, Object>) baitObj;
                // Bait elements are parsed with BaitboxProductModel.parse and stored in the
                // BaitProductModel list.
                baitsArrayList.add(BaitboxProductModel.parse(map));
            }
        }

        if (fishSpeciesObjArray != null) {
            for (Object fishObj : fishSpeciesObjArray) {
                Map<String, Object> map = (Map<String, Object>) fishObj;
                fishSpeciesArrayList.add(FishModel.parse(map));
            }
        }

        // Lists are assigned even when empty, so getters on a parsed model never return null. A
        // model built with the constructor alone starts with null lists.
        model.setCommentsList(commentModelsList);
        model.setLatestCatches(latestCatchesArrayList);
        model.setKings(kingCatchesArrayList);
        model.setMoments(momentsArrayList);
        model.setOngoingFishingTrips(ongoingFishingTripsArrayList);
        model.setFishingTrips(fishingTripsArrayList);
        model.setBaits(baitsArrayList);
        model.setFishSpecies(fishSpeciesArrayList);

        return model;
    }

    public int getTotalFollowersCount() {
        return mTotalFollowersCount;
    }

    public int getTotalCatchCount() {
        return mTotalCatchCount;
    }

    public void setTotalCatchCount(int totalCatchCount) {
        mTotalCatchCount = totalCatchCount;
    }

    public int getTotalMomentsCount() {
        return mTotalMomentsCount;
    }

    public void setTotalMomentsCount(int totalMomentsCount) {
        mTotalMomentsCount = totalMomentsCount;
    }

    public List<CatchesListItemModel> getLatestCatches() {
        return mLatestCatches;
    }

    public void setLatestCatches(List<CatchesListItemModel> latestCatches) {
        mLatestCatches = latestCatches;
    }

    public List<CatchesListItemModel> getKings() {
        return mKings;
    }

    public void setKings(List<CatchesListItemModel> kings) {
        mKings = kings;
    }

    public List<BaitProductModel> getBaits() {
        return mBaits;
    }

    public void setBaits(List<BaitProductModel> baits) {
        mBaits = baits;
    }

    public List<FishModel> getFishSpecies() {
        return mFishSpecies;
    }

    public void setFishSpecies(List<FishModel> fishSpecies) {
        mFishSpecies = fishSpecies;
    }

    public List<FishingTripsListModel> getFishingTrips() {
        return mFishingTrips;
    }

    public void setFishingTrips(List<FishingTripsListModel> fishingTrips) {
        mFishingTrips = fishingTrips;
    }

    public List<FishingTripsListModel> getOngoingFishingTrips() {
        return mOngoingFishingTrips;
    }

    public void setOngoingFishingTrips(List<FishingTripsListModel> fishingTrips) {
        mOngoingFishingTrips = fishingTrips;
    }

    public List<MomentsListItemModel> getMoments() {
        return mMoments;
    }

    public void setMoments(List<MomentsListItemModel> moments) {
        mMoments = moments;
    }

    public List<CommentModel> getCommentsList() {
        return mCommentsList;
    }

    public void setCommentsList(List<CommentModel> commentsList) {
        mCommentsList = commentsList;
    }

    public int getTotalCommentsCount() {
        return mTotalCommentsCount;
    }

    public void setTotalCommentsCount(int mTotalCommentsCount) {
        this.mTotalCommentsCount = mTotalCommentsCount;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public Double getLng() {
        return mLng;
    }

    public void setLng(Double lng) {
        mLng = lng;
    }

    public Double getLat() {
        return mLat;
    }

    public void setLat(Double lat) {
        mLat = lat;
    }

    public String getRegion() {
        return mRegion;
    }

    public void setRegion(String region) {
        mRegion = region;
    }

    @Override
    public String getShareUrl() {
        return mShareUrl;
    }

    @Override
    public String getShareSubject() {
        // Returns an empty subject for every fishing water.
        return "";
    }

    @Override
    public AnalyticsEvents getShareEvent() {
        return AnalyticsEvents.ShareFishingwater;
    }

    @Override
    public String getOpenGraphObjectType() {
        // The object type sent with the share for every fishing water.
        return "fishingwater";
    }

    public void setShareUrl(String shareUrl) {
        mShareUrl = shareUrl;
    }

    public int getTotalTripsCount() {
        return mTotalTripsCount;
    }

    public void setTotalTripsCount(int totalTripsCount) {
        mTotalTripsCount = totalTripsCount;
    }

    public int getTotalBaitsCount() {
        return mTotalBaitsCount;
    }

    public void setTotalBaitsCount(int totalBaitsCount) {
        mTotalBaitsCount = totalBaitsCount;
    }

    public boolean isFollowing() {
        return mFollowing;
    }

    public void setFollowing(boolean following) {
        mFollowing = following;
    }

    /**
     * Private and only called by the parser. The int it is passed is boxed and then unboxed into
     * the field.
     */
    private void setTotalFollowersCount(Integer followerCount) {
        mTotalFollowersCount = followerCount;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(String countryCode) {
        mCountryCode = countryCode;
    }

    /**
     * Relies on the parser nulling both coordinates together, so a single missing value means no
     * location.
     */
    public boolean hasLocation(){
        return mLat != null && mLng != null;
    }

    /**
     * Ignores null. Otherwise it creates the list if needed and bumps the total with the list, so
     * the two move together. For example, a total of 12 with 3 loaded comments becomes 13 with 4.
     */
    public void addComment(CommentModel comment) {
        if (comment != null) {
            if (mCommentsList == null) {
                mCommentsList = new ArrayList<CommentModel>();
            }

            mCommentsList.add(comment);
            mTotalCommentsCount++;
        }
    }
}
