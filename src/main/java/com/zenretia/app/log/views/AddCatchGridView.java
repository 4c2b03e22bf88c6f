/*
 * A grid of buttons for entering a catch: photo, fish, method, bait, weight, length, a
 * catch-and-release switch, map position and comment. A click on a button is turned into a picker
 * key and passed to the LogBoxButtonListener. selectedValue works the other way: it reads one key
 * from a catch model and writes a display string into the matching button. Weight and length are
 * split into pounds and ounces or feet and inches when the structure's major unit is lb or ft;
 * other units get a decimal string at the structure's precision. Switch changes reach the outside
 * through an internal listener, so programmatic updates can be kept silent.
 */
package com.zenretia.app.log.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.zenretia.app.R;
import com.zenretia.app.base.models.PositionModel;
import com.zenretia.app.base.models.structure.ZenreTiaStructures;
import com.zenretia.app.base.models.structure.StructureData;
import com.zenretia.app.base.models.structure.StructureRangeData;
import com.zenretia.app.base.models.structure.StructureRangeDataUnits;
import com.zenretia.app.log.interfaces.LogBoxButtonListener;
import com.zenretia.app.log.interfaces.RemovePhotoListener;
import com.zenretia.app.log.models.AbstractCatchModel;

import java.text.NumberFormat;

import org.holoeverywhere.widget.Switch;

public class AddCatchGridView extends FrameLayout implements View.OnClickListener {
	
	private LogBoxButtonListener mListener;
    /**
     * Outside listener for the switch; it may stay null, and then changes go nowhere.
     */
    private CompoundButton.OnCheckedChangeListener mCatchAndRelaseListener;
	
	private LogPhotoBoxButton mPhoto;
	private LogBoxButton mFish;
	private LogBoxButton mMethod;
	private LogBaitBoxButton mBait;
	private LogBoxButton mWeight;
	private LogBoxButton mLength;
	private Switch mCatchAndRelease;
	private LogMapBoxButton mMap;
	private LogCommentBoxButton mComment;

	public AddCatchGridView(Context context) {
		this(context, null);
	}

	public AddCatchGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

        // The layout is inflated into this view before mapViews, so each findViewById there relies
        // on these ids existing in that layout.
        LayoutInflater.from(context).inflate(R.layout.zenretia_log_add_catch_grid_view, this, true);

