/*
 * Pairs a required NetworkManager with a mode from NetworkGateway$Type, starting at LIVE, and
 * exposes the mocked response and mocked error through getters. The manager is public and final,
 * so a caller can reach it directly.
 */
package com.norsafen.pingtune.framework;

import com.android.volley.VolleyError;
import com.norsafen.pingtune.api.NetworkManager;
import com.norsafen.pingtune.utils.Affirm;

/**
 * Wrapper for NetworkManager to allow us to switch in mocked network behaviour for testing
 * and development.
 */
public class NetworkGateway<T> {
    public final NetworkManager networkManager;
    private NetworkGateway$Type type;
    private T mockedResponse;
    private VolleyError mockedError;

    public NetworkGateway(NetworkManager networkManager) {
        // A null manager fails here at construction, not later at first use.
        Affirm.notNull(networkManager);
        this.networkManager = networkManager;
        type = NetworkGateway$Type.LIVE;
    }

    public NetworkGateway$Type getType() {
        return type;
    }

    public T getMockedResponse() {
        return mockedResponse;
    }

    public VolleyError getMockedError() {
        return mockedError;
    }
}
