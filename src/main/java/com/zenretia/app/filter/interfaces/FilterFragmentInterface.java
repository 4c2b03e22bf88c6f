/*
 * Contract for filter screens offering optional clear and save actions.
 */
package com.zenretia.app.filter.interfaces;

public interface FilterFragmentInterface {
   public boolean hasClearButton();

   public void clear();

   public boolean hasSaveButton();

   public void save();

}
