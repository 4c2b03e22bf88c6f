/*
 * Robolectric tests of the moment form. One test saves a moment with a camera photo and a comment
 * at the nearest water, then reads it back from that water's moments list and from the image
 * server. The other test saves with no comment and expects the field error while the form stays
 * open.
 */
package com.zenretia.app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenretia.app.R;
import com.zenretia.app.base.helpers.UrlHelper;
import com.zenretia.app.log.activities.AddMomentActivity;
import com.zenretia.app.moments.activities.FishingWaterMomentsActivity;
import com.zenretia.app.moments.models.MomentsListItemModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LogMomentTest extends LogTestCase {

	@Test
	public void aMomentWithACameraPhotoIsSavedAtThePickedWater() throws Exception {
		logFromMenu(logIn("angler", "fish123"), LOG_MOMENT);
		AddMomentActivity add = follow(AddMomentActivity.class);
		// photoFromCamera writes the JPEG to where the app asked the camera to save it, then
		// returns RESULT_OK with no data.
		photoFromCamera(add, 0xffaa7722);
		typeText(openPicker(grid(add).findViewById(R.id.log_comment)), "Herons on the quay");
		shadowOf(add).clickMenuItem(R.id.zenretia_menu_save);
		pickNearestWater();
		deliverResult();
		waitUntil("the moment to be saved", add::isFinishing);

		Intent moments = new Intent(RuntimeEnvironment.getApplication(), FishingWaterMomentsActivity.class);
		// Here the water id 1 is put as an int, while the catches screen takes its id as a string.
		ListView list = (ListView) launch(FishingWaterMomentsActivity.class, moments.putExtra(FishingWaterMomentsActivity.INTENT_FISHING_WATER_ID, 1))
				.findViewById(android.R.id.list);
		// The adapter may or may not be wrapped for headers, so the next line unwraps it only when
		// it is.
		waitUntil("the water's moments", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		ListAdapter rows = list.getAdapter() instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		MomentsListItemModel newest = (MomentsListItemModel) rows.getItem(0);
		assertEquals("Herons on the quay", newest.getDescription());
		// JPEG data starts with byte 0xFF, so this shows that the uploaded photo is served.
		assertEquals(0xff, download(UrlHelper.getMomentImageUrl(newest.getPhoto()))[0] & 0xff);
	}

	@Test
	public void aMomentWithoutWordsShowsTheFieldError() throws Exception {
		logFromMenu(logIn("angler", "fish123"), LOG_MOMENT);
		AddMomentActivity add = follow(AddMomentActivity.class);
		ShadowDialog.getLatestDialog().dismiss();
		shadowOf(add).clickMenuItem(R.id.zenretia_menu_save);
		pickNearestWater();
		deliverResult();
		settle();

		// The comment check comes after the water is picked, so the error shows only once that
		// result is delivered.
		assertTrue(dialogTexts().contains("Write a few words about the moment."));
		assertFalse(add.isFinishing());
	}
}
