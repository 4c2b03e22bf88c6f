/*
 * Builds absolute URLs for backend pages, API endpoints and images by appending fixed paths to a
 * base URL. The base comes from the "zenretia.base_url" system property if set, and otherwise from
 * a scheme plus the production or staging host. The static useProduction flag is shared by every
 * later call, so setUseProduction changes all URLs built after it.
 */
package com.zenretia.app.base.helpers;

import com.zenretia.app.ZenreTiaApplication;

public class UrlHelper {

    private static final String SCHEME_HTTP = "http://";
    private static final String SCHEME_HTTPS = "https://";
    /**
     * Constant true, so the public getBaseUrl always uses https.
     */
    private static final boolean USE_HTTPS = true;

    private static final String BASE_URL = "www.service.example/";
    private static final String STAGING_BASE_URL = "staging.service.example/";
    /**
     * Defaults to production; strings already built are not updated when this changes.
     */
    private static boolean useProduction = true;

    public static String getBaseUrl() {

        return getBaseUrl(USE_HTTPS ? SCHEME_HTTPS : SCHEME_HTTP);
    }

    public static void setUseProduction(final boolean useProduction) {

        UrlHelper.useProduction = useProduction;
    }

    private static String getBaseUrl(final String scheme) {

        // The setting "zenretia.base_url" (for example http://127.0.0.1:8080/) points the app at another backend.
        final String baseUrlSetting = System.getProperty("zenretia.base_url");
        if (baseUrlSetting != null) {

            return baseUrlSetting;
        }

        return useProduction ? scheme + BASE_URL : scheme + STAGING_BASE_URL;
    }

    public static String getAvatarUrl(Object userId) {

        // Avatar URLs pass http explicitly, so they stay on http even though USE_HTTPS is true.
        return getBaseUrl(SCHEME_HTTP) + "ajax/avatar.php?size=b&userID=" + userId;
    }

    public static String getAvatarThumbUrl(Object userId) {

        return getBaseUrl(SCHEME_HTTP) + "ajax/avatar.php?userID=" + userId;
    }

    public static String getBaitLargeUrl(Object baitId) {

        // The id is joined through its toString, so baitId 42 gives ".../images/larges/42.jpg".
        return getBaseUrl() + "modules/zenretia/baits/data/images/larges/" + baitId + ".jpg";
    }

    public static String getBaitThumbUrl(Object baitId) {

        return getBaseUrl() + "modules/zenretia/baits/data/images/thumbs/" + baitId + ".jpg";
    }

    public static String getBaitProductGroupLargeUrl(Object baitId) {

        return getBaseUrl() + "modules/zenretia/baits/data/images/agimages/" + baitId + "_large.jpg";
    }

    public static String getBaitProductGroupThumbUrl(Object baitId) {

        return getBaseUrl() + "modules/zenretia/baits/data/images/agimages/" + baitId + "_thumb.jpg";
    }

    public static String getCatchImageUrl(String imageName) {

        // The image name is appended without escaping, so it must already be URL-safe.
        return getBaseUrl() + "m/catches/get_image/file/" + imageName;
    }

    public static String getCatchThumbUrl(String imageName) {

        return getBaseUrl() + "m/catches/get_image/browse/" + imageName;
    }

    public static String getFishImageUrl(Object fishId) {

        return getBaseUrl() + "modules/zenretia/fish/data/images/larges/" + fishId + ".jpg";
    }

    public static String getFishThumbUrl(Object fishId) {

        return getBaseUrl() + "modules/zenretia/fish/data/images/thumbs/" + fishId + ".jpg";
    }

    public static String getMomentImageUrl(String imageName) {

        return getBaseUrl() + "m/catches/getMomentImage/file/" + imageName;
    }

    public static String getMomentThumbUrl(String imageName) {

        return getBaseUrl() + "m/catches/getMomentImage/browse/" + imageName;
    }

    public static String getSiteUrl() {

        // The RiverMonsters build targets a dedicated XML-RPC script; other builds use the
        // directory endpoint.
        if (BuildHelper.isRiverMonsters(ZenreTiaApplication.getApp())) {

            return getBaseUrl() + "api/v1/xmlrpc/rivermonsters.php";

        } else {

            return getBaseUrl() + "api/v1/xmlrpc/";
        }
    }

    public static String getYouTubeVideoDemoUrl() {

        // A fixed external link that ignores the base URL and the production flag.
        return "http://www.youtube.com/watch?v=E2aU-4qm31s";
    }

    /**
     * Points at the public Graph API (or the backend of the setting "zenretia.base_url") and does
     * not depend on useProduction.
     */
    public static String getFacebookProfileImageUrl(Object facebookId, int width, int height) {

        final String baseUrlSetting = System.getProperty("zenretia.base_url");
        return  (baseUrlSetting != null ? baseUrlSetting : "https://graph.facebook.com/") + facebookId + "/picture?width=" + width + "&height=" + height;
    }

    public static String getPasswordResetUrl() {

        String url = getBaseUrl() + "api/reset_password/index.php";


        if (BuildHelper.isRiverMonsters(ZenreTiaApplication.getApp())) {

            // The RiverMonsters build adds the query parameter app=1 to the reset URL.
            url += "?app=1";
        }

        return url;
    }
}
