/*
 * Stand-in for the game/backend server (XML-RPC "dolphin" API): premium methods and the error log.
 */
package com.zenretia.stubs.server;

import java.util.HashMap;
import java.util.Map;

import org.apache.xmlrpc.XmlRpcException;

/**
 * premiumStatus, androidPremiumDiscount, activatePurchase, resetPremium, logError.
 *
 * A purchase is activated from the SKU and token the app got from the store. The real server
 * verifies the token with the store; the stand-in can't reach the store, so it trusts a token of
 * the store's form (letters, digits and ".-_:") for a product of the data file. Each token is
 * applied once. A token it can't verify answers 503 until the retry limit, then 506.
 */
public class PremiumArea {
    /** activatePurchase status codes (ApiErrorCodes). */
    public static final int STATUS_ACTIVATED = 500;
    public static final int STATUS_ALREADY_APPLIED = 502;
    public static final int STATUS_INVALID = 503;
    public static final int STATUS_BAD_REQUEST = 504;
    public static final int STATUS_RETRY_LIMIT = 506;

    /** Failed activations of one token before the server gives up on it. */
    public static final int MAX_RETRIES = 2;

    private static final String TOKEN_FORM = "[A-Za-z0-9._:-]+";
    private static final long SECONDS_PER_DAY = 24L * 60 * 60;

    /**
     * A premium product of the store: how many days it gives and its price in cents.
     */
    public static class Product {
        public final String sku;
        public final int days;
        public final int priceCents;

        public Product(String sku, int days, int priceCents) {
            this.sku = sku;
            this.days = days;
            this.priceCents = priceCents;
        }
    }

    private final Store store;
    /** Applied purchase token → id of the user it made premium. */
    private final Map<String, Integer> appliedTokens = new HashMap<>();
    /** Purchase token → failed activations so far. */
    private final Map<String, Integer> failedTokens = new HashMap<>();

    public PremiumArea(Store store) {
        this.store = store;
    }

    public void register(Dispatcher dispatcher) {
        dispatcher.add("premiumStatus", this::premiumStatus);
        dispatcher.add("androidPremiumDiscount", this::androidPremiumDiscount);
        dispatcher.add("activatePurchase", this::activatePurchase);
        dispatcher.add("resetPremium", this::resetPremium);
        dispatcher.add("logError", this::logError);
    }

    /**
     * [u, p] → {premiumSecondsLeft, isPremium}.
     */
    private Object premiumStatus(Dispatcher.Params params) throws XmlRpcException {
        return LoginArea.premiumStatus(params.user());
    }

    /**
     * [u, p] → {discount: percent the longest product saves per day against the shortest}.
     */
    private Object androidPremiumDiscount(Dispatcher.Params params) throws XmlRpcException {
        params.user();
        Product shortest = null;
        Product longest = null;
        for (Product product : store.premiumProducts.values()) {
            if (shortest == null || product.days < shortest.days) {
                shortest = product;
            }
            if (longest == null || product.days > longest.days) {
                longest = product;
            }
        }
        Map<String, Object> reply = new HashMap<>();
        if (shortest != null && longest != shortest) {
            double perDayShort = (double) shortest.priceCents / shortest.days;
            double perDayLong = (double) longest.priceCents / longest.days;
            reply.put("discount", (int) Math.round(100 * (1 - perDayLong / perDayShort)));
        }
        return reply;
    }

    /**
     * [u, p, sku, token] → {status, retries, maxRetries, premiumStatus}: 500 the product's days are
     * added to the user's premium time; 502 the token was applied before; 503 the token can't be
     * verified (counted); 504 unknown product or no token; 506 the token failed too often.
     */
    private Object activatePurchase(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        Product product = store.premiumProducts.get(params.string(2));
        String token = params.string(3);

        int status;
        int failures = 0;
        if (product == null || token == null || token.isEmpty()) {
            status = STATUS_BAD_REQUEST;
        } else if (appliedTokens.containsKey(token)) {
            status = STATUS_ALREADY_APPLIED;
        } else if (!token.matches(TOKEN_FORM)) {
            failures = failedTokens.getOrDefault(token, 0) + 1;
            failedTokens.put(token, failures);
            status = failures > MAX_RETRIES ? STATUS_RETRY_LIMIT : STATUS_INVALID;
        } else {
            long now = System.currentTimeMillis() / 1000L;
            user.premiumUntil = Math.max(user.premiumUntil, now) + product.days * SECONDS_PER_DAY;
            appliedTokens.put(token, user.id);
            status = STATUS_ACTIVATED;
        }

        Map<String, Object> reply = new HashMap<>();
        reply.put("status", status);
        reply.put("retries", failures);
        reply.put("maxRetries", MAX_RETRIES);
        reply.put("premiumStatus", LoginArea.premiumStatus(user));
        return reply;
    }

    /**
     * [u, p] → the user's status after the premium time is taken away.
     */
    private Object resetPremium(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        user.premiumUntil = 0;
        return LoginArea.premiumStatus(user);
    }

    /**
     * [u, p, event, {key: value}] → true; the report is kept with the user.
     */
    private Object logError(Dispatcher.Params params) throws XmlRpcException {
        User user = params.user();
        Map<String, Object> report = new HashMap<>(params.map(3));
        report.put("event", params.string(2));
        user.loggedErrors.add(report);
        return Boolean.TRUE;
    }
}
