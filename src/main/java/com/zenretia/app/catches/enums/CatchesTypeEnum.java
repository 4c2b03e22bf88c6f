/*
 * Names the kinds of view that a catches screen can show.
 */
package com.zenretia.app.catches.enums;

public enum CatchesTypeEnum
{
    List,
    Images,

    Map,
    Records
}
