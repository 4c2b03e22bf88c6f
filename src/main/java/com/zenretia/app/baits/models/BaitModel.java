/*
 * Serializable base for the bait list entries, holding only the display name fixed at
 * construction.
 */
package com.zenretia.app.baits.models;

import java.io.Serializable;

public class BaitModel implements Serializable {

    private String name;

    public BaitModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
