/*
 * Stand-in for com.facebook.model.OpenGraphAction of the Facebook Android SDK 3.x, written from the
 * app's callers. An Open Graph action to share; setType writes the "type" property.
 */
package com.facebook.model;

public interface OpenGraphAction extends GraphObject {

    void setType(String type);
}
