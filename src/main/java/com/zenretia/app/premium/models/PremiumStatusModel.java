/*
 * Represents whether the user has premium and how many seconds of it remain. Instances are built
 * from a server reply map by parse. The class is Serializable so it can travel as the
 * premiumStatus extra of the local status broadcasts.
 */
package com.zenretia.app.premium.models;

import java.io.Serializable;
import java.util.Map;

public class PremiumStatusModel implements Serializable {
    private static final String KEY_NUM_PREMIUM_SECONDS_LEFT = "premiumSecondsLeft";
    private static final String KEY_IS_PREMIUM = "isPremium";

    private final boolean mPremium;
    private final int mNumPremiumSecondsLeft;

    public PremiumStatusModel(int numPremiumSecondsLeft, boolean isPremium) {
        mNumPremiumSecondsLeft = numPremiumSecondsLeft;
        mPremium = isPremium;
    }

    public static PremiumStatusModel parse(Map<String, Object> model) {
        if (model == null) {
            // A missing map yields the same value as a map without either key: not premium, with
            // zero seconds left.
            return new PremiumStatusModel(0, false);
        }

        Integer numPremiumSecondsLeft;
        Boolean isPremium;
        // Values must be an Integer and a Boolean; any other type under these keys fails the cast.
        numPremiumSecondsLeft = (Integer) model.get(KEY_NUM_PREMIUM_SECONDS_LEFT);
        isPremium = (Boolean) model.get(KEY_IS_PREMIUM);

        if (numPremiumSecondsLeft == null) {
            numPremiumSecondsLeft = 0;
        }
        if (isPremium == null) {
            isPremium = false;
        }

        return new PremiumStatusModel(numPremiumSecondsLeft, isPremium);
    }

    public int getNumPremiumSecondsLeft() {
        return mNumPremiumSecondsLeft;
    }

    public boolean isPremium() {
        return mPremium;
    }

    @Override
    public String toString() {
        return "PremiumStatusModel{" +
                "mNumPremiumSecondsLeft=" + mNumPremiumSecondsLeft +
                ", mPremium=" + mPremium +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PremiumStatusModel that = (PremiumStatusModel) o;

        // Equality compares both fields, so two statuses with the same premium flag but different
        // remaining seconds count as different.
        if (mNumPremiumSecondsLeft != that.mNumPremiumSecondsLeft) return false;
        if (mPremium != that.mPremium) return false;

        return true;
    }
}
