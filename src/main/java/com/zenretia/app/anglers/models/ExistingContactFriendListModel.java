package com.zenretia.app.anglers.models;

import java.util.Map;

/**
 * An angler found by the e-mail of one of the device's contacts. The local name is that contact's
 * display name, and it is the name the list shows.
 */
public class ExistingContactFriendListModel extends ExistingFriendListModel {
    private String email;
    private String localName;

    public ExistingContactFriendListModel(int id, String nickname, String firstname, String lastname, boolean following, String email) {
        super(id, nickname, firstname, lastname, following);
        this.email = email;
    }

    /**
     * The keys of ExistingFriendListModel.parse plus Email, which must be one of the e-mails sent.
     */
    public static ExistingContactFriendListModel parse(Map<String, Object> angler) {
        return new ExistingContactFriendListModel(
                Integer.parseInt(angler.get("ID").toString()),
                (String) angler.get("NickName"),
                (String) angler.get("FirstName"),
                (String) angler.get("LastName"),
                parseFollow(angler),
                angler.get("Email").toString());
    }

    public String getEmail() {
        return email;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    @Override
    public String getName() {
        return localName;
    }
}
