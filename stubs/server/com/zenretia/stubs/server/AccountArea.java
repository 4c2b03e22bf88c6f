/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): signup, profile, settings and Facebook
 * connection methods.
 */
package com.zenretia.stubs.server;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;

/**
 * getSignupStructure, signup, getFacebookSignupStructure, getSettingsStructure, saveProfile,
 * uploadProfileImage, connectUserToFacebook, updateAccesstoken. The three forms come from the data
 * file's structures; registered after StructuresArea, this area answers them itself (the signup
 * form without credentials, the others with the user's current values).
 */
public class AccountArea {
    /** Error code of connectUserToFacebook: the token belongs to another account. */
    public static final int ERROR_FACEBOOK_CONNECTED_ELSEWHERE = 100;

    private static final int MIN_PASSWORD_LENGTH = 6;

    private final Store store;
    /** Profile values the User class has no field for (State, Language, TimeZone), by user id. */
    private final Map<Integer, Map<String, String>> extraValues = new HashMap<>();

    public AccountArea(Store store) {
        this.store = store;
    }

    public void register(Dispatcher dispatcher) {
        dispatcher.add("getSignupStructure", params -> structure("getSignupStructure", null));
        dispatcher.add("getFacebookSignupStructure", params -> structure("getFacebookSignupStructure", params.user()));
        dispatcher.add("getSettingsStructure", params -> structure("getSettingsStructure", params.user()));
        dispatcher.add("signup", this::signup);
        dispatcher.add("saveProfile", this::saveProfile);
        dispatcher.add("uploadProfileImage", this::uploadProfileImage);
        dispatcher.add("connectUserToFacebook", this::connectUserToFacebook);
        dispatcher.add("updateAccesstoken", this::updateAccesstoken);
    }

    /**
     * [{FirstName: [s], LastName: [s], Email: [s], NickName: [s], Password: [s], Password_confirm:
     * [s], Country: [code], State: [code], Language: [v], TimeZone: [id], FacebookToken: token, ...}]
     * → {} for a new account, or {errors: [{field: message}]}. A FacebookToken connects the account
     * to Facebook instead of a password.
     */
    private Object signup(Dispatcher.Params params) throws XmlRpcException {
        Map<String, Object> values = unwrap(params.map(0));
        String facebookToken = values.containsKey("FacebookToken") ? values.get("FacebookToken").toString() : null;

        Map<String, String> errors = new LinkedHashMap<>();
        String[] required = facebookToken == null
                ? new String[]{"NickName", "FirstName", "LastName", "Email", "Password", "Country"}
                : new String[]{"NickName", "FirstName", "LastName", "Email", "Country"};
        for (String key : required) {
            if (!values.containsKey(key)) {
                errors.put(key, caption(key) + " may not be empty");
            }
        }
        validate(values, null, errors);
        if (facebookToken != null && store.userByFacebookToken(facebookToken) != null) {
            errors.put("FacebookToken", "This Facebook account is already connected to another user");
        }
        if (!errors.isEmpty()) {
            return errorsReply(errors);
        }

        int id = 1;
        for (int existing : store.users.keySet()) {
            id = Math.max(id, existing + 1);
        }
        User user = new User(id);
        user.gender = "";
        user.headline = "";
        user.facebookToken = facebookToken;
        apply(user, values);
        store.users.put(id, user);

        Map<String, Object> reply = new HashMap<>();
        reply.put("ID", id);
        return reply;
    }

    /**
     * [u, p, {Key: [value], ..., Password_confirm: [s], do_submit, Couple}] → {} once saved, or
     * {errors: [{field: message}]} with nothing saved.
     */
    private Object saveProfile(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        Map<String, Object> values = unwrap(params.map(2));

        Map<String, String> errors = new LinkedHashMap<>();
        validate(values, user, errors);
        if (!errors.isEmpty()) {
            return errorsReply(errors);
        }
        apply(user, values);

        Map<String, Object> reply = new HashMap<>();
        reply.put("ID", user.id);
        return reply;
    }

    /**
     * [u, p, jpeg bytes, size as text] → true; the image is then served at the user's avatar URLs.
     */
    private Object uploadProfileImage(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        if (!(params.get(2) instanceof byte[])) {
            throw new XmlRpcException(400, "Parameter 2 must be the image (base64)");
        }
        store.images.put("avatar/" + user.id, (byte[]) params.get(2));
        return Boolean.TRUE;
    }

    /**
     * [u, p, facebookAccessToken] → {} with the token connected to the user, or error 100 when it
     * belongs to another account.
     */
    private Object connectUserToFacebook(Dispatcher.Params params) throws XmlRpcException {
        return connectFacebook(params, new HashMap<String, Object>());
    }

    /**
     * [u, p, facebookAccessToken] → true: the user's new token (the app ignores the reply).
     */
    private Object updateAccesstoken(Dispatcher.Params params) throws XmlRpcException {
        return connectFacebook(params, Boolean.TRUE);
    }

