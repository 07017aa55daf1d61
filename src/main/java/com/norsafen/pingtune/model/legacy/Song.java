/*
 * Holds one search result as Gson fills it; the private fields are read only through getters,
 * while the exclusive flag and its availability are public fields.
 */
package com.norsafen.pingtune.model.legacy;

import com.google.gson.annotations.SerializedName;

/**
 * One music search result, parsed by Gson from the search response. The field names are the
 * response's keys.
 */
public class Song {
    /**
     * "youtube" or "soundcloud".
     */
    private String source;
    private String remote_id;
    private String media_url;
    private String title;
    private String artwork_url;
    /**
     * Length of the track in seconds.
     */
    private int duration;

    /**
     * Whether the track is exclusive; a response without this key leaves it false.
     */
    public boolean exclusive;
    /**
     * How long an exclusive track stays available, in seconds.
     */
    @SerializedName("available_for")
    public long availableForSec;

    public String getSource() {
        return source;
    }

    public String getRemote_id() {
        return remote_id;
    }

    public String getMedia_url() {
        return media_url;
    }

    public String getTitle() {
        return title;
    }

    public String getArtwork_url() {
        return artwork_url;
    }

    /**
     * Seconds, so a value meant for a millisecond formatter must first be multiplied by 1000.
     */
    public int getDuration() {
        return duration;
    }
}
