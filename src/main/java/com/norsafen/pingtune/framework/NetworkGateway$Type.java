/*
 * Modes a NetworkGateway can be in: live network or mocked outcome.
 */
package com.norsafen.pingtune.framework;

public enum NetworkGateway$Type {LIVE, MOCKED_RESPONSE, MOCKED_ERROR}
