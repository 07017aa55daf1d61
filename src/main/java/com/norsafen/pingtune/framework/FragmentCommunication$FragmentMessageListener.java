/*
 * Callback a host implements to receive a fragment's typed messages.
 */
package com.norsafen.pingtune.framework;

public interface FragmentCommunication$FragmentMessageListener<T> {
    public void messageFromFragment(T message);
}
