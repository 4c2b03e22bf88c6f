/*
 * Inflates one trip list row into this layout, caches its child views, and exposes setters that
 * write text into them. The constructor builds one looping colour animator for the indicator view.
 * setOngoing either restarts that animator, so the background pulses back and forth between the
 * two indicator colours, or stops it and fixes the background to the finished colour.
 */
package com.zenretia.app.fishingtrips.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretia.app.R;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class FishingTripsListViewItem extends RelativeLayout {

  private TextView mDate;
  private TextView mTime;
  private TextView mLocation;
  private TextView mFishingTime;
  private TextView mCatches;
  private TextView mUser;
  private TextView mCatchH;
  private View mIndicator;

  /**
   * Built once per row and reused by every setOngoing call; because list rows are recycled, each
   * call resets this animator rather than creating a new one.
   */
  private ValueAnimator colorAnim;

  private static int ongoingTripIndicatorColor = 0x8056C952;
  private static int finishedTripIndicatorColor = 0x80FFFFFF;

  public FishingTripsListViewItem(Context context) {
    super(context);

    LayoutInflater.from(context).inflate(R.layout.zenretia_fishingtrips_listitem, this, true);

    // Converts 8 dp to pixels for the device, e.g. at density 2.0 the padding is 16 px on every
    // side.
    int padding = (int)(8 * getResources().getDisplayMetrics().density);
    setPadding(padding, padding, padding, padding);

    mDate = (TextView) findViewById(R.id.date);
    mTime = (TextView) findViewById(R.id.time);
    mLocation = (TextView) findViewById(R.id.location);
    mFishingTime = (TextView) findViewById(R.id.fishingTime);
    mCatches = (TextView) findViewById(R.id.catches);
    mUser = (TextView) findViewById(R.id.user);
    mCatchH = (TextView) findViewById(R.id.catchH);
    mIndicator = findViewById(R.id.indicator);

    // Animates the backgroundColor property through setBackgroundColor; ArgbEvaluator blends each
    // colour channel separately, where plain int interpolation would pass through unrelated
    // colours. With infinite repeats in REVERSE mode, each 2000 ms leg runs from the ongoing
    // colour to the finished colour and the next leg runs back.
    colorAnim = ObjectAnimator.ofInt(mIndicator, "backgroundColor", ongoingTripIndicatorColor, finishedTripIndicatorColor);
    colorAnim.setDuration(2000);
    colorAnim.setEvaluator(new ArgbEvaluator());
    colorAnim.setRepeatCount(ValueAnimator.INFINITE);
    colorAnim.setRepeatMode(ValueAnimator.REVERSE);
  }

  public void setDate(String date) {
    mDate.setText(date);
  }

  public void setTime(String startTime, String endTime) {
    // Keeps the first five characters of each time, e.g. "07:30:00" and "12:15:00" give
    // "07:30-12:15". A null or shorter end time gives an open range such as "07:30-". startTime
    // must be non-null and at least five characters long, or substring throws.
    if(endTime == null || endTime.length() < 5) {
      mTime.setText(startTime.substring(0, 5) + "-");
    } else {
      mTime.setText(startTime.substring(0, 5) + "-" + endTime.substring(0, 5));
    }
  }

  public void setLocation(String location) {
    mLocation.setText(location);
  }

  public void setFishingTime(String fishingTime) {
    mFishingTime.setText(fishingTime);
  }

  public void setCatches(String catches) {
    mCatches.setText(catches);
  }

  public void setUser(String user) {
    mUser.setText(user);
  }

  public void setCatchesPerHour(String catchesPerHour) {
    mCatchH.setText(catchesPerHour);
  }

  public void setOngoing(boolean ongoing) {
    // Cancelling first means a finished row stops pulsing before its colour is fixed, and an
    // ongoing row restarts its pulse from the beginning.
    colorAnim.cancel();
    if (ongoing) {
      colorAnim.start();
    }
    else {
      mIndicator.setBackgroundColor(finishedTripIndicatorColor);
    }
  }
}
