/*
 * Row type that ActiveAndroid persists in the Payloads table, one public field per column, holding
 * a media item's URL, loop bounds, duration, message, artwork, title and delivery state.
 */
package com.norsafen.pingtune.messaging;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Payloads")
public class Payload extends Model {

    /**
     * Indexed, so lookups by media URL can use the index.
     */
    @Column(name = "MediaUrl", index = true)
    public String mediaUrl;

    @Column(name = "LoopLowerBound")
    public double loopLowerBound;

    @Column(name = "LoopUpperBound")
    public double loopUpperBound;

    @Column(name = "Duration")
    public int duration;

    @Column(name = "PingId")
    public String pingId;

    /**
     * A new row starts non-exclusive, with the user not yet informed and zero available time.
     */
    @Column(name = "Exclusive")
    public boolean exclusive = false;

    @Column(name = "Message")
    public String message;

    @Column(name = "ArtworkUrl")
    public String artworkUrl;

    @Column(name = "Source")
    public int source;

    @Column(name = "PingTitle")
    public String title;

    @Column(name = "AvailableForMilliSec")
    public long availableForMilliSec = 0;

    @Column(name = "TimeFirstPlayed")
    public long timeFirstPlayedUTC;

    @Column(name = "RemoteId")
    public String remoteId;

    @Column(name = "UserInformed")
    public boolean userInformed = false;
}
