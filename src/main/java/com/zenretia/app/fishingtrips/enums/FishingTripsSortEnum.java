/*
 * Sort orders for fishing trip lists; toString gives each one's request key, lowercasing with
 * Locale.US so "date" and "catches" don't change with device locale, while CatchH becomes
 * "catchH".
 */
package com.zenretia.app.fishingtrips.enums;

import java.util.Locale;

public enum FishingTripsSortEnum {
    Date, Catches, CatchH;
   
    @Override
    public String toString()
    {
        String result;
        switch (this) {
            case CatchH: {
                result = "catchH";
                break;
            }
        
            default: {
                result = this.name().toLowerCase(java.util.Locale.US);
                break;
            }
        
        }

        return result;
    }
}
