/*
 * Holds the id of one plurals resource, which Resources.getQuantityString resolves against a
 * count.
 */
package com.norsafen.pingtune;

public final class R$plurals {
    public static final int chat_members_others = 0x7f0b0000;
}
