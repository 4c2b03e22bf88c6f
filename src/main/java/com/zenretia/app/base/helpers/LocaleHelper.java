/*
 * Returns an upper-case country code from the first non-empty source: the network country, then
 * the SIM country, then the device locale.
 */
package com.zenretia.app.base.helpers;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.apache.commons.lang.StringUtils;

public class LocaleHelper {

    public static String getCountryCode(Context context) {
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getPhoneType();
        // simState actually holds the phone type; on CDMA phones the network country is skipped
        // and lookup starts at the SIM.
        if (simState != TelephonyManager.PHONE_TYPE_CDMA) {

            // Network country code takes precedence over SIM country and locale
            String countryCode = telMgr.getNetworkCountryIso();

            if (StringUtils.isNotEmpty(countryCode)) {
                return countryCode.toUpperCase();
            }
        }

        String countryCode = telMgr.getSimCountryIso();
        if (StringUtils.isNotEmpty(countryCode)) {
            return countryCode.toUpperCase();
        }

        // The locale's country may itself be empty, in which case an empty string is returned.
        return context.getResources().getConfiguration().locale.getCountry().toUpperCase();
    }
}
