/*
 * Flattens one fishing water details model into a single mixed-type list for a ListView.
 * setFishingWaterDetailsModel must be called before the list is drawn. It stores the model,
 * rebuilds the typed entries (three fixed rows, then optional sections each led by a header, with
 * a show-all row when a total exceeds the items shown) and notifies the list. getView switches on
 * each entry's type, reuses convertView when it is given, and binds either the entry's own model
 * or lists read straight from the stored model. Listeners and share visibility are kept in fields
 * and read when the social row is built or bound.
 */
package com.zenretia.app.fishingwater.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenretia.app.ZenreTiaApplication;
import com.zenretia.app.R;
import com.zenretia.app.baits.models.BaitProductModel;
import com.zenretia.app.baits.models.BaitboxProductModel;
import com.zenretia.app.baits.views.BaitboxProductListViewItem;
import com.zenretia.app.base.helpers.ShareHelper;
import com.zenretia.app.base.views.SocialView;
import com.zenretia.app.catches.models.CatchesListItemModel;
import com.zenretia.app.catches.views.CatchesListViewItem;
import com.zenretia.app.fishingtrips.models.FishingTripsListModel;
import com.zenretia.app.fishingwater.helpers.FishingWaterHelper;
import com.zenretia.app.fishingwater.models.FishingWaterDetailsBaseListModel;
import com.zenretia.app.fishingwater.models.FishingWaterDetailsModel;
import com.zenretia.app.fishingwater.models.FishingWaterDetailsShowAllModel;
import com.zenretia.app.fishingwater.views.CatchesKingListItemView;
import com.zenretia.app.fishingwater.views.FishingWaterDetailsAddCatchListItem;
import com.zenretia.app.fishingwater.views.FishingWaterDetailsListHeaderView;
import com.zenretia.app.fishingwater.views.FishingWaterDetailsPhotoGridView;
import com.zenretia.app.fishingwater.views.FishingWaterDetailsShowAllListItem;
import com.zenretia.app.fishingwater.views.FishingWaterDetailsTripListItem;
import com.zenretia.app.fishingwater.views.FishingWaterFollowListItem;
import com.zenretia.app.log.activities.AddCatchActivity;
import com.zenretia.app.moments.models.MomentsListItemModel;
import com.zenretia.app.species.models.FishModel;
import com.zenretia.app.species.views.SpeciesListItemView;

import java.util.ArrayList;
import java.util.List;

public class FishingWaterDetailsAdapter extends BaseAdapter {

  private static final String TAG = FishingWaterDetailsAdapter.class.getSimpleName();

  private Context mContext;
  /**
   * Assigned only by setFishingWaterDetailsModel. The follow, social, grid and add-catch rows read
   * their data from this object, because their entries carry a null model.
   */
  private FishingWaterDetailsModel mModel;
  private List<FishingWaterDetailsBaseListModel> mItems;
  private View.OnClickListener mCommentButtonsClickListener;
  /**
   * Holds the most recently bound social row so that isSocialViewShowingLikedState can query it;
   * it stays null until getView first builds that row.
   */
  private SocialView mSocialView;
  /**
   * Compared against View.VISIBLE during each social bind; the default 0 equals View.VISIBLE, so
   * sharing is allowed until setShareVisibility says otherwise.
   */
  private int mShareVisibility;
  private View.OnClickListener mShareButtonClickListener;

  public FishingWaterDetailsAdapter(Context context) {
    mContext = context;
    mItems = new ArrayList<>();
  }

  public int getCount() {
    return mItems.size();
  }

