/*
 * Holds the ids, with type byte 0x0a, of six integer resources; the numbers they name, such as
 * splash_activity_timeout, come from Resources.getInteger(id), not from these ints.
 */
package com.norsafen.pingtune;

public final class R$integer {
    public static final int abc_max_action_buttons = 0x7f0a0000;
    public static final int animated_tick_duration = 0x7f0a0001;
    public static final int ga_dispatchPeriod = 0x7f0a0002;
    public static final int ga_sessionTimeout = 0x7f0a0003;
    public static final int google_play_services_version = 0x7f0a0004;
    public static final int splash_activity_timeout = 0x7f0a0005;
}
