/*
 * Callback fired after a fishing trip has been deleted successfully.
 */
package com.zenretia.app.fishingtrips.interfaces;

public interface DeleteFishingTripInterface {
	public void success();
}
