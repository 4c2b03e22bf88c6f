/*
 * Describes the units of a range: a major label and precision, plus an optional minor label and
 * precision. Label getters pass their text through ValueHelper.fixUnits. When a minor unit exists,
 * getDivider returns the raw major label.
 */
package com.zenretia.app.base.models.structure;

import com.zenretia.app.base.helpers.ValueHelper;

import java.io.Serializable;

public class StructureRangeDataUnits implements Serializable {
    private String majorUnit;
    private String minorUnit;

    private int majorPrecision;
    private int minorPrecision;
    public StructureRangeDataUnits(String majorUnit, int majorPrecision, String minorUnit, int minorPrecision) {
        this.majorUnit = majorUnit;
        this.majorPrecision = majorPrecision;

        this.minorUnit = minorUnit;
        this.minorPrecision = minorPrecision;

    }

    public String getMajorUnit() {
        return ValueHelper.fixUnits(majorUnit);
    }

    public String getMinorUnit() {
        return ValueHelper.fixUnits(minorUnit);
    }

    public String getUnit() {
        // With major "." and minor "kg", getUnit returns the fixed "kg". With major "m" and minor
        // "cm", it returns the fixed "m".
        if (minorUnit != null && (majorUnit.equals(".") || majorUnit.equals(","))) {
            return ValueHelper.fixUnits(minorUnit);
        } else {
            return ValueHelper.fixUnits(majorUnit);
        }
    }

    public String getDivider() {
        if (minorUnit != null) {
            // Returns the raw label, without fixUnits.
            return majorUnit;
        } else {
            return null;
        }
    }

    public int getPrecision() {
        return majorPrecision;
    }

    public int getDecimalPrecision() {
        return minorPrecision;
    }
}