        mapViews();
	}
	
	public void setOnSelectListener(LogBoxButtonListener listener) {
		mListener = listener;
	}

    public void setOnCatchAndRelaseChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        mCatchAndRelaseListener = listener;
    }

    public void setOnPrivatePositionCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mMap.setOnPrivatePositionCheckedChangedListener(listener);
    }

    public void setRemovePhotoListener(RemovePhotoListener listener) { mPhoto.setRemovePhotoListener(listener); }

    /**
     * The key picks which button is refreshed. The value is read from the catch model first, and
     * keys not handled below change nothing.
     */
    public void selectedValue(String key, AbstractCatchModel catchModel) {
        Object value = catchModel.get(key);

        // The structure entry describes units and precision; only the weight and length branches
        // use it, casting it to StructureRangeData.
        StructureData data = ZenreTiaStructures.getInstance().getCatchStructure().getData(key);

        if (key.equalsIgnoreCase("mfmCnr")) {
            // The listener is removed while the state is set, so restoring a stored value does not
            // fire the outside listener; the internal one is put back afterwards. A stored 1 means
            // checked and any other integer unchecked.
            mCatchAndRelease.setOnCheckedChangeListener(null);
            mCatchAndRelease.setChecked(Integer.parseInt(value.toString()) == 1);
            mCatchAndRelease.setOnCheckedChangeListener(mInternalCatchAndReleaseListener);
        } else if (key.equalsIgnoreCase("mfmFish")) {
            mFish.setText(catchModel.getFishName());
        } else if (key.equalsIgnoreCase("mfmMethod")) {
            mMethod.setText(catchModel.getMethodName());
        } else if (key.equalsIgnoreCase("mfmBait")) {
            mBait.setBait(catchModel.getBaitId(), catchModel.getBaitGroupId(), catchModel.getBaitIsColor(), catchModel.getBaitName());
        } else if (key.equalsIgnoreCase("mfmWeight")) {
            StructureRangeData rangeData = (StructureRangeData) data;
            StructureRangeDataUnits rangeDataUnits = rangeData.getUnits();

            double weightInPound = Double.parseDouble(value.toString());

            // The whole part is pounds, and the fraction divided by 0.0625, one sixteenth of a
            // pound, gives ounces, truncated. For example, 2.55 gives 2 and 0.55 / 0.0625 = 8.8,
            // shown as "2 lb 8 oz", while 0.5 shows as "8 oz" alone.
            if (isOunceWeight(rangeData)) {
                int pounds = (int) weightInPound;
                double quarters = Math.abs(weightInPound - (double) pounds);

                int ounces = (int) (quarters / 0.0625d);

                String weight = "";

                if (pounds > 0) {
                    weight += pounds + " " + rangeDataUnits.getMajorUnit() + " ";
                }

                weight += ounces + " oz";

                mWeight.setText(weight);
            } else {
                int decimalPrecision = rangeDataUnits.getDecimalPrecision();
                // NumberFormat uses the default locale's separators and at most the structure's
                // number of fraction digits.
                NumberFormat currencyFormatter = NumberFormat.getInstance ();
                // With precision 2, 3.456 becomes "3.46" followed by the unit.
                currencyFormatter.setMaximumFractionDigits(decimalPrecision);
                mWeight.setText(currencyFormatter.format(weightInPound) + " " + rangeDataUnits.getUnit());
            }
        } else if (key.equalsIgnoreCase("mfmLength")) {
            StructureRangeData rangeData = (StructureRangeData)data;
            StructureRangeDataUnits rangeDataUnits = rangeData.getUnits();

            double lengthInFeet = Double.parseDouble(value.toString());

            // Shows feet plus inches. The fraction of a foot times twelve gives inches. The
            // remainder is rounded down to a quarter inch by the thresholds: above 0.7 gives ¾,
            // above 0.4 gives ½, above 0.2 gives ¼, and anything less is dropped. For example, 5.3
            // gives 5 feet and 3.6 inches, shown as 5′ 3½".
            if (isFeetLength(rangeData)) {
                int feet = (int) lengthInFeet;
                double quarters = Math.abs(lengthInFeet - (double) feet);

                double formattedQuarters = quarters * 12d;

                int inches = (int) formattedQuarters;
                double rest = formattedQuarters - (double) inches;

                String length = "";

                if (feet > 0) {
                    length += feet + "\u2032 ";
                }
                length += inches;
                if (rest > 0.7d) {
                    length += "\u00be";
                } else if (rest > 0.4d) {
                    length += "\u00bd";
                } else if (rest > 0.2d) {
                    length += "\u00bc";
                }
                length += "\"";

                mLength.setText(length);
            } else {
                // The precision sets the digits after the point: with 1, 12.34 becomes "12.3" plus
                // the unit, formatted in the default locale.
                int integerSize = rangeDataUnits.getDecimalPrecision();
                String formatString = "%." + integerSize + "f";
                mLength.setText(String.format(formatString, lengthInFeet) + " " + rangeDataUnits.getUnit());
            }
        } else if (key.equals("mfmMap")) {
            // The value must be a PositionModel or null; null leaves the map button unchanged.
            PositionModel positionModel = (PositionModel) value;
			if (mMap != null && positionModel != null) {
				mMap.setLocation(positionModel.getLatitude(), positionModel.getLongitude());
			}
		} else if (key.equalsIgnoreCase("description")) {
			mComment.setText(value.toString());
        } else if (key.equalsIgnoreCase("privatePosition")) {
            // A stored 1 checks the private-position option, and any other integer clears it.
            mMap.setPrivatePositionChecked(Integer.parseInt(value.toString()) == 1);
		}
    }

    /**
     * True only for the weight key with major unit lb, compared ignoring case.
     */
    private boolean isOunceWeight(StructureRangeData rangeData)
    {
        if (rangeData.getKey().equalsIgnoreCase("mfmWeight") && rangeData.getUnits().getMajorUnit().equalsIgnoreCase("lb")) {
            return true;
        }

        return false;
    }

    /**
     * True only for the length key with major unit ft, compared ignoring case.
     */
    private boolean isFeetLength(StructureRangeData rangeData)
    {
        if (rangeData.getKey().equalsIgnoreCase("mfmLength") && rangeData.getUnits().getMajorUnit().equalsIgnoreCase("ft")) {
            return true;
        }

        return false;
    }
	
    public void addPhoto(Bitmap bitmap) {
        mPhoto.addPhoto(bitmap);
    }

    public void addPhoto(String url) {
        mPhoto.addPhoto(url);
    }

    public void removePhoto(int position) {
        mPhoto.removePhoto(position);
    }

    /**
     * Assigned as a field initializer, so it is set before the constructor body runs mapViews and
     * attaches it to the switch.
     */
    private CompoundButton.OnCheckedChangeListener mInternalCatchAndReleaseListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Forwards only when an outside listener has been set, so the switch still works
            // without one.
            if (mCatchAndRelaseListener != null) {
                mCatchAndRelaseListener.onCheckedChanged(compoundButton, isChecked);
            }
        }
    };

	private void mapViews() {
        mPhoto = (LogPhotoBoxButton)findViewById(R.id.log_photo);
        mPhoto.setOnClickListener(this);

        mFish = (LogBoxButton)findViewById(R.id.log_fish);
        mFish.setOnClickListener(this);

        mMethod = (LogBoxButton)findViewById(R.id.log_method);
        mMethod.setOnClickListener(this);

        mBait = (LogBaitBoxButton)findViewById(R.id.log_bait);
        mBait.setOnClickListener(this);

        mWeight = (LogBoxButton)findViewById(R.id.log_weight);
        mWeight.setOnClickListener(this);

        mLength = (LogBoxButton)findViewById(R.id.log_length);
        mLength.setOnClickListener(this);

        mCatchAndRelease = (Switch)findViewById(R.id.log_cnr);
        mCatchAndRelease.setOnCheckedChangeListener(mInternalCatchAndReleaseListener);

        mMap = (LogMapBoxButton)findViewById(R.id.log_map);
        mMap.setOnClickListener(this);

        mComment = (LogCommentBoxButton)findViewById(R.id.log_comment);
        mComment.setOnClickListener(this);
	}

	/**
	 * Each button maps to the key its value is stored under; the photo button uses "photos" and
	 * the comment button uses "description". Clicks do nothing while no listener is set.
	 */
	@Override
	public void onClick(View view) {
		if (mListener != null) {
			if (view == mPhoto) {
				mListener.openPickerForKey("photos");
			} else if (view == mFish) {
				mListener.openPickerForKey("mfmFish");
			} else if (view == mMethod) {
				mListener.openPickerForKey("mfmMethod");
			} else if (view == mBait) {
				mListener.openPickerForKey("mfmBait");
			} else if (view == mWeight) {
				mListener.openPickerForKey("mfmWeight");
			} else if (view == mLength) {
				mListener.openPickerForKey("mfmLength");
			} else if (view == mMap) {
				mListener.openPickerForKey("mfmMap");
			} else if (view == mComment) {
				mListener.openPickerForKey("description");
			}
		}
	}
}
