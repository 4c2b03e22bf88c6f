/*
 * Picker contract that exposes a structure and a key-to-value filter map, with operations to add,
 * remove or test single key/value entries.
 */
package com.zenretia.app.filter.interfaces;

import com.zenretia.app.base.models.structure.ZenreTiaStructure;
import com.zenretia.app.pickers.interfaces.PickerInterface;

import java.util.HashMap;

public interface FilterInterface extends PickerInterface{

  public ZenreTiaStructure getStructure();

  public HashMap<String,Object> getFilter();

  public void addFilterValue(String key, Object value);

  public void removeFilterValue(String key, Object value);

  public boolean isFiltered(String key, Object value);

}
