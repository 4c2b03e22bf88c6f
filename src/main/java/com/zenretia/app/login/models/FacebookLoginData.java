/*
 * Parses the profile Map that the Facebook login returns into LoginData. It uses the same keys as
 * LoginData except for the user name and id, which are "UserName" and "UserID" instead of
 * "NickName" and "ID". It reuses the protected key constants and the password setter of its
 * parent.
 */
package com.zenretia.app.login.models;

import com.zenretia.app.premium.models.PremiumStatusModel;

import java.util.Map;

public class FacebookLoginData extends LoginData {
    private static final String KEY_USERNAME = "UserName";
    private static final String KEY_USER_ID = "UserID";

    public FacebookLoginData(int id, String username, String firstname, String lastname, int age, String country,
                   String gender, PremiumStatusModel premiumStatusModel) {
        super(id, username, firstname, lastname, age, country, gender, premiumStatusModel);
    }

    /**
     * Returns null when the map has an "error" entry. Otherwise every key except Password must be
     * present and non-null, or toString throws NullPointerException. UserID and Age must be
     * integer strings, and premiumStatus must be a Map, or the cast throws ClassCastException.
     */
    public static FacebookLoginData parseData(Map<String, Object> data) {
        FacebookLoginData login = null;
        if (data.get("error") == null) {
            String username = data.get(KEY_USERNAME).toString();
            int id = Integer.parseInt(data.get(KEY_USER_ID).toString());
            String firstname = data.get(KEY_FIRST_NAME).toString();
            String lastname = data.get(KEY_LAST_NAME).toString();
            int age = Integer.parseInt(data.get(KEY_AGE).toString());
            String country = data.get(KEY_COUNTRY).toString();
            String gender = data.get(KEY_GENDER).toString();
            Object premium = data.get(KEY_PREMIUM_STATUS);
            Map<String, Object> premiumStatus = (Map<String, Object>) premium;
            PremiumStatusModel premiumStatusModel = PremiumStatusModel.parse(premiumStatus);

            login = new FacebookLoginData(id, username, firstname, lastname, age, country, gender, premiumStatusModel);

            // The password is optional and is set only when the reply includes it.
            if (data.get(KEY_PASSWORD) != null) {
                String password = data.get(KEY_PASSWORD).toString();
                login.setPassword(password);
            }
        }
        return login;
    }
}
