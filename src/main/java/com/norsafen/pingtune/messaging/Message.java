/*
 * A chat message row stored in the Messages table, with sender, send time, type, text, payload and
 * a stored flag for showing the sender's name. Conversation holds these in memory and marks unsent
 * ones as pending.
 */
package com.norsafen.pingtune.messaging;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Messages")
public class Message extends Model {

    public static final String MESSAGE_TYPE_TEXT = "message/text";
    /**
     * Conversation and ChatBackgroundCalculator compare type with this value to find pings;
     * Conversation sends any other type as a regular message.
     */
    public static final String MESSAGE_TYPE_PING = "message/ping";

    public boolean pending = false; // this is used by the Conversation object, not in the db.

    @Column(name = "MessageId")
    public String messageId;

    @Column(name = "ConversationId", index = true)
    public String conversationId;

    @Column(name = "MessageText")
    public String messageText;

    @Column(name = "SentBy")
    public String sentBy;

    @Column(name = "SentAt", index = true)
    public String sentAt;

    @Column(name = "Type")
    public String type; // text or ping

    @Column(name = "Payload")
    public Payload payload;

    /**
     * Set by Conversation: true for the first message and whenever the sender differs from the
     * previous message's.
     */
    @Column(name = "RequiresUserNameDisplay")
    public boolean requiresUserNameDisplay;

    public Message() {

    }

    /**
     * Text messages get a new Payload object rather than null.
     */
    public Message(String text, String username, String conversationId) {
        this(new Payload(), username, conversationId, Message.MESSAGE_TYPE_TEXT, text);
    }

    public Message(Payload payload, String username, String conversationId, String messageType, String text) {
        this.payload = payload;
        sentBy = username;
        this.conversationId = conversationId;
        type = messageType;
        messageText = text;
    }

}
