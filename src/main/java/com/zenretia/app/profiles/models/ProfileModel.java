/*
 * Holds the profile fields shared by both subclasses: counts of baits, trips, catches, species and
 * followers, the numbers of followed anglers and waters, and the id, country, names and premium
 * status. parse builds a plain model, while subclasses call parseResponseToProfileModel on their
 * own instance to fill these fields before adding theirs. Apart from that parser, fields change
 * only through the public setters.
 */
package com.zenretia.app.profiles.models;

import com.zenretia.app.premium.models.PremiumStatusModel;

import java.util.Map;

public class ProfileModel {

	private static final String KEY_COUNT_FOLLOWING_FISHINGWATERS = "countFishingwaters";
	private static final String KEY_COUNT_FOLLOWERS = "countFollowers";
	private static final String KEY_COUNT_FOLLOWING_ANGLERS = "countFollowing";
	private static final String KEY_COUNT_SPECIES = "countSpecies";
	private static final String KEY_COUNT_CATCHES = "countCatches";
	private static final String KEY_COUNT_TRIPS = "countTrips";
	private static final String KEY_COUNT_BAITS = "countBaits";
	private static final String KEY_COUNTRY = "country";
	private static final String KEY_PREMIUM_STATUS = "premiumStatus";
	private static final String KEY_USERNAME = "username";
	private static final String KEY_REAL_NAME = "realname";
	private static final String KEY_ID = "ID";
	
	/**
	 * Counts default to 0 and strings to null until a parser or setter fills them.
	 */
	private int mBaitsCount;
	private int mTripsCount;
	private int mCatchesCount;
	private int mSpeciesCount;
	private int mFollowingAnglersCount;
	private int mFollowersCount;
	private int mFollowingFishingwatersCount;
	private int mUserId;
	private String mCountry;
	private PremiumStatusModel mPremiumStatusModel;
	private String mUsername;
	private String mRealName;
	
	public static ProfileModel parse(Map<String, Object> data) {
		
		ProfileModel profileModel = new ProfileModel();
		
		parseResponseToProfileModel(data, profileModel);
		
		return profileModel;
	}
	
	/**
	 * Each key is read with a direct cast, so counts and ID must arrive as Integer, and names and
	 * country as String. The counts and ID are unboxed into int setters, so each must be present,
	 * while absent strings simply stay null.
	 */
	protected static void parseResponseToProfileModel(Map<String, Object> data, ProfileModel profileModel) {
		
		Integer baits = (Integer) data.get(KEY_COUNT_BAITS);
		Integer catches = (Integer) data.get(KEY_COUNT_CATCHES);
		Integer followers = (Integer) data.get(KEY_COUNT_FOLLOWERS);
		Integer followingAnglers = (Integer) data.get(KEY_COUNT_FOLLOWING_ANGLERS);
		Integer followingFishingWaters = (Integer) data.get(KEY_COUNT_FOLLOWING_FISHINGWATERS);
		Integer species = (Integer) data.get(KEY_COUNT_SPECIES);
		Integer trips = (Integer) data.get(KEY_COUNT_TRIPS);
		String country = (String) data.get(KEY_COUNTRY);
		Integer userId = (Integer) data.get(KEY_ID);
		
		@SuppressWarnings("unchecked")
		Map<String, Object> premiumStatusMap = (Map<String, Object>) data.get(KEY_PREMIUM_STATUS);
		// A missing premiumStatus entry passes null to PremiumStatusModel.parse, and the model
		// keeps whatever that parser returns.
		PremiumStatusModel premiumStatusModel = PremiumStatusModel.parse(premiumStatusMap);
		
		String realName = (String) data.get(KEY_REAL_NAME);
		String username = (String) data.get(KEY_USERNAME);
		
		// Values are stored only after every read, so a cast failure above leaves the model
		// untouched.
		profileModel.setBaitsCount(baits);
		profileModel.setCatchesCount(catches);
		profileModel.setFollowersCount(followers);
		profileModel.setFollowingAnglersCount(followingAnglers);
		profileModel.setFollowingFishingwatersCount(followingFishingWaters);
		profileModel.setSpeciesCount(species);
		profileModel.setTripsCount(trips);
		profileModel.setCountry(country);
		profileModel.setUserId(userId);
		profileModel.setPremiumStatusModel(premiumStatusModel);
		profileModel.setRealName(realName);
		profileModel.setUsername(username);
	}

	public String getCountry() {
		return mCountry;
	}

	public String getUsername() {
		return mUsername;
	}
	
	public String getRealName() {
		return mRealName;
	}

	public int getUserId() {
		return mUserId;
	}

	public int getBaitsCount() {
		return mBaitsCount;
	}

	public int getCatchesCount() {
		return mCatchesCount;
	}

	public int getFollowersCount() {
		return mFollowersCount;
	}

	public int getFollowingAnglersCount() {
		return mFollowingAnglersCount;
	}

	public int getFollowingFishingwatersCount() {
		return mFollowingFishingwatersCount;
	}
	
	/**
	 * Adds followed anglers and followed fishing waters; e.g. 12 anglers and 3 waters give 15.
	 */
	public int getTotalFollowingCount() {
		return getFollowingAnglersCount() + getFollowingFishingwatersCount();
	}

	public int getSpeciesCount() {
		return mSpeciesCount;
	}

	public int getTripsCount() {
		return mTripsCount;
	}

	public PremiumStatusModel getPremiumStatusModel() {
		return mPremiumStatusModel;
	}

	public void setCountry(String country) {
		this.mCountry = country;
	}
	
	public void setUsername(String username) {
		this.mUsername = username;
	}
	
	public void setRealName(String realName) {
		this.mRealName = realName;
	}

	public void setBaitsCount(int baitsCount) {
		this.mBaitsCount = baitsCount;
	}

	public void setCatchesCount(int catchesCount) {
		this.mCatchesCount = catchesCount;
	}

	public void setFollowersCount(int followersCount) {
		this.mFollowersCount = followersCount;
	}

	public void setFollowingAnglersCount(int followingAnglersCount) {
		this.mFollowingAnglersCount = followingAnglersCount;
	}

	public void setFollowingFishingwatersCount(
			int followingFishingwatersCount) {
		this.mFollowingFishingwatersCount = followingFishingwatersCount;
	}

	public void setSpeciesCount(int speciesCount) {
		this.mSpeciesCount = speciesCount;
	}

	public void setTripsCount(int tripsCount) {
		this.mTripsCount = tripsCount;
	}

	public void setUserId(int userId) {
		this.mUserId = userId;
	}

	public void setPremiumStatusModel(PremiumStatusModel premiumStatusModel) {
		this.mPremiumStatusModel = premiumStatusModel;
	}

	
}
