/*
 * Throws an Error when given null, stopping callers such as EnumUtils.parse.
 */
package com.norsafen.pingtune.utils;

public class Affirm {
    public static void notNull(Object o) {
        if (o == null) {
            throw new Error("cannot be null, check line number");
        }
    }
}
