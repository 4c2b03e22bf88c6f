package com.zenretia.app.base.helpers;

import org.apache.commons.lang.ArrayUtils;

public class ArraysHelper {

    /**
     * Reverses the array in place, so {a, b, c} becomes {c, b, a}.
     */
    public static void reverse(Object[] array) {
        ArrayUtils.reverse(array);
    }
}
