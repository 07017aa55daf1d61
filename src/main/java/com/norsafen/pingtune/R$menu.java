/*
 * Holds the ids, with type byte 0x0e, of five menu resources for MenuInflater.inflate; home and
 * homedebug are separate menus.
 */
package com.norsafen.pingtune;

public final class R$menu {
    public static final int chat = 0x7f0e0000;
    public static final int friends = 0x7f0e0001;
    public static final int home = 0x7f0e0002;
    public static final int homedebug = 0x7f0e0003;
    public static final int on_boarding = 0x7f0e0004;
}