    /**
     * Connects the token (position 2) to the user and answers the reply; error 100 when the token
     * belongs to another account.
     */
    private Object connectFacebook(Dispatcher.Params params, Object reply) throws XmlRpcException {
        User user = params.user();
        String token = params.string(2);
        User owner = store.userByFacebookToken(token);
        if (owner != null && owner != user) {
            return LoginArea.error(ERROR_FACEBOOK_CONNECTED_ELSEWHERE, "This Facebook account is already connected to another user");
        }
        user.facebookToken = token;
        return reply;
    }

    /**
     * Checks the values sent (user = the account being edited, null for a new one): texts not
     * empty, user name and e-mail not taken by another account, a valid e-mail, a password of at
     * least six characters that matches its confirmation, list values among the field's items.
     */
    private void validate(Map<String, Object> values, User user, Map<String, String> errors) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String key = entry.getKey();
            Map<String, Object> field = store.fields.get(key);
            if (field == null) {
                continue;
            }
            String value = entry.getValue().toString().trim();
            Object items = field.get("values");
            if (items instanceof Map) {
                if (!((Map<?, ?>) items).containsKey(value)) {
                    errors.put(key, caption(key) + " has no choice " + value);
                }
            } else if (value.isEmpty()) {
                errors.put(key, caption(key) + " may not be empty");
            }
        }
        if (values.containsKey("NickName") && !errors.containsKey("NickName")) {
            String nickname = values.get("NickName").toString().trim();
            for (User other : store.users.values()) {
                if (other != user && other.nickname.equalsIgnoreCase(nickname)) {
                    errors.put("NickName", "The user name " + nickname + " is already taken");
                }
            }
        }
        if (values.containsKey("Email") && !errors.containsKey("Email")) {
            String email = values.get("Email").toString().trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                errors.put("Email", email + " is not a valid e-mail address");
            }
            for (User other : store.users.values()) {
                if (other != user && other.email != null && other.email.equalsIgnoreCase(email)) {
                    errors.put("Email", "The e-mail address " + email + " is already registered");
                }
            }
        }
        if (values.containsKey("Password") && !errors.containsKey("Password")) {
            String password = values.get("Password").toString();
            if (password.length() < MIN_PASSWORD_LENGTH) {
                errors.put("Password", caption("Password") + " must have at least " + MIN_PASSWORD_LENGTH + " characters");
            } else if (!password.equals(String.valueOf(values.get("Password_confirm")))) {
                errors.put("Password", "The passwords do not match");
            }
        }
    }

    /**
     * Stores the (validated) values on the user.
     */
    private void apply(User user, Map<String, Object> values) {
        Map<String, String> extras = extraValues.computeIfAbsent(user.id, id -> new HashMap<>());
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String value = entry.getValue().toString().trim();
            switch (entry.getKey()) {
                case "NickName":
                    user.nickname = value;
                    break;
                case "FirstName":
                    user.firstName = value;
                    break;
                case "LastName":
                    user.lastName = value;
                    break;
                case "Email":
                    user.email = value;
                    break;
                case "Password":
                    user.passwordMd5 = Store.md5(entry.getValue().toString());
                    break;
                case "Headline":
                    user.headline = value;
                    break;
                case "Gender":
                    user.gender = value;
                    break;
                case "Country":
                    user.country = value;
                    break;
                case "State":
                case "Language":
                case "TimeZone":
                    extras.put(entry.getKey(), value);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The user's current value of a form field, or null (the password is never sent back).
     */
    private String currentValue(User user, String key) {
        switch (key) {
            case "NickName":
                return user.nickname;
            case "FirstName":
                return user.firstName;
            case "LastName":
                return user.lastName;
            case "Email":
                return user.email;
            case "Headline":
                return user.headline;
            case "Gender":
                return user.gender;
            case "Country":
                return user.country;
            default:
                Map<String, String> extras = extraValues.get(user.id);
                return extras != null ? extras.get(key) : null;
        }
    }

    /**
     * The form as {headerKey: {index, caption, data: {fieldKey: field}}}; with a user, each field
     * carries the user's current value.
     */
    private Object structure(String method, User user) {
        return StructuresArea.form(store, method, key -> user != null ? currentValue(user, key) : null);
    }

    /**
     * The app wraps each value in a one-element array; plain values (FacebookToken, do_submit, ...)
     * stay as they are.
     */
    private static Map<String, Object> unwrap(Map<String, Object> sent) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : sent.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Object[]) {
                Object[] array = (Object[]) value;
                value = array.length > 0 ? array[0] : null;
            }
            if (value != null) {
                values.put(entry.getKey(), value);
            }
        }
        return values;
    }

    private String caption(String key) {
        Map<String, Object> field = store.fields.get(key);
        return field != null ? field.get("caption").toString() : key;
    }

    private static Map<String, Object> errorsReply(Map<String, String> errors) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("errors", new Object[]{new HashMap<String, Object>(errors)});
        return reply;
    }
}
