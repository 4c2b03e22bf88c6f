/*
 * Sort orders that catches list and grid pages are built with.
 */
package com.zenretia.app.catches.enums;

public enum CatchesSortEnum
{
    Date,
    Length,
    Weight
}
