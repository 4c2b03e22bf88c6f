/*
 * Extends the shared profile fields with a list of per-year catch counts read from the
 * statisticsYears array of the server reply. parse fills the base fields through ProfileModel
 * first, then builds one YearStatistics per array element in order.
 */
package com.zenretia.app.profiles.models;

import com.zenretia.app.base.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class CurrentUserProfileModel extends ProfileModel {

	private static final String TAG = CurrentUserProfileModel.class.getSimpleName();

	private static final String KEY_STATISTICS_YEARS = "statisticsYears";

	private ArrayList<YearStatistics> mYearStatistics;

	/**
	 * One year and its catch count, parsed from a map with "year" and "count" entries.
	 */
	public static class YearStatistics implements Serializable {

		private static final String KEY_CATCHES_COUNT = "count";
		private static final String KEY_YEAR = "year";

		private int mCatchesCount;
		private int mYear;

		private YearStatistics(int year, int catchesCount) {
			mYear = year;
			mCatchesCount = catchesCount;
		}

		/**
		 * The year is unboxed into the int constructor, so it must be present as an Integer. A
		 * missing count becomes 0, so a map holding only a year gives that year with 0 catches.
		 */
		public static YearStatistics parse(Map<String, Object> data) {
			Integer year = (Integer) data.get(KEY_YEAR);

			Integer catchesCount = (Integer) data.get(KEY_CATCHES_COUNT);
			if (catchesCount == null) { catchesCount = 0; }
			return new YearStatistics(year, catchesCount);
		}

		public int getCatchesCount() {
			return mCatchesCount;
		}

		public void setCatchesCount(int catchesCount) {
			this.mCatchesCount = catchesCount;
		}

		public int getYear() {
			return mYear;
		}

		public void setYear(int year) {
			this.mYear = year;
		}

	}

	/**
	 * Each array element must be a map. A missing statisticsYears entry yields an empty list, so a
	 * model built here never has a null list.
	 */
	public static CurrentUserProfileModel parse(Map<String, Object> data) {
		CurrentUserProfileModel currentUserProfileModel = new CurrentUserProfileModel();
		
		ProfileModel.parseResponseToProfileModel(data, currentUserProfileModel);
		
		Object[] statistics = (Object[]) data.get(KEY_STATISTICS_YEARS);
		Log.d(TAG, Arrays.toString(statistics));
		ArrayList<YearStatistics> statisticsList = new ArrayList<YearStatistics>();

		if (statistics != null) {
			for (int i = 0 ; i < statistics.length ; i++) {
				@SuppressWarnings("unchecked")
				Map<String, Object> statisticsMap = (Map<String, Object>) statistics[i];
				statisticsList.add(YearStatistics.parse(statisticsMap));
			}
		}
		
		currentUserProfileModel.setYearStatistics(statisticsList);

		return currentUserProfileModel;
	}

	public ArrayList<YearStatistics> getYearStatistics() {
		return mYearStatistics;
	}

	public void setYearStatistics(ArrayList<YearStatistics> mCatchesCountPerYear) {
		this.mYearStatistics = mCatchesCountPerYear;
	}

	
}
