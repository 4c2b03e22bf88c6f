/*
 * Builds a horizontal row of number wheels for a value inside a range: one wheel for the whole
 * part and, when the units have a decimal precision and a major unit, more wheels for the
 * fraction. The fraction works in one of three modes, picked from the data key and the major unit:
 * ounces of a pound, inches and quarter inches of a foot, or one digit per decimal place.
 * getDoubleValue reads the wheels back into a number, and setValue splits a number onto them. Both
 * branch on the same mode checks, so what one writes the other reads back the same way.
 */
package com.zenretia.app.pickers.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretia.app.base.models.structure.StructureRangeData;
import com.zenretia.app.base.models.structure.StructureRangeDataUnits;

import java.math.BigDecimal;
import java.util.Locale;

import org.holoeverywhere.widget.NumberPicker;

public class RangePickerView extends LinearLayout {
    /**
     * Values passed to setValue, kept so that initPickers can reapply them once the wheels exist;
     * the integer value wins if both are set.
     */
    private Integer mIntegerValue;
    private Double mDoubleValue;

    /**
     * Bounds from the range data; the integer wheel lists min through max - 1, and the value is
     * its index plus min.
     */
    private int min;
    private int max;
    private String majorUnit;
    private String minorUnit;
    private StructureRangeData mData;

    private NumberPicker integerValuePickerView;
    /**
     * Null when initPickers made no fraction wheels; otherwise one ounce wheel, an inch wheel and
     * a quarter wheel, or one digit wheel per decimal place, depending on the mode.
     */
    private NumberPicker[] decimalValuesPickerView;

    public RangePickerView(Context context, StructureRangeData data) {
        super(context);
        mData = data;

        StructureRangeDataUnits units = data.getUnits();
        this.majorUnit = units.getMajorUnit();
        this.minorUnit = units.getMinorUnit();
        this.max = data.getMax();
        this.min = data.getMin();

        initPickers();
    }

    /**
     * @return the value of integer value picker.
     */
    public int getIntValue() {
        // Index 0 stands for min, so with min 30 index 12 reads as 42.
        return integerValuePickerView.getValue() + min;
    }

    /**
     * @return the integer value combined with the decimal pickers' value.
     */
    public double getDoubleValue() {
        double result = 0;
        // Each ounce is 1/16 lb, so 5 on the ounce wheel gives 0.3125.
        if (isOunceWeight()) {
            // translate from oz to lbs. (0.0625 is 1 oz's value)
            result = decimalValuesPickerView[0].getValue() * 0.0625;
        } else if (isFeetLength()) {
            // Whole inches plus the quarter are turned into feet: 6 in with quarter index 2 gives
            // 6.5 / 12, about 0.5417 ft.
            float additional = 0;
            // get quarters of inch, coded as follows:
            // 0 = 0 inch
            // 1 = 0.25 inch
            // 2 = 0.5 inch
            // 3 = 0.75 inch
            switch (decimalValuesPickerView[1].getValue()) {
                case 0:
                    additional = 0;
                    break;
                case 1:
                    additional = 0.25f;
                    break;
                case 2:
                    additional = 0.5f;
                    break;
                case 3:
                    additional = 0.75f;
                    break;
                default:
                    break;
            }
            // one inch in feet (1 / 12, single precision)
            result = (decimalValuesPickerView[0].getValue() + additional) * 0.0833333358168602;
        } else if (decimalValuesPickerView != null) {
            // Wheel i is worth 10^-(i+1), so wheels showing 3 and 7 give 0.37.
            for (int i = 0; i < decimalValuesPickerView.length; i++) {
                result += decimalValuesPickerView[i].getValue() / Math.pow(10, i + 1);
            }
        }
        int intValue = getIntValue();
        // For a negative whole part the fraction is subtracted, so it adds to the size of the
        // value: -2 with 0.5 gives -2.5, not -1.5.
        if (intValue < 0) {
            result = intValue - result;
        } else {
            result = intValue + result;
        }
        return result;
    }

    public void setValue(int value) {
        mIntegerValue = value;
        // Applied once the integer picker exists; decimal pickers, when present, are cleared.
        if (integerValuePickerView != null) {
            setValueInternal(value);
        }
    }

    /**
     * value - min turns the number into a wheel index, so 42 with min 30 selects index 12.
     */
    private void setValueInternal(int value) {
        // set integer value
        integerValuePickerView.setValue(value - min);
        // set decimal values
        for (int i = 0; decimalValuesPickerView != null && i < decimalValuesPickerView.length; i++) {
            decimalValuesPickerView[i].setValue(0);
        }
    }


