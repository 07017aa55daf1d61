/*
 * Carries only whether a request succeeded, OK or ERROR, fixed at construction.
 */
package com.norsafen.pingtune.api;

/**
 * Outcome of a request whose response carries nothing but its success.
 */
public class NetworkResult {
    public enum State {OK, ERROR}

    public final State state;

    public NetworkResult(State state) {
        this.state = state;
    }
}
