package com.norsafen.pingtune.framework;

import com.norsafen.pingtune.utils.Affirm;

/**
 * This is the mechanism we will use to pass messages back from a Fragment to an Activity without
 * coupling the implementation of the Fragment to a host Activity.
 * Usage:
 * Communication is via an Enum that represents a distinct set of messages that can be sent by the
 * fragment.
 * The Activity needs to set a message listener with {@code setFragmentMessageListener},
 * and the fragment calls {@code sendMessageToListener} to communicate with the activity.
 */
public class FragmentCommunication<T> {
    /**
     * Holds at most one listener; a later set replaces it, and null stops delivery.
     */
    private FragmentCommunication$FragmentMessageListener<T> listener;

    /**
     * Unleash an Enum
     */
    public void sendMessageToListener(T message) {
        // A null message fails even when no listener is set; with no listener, messages are
        // silently dropped.
        Affirm.notNull(message);
        if (listener != null) {
            listener.messageFromFragment(message);
        }
    }

    /**
     * Intended to be called by the Activity hosting the Fragment. This allows us to de-couple the
     * Fragment from the Activity.
     */
    public void setFragmentMessageListener(FragmentCommunication$FragmentMessageListener<T> listener) {
        this.listener = listener;
    }
}
