package com.zenretia.app.anglers.models;

/**
 * A contact from the device's address book, with the phone number and e-mail found for it.
 */
public class ContactListModel {
    private long id;
    private String displayName;
    private String phone;
    private String email;

    public ContactListModel(long id, String displayName, String phone, String email) {
        this.id = id;
        this.displayName = displayName;
        this.phone = phone;
        this.email = email;
    }

    public long getId() {
        return id;
    }

    public String getDiplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