  @Override
  public FishingWaterDetailsBaseListModel getItem(int position) {
    return mItems.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * Returning false makes the ListView ask isEnabled for each position instead of treating every
   * row as clickable.
   */
  @Override
  public boolean areAllItemsEnabled() {
    return false;
  }

  /**
   * Header and follow rows cannot be selected or clicked; every other type, including show-all and
   * add-catch rows, can.
   */
  @Override
  public boolean isEnabled(int position) {
    return !(getItem(position).getType() == FishingWaterDetailsBaseListModel.Type.Header
          || getItem(position).getType() == FishingWaterDetailsBaseListModel.Type.FollowView);
  }

  /**
   * No case checks the class of a recycled convertView before casting it. This depends on
   * getItemViewType giving each type its own recycle pool, so a recycled view always comes from
   * the same case.
   */
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = null;
    FishingWaterDetailsBaseListModel listItem = getItem(position);
    Object model = listItem.getModel();

    switch(listItem.getType()) {
      case FollowView:
        if(convertView == null) {
          view = new FishingWaterFollowListItem(parent.getContext());
        } else view = convertView;
        ((FishingWaterFollowListItem) view).setFishingWater(mModel);
        // The follow row binds the whole water model, and the follow click handler is attached
        // again on every bind, so a recycled row is rebound to the current model.
        FishingWaterHelper.addFollowButtonClickListener(mModel, ((FishingWaterFollowListItem) view), "FishingwaterView");
        break;
      case SocialView:
        // Listeners and the hidden like controls are applied only when the social view is first
        // built. A recycled view keeps what it was built with, so listeners set later do not reach
        // it.
        if(convertView == null) {
          mSocialView = new SocialView(parent.getContext());
          mSocialView.setOnCommentButtonClickListener(mCommentButtonsClickListener);
          mSocialView.setLikeButtonVisibility(View.GONE);
          mSocialView.setLikesVisibiity(View.GONE);
          mSocialView.setOnShareButtonClickListener(mShareButtonClickListener);
        } else mSocialView = (SocialView) (view = convertView);
        mSocialView.setTotalCommentsCount(mModel.getTotalCommentsCount());
        mSocialView.setComments(mModel.getCommentsList());
        mSocialView.setTopDividerVisibility(View.VISIBLE);
        // The share button shows only when a share-capable app is installed and the adapter's
        // share visibility is VISIBLE; if either check fails, the button is hidden.
        if (ShareHelper.isShareApplicationAvailable(parent.getContext()) && mShareVisibility == View.VISIBLE) {
          mSocialView.setShareButtonVisibility(View.VISIBLE);
        } else {
          mSocialView.setShareButtonVisibility(View.GONE);
        }
        view = mSocialView;
        break;
      case CatchesGrid:
        List<CatchesListItemModel> models = mModel.getLatestCatches();
        if(convertView == null) {
          view = new FishingWaterDetailsPhotoGridView(parent.getContext());
        } else view = convertView;
        ((FishingWaterDetailsPhotoGridView) view).setCatches(models);
        break;
      case KingCatch:
        if(convertView == null) {
          view = new CatchesKingListItemView(parent.getContext());
        } else view = convertView;
        ((CatchesKingListItemView) view).setCatch((CatchesListItemModel) model);
        break;
      case Catch:
        if(convertView == null) {
          view = new CatchesListViewItem(parent.getContext());
        } else view = convertView;
        ((CatchesListViewItem) view).setCatch((CatchesListItemModel) model);
        break;
      case MomentsGrid:
        List<MomentsListItemModel> moments = mModel.getMoments();
        if(convertView == null) {
          view = new FishingWaterDetailsPhotoGridView(parent.getContext());
        } else view = convertView;
        ((FishingWaterDetailsPhotoGridView) view).setMoments(moments);
        break;
      case FishingTrip:
        if(convertView == null) {
          view = new FishingWaterDetailsTripListItem(parent.getContext());
        } else view = convertView;
        ((FishingWaterDetailsTripListItem) view).setFishingTrip((FishingTripsListModel) model);
        break;
      case Bait:
        if(convertView == null) {
          view = new BaitboxProductListViewItem(parent.getContext());
          view.setBackgroundColor(Color.TRANSPARENT);
        } else view = convertView;
        ((BaitboxProductListViewItem) view).setBaitboxProductModel((BaitboxProductModel) model);
        break;
      case FishSpecies:
        if(convertView == null) {
          view = new SpeciesListItemView(parent.getContext());
        } else view = convertView;
        ((SpeciesListItemView) view).setFishModel((FishModel) model);
        break;
      case Header:
        if(convertView == null) {
          view = new FishingWaterDetailsListHeaderView(parent.getContext());
        } else view = convertView;
        ((TextView) view).setText(model.toString().toUpperCase());
        break;
      case AddCatch:
        if(convertView == null) {
          view = new FishingWaterDetailsAddCatchListItem(parent.getContext());
        } else view = convertView;
        ((FishingWaterDetailsAddCatchListItem) view).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            view.getContext().startActivity(AddCatchActivity.addCatchWithFishingWaterIntent(view.getContext(), mModel.getId(), mModel.getName()));
          }
        });
        break;
      case ShowAll:
        // The show-all model holds both the label and the total count, so one row type serves the
        // catches, moments, trips and baits sections.
        FishingWaterDetailsShowAllModel showAllModel = (FishingWaterDetailsShowAllModel) model;

        if(convertView == null) {
          view = new FishingWaterDetailsShowAllListItem(parent.getContext());
        } else view = convertView;
        ((FishingWaterDetailsShowAllListItem) view).setShowAllText(showAllModel.getText());
        ((FishingWaterDetailsShowAllListItem) view).setShowAllCount(showAllModel.getCount());
        break;
    }

    return view;
  }

  @Override
  public int getViewTypeCount() {
    // One view type per enum constant, so getItemViewType's ordinals always fall between 0 and
    // this count minus 1, as the ListView requires; adding a Type constant grows both together.
    return FishingWaterDetailsBaseListModel.Type.values().length;
  }

  @Override
  public int getItemViewType(int position) {
    return getItem(position).getType().ordinal();
  }

  /**
   * Rebuilds the entries from scratch, so only the latest model is shown. Sections follow a fixed
   * order: ongoing trips, catches, kings, moments, past trips, baits, species. A section with an
   * empty list adds no header at all. Every list getter used here must return non-null, because
   * size() is called on each.
   */
  public void setFishingWaterDetailsModel(FishingWaterDetailsModel fishingWaterDetailsModel) {
    this.mModel = fishingWaterDetailsModel;
    mItems.clear();
    mItems.add(new FishingWaterDetailsBaseListModel(FishingWaterDetailsBaseListModel.Type.FollowView, null));
    mItems.add(new FishingWaterDetailsBaseListModel(FishingWaterDetailsBaseListModel.Type.SocialView, null));
    mItems.add(new FishingWaterDetailsBaseListModel(FishingWaterDetailsBaseListModel.Type.AddCatch, null));
    if(fishingWaterDetailsModel.getOngoingFishingTrips().size() > 0) {
      mItems.add(new FishingWaterDetailsBaseListModel(FishingWaterDetailsBaseListModel.Type.Header, mContext.getResources().getString(R.string.zenretia_fishing_water_ongoing_sessions)));
      for(FishingTripsListModel tripModel : fishingWaterDetailsModel.getOngoingFishingTrips()) {
        // The third argument is a path built from the item's id, e.g. trip 17 gives "trips/17";
        // bait entries are created without one.
        mItems.add(new FishingWaterDetailsBaseListModel(FishingWaterDetailsBaseListModel.Type.FishingTrip, tripModel, "trips/" + tripModel.getTripId()));
      }
    }
    if(fishingWaterDetailsModel.getLatestCatches().size() > 0) {
      mItems.add(new FishingWaterDetailsBaseListModel(FishingWaterDetailsBaseListModel.Type.Header, mContext.getResources().getString(R.string.zenretia_fishing_water_catches)));
      for(CatchesListItemModel catchModel : fishingWaterDetailsModel.getLatestCatches()) {
        mItems.add(new FishingWaterDetailsBaseListModel(FishingWaterDetailsBaseListModel.Type.Catch, catchModel, "catches/" + catchModel.getId()));
      }

      // The show-all row appears only when the total is larger than what was delivered. For
      // example, 5 latest catches out of 23 adds a row showing 23, while 23 out of 23 adds
      // nothing.
      if(fishingWaterDetailsModel.getTotalCatchCount() > fishingWaterDetailsModel.getLatestCatches().size()) {
        mItems.add(new FishingWaterDetailsBaseListModel(FishingWaterDetailsBaseListModel.Type.ShowAll,
          new FishingWaterDetailsShowAllModel(ZenreTiaApplication.getApp().getString(R.string.zenretia_show_all_catches), fishingWaterDetailsModel.getTotalCatchCount()),
          "fishingwaters/" + fishingWaterDetailsModel.getId() + "/catches"));
      }
    }
    if(fishingWaterDetailsModel.getKings().size() > 0) {
      mItems.add(new FishingWaterDetailsBaseListModel(FishingWaterDetailsBaseListModel.Type.Header, mContext.getResources().getString(R.string.zenretia_fishing_water_kings)));
      for(CatchesListItemModel catchModel : fishingWaterDetailsModel.getKings()) {
        mItems.add(new FishingWaterDetailsBaseListModel(FishingWaterDetailsBaseListModel.Type.KingCatch, catchModel, "catches/" + catchModel.getId()));
      }
    }
    if(fishingWaterDetailsModel.getMoments().size() > 0) {
      mItems.add(new FishingWaterDetailsBaseListModel(FishingWaterDetailsBaseListModel.Type.Header, mContext.getResources().getString(R.string.zenretia_fishing_water_moments)));
      // Moments take a single grid entry with a null model; getView fetches the moment list from
      // mModel when it binds the grid.
      mItems.add(new FishingWaterDetailsBaseListModel(FishingWaterDetailsBaseListModel.Type.MomentsGrid, null));
      if(fishingWaterDetailsModel.getTotalMomentsCount() > fishingWaterDetailsModel.getMoments().size()) {
        mItems.add(new FishingWaterDetailsBaseListModel(FishingWaterDetailsBaseListModel.Type.ShowAll,
          new FishingWaterDetailsShowAllModel(ZenreTiaApplication.getApp().getString(R.string.zenretia_show_all_moments), fishingWaterDetailsModel.getTotalMomentsCount()),
          "fishingwaters/" + fishingWaterDetailsModel.getId() + "/moments"));
      }
    }
    if(fishingWaterDetailsModel.getFishingTrips().size() > 0) {
      mItems.add(new FishingWaterDetailsBaseListModel(FishingWaterDetailsBaseListModel.Type.Header, mContext.getResources().getString(R.string.zenretia_fishing_water_fishing_sessions)));
      for(FishingTripsListModel tripModel : fishingWaterDetailsModel.getFishingTrips()) {
        mItems.add(new FishingWaterDetailsBaseListModel(FishingWaterDetailsBaseListModel.Type.FishingTrip, tripModel, "trips/" + tripModel.getTripId()));
      }
      if(fishingWaterDetailsModel.getTotalTripsCount() > fishingWaterDetailsModel.getFishingTrips().size()) {
        mItems.add(new FishingWaterDetailsBaseListModel(FishingWaterDetailsBaseListModel.Type.ShowAll,
          new FishingWaterDetailsShowAllModel(ZenreTiaApplication.getApp().getString(R.string.zenretia_show_all_trips), fishingWaterDetailsModel.getTotalTripsCount()),
          "fishingwaters/" + fishingWaterDetailsModel.getId() + "/trips"));
      }
    }
    if(fishingWaterDetailsModel.getBaits().size() > 0) {
      mItems.add(new FishingWaterDetailsBaseListModel(FishingWaterDetailsBaseListModel.Type.Header, mContext.getResources().getString(R.string.zenretia_fishing_water_top_baits)));
      for(BaitProductModel bait : fishingWaterDetailsModel.getBaits()) {
        mItems.add(new FishingWaterDetailsBaseListModel(FishingWaterDetailsBaseListModel.Type.Bait, bait));
      }
      if(fishingWaterDetailsModel.getTotalBaitsCount() > fishingWaterDetailsModel.getBaits().size()) {
        mItems.add(new FishingWaterDetailsBaseListModel(FishingWaterDetailsBaseListModel.Type.ShowAll,
          new FishingWaterDetailsShowAllModel(ZenreTiaApplication.getApp().getString(R.string.zenretia_show_all_baits), fishingWaterDetailsModel.getTotalBaitsCount()),
          "fishingwaters/" + fishingWaterDetailsModel.getId() + "/baits"));
      }
    }
    if(fishingWaterDetailsModel.getFishSpecies().size() > 0) {
      mItems.add(new FishingWaterDetailsBaseListModel(FishingWaterDetailsBaseListModel.Type.Header, mContext.getResources().getString(R.string.zenretia_fishing_water_fish_species)));
      for(FishModel fish : fishingWaterDetailsModel.getFishSpecies()) {
        // Species paths hold both id and name, e.g. id 4 named "Pike" gives "species/4/Pike".
        mItems.add(new FishingWaterDetailsBaseListModel(FishingWaterDetailsBaseListModel.Type.FishSpecies, fish, "species/" + fish.getId() + "/" + fish.getName()));
      }
    }

    // Tells the ListView that the item count and types changed, so it re-queries every position.
    notifyDataSetChanged();
  }

  public FishingWaterDetailsModel getModel() {
    return mModel;
  }

  public void setCommentButtonsClickListener(View.OnClickListener commentButtonsClickListener) {
    mCommentButtonsClickListener = commentButtonsClickListener;
  }

  /**
   * Needs the social row to have been drawn at least once, since mSocialView is assigned only in
   * getView; the result reflects the most recently bound instance.
   */
  public boolean isSocialViewShowingLikedState() {
    return mSocialView.isLiked();
  }

  /**
   * Only social views built after this call receive the listener, so it must be set before the
   * list first draws the social row.
   */
  public void setShareButtonClickListener(View.OnClickListener shareButtonClickListener) {
    this.mShareButtonClickListener = shareButtonClickListener;
  }

  /**
   * Read on every social row bind, so a change shows once that row is redrawn, e.g. after
   * notifyDataSetChanged.
   */
  public void setShareVisibility(int visibility) {
    mShareVisibility = visibility;
  }

}
