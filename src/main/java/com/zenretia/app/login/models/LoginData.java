/*
 * Holds the profile that a successful login returns: id, user name, names, age, country, gender,
 * premium status and an optional password. parseData builds it from the server's reply Map.
 * FacebookLoginData reuses the protected key constants and differs only in the keys for user name
 * and id.
 */
package com.zenretia.app.login.models;

import com.zenretia.app.premium.models.PremiumStatusModel;

import java.util.Map;

public class LoginData {
    private int id;
    private String username;
    private String firstname;
    private String lastname;
    private int age;
    private String country;
    private String gender;
    /**
     * Not set by the constructor; parseData sets it only when the reply has a Password entry, so
     * it may stay null.
     */
    private String password;
    private PremiumStatusModel premiumStatusModel;

    /**
     * Protected so that FacebookLoginData can read the same keys for the fields both replies
     * share.
     */
    protected static final String KEY_FIRST_NAME = "FirstName";
    protected static final String KEY_LAST_NAME = "LastName";
    protected static final String KEY_AGE = "Age";
    protected static final String KEY_COUNTRY = "Country";
    protected static final String KEY_GENDER = "Gender";
    protected static final String KEY_PASSWORD = "Password";
    protected static final String KEY_PREMIUM_STATUS = "premiumStatus";

    /**
     * Private because the Facebook reply names these two fields differently and its subclass
     * defines its own keys.
     */
    private static final String KEY_ID = "ID";
    private static final String KEY_NICKNAME = "NickName";

    
    public LoginData(int id, String username, String firstname, String lastname, int age, String country, String gender, PremiumStatusModel premiumStatusModel) {
        this.id = id;
        this.username = username;
        this.firstname = firstname;
        this.lastname = lastname;
        this.age = age;
        this.country = country;
        this.gender = gender;
        this.premiumStatusModel = premiumStatusModel;
    }

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public int getAge() {
        return age;
    }

    public String getCountry() {
        return country;
    }

    public String getGender() {
        return gender;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public PremiumStatusModel getPremiumStatusModel() {
        return premiumStatusModel;
    }

    public void setPremiumStatusModel(PremiumStatusModel premiumStatusModel) {
        this.premiumStatusModel = premiumStatusModel;
    }

    /**
     * Returns null when the map has an "error" entry; LoginHelper only calls this after that
     * check, so it gets null only if another caller passes an error reply. All keys except
     * Password must be present and non-null, or toString throws NullPointerException. ID and Age
     * must be integer strings, so for example "42" gives 42 and "42.0" throws
     * NumberFormatException.
     */
    public static LoginData parseData(Map<String, Object> data) {
        LoginData login = null;
        if (data.get("error") == null) {
            String username = data.get(KEY_NICKNAME).toString();
            int id = Integer.parseInt(data.get(KEY_ID).toString());
            String firstname = data.get(KEY_FIRST_NAME).toString();
            String lastname = data.get(KEY_LAST_NAME).toString();
            int age = Integer.parseInt(data.get(KEY_AGE).toString());
            String country = data.get(KEY_COUNTRY).toString();
            String gender = data.get(KEY_GENDER).toString();
            // The premiumStatus entry must be a nested Map or null; any other type makes this
            // unchecked cast throw ClassCastException.
            Object premium = data.get(KEY_PREMIUM_STATUS);
            Map<String, Object> premiumStatus = (Map<String, Object>) premium;
            PremiumStatusModel premiumStatusModel = PremiumStatusModel.parse(premiumStatus);
            
            login = new LoginData(id, username, firstname, lastname, age, country, gender, premiumStatusModel);
            
            if (data.get(KEY_PASSWORD) != null) {
                String password = data.get(KEY_PASSWORD).toString();
                login.setPassword(password);
            }
        }
        return login;
    }
}
