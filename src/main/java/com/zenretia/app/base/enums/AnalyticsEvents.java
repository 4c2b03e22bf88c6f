/*
 * Fixed set of analytics event names. Each constant maps to a lowercase snake_case string that
 * toString returns, so a constant can be passed wherever the event name string is expected.
 * Constants are grouped by area (catches, trips, bait, invites, signup and login steps, social
 * actions, premium purchases, nearby-water follows, photo source).
 */
package com.zenretia.app.base.enums;

public enum AnalyticsEvents {
    AddCatch("add_catch"),
    AddCatchPhoto("add_catch_photo"),
    AddCatchPhotoFishingwater("add_catch_photo_fishingwater"),
    AddCatchFishingwater("add_catch_fishingwater"),
    AddCatchFromFishingwater("add_catch_from_fishingwater"),
    EditCatch("edit_catch"),
    AddMoment("add_moment"),

    StartTrip("start_trip"),
    StopTrip("stop_trip"),
    DeleteTrip("delete_trip"),

    ChangedBait("changed_bait"),
    AddBait("add_bait"),
    ChangedFishingMethod("changed_fishing_method"),
    ChangedFishingFor("changed_fishing_for"),

    InvitedFriendFacebook("invited_friend_facebook"),
    /**
     * The string does not follow the constant name: contacts invites are reported as
     * invited_friend_addressbook.
     */
    InvitedFriendContacts("invited_friend_addressbook"),

    UpdatedProfileSettings("updated_profile_settings"),

    Signup("signup"),
    Login("login"),
    SignupUsername("signup_username"),
    SignupInvite("signup_invite"),

    ViewingActivity("viewing_activity"),
    ViewingLog("viewing_log"),
    ViewingCatches("viewing_catches"),
    ViewingAnalyzer("viewing_analyzer"),
    ViewingExplore("viewing_explore"),

    /**
     * The constants from here to SignStep4 use short strings such as sign_fb or log_em, so the
     * constant name and its reported string are not interchangeable when searching.
     */
    Start("start"),
    SignFb("sign_fb"),
    SignFbAccessCancel("sign_fb_access_cancel"),
    SignFbAccessError("sign_fb_access_error"),
    SignFbAccessOk("sign_fb_access_ok"),
    SignFbPubOk("sign_fb_pub_ok"),
    SignFbPubSkip("sign_fb_pub_skip"),
    SignFbPrivacyError("sign_fb_privacy_error"),
    SignFbPrivacySuccess("sign_fb_privacy_success"),
    SignEm("sign_em"),
    SignEmContinue("sign_em_continue"),
    LogFb("log_fb"),
    LogEm("log_em"),
    SignStep1("sign_step1"),
    SignStep1Error("sign_step1_error"),
    SignStep1Login("sign_step1_login"),
    SignStep1LoginError("sign_step1_login_error"),
    SignStep2("sign_step2"),
    SignStep3("sign_step3"),
    SignStep4("sign_step4"),

    OpenFishingwater("open_fishingwater"),
    FollowAngler("follow_angler"),
    FollowFishingwater("follow_fishingwater"),

    LikeCatch("like_catch"),
    LikeSession("like_session"),
    LikeFishingwater("like_fishingwater"),
    LikeMoment("like_moment"),
    LikeAd("like_ad"),

    CommentCatch("comment_catch"),
    CommentFishingwater("comment_fishingwater"),
    CommentMoment("comment_moment"),
    CommentSession("comment_session"),
    CommentAd("comment_ad"),

    ShareFishingwater("share_fishingwater"),
    ShareCatch("share_catch"),
    ShareSession("share_session"),
    ShareMoment("share_moment"),

    AnalyzerDebugNullView("analyzer_debug_null_view"),
    AnalyzerDebugInvalidResponse("analyzer_debug_invalid_response"),

    OpenedPremiumPaywall("opened_premium_paywall"),
    BuyPremium("buy_premium"),
    BuyPremiumOneMonth("buy_premium_one_month"),
    BuyPremiumOneYear("buy_premium_one_year"),

    BecamePremiumAfterVerification("became_premium_after_verification"),
    /**
     * The reported string has no user_ prefix: it is had_unconsumed_purchase.
     */
    UserHadUnconsumedPurchase("had_unconsumed_purchase"),
    
    /**
     * These three report as follow_nearby_waters variants rather than names derived from the
     * constants; AutoBigFollow adds the _signup suffix.
     */
    AutoBigFollow("follow_nearby_waters_signup"),
    BigFollow("follow_nearby_waters"),
    BigUnFollow("unfollow_nearby_waters"),

    /**
     * The space before the parenthesis is only formatting; the strings are camera_used and
     * gallery_used.
     */
    CameraUsed ("camera_used"),
    GalleryUsed ("gallery_used");

    /**
     * Final, so each constant's reported name cannot change after the enum is initialised.
     */
    private final String text;

    private AnalyticsEvents(final String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
