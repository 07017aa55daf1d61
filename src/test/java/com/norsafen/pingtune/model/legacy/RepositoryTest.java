/*
 * Checks the legacy Repository. A conversation is created on the client, and two messages and one
 * member are merged into it through a ConversationPojo. The messages are read back in merge order
 * with their payload fields, and the members are counted. Clearing the conversation must then
 * remove its messages. A separate test checks that an imported contact id with no person gives a
 * null name.
 */
package com.norsafen.pingtune.model.legacy;

import com.norsafen.pingtune.PingTuneApplication;
import com.norsafen.pingtune.messaging.Conversation;
import com.norsafen.pingtune.messaging.Conversation$ConversationPojo;
import com.norsafen.pingtune.messaging.Message;
import com.norsafen.pingtune.messaging.Payload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {

    @Test
    public void savesAConversationWithItsMessagesAndReadsThemBackInOrder() {
        Repository repository = PingTuneApplication.get(Repository.class);
        Conversation conversation = repository.addNewConversationClientSide("c1", "bob");

        Payload payload = new Payload();
        payload.mediaUrl = "http://localhost/media/1";
        payload.loopLowerBound = 12.5;
        Message ping = new Message(payload, "bob", "c1", Message.MESSAGE_TYPE_PING, "listen");
        ping.messageId = "m1";
        Message text = new Message("hello", "alice", "c1");
        text.messageId = "m2";
        Member member = new Member();
        member.conversationId = "c1";
        repository.mergeMessagesIntoDB(conversation, new Conversation$ConversationPojo(
                Arrays.asList(ping, text), new ArrayList<>(Arrays.asList(member)), 2));

        assertEquals("c1", repository.getConversationByConversationId("c1").conversationId);
        List<Message> messages = repository.getMessagesFromDb("c1");
        assertEquals(2, messages.size());
        // The ping was merged first, so it must come back first with its payload's bound and URL.
        assertEquals("m1", messages.get(0).messageId);
        assertEquals(12.5, messages.get(0).payload.loopLowerBound, 0);
        assertEquals("http://localhost/media/1", messages.get(0).payload.mediaUrl);
        assertEquals("hello", messages.get(1).messageText);
        // The text message's payload must be present on read-back, with a null media URL.
        assertNull(messages.get(1).payload.mediaUrl);
        assertEquals(1, repository.getMembersFromDb("c1").size());

        repository.clearAllMembersAndMessagesFromDb("c1");
        // Clearing leaves no messages for the conversation.
        assertEquals(0, repository.getMessagesFromDb("c1").size());
    }

    @Test
    public void anImportedContactIdWithNoPersonHasNoName() {
        // No person is stored with id 7, so the lookup must give null and not throw.
        assertNull(Person.getImportedContactName(7));
    }
}
