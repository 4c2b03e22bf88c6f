/*
 * Callback used to open the fishing trip picked from a list.
 */
package com.zenretia.app.fishingtrips.interfaces;

import com.zenretia.app.fishingtrips.models.FishingTripsListModel;

public interface FishingTripsActionInterface {
	public void openFishingTrip(FishingTripsListModel trip);
}