    /**
     * mDoubleValue is replayed by initPickers only when mIntegerValue is null.
     */
    public void setValue(double value) {
        mDoubleValue = value;
        if (integerValuePickerView != null) {
            setValueInternal(value);
        }
    }

    private void setValueInternal(double value) {
        // The fraction is made positive so negative values fill the wheels like positive ones:
        // -2.25 becomes whole -2 (the cast truncates toward zero) and fraction 0.25.
        double decimal = value - (int) value;
        decimal = Math.abs(decimal);
        // set integer value
        // value can be outside the range of min/max.
        try {
            integerValuePickerView.setValue((int) value - min);
        } catch (IllegalArgumentException e) {
            integerValuePickerView.setValue(0);
        }
        // Without fraction wheels only the whole part is shown.
        if (decimalValuesPickerView == null) {
            return;
        }
        // set decimal values
        if (isOunceWeight()) {
            // 1 oz is 0.0625 of pound.
            decimalValuesPickerView[0].setValue((int) (decimal / 0.0625));
        } else if (isFeetLength()) {
            // The fraction of a foot times twelve gives inches.
            double inchValue = decimal * 12d;
            // Truncates to whole inches: 5.55 ft leaves about 0.55 ft, which is about 6.6 in, so
            // this wheel shows 6.
            decimalValuesPickerView[0].setValue((int) inchValue);
            // round the remaining fraction of an inch to a quarter
            double fraction = inchValue - (int) inchValue;
            // The leftover part of an inch goes to a quarter at 0.2, 0.4 and 0.7: the 0.6 left
            // from 6.6 in selects index 2 (½), and anything up to 0.2 gives 0.
            if (fraction > 0.7) {
                decimalValuesPickerView[1].setValue(3);
            } else if (fraction > 0.4) {
                decimalValuesPickerView[1].setValue(2);
            } else if (fraction > 0.2) {
                decimalValuesPickerView[1].setValue(1);
            } else {
                decimalValuesPickerView[1].setValue(0);
            }
        } else {
            for (int i = 0; i < decimalValuesPickerView.length; i++) {
                // BigDecimal.valueOf works from the double's decimal string, so 12.37 yields
                // exactly 3 and 7. Moving the point i + 1 places and taking the remainder by ten
                // leaves one digit (123.7 gives 3.7 and then 3; 1237 gives 7). abs keeps negative
                // values from giving negative digits.
                decimalValuesPickerView[i].setValue(BigDecimal.valueOf(value).abs().movePointRight(i + 1)
                        .remainder(BigDecimal.TEN).intValue());
            }
        }
    }

    /**
     * Initializes the picker's input views (pickers).
     */
    private void initPickers() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        d.getMetrics(metrics);
        // Density turns the dp sizes below into pixels.
        float displayDensity = metrics.density;
        // 25 dp, plus 25 dp for each digit of max: max 300 at density 2 gives 50 + 150 = 200 px.
        int pickerWidth = (int) ((displayDensity * (25f)) + (displayDensity * (25f * Integer.toString(max).length())));
        // Passed as the height of every child, so each one fills the row vertically.
        int otherPickerWidth = LayoutParams.MATCH_PARENT;

        // integer values UI picker.
        integerValuePickerView = new NumberPicker(getContext());
        // Blocks focus from reaching the wheel's inner views.
        integerValuePickerView.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // One label per index: min 30 and max 300 give 270 labels, "30" through "299".
        String[] intPckV = new String[max - min];
        for (int i = 0; i < intPckV.length; i++) {
            intPckV[i] = Integer.toString(min + i);
        }
        integerValuePickerView.setDisplayedValues(intPckV);
        integerValuePickerView.setMinValue(0);
        integerValuePickerView.setMaxValue(intPckV.length - 1);
        // With wrapping off, the wheel stops at its first and last entries instead of cycling.
        integerValuePickerView.setWrapSelectorWheel(false);
        addView(integerValuePickerView,
                new LinearLayout.LayoutParams(pickerWidth, otherPickerWidth, 17));
        // Fraction wheels and the major unit label appear only with a decimal precision above zero
        // and a major unit; otherwise the row is the integer wheel and the minor unit label.
        if (mData.getUnits().getDecimalPrecision() > 0 && majorUnit != null) {
            // show major unit
            TextView majorUnitView = new TextView(getContext());
            majorUnitView.setText(majorUnit);
            majorUnitView.setTextSize(25);
            majorUnitView.setGravity(Gravity.CENTER);
            addView(majorUnitView,
                    new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, otherPickerWidth, 17));

