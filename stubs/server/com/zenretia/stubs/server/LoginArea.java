/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): login and account methods.
 */
package com.zenretia.stubs.server;

import java.util.HashMap;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;

/**
 * login2, loginWithFacebook, updateUserPosition, setToken, getFeatureFlags.
 */
public class LoginArea {
    /** Error codes the app knows (ApiErrorCodes). */
    public static final int ERROR_AUTHENTICATION = 1;
    public static final int ERROR_FACEBOOK_NOT_CONNECTED = 101;

    private final Store store;

    public LoginArea(Store store) {
        this.store = store;
    }

    public void register(Dispatcher dispatcher) {
        dispatcher.add("login2", this::login2);
        dispatcher.add("loginWithFacebook", this::loginWithFacebook);
        dispatcher.add("updateUserPosition", this::updateUserPosition);
        dispatcher.add("setToken", this::setToken);
        dispatcher.add("getFeatureFlags", this::getFeatureFlags);
    }

    /**
     * [username, password (MD5 or server-issued)] → the profile, or error 1 for unknown
     * credentials.
     */
    private Object login2(Dispatcher.Params params) {
        User user = store.authenticate(params.string(0), params.string(1));
        if (user == null) {
            return error(ERROR_AUTHENTICATION, "Incorrect username or password");
        }
        Map<String, Object> reply = profile(user);
        reply.put("NickName", user.nickname);
        reply.put("ID", user.id);
        return reply;
    }

    /**
     * [facebookAccessToken] → the connected user's profile with a server-issued Password, or error
     * 101 when no account is connected to the token.
     */
    private Object loginWithFacebook(Dispatcher.Params params) {
        User user = store.userByFacebookToken(params.string(0));
        if (user == null) {
            return error(ERROR_FACEBOOK_NOT_CONNECTED, "No account is connected to this Facebook account");
        }
        Map<String, Object> reply = profile(user);
        reply.put("UserName", user.nickname);
        reply.put("UserID", user.id);
        reply.put("Password", store.issueFacebookPassword(user));
        return reply;
    }

    /**
     * [u, p, lat, lng] (numbers as text).
     */
    private Object updateUserPosition(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        user.lat = params.number(2);
        user.lng = params.number(3);
        return Boolean.TRUE;
    }

    /**
     * [u, p, registrationId, platform]; every id sent is kept, in order.
     */
    private Object setToken(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        String token = params.string(2);
        if (token != null) {
            user.pushTokens.add(token);
        }
        return Boolean.TRUE;
    }

    private Object getFeatureFlags(Dispatcher.Params params) {
        return new HashMap<String, Object>(store.featureFlags);
    }

    private Map<String, Object> profile(User user) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("FirstName", user.firstName);
        reply.put("LastName", user.lastName);
        reply.put("Age", user.age);
        reply.put("Country", user.country);
        reply.put("Gender", user.gender);
        reply.put("premiumStatus", premiumStatus(user));
        return reply;
    }

    /**
     * {premiumSecondsLeft: Integer, isPremium: Boolean}.
     */
    public static Map<String, Object> premiumStatus(User user) {
        int secondsLeft = user.premiumSecondsLeft();
        Map<String, Object> status = new HashMap<>();
        status.put("premiumSecondsLeft", secondsLeft);
        status.put("isPremium", secondsLeft > 0);
        return status;
    }

    static Map<String, Object> error(int code, String message) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("error", code);
        reply.put("message", message);
        return reply;
    }
}
