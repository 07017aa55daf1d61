package com.norsafen.pingtune.messaging;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.norsafen.pingtune.model.legacy.Member;

import java.util.ArrayList;
import java.util.List;

@Table(name = "ConversationMessages")
public class ConversationMessage extends Model {
    
	@Column(name = "ConversationId", index = true)
	public String conversationId;
	
    @Column(name = "Title")
    public String title;

    @Column(name = "ArtworkUrl")
    public String artworkUrl;
	
	@Column(name = "NumberOfMembers")
	public int numberOfMembers;
	
	/**
     * Get all members in this conversation from local db.
     *
     * @return A list of members.
     */
	public static List<Member> getMembers(String conversationId) {
		// There is no ORDER BY, so members come back in database order.
		return new Select()
		.from(Member.class)
		.where("ConversationId = ?", conversationId)
		.execute();
	}
	
	/**
     * Get all messages in this conversation from local db.
     *
     * @return A list of messages.
     */
    public static List<Message> getMessages(String conversationId) {
        return new Select()
                .from(Message.class)
                .where("ConversationId = ?", conversationId) 
                .execute();
    }

    /**
     * Get all ConversationMessages from local db.
     *
     * @return A list of ConversationMessages.
     */
    public static List<ConversationMessage> getAll() {
		// Any query failure gives an empty list instead of an exception.
		List<ConversationMessage> all;
		try {
			all = new Select().from(ConversationMessage.class).execute();
		} catch (Exception ex) {
			all = new ArrayList<ConversationMessage>();
		}
        return all;
    }
	
	/**
     * Get ConversationMessage from local db, by its conversation ID
     *
     * @param conversationId id of the conversation.
     * @return A ConversationMessage.
     */
    public static ConversationMessage getConversationMessageById(String conversationId) {
        // Returns one row even if several rows share this conversation id.
        return (ConversationMessage) new Select()
			.from(ConversationMessage.class)
			.where("ConversationId = ?", conversationId) 
			.executeSingle();
	}
	
	/**
     * Get ConversationMessage from local db, by its position in set, irrespective of ConversationMessageId
     *
     * @param position position of the ConversationMessage.
     * @return A ConversationMessage.
     */
    public static ConversationMessage getConversationMessage(int position) {
        // Loads every row on each call. The order is unspecified, and an out-of-range position
        // throws IndexOutOfBoundsException.
        return getAll().get(position);
    }
}
