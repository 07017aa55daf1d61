/*
 * Answers from the one Payload it holds whether an exclusive ping's listening window has closed,
 * reading the payload's fields afresh on every call so later changes to them count.
 */
package com.norsafen.pingtune.exclusive;

import com.norsafen.pingtune.messaging.Payload;

/**
 * The listening window of an exclusive ping: it opens when the ping is first played
 * (Payload.timeFirstPlayedUTC, 0 while never played) and stays open for
 * Payload.availableForMilliSec. A ping that is not exclusive never expires.
 */
public class ExclusiveTimer {
    private final Payload payload;

    public ExclusiveTimer(Payload payload) {
        this.payload = payload;
    }

    public boolean hasExpired() {
        // Example: first played at 10000 with a 5000 ms window gives expired from 15000 on; a
        // first-play time of 0 means never played, so not expired.
        return payload.exclusive && payload.timeFirstPlayedUTC > 0
                && System.currentTimeMillis() >= payload.timeFirstPlayedUTC + payload.availableForMilliSec;
    }
}
