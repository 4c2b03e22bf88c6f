/*
 * Stand-in for com.facebook.model.GraphUser of the Facebook Android SDK 3.x, written from the app's
 * callers. A Facebook user; each getter reads the property of the same name ("first_name", ...).
 */
package com.facebook.model;

public interface GraphUser extends GraphObject {

    String getId();

    String getUsername();

    String getFirstName();

    String getLastName();
}
