/*
 * Builds NetworkGateway instances around one shared NetworkManager, so callers need not hold the
 * manager themselves.
 */
package com.norsafen.pingtune.framework;

import com.norsafen.pingtune.api.NetworkManager;
import com.norsafen.pingtune.utils.Affirm;

/**
 * Small factory class for providing NetworkGateways.
 */
public class NetworkGatewayProvider {
    private final NetworkManager networkManager;

    public NetworkGatewayProvider(NetworkManager networkManager) {
        Affirm.notNull(networkManager);
        this.networkManager = networkManager;
    }

    /**
     * Each call returns a new gateway in LIVE mode.
     */
    public <T> NetworkGateway<T> get() {
        return new NetworkGateway<>(networkManager);
    }

    /**
     * The Class argument lets a caller fix T explicitly; get(String.class) returns a
     * NetworkGateway<String>.
     */
    public <T> NetworkGateway<T> get(Class<T> tClass) {
        return new NetworkGateway<>(networkManager);
    }
}
