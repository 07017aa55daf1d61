/*
 * Pairs a ping with the index of its message in the conversation's full message list, as built by
 * ChatBackgroundCalculator.
 */
package com.norsafen.pingtune.messaging;

import com.norsafen.pingtune.model.legacy.Ping;

public class ChatBackgroundCalculator$PingSpec {
    public final Ping ping;
    public final int positionInConversation;

    public ChatBackgroundCalculator$PingSpec(Ping ping, int positionInConversation) {
        this.ping = ping;
        this.positionInConversation = positionInConversation;
    }
}
