/*
 * Callback notified by ExpandableHeadersFragment after a header toggles, with the header's index
 * and model.
 */
package com.zenretia.app.expandable.interfaces;

import com.zenretia.app.expandable.models.ExpandableHeaderModel;

public interface OnHeaderChangedListener {

    public void headerOpened(int position, ExpandableHeaderModel headerModel);

    public void headerClosed(int position, ExpandableHeaderModel headerModel);
}
