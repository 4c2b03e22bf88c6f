/*
 * Empty marker interface letting one menu list hold both header and activity items.
 */
package com.zenretia.app.menu.interfaces;

public interface MenuItemInterface {
}
