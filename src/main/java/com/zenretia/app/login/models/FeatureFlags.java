/*
 * Holds two server-controlled switches, Facebook sharing and premium purchases. parseData fills
 * them in from a reply Map, and both read false until then.
 */
package com.zenretia.app.login.models;

import java.util.Map;

public class FeatureFlags {

    protected static final String KEY_FACEBOOK_SHARE= "facebook_share_enabled";
    protected static final String KEY_PREMIUM= "rivermonsters_android_purchases_enabled";

    private boolean isFacebookShareEnabled;
    private boolean isPremiumEnabled;

    public FeatureFlags() {}

    /**
     * An error reply changes nothing, and a missing key keeps its current value, so calling this
     * twice merges the replies. Boolean.valueOf gives true only for "true" in any letter case, so
     * a value of "1" reads as false.
     */
    public void parseData(Map<String, Object> data) {
        if (data.get("error") == null ) {
            if(data.get(KEY_FACEBOOK_SHARE)!=null) {
                String facebookShareEnabledString = data.get(KEY_FACEBOOK_SHARE).toString();
                setFacebookShareEnabled(Boolean.valueOf(facebookShareEnabledString));
            }
            if(data.get(KEY_PREMIUM)!=null) {
                String premiumEnabledString = data.get(KEY_PREMIUM).toString();
                setPremiumEnabled(Boolean.valueOf(premiumEnabledString));
            }
        }
    }

    public boolean isFacebookShareEnabled() {
        return isFacebookShareEnabled;
    }

    private void setFacebookShareEnabled(boolean isFacebookShareEnabled) {
        this.isFacebookShareEnabled = isFacebookShareEnabled;
    }

    public boolean isPremiumEnabled() {
        return isPremiumEnabled;
    }

    private void setPremiumEnabled(boolean isPremiumEnabled) {
        this.isPremiumEnabled = isPremiumEnabled;
    }
}
