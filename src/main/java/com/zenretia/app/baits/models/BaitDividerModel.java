/*
 * Section label whose getName returns the name upper-cased with a fixed US locale, while toString
 * keeps the stored case.
 */
package com.zenretia.app.baits.models;

import java.util.Locale;

public class BaitDividerModel extends BaitModel {

    public BaitDividerModel(String name) {
        super(name);
    }

    @Override
    public String getName() {
        return super.getName().toUpperCase(Locale.US);
    }

    @Override
    public String toString() {
        return super.getName();
    }
}
