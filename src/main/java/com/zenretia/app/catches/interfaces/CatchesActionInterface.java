/*
 * Lets a fragment ask its host to open a single catch.
 */
package com.zenretia.app.catches.interfaces;

import com.zenretia.app.catches.models.CatchesItemModel;

public interface CatchesActionInterface {

    public void openCatch(CatchesItemModel catchModel);
}
