/*
 * Bundles a conversation's messages, members and member count. Conversation.applyPojo adds these
 * lists into its own and takes numberOfMembers as given rather than counting members.
 */
package com.norsafen.pingtune.messaging;

import com.norsafen.pingtune.model.legacy.Member;

import java.util.List;

public class Conversation$ConversationPojo {

    public final List<Message> messages;
    public final List<Member> members;

    public final int numberOfMembers;

    public Conversation$ConversationPojo(List<Message> messages, List<Member> members, int numberOfMembers) {
        this.messages = messages;
        this.members = members;
        this.numberOfMembers = numberOfMembers;
    }
}
