/*
 * Immutable description of one ping: its media, its direction, the section to loop and how long it
 * stays available.
 */
package com.norsafen.pingtune.model.legacy;

public class Ping {
    public enum Direction {SENT, RECEIVED}
    public enum Type {YOUTUBE, SOUNDCLOUD}

    public final Type type;
    public final Direction direction;
    public final double loopLowerBound;
    public final double loopUpperBound;
    public final int duration;
    public final String mediaUrl;
    public final String pingId;
    public final String artworkUrl;
    public final String message;
    public final boolean exclusive;
    public final long availableForSec;

    /**
     * Arguments are positional and several share a type, so callers must follow this order, which
     * differs from the field order. artworkUrl comes before pingId, and the two loop bounds follow
     * duration. No value is checked.
     */
    public Ping(String artworkUrl,
                String pingId,
                String message, String mediaUrl,
                Type type, Direction direction,
                int duration, double loopLowerBound,
                double loopUpperBound,
                boolean exclusive,
                long availableForSec) {
        this.artworkUrl = artworkUrl;
        this.pingId = pingId;
        this.message = message;
        this.mediaUrl = mediaUrl;
        this.type = type;
        this.direction = direction;
        this.duration = duration;
        this.loopLowerBound = loopLowerBound;
        this.loopUpperBound = loopUpperBound;
        this.exclusive = exclusive;
        this.availableForSec = availableForSec;
    }
}
