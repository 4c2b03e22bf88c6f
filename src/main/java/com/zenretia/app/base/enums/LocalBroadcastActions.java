/*
 * Names of in-app broadcast actions; toString returns each constant's string so it can serve
 * directly as an action name. Some strings equal AnalyticsEvents strings (add_catch), others
 * differ (big_follow here versus follow_nearby_waters there).
 */
package com.zenretia.app.base.enums;

public enum LocalBroadcastActions {
    AddCatch("add_catch"),
    EditCatch("edit_catch"),
    DeleteCatch("delete_catch"),

    AddMoment("add_moment"),
    DeleteMoment("delete_moment"),

    StartTrip("start_trip"),
    StopTrip("stop_trip"),
    DeleteTrip("delete_trip"),

    AddComment("add_comment"),

    FollowAngler("follow_angler"),
    UnfollowAngler("unfollow_angler"),
    FollowFishingWater("follow_fishing_water"),
    UnfollowFishingWater("unfollow_fishing_water"),

    AddLike("add_like"),
    RemoveLike("remove_like"),

    AddBaitToTackleBox("add_bait_to_tacklebox"),
    RemoveBaitFromTackleBox("remove_bait_from_tacklebox"),

    PremiumStatusUpdate("premium_status_update"),

    BigFollow("big_follow"),
    BigUnFollow("big_unfollow"),

    /**
     * The string is longer than the constant name: update_following_fishingwater_counter.
     */
    UpdateFollowingCounter("update_following_fishingwater_counter"),
    UpdateProfileFollowingCounter("update_profile_following_counter");

    /**
     * Not final, unlike AnalyticsEvents, though only the constructor assigns it.
     */
    private String text;

    private LocalBroadcastActions(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