            // decimal values UI picker.
            if (isOunceWeight()) {
                // The ounce and inch creators replace minorUnit, so they must run before the minor
                // unit label below reads it.
                createOuncePicker(displayDensity, pickerWidth, otherPickerWidth, 17);
            } else if (isFeetLength()) {
                createInchPicker(displayDensity, pickerWidth, otherPickerWidth, 17);
            } else {
                createGenericDecimalPicker(displayDensity, pickerWidth, otherPickerWidth, 17);
            }
        }
        // show minor unit
        TextView minorUnitView = new TextView(getContext());
        minorUnitView.setText(minorUnit);
        minorUnitView.setTextSize(25);
        minorUnitView.setGravity(Gravity.CENTER);
        addView(minorUnitView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                otherPickerWidth, 17));

        // sets correct values if value is set BEFORE view is created
        if (mIntegerValue != null) {
            // Replays a value stored by setValue, the integer one first.
            setValueInternal(mIntegerValue);
        } else if (mDoubleValue != null) {
            setValueInternal(mDoubleValue);
        }
    }

    /**
     * @return true if this range picker is for a weight in ounces.
     */
    private boolean isOunceWeight() {
        // Lowercasing with Locale.US keeps the match the same on every device locale; any key
        // containing "weight" with major unit "lb" counts.
        return mData.getKey().toLowerCase(Locale.US).contains("weight") &&
                "lb".equalsIgnoreCase(majorUnit);
    }

    /**
     * @return true if this range picker is for a length in inches.
     */
    private boolean isFeetLength() {
        // Same rule as isOunceWeight, with "length" and "ft".
        return mData.getKey().toLowerCase(Locale.US).contains("length") &&
                "ft".equalsIgnoreCase(majorUnit);

    }

    /**
     * Generic range picker from digit 0-9
     */
    private void createGenericDecimalPicker(float displayMetrics, int intpw, int otpw, int weight) {
        // One 0–9 wheel per decimal place, each 50 dp wide; wheel 0 holds tenths.
        decimalValuesPickerView = new NumberPicker[mData.getUnits().getDecimalPrecision()];
        for (int i = 0; i < decimalValuesPickerView.length; i++) {
            decimalValuesPickerView[i] = new NumberPicker(getContext());
            decimalValuesPickerView[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            decimalValuesPickerView[i].setMinValue(0);
            decimalValuesPickerView[i].setMaxValue(9);
            decimalValuesPickerView[i].setWrapSelectorWheel(false);
            addView(decimalValuesPickerView[i],
                    new LinearLayout.LayoutParams((int) (displayMetrics * 50), otpw, weight));
        }
    }


    /**
     * Custom range picker for inches
     */
    private void createInchPicker(float displayMetrics, int intpw, int otpw, int weight) {
        // Whole inches
        decimalValuesPickerView = new NumberPicker[2];
        NumberPicker inchPicker = new NumberPicker(getContext());
        inchPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        inchPicker.setMinValue(0);
        // Stops at 11, since twelve inches make the next foot.
        inchPicker.setMaxValue(11);
        inchPicker.setWrapSelectorWheel(false);
        addView(inchPicker,
                new LinearLayout.LayoutParams((int) (displayMetrics * 50), otpw, weight));
        decimalValuesPickerView[0] = inchPicker;

        // Quarter inches
        NumberPicker quarterPicker = new NumberPicker(getContext());
        quarterPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        quarterPicker.setMinValue(0);
        quarterPicker.setMaxValue(3);
        quarterPicker.setWrapSelectorWheel(false);
        String[] displayedValues = new String[] { "0", "\u00bc", "\u00bd", "\u00be" };
        // Indexes 0–3 show as 0, ¼, ½ and ¾; getDoubleValue and setValueInternal map them to 0,
        // 0.25, 0.5 and 0.75 in.
        quarterPicker.setDisplayedValues(displayedValues);
        addView(quarterPicker,
                new LinearLayout.LayoutParams((int) (displayMetrics * 50), otpw, weight));
        decimalValuesPickerView[1] = quarterPicker;
        // The label after the wheels reads "in" in place of the data's minor unit.
        minorUnit = "in";
    }

    /**
     * Custom range picker for ounces (as decimal value of pound: 0.0625 means 1 oz.)
     */
    private void createOuncePicker(float displayMetrics, int intpw, int otpw, int weight) {
        decimalValuesPickerView = new NumberPicker[1];
        NumberPicker ounces = new NumberPicker(getContext());
        ounces.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        ounces.setMinValue(0);
        // Stops at 15, since sixteen ounces make a pound; index n stands for n × 0.0625 lb.
        ounces.setMaxValue(15);
        ounces.setWrapSelectorWheel(false);
        addView(ounces, new LinearLayout.LayoutParams((int) (displayMetrics * 50), otpw, weight));
        decimalValuesPickerView[0] = ounces;
        minorUnit = "oz";
    }
}
